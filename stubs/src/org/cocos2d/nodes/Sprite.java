/* Stand-in for the cocos2d-android engine: a node that shows a texture (draws nothing), anchored at its centre until told otherwise. */
package org.cocos2d.nodes;

public class Sprite extends CocosNode {
	private volatile Texture2D texture;

	protected Sprite(Texture2D texture) {
		this.texture = texture;
		setAnchorPoint(0.5f, 0.5f);
	}

	public static Sprite sprite(String file) {
		return new Sprite(TextureManager.createTextureFromFilePath(file));
	}

	/**
	 * Takes a texture from TextureManager.
	 */
	public synchronized void setDisplayFrame(Object frame) {
		texture = (Texture2D) frame;
	}

	public Texture2D getTexture() {
		return texture;
	}

	public float getWidth() {
		return texture.getWidth();
	}

	public float getHeight() {
		return texture.getHeight();
	}
}
