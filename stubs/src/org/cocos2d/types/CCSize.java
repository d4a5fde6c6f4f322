/* Stand-in for the cocos2d-android engine: a width and height in pixels. */
package org.cocos2d.types;

public class CCSize {
	public float width, height;

	public CCSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static CCSize make(float width, float height) {
		return new CCSize(width, height);
	}
}
