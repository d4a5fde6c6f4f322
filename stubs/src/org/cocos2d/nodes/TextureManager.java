/* Stand-in for the cocos2d-android engine: loads textures from the assets and caches them by name. */
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {
	private static final TextureManager shared = new TextureManager();
	private static final Map<String, Texture2D> textures = new ConcurrentHashMap<String, Texture2D>();

	private TextureManager() {
	}

	public static TextureManager sharedTextureManager() {
		return shared;
	}

	/**
	 * The texture of the asset of that name, decoded once; a missing or unreadable asset throws.
	 */
	public static Texture2D createTextureFromFilePath(String file) {
		Texture2D texture = textures.get(file);
		if (texture == null) {
			texture = load(file);
			textures.put(file, texture);
		}
		return texture;
	}

	public void removeAllTextures() {
		textures.clear();
	}

	private static Texture2D load(String file) {
		Activity activity = Director.sharedDirector().getActivity();
		if (activity == null)
			throw new IllegalStateException("no activity to load the texture " + file + " from");
		Bitmap bitmap;
		try {
			InputStream in = activity.getAssets().open(file);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot open the texture asset " + file, e);
		}
		if (bitmap == null)
			throw new IllegalArgumentException("cannot decode the texture asset " + file);
		// Only the file name and pixel size are kept, and the bitmap is freed at once; the cocos2d
		// engine instead makes an OpenGL texture from the bitmap.
		Texture2D texture = new Texture2D(file, bitmap.getWidth(), bitmap.getHeight());
		bitmap.recycle();
		return texture;
	}
}
