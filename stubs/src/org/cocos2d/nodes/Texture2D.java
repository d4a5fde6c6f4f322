/* Stand-in for the cocos2d-android engine: a texture, kept as its file name and pixel size only. */
package org.cocos2d.nodes;

public class Texture2D {
	private final String name;
	private final int width, height;

	Texture2D(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	/**
	 * The asset file that it was loaded from.
	 */
	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return name;
	}
}
