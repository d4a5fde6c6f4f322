/*
 * Walks the launch chain. The start ad opens Loading with CLEAR_TOP. Loading opens Intro after
 * 2000 ms and finishes. Intro ignores Back and a touch down, and opens the Tennis menu on touch
 * up. The second test checks that the start ad finishes once it comes back to the front, either
 * when restarted or when sent its own intent after the static vRetFE call. Main-looper time is
 * moved by hand, so every delay is stepped exactly.
 */
package com.evsalin.sdk.lib.and;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.syvolio.Tennis;
import com.syvolio.ui.screen.Intro;
import com.syvolio.ui.screen.Loading;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EvsalinAdStartTest {
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void touch(Activity a, int action) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 100, 0));
	}

	@Test
	public void launchRunsAdLoadingIntroToMenu() {
		ActivityController<EvsalinAdStart> ad = Robolectric.buildActivity(EvsalinAdStart.class).setup();
		// Runs the work posted as due now. The Loading intent appears only after this.
		idle(0);
		Intent toLoading = next(ad.get(), Loading.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toLoading.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The ad stays open beneath Loading.
		assertFalse(ad.get().isFinishing());

		long t0 = SystemClock.uptimeMillis();
		Loading loading = Robolectric.buildActivity(Loading.class, toLoading).setup().get();
		// t0 is taken just before Loading is built, so this lands 1999 ms after it and the delayed
		// post has not run. idle(1) then crosses 2000.
		idle(t0 + 1999 - SystemClock.uptimeMillis());
		assertNull(shadowOf(loading).getNextStartedActivity());
		idle(1);
		Intent toIntro = next(loading, Intro.class);
		assertTrue(loading.isFinishing());

		Intro intro = Robolectric.buildActivity(Intro.class, toIntro).setup().get();
		// Neither Back nor a touch down closes Intro or starts anything. Only the touch up moves
		// on.
		intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		touch(intro, MotionEvent.ACTION_DOWN);
		assertFalse(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
		touch(intro, MotionEvent.ACTION_UP);
		// The menu is built from Intro's intent before the test checks that Intro finished.
		Robolectric.buildActivity(Tennis.class, next(intro, Tennis.class)).setup();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void endAdFinishesWhenRestartedOrCalledBack() throws Exception {
		ActivityController<EvsalinAdStart> ad = Robolectric.buildActivity(EvsalinAdStart.class).setup();
		idle(0);
		// A stop and restart does not finish the ad during resume itself. The finish comes from
		// work posted then, which idle(0) runs.
		ad.pause().stop();
		ad.restart().start().resume();
		assertFalse(ad.get().isFinishing());
		idle(0);
		assertTrue(ad.get().isFinishing());

		ad = Robolectric.buildActivity(EvsalinAdStart.class).setup();
		idle(0);
		next(ad.get(), Loading.class);
		ad.pause().stop();
		// With the ad stopped, vRetFE(true) returns true and starts the ad again with exactly
		// CLEAR_TOP. Because its launch mode is single-top, such an intent reaches the existing
		// instance, so the test delivers it through newIntent.
		assertTrue(EvsalinAdStart.vRetFE(true));
		Intent back = next(ad.get(), EvsalinAdStart.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, ad.get().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		ad.newIntent(back);
		// As after the restart, the finish happens in the posted step.
		idle(0);
		assertTrue(ad.get().isFinishing());
	}
}
