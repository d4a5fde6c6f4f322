/* Stand-in for the cocos2d-android engine: scales a node from its scale at the start to a given one. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class ScaleTo extends IntervalAction {
	private final float endScale;
	private float startScale;

	protected ScaleTo(float duration, float scale) {
		super(duration);
		endScale = scale;
	}

	public static ScaleTo action(float duration, float scale) {
		return new ScaleTo(duration, scale);
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		startScale = node.getScale();
	}

	@Override
	protected void update(float t) {
		target.setScale(startScale + (endScale - startScale) * t);
	}
}
