/*
 * Decodes a drawable resource into a bitmap only when it is needed and draws it at a given canvas
 * position, with an optional centred white caption under it. It remembers the last position it
 * drew at, so touches can be mapped onto it. The bitmap is decoded on the first paint or init
 * call, and again after offScreen recycles it, so the width and height read zero until a decode
 * succeeds. Subclasses supply touch handling and an off-screen hook.
 */
package com.brivevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class MyBitmapView {
	private int				x, y;
	private int				id;
	private Context			c;
	private Bitmap			img;
	private String			name;

	public MyBitmapView(Context c) {
		this.c = c;
	}

	public MyBitmapView(Context c, int id) {
		this(c);
		setImageResource(id);
	}

	public MyBitmapView(Context c, int id, String name) {
		this(c);
		setImageResource(id);
		this.name = name;
	}

	public void setImageResource(int id) {
		this.id = id;
	}

	/**
	 * Nothing is drawn while the resource id is zero. The caption baseline sits a quarter of the
	 * image height below the image's bottom edge. For example, a 200x120 image drawn at (10, 20)
	 * gets its text centred at x 110, y 170.
	 */
	public void paint(Canvas g, int x, int y) {
		if (id != 0) {
			if (img == null || img.isRecycled()) {
				img = BitmapFactory.decodeResource(getContext().getResources(), this.id);
			}
			this.x = x;
			this.y = y;
			if (img != null)
				g.drawBitmap(img, x, y, null);
			if (name != null) {
				Paint pen = new Paint();
				pen.setColor(Color.WHITE);
				pen.setTextAlign(Paint.Align.CENTER);
				pen.setTextSize(30);
				g.drawText(name, x + (getImageWidth() >> 1), y + getHeight() + (getHeight() >> 2), pen);
			}
		}
	}

	public Context getContext() {
		return c;
	}

	/**
	 * The subclass hook runs before the bitmap is recycled, so the hook can still use it. The next
	 * paint or init decodes the bitmap again.
	 */
	public void offScreen() {
		onOffScreen();
		if (img != null && !img.isRecycled())
			img.recycle();
	}

	public int getImageWidth() {
		return img != null && !img.isRecycled() ? img.getWidth() : 0;
	}

	public int getWidth() {
		return getImageWidth();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getHeight() {
		return img != null && !img.isRecycled() ? img.getHeight() : 0;
	}

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract void onOffScreen();

	public void init() {
		if (img == null || img.isRecycled()) {
			img = BitmapFactory.decodeResource(getContext().getResources(), id);
		}
	}

	public String getName() {
		return name;
	}
}
