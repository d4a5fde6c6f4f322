/*
 * Checks the character picker on SelectPlayer. The arrow buttons step through the RoleLayer names
 * and wrap at both ends. A 170 px drag turns a page, while a 150 px drag leaves the page as it was
 * and returns positionX to 0. The helpers find the flip view, let a turn play out, and synthesize
 * a drag that settles before and after, so one motion never runs into the next.
 */
package com.brivevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.syvolio.R;
import com.syvolio.game.screen.RoleLayer;
import com.syvolio.ui.screen.SelectPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MyFlipViewTest {
	public static MyFlipView flipper(Activity a) {
		// The flip view is the first child of the RelativeLayout_Filpper container.
		return (MyFlipView) ((ViewGroup) a.findViewById(R.id.RelativeLayout_Filpper)).getChildAt(0);
	}

	public static void settle(MyFlipView f) {
		// Idles the main looper 0, then 600, then 0 ms, and draws the view after each step, so a
		// turn started by a click or drag has time to finish.
		for (int ms : new int[] { 0, 600, 0 }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			f.draw(new Canvas());
		}
	}

	public static void drag(Activity a, int dx) {
		settle(flipper(a));
		long t = SystemClock.uptimeMillis();
		// Sends eleven events at y 400: action 0 (down), then 2 (move), with the last one 1 (up).
		// x starts at 240 and moves dx / 9 per step. For dx -170 the moves end at x 70 and the up
		// lands at x 52.
		for (int i = 0; i <= 10; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? 0 : i == 10 ? 1 : 2, 240 + dx * i / 9, 400, 0));
		settle(flipper(a));
	}

	@Test
	public void arrowsAndDragsTurnWrapOrSpringBack() {
		SelectPlayer sp = Robolectric.buildActivity(SelectPlayer.class).setup().get();
		MyFlipView f = flipper(sp);
		for (int i = 1; i <= 10; i++) {
			sp.findViewById(R.id.imageView_arrr).performClick();
			settle(f);
			// The tenth right click wraps i % 10 back to name 0.
			assertEquals(RoleLayer.NAME[i % 10], f.getCurrentView().getName());
		}
		// Left from name 0 wraps to the last index, 9.
		sp.findViewById(R.id.imageView_arrl).performClick();
		settle(f);
		assertEquals(RoleLayer.NAME[9], f.getCurrentView().getName());
		// A 170 px leftward drag turns forward from 9 to 0, and the rightward one turns back.
		drag(sp, -170);
		assertEquals(RoleLayer.NAME[0], f.getCurrentView().getName());
		drag(sp, 170);
		assertEquals(RoleLayer.NAME[9], f.getCurrentView().getName());
		// At 150 px neither direction turns the page.
		drag(sp, -150);
		assertEquals(RoleLayer.NAME[9], f.getCurrentView().getName());
		drag(sp, 150);
		assertEquals(RoleLayer.NAME[9], f.getCurrentView().getName());
		assertEquals(0, f.positionX);
		assertFalse(sp.isFinishing());
	}
}
