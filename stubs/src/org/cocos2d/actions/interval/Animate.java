/* Stand-in for the cocos2d-android engine: shows the frames of an Animation in turn on a sprite. */
package org.cocos2d.actions.interval;

import java.util.ArrayList;
import java.util.List;

import com.brivevik.Cocos2dAnimationCallback;

import org.cocos2d.nodes.Animation;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.Texture2D;

/**
 * Each frame shows for the animation's delay. The callback hears each frame's index as that frame
 * shows, in order, even when one step passes over several frames.
 */
public class Animate extends IntervalAction {
	private final List<Texture2D> frames;
	private final float delay;
	private Cocos2dAnimationCallback callBack;
	private int shown;

	protected Animate(Animation animation) {
		super(animation.getFrames().size() * animation.getDelay());
		frames = new ArrayList<Texture2D>(animation.getFrames());
		delay = animation.getDelay();
	}

	public static Animate action(Animation animation) {
		return new Animate(animation);
	}

	public void setAnimationCallBack(Cocos2dAnimationCallback callBack) {
		this.callBack = callBack;
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		shown = -1;
	}

	@Override
	public float step(float dt) {
		elapsed += dt;
		int index = delay > 0 ? (int) (elapsed / delay) : frames.size() - 1;
		index = Math.min(index, frames.size() - 1);
		while (shown < index && !stopped) {
			shown++;
			show(shown);
			if (callBack != null)
				callBack.callBack(shown);
		}
		if (stopped)
			return 0;
		// Shown again each step, so that of two animations on one sprite the later one shows.
		if (shown >= 0)
			show(shown);
		if (elapsed >= duration) {
			done = true;
			return elapsed - duration;
		}
		return 0;
	}

	private void show(int index) {
		if (!(target instanceof Sprite))
			return;
		// Locked with stopAllActions, so a frame never lands after the node's actions are stopped.
		synchronized (target) {
			if (!stopped)
				((Sprite) target).setDisplayFrame(frames.get(index));
		}
	}
}
