/* Stand-in for the cocos2d-android engine: runs an action again each time it ends. */
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.nodes.CocosNode;

public class RepeatForever extends Action {
	private final IntervalAction other;

	protected RepeatForever(IntervalAction other) {
		this.other = other;
	}

	public static RepeatForever action(IntervalAction other) {
		return new RepeatForever(other);
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		other.start(node);
	}

	/**
	 * Time left over at the end of a round goes on into the next. A round of no duration runs once
	 * a step, so that it cannot loop for ever.
	 */
	@Override
	public float step(float dt) {
		float left = other.step(dt);
		while (other.isDone() && !stopped) {
			other.start(target);
			if (left <= 0 || other.getDuration() <= 0)
				break;
			left = other.step(left);
		}
		return 0;
	}

	@Override
	public void stop() {
		super.stop();
		other.stop();
	}
}
