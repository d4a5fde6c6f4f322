/* Stand-in for the cocos2d-android engine: runs actions one after another. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

/**
 * Time left over when one action ends goes on into the next; an instant action (a CallFunc) is
 * one of no duration.
 */
public class Sequence extends IntervalAction {
	private final IntervalAction[] actions;
	private int current;
	private boolean begun;

	protected Sequence(IntervalAction[] actions, float duration) {
		super(duration);
		this.actions = actions;
	}

	public static Sequence actions(IntervalAction... actions) {
		float duration = 0;
		for (IntervalAction action : actions)
			duration += action.getDuration();
		return new Sequence(actions.clone(), duration);
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		current = 0;
		begun = false;
	}

	@Override
	public float step(float dt) {
		float left = dt;
		while (!stopped) {
			if (current == actions.length) {
				done = true;
				return left;
			}
			IntervalAction action = actions[current];
			if (!begun) {
				action.start(target);
				begun = true;
			}
			left = action.step(left);
			if (!action.isDone())
				return 0;
			current++;
			begun = false;
		}
		return 0;
	}

	@Override
	public void stop() {
		super.stop();
		for (IntervalAction action : actions)
			action.stop();
	}
}
