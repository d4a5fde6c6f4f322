/*
 * Shows a wrapping horizontal carousel of MyBitmapView pages that the user can drag, and snaps to
 * the previous, current or next page with a half-second translate animation. Touch events change
 * positionX; onDraw shifts the canvas by that amount, draws the current page with a neighbour on
 * each side, then draws the page dots. Releasing a drag starts one of three animations. onDraw
 * advances the animation frame by frame, and on the last frame it fires the stored listener, which
 * changes currectView and recycles the page that left the view.
 */
package com.brivevik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.syvolio.R;

import java.util.ArrayList;

public class MyFlipView extends View {
	/**
	 * Extra offset added to the drawing position of every page.
	 */
	protected int				dx, dy;
	protected Animation			mAnimation;
	protected Transformation	mTransformation	= new Transformation();
	protected ArrayList<MyBitmapView> views			= new ArrayList<MyBitmapView>();
	/**
	 * Set by the first addView call and afterwards changed only by the animation-end listeners.
	 * onDraw and onTouchEvent read it without a null check, so a page must be added before the
	 * view is drawn or touched.
	 */
	protected MyBitmapView currectView;
	protected Bitmap			background;
	/**
	 * Horizontal drag offset in pixels; it is positive while the pages are dragged to the right.
	 */
	protected int				positionX;
	protected Animation.AnimationListener alistener;
	protected Bitmap			dot				= BitmapFactory.decodeResource(getResources(), R.drawable.page0);
	protected Bitmap			currentDot		= BitmapFactory.decodeResource(getResources(), R.drawable.page1);
	private int					startX;
	/**
	 * Becomes true once a drag has moved further than the CatchLimit resource value; until then,
	 * move events don't shift the pages.
	 */
	private boolean				catched;

	public MyFlipView(Context context) {
		super(context);
	}

	public MyFlipView(Context context, int dx, int dy) {
		this(context);
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// reset the drag offset
		positionX &= 0;
	}

	public void addView(MyBitmapView v) {
		if (currectView == null)
			currectView = v;
		views.add(v);
	}

	@Override
	public void onDraw(Canvas g) {
		int screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
		// The background is centred horizontally and aligned to the bottom, because the
		// subtraction binds before the shift: on a 1080-wide display a 600-wide background starts
		// at x 240.
		if (background != null && !background.isRecycled())
			g.drawBitmap(background, screenWidth - background.getWidth() >> 1, getHeight() - background.getHeight(), null);
		g.save();
		g.translate(positionX, 0);
		// While an animation runs, its current matrix is applied on top of positionX. On the final
		// frame the end matrix is applied once more, the listener fires and is cleared, and
		// positionX is zeroed for the frames that follow.
		if (mAnimation != null) {
			if (mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation)) {
				g.concat(mTransformation.getMatrix());
			} else {
				g.concat(mTransformation.getMatrix());
				if (alistener != null) {
					alistener.onAnimationEnd(mAnimation);
					alistener = null;
				}
				mAnimation = null;
				positionX = 0;
			}
		}
		// The variable o tracks the entry before the current one, or the last entry when the
		// current one is first, and the following page is found by wrapping the index. All three
		// pages are placed using the current page's size. With exactly two pages, the same
		// neighbour is drawn on both sides.
		if (views.size() >= 2) {
			MyBitmapView o = null;
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) == currectView) {
					if (o == null)
						o = views.get(views.size() - 1);
					views.get(i).init();
					o.init();
					// With a 1080-wide display, a 400-wide current page and dx 0, the current page
					// sits at x 340, the previous page at 340 minus its own width, and the next
					// page at 740.
					o.paint(g, dx + (screenWidth - currectView.getImageWidth() >> 1) - o.getWidth(), dy + (getHeight() - currectView.getHeight() >> 1));
					views.get(i).paint(g, dx + (screenWidth - currectView.getImageWidth() >> 1), dy + (getHeight() - currectView.getHeight() >> 1));
					o = views.get((i + 1) % views.size());
					o.init();
					o.paint(g, dx + (screenWidth - currectView.getImageWidth() >> 1) + currectView.getWidth(), dy + (getHeight() - currectView.getHeight() >> 1));
					break;
				}
				o = views.get(i);
			}
		} else {
			currectView.init();
			currectView.paint(g, dx + (screenWidth - currectView.getImageWidth() >> 1), dy + (getHeight() - currectView.getHeight() >> 1));
		}
		if (mAnimation != null) {
			invalidate();
		}
		g.restore();
		if (views.size() > 1) {
			// The dots are centred as one row made of n dot widths plus n-1 PADING gaps. For
			// example, 3 dots 20 wide with a padding of 10 take 80 px, so on a 1080 display the
			// row starts at x 500.
			int sx = screenWidth - (dot.getWidth() * (views.size()) + getContext().getResources().getInteger(R.attr.PADING) * (views.size() - 1)) >> 1;
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i) == currectView)
					g.drawBitmap(currentDot, currentDot.getWidth() * i + getContext().getResources().getInteger(R.attr.PADING) * i + sx, getHeight() - currentDot.getHeight() - getContext().getResources().getInteger(R.attr.PADING), null);
				else
					g.drawBitmap(dot, dot.getWidth() * i + getContext().getResources().getInteger(R.attr.PADING) * i + sx, getHeight() - dot.getHeight() - getContext().getResources().getInteger(R.attr.PADING), null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press first goes to the current page, with coordinates made relative to the position
		// it was last drawn at. If the page doesn't use it, the press x becomes the drag origin.
		// The gesture is claimed either way, so the move and up events follow.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MotionEvent me = MotionEvent.obtain(event);
			me.setLocation(event.getX() - currectView.getX(), event.getY() - currectView.getY());
			if (currectView.onTouchEvent(me))
				return true;
			startX = (int) event.getX();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!catched && Math.abs(((int) (event.getX()) - this.startX)) > getContext().getResources().getInteger(R.attr.CatchLimit))
				catched = true;
			// Each move adds the distance since the previous event and then resets the origin, so
			// positionX adds up the whole drag.
			if (catched) {
				positionX += ((int) (event.getX()) - this.startX);
				startX = (int) event.getX();
			}
			invalidate();
			return false;

		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A finished drag snaps to a page. A tap with no drag is passed to the current page,
			// again in page-relative coordinates.
			if (catched) {
				catched = false;
				this.switchScreen();
				return true;
			}
			MotionEvent me = MotionEvent.obtain(event);
			me.setLocation(event.getX() - currectView.getX(), event.getY() - currectView.getY());
			if (currectView.onTouchEvent(me))
				return true;
		}
		return false;
	}

	private void switchScreen() {
		// A drag beyond a third of the page width moves to the neighbour on that side. With a 300
		// px page, positionX above 100 shows the previous page, below -100 shows the next, and
		// anything else goes back to rest.
		if (positionX > (currectView.getWidth() / 3)) {
			previous();
		} else if (positionX < (-currectView.getWidth() / 3)) {
			next();
		} else {
			backCurrect();
		}
	}

	public void next() {
		if (views.size() < 2) {
			backCurrect();
			return;
		}
		// Animates from the dragged offset to one full width left of rest. With positionX -120 and
		// a 300 px page the translation is -180.
		mAnimation = new TranslateAnimation(0, -positionX - currectView.getWidth(), 0, 0);
		mAnimation.setDuration(500);
		mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimation.initialize(0, 0, 0, 0);
		alistener = new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Recycles the predecessor of the current page, wrapping to the last entry, and
				// then makes the following entry current.
				MyBitmapView o = null;
				for (int i = 0; i < views.size(); i++) {
					if (views.get(i) != currectView) {
						o = views.get(i);
						continue;
					}
					if (o == null)
						o = views.get(views.size() - 1);
					MyBitmapView c = views.get((i + 1) % views.size());
					o.offScreen();
					currectView = c;
					break;
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		};

		invalidate();
	}

	public void previous() {
		if (views.size() < 2) {
			backCurrect();
			return;
		}

		// Mirrors next: it translates by the width minus positionX, so the pages end one full
		// width to the right.
		mAnimation = new TranslateAnimation(0, currectView.getWidth() - positionX, 0, 0);
		mAnimation.setDuration(500);
		mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimation.initialize(0, 0, 0, 0);

		alistener = new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Recycles the entry after the current page and makes its predecessor current.
				MyBitmapView o = null;
				for (int i = 0; i < views.size(); i++) {
					if (views.get(i) != currectView) {
						o = views.get(i);
						continue;
					}
					if (o == null)
						o = views.get(views.size() - 1);
					MyBitmapView c = views.get((i + 1) % views.size());
					c.offScreen();
					currectView = o;
					break;
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		};
		invalidate();
	}

	public void backCurrect() {
		// Slides back from the dragged offset to zero. There is no end listener, so the current
		// page does not change.
		mAnimation = new TranslateAnimation(0, -positionX, 0, 0);
		mAnimation.setDuration(500);
		mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimation.initialize(0, 0, 0, 0);
		invalidate();
		alistener = null;
	}

	public MyBitmapView getCurrentView() {
		return currectView;
	}

	/**
	 * Returns the index of the current page, or 0 when it is not in the list.
	 */
	public int getCurrentViewId() {
		int r = 0;
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) == currectView) {
				r = i;
				break;
			}
		}
		return r;
	}

	public void setBackGround(int id) {
		this.background = BitmapFactory.decodeResource(getResources(), id);
	}

}
