/* Stand-in for the cocos2d-android engine: raises a node's opacity from 0 to 255. */
package org.cocos2d.actions.interval;

public class FadeIn extends IntervalAction {
	protected FadeIn(float duration) {
		super(duration);
	}

	public static FadeIn action(float duration) {
		return new FadeIn(duration);
	}

	@Override
	protected void update(float t) {
		target.setOpacity((int) (255 * t));
	}
}
