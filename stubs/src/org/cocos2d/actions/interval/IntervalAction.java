/* Stand-in for the cocos2d-android engine: an action that lasts a given time. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public abstract class IntervalAction extends Action {
	protected final float duration;
	protected float elapsed;

	protected IntervalAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		elapsed = 0;
	}

	@Override
	public float step(float dt) {
		elapsed += dt;
		if (elapsed >= duration) {
			update(1);
			done = true;
			return elapsed - duration;
		}
		update(elapsed / duration);
		return 0;
	}

	/**
	 * Shows the action at t, from 0 (its start) to 1 (its end).
	 */
	protected void update(float t) {
	}
}
