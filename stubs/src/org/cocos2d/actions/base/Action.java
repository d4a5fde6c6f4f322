/* Stand-in for the cocos2d-android engine: the base of the actions that a node runs. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CocosNode;

/**
 * Time is in seconds. The node steps its actions on the main thread; stop() may come from any
 * thread, or from a callback inside a step.
 */
public abstract class Action {
	protected CocosNode target;
	protected volatile boolean done, stopped;

	/**
	 * Binds the action to its node and sets it back to its beginning.
	 */
	public void start(CocosNode node) {
		target = node;
		done = false;
		stopped = false;
	}

	/**
	 * Advances by dt seconds; returns the part of dt left over once the action is done (else 0).
	 */
	public abstract float step(float dt);

	public boolean isDone() {
		return done;
	}

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
