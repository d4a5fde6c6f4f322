package com.brivevik;

/**
 * Told by an Animate action the index of each frame as that frame shows.
 */
public interface Cocos2dAnimationCallback {
	public void callBack(int frameNumber);
}
