/* Stand-in for the cocos2d-android engine: a list of frames and the time each one shows (the name is not kept). */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Animation {
	private final float delay;
	private final List<Texture2D> frames = new ArrayList<Texture2D>();

	public Animation(String name, float delay) {
		this.delay = delay;
	}

	/**
	 * The texture of that asset file, loaded now.
	 */
	public void addFrame(String file) {
		frames.add(TextureManager.createTextureFromFilePath(file));
	}

	public float getDelay() {
		return delay;
	}

	public List<Texture2D> getFrames() {
		return Collections.unmodifiableList(frames);
	}
}
