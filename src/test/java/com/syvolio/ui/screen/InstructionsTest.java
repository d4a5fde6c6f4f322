/*
 * Checks, under Robolectric, that the menu's button opens Instructions, that the right and left
 * arrows step through its three pages and wrap at each end, and that Back finishes it while the
 * menu activity stays open.
 */
package com.syvolio.ui.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syvolio.R;
import com.syvolio.Tennis;
import com.syvolio.TennisTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {
	private static final int[] PAGES = { R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3 };

	private static void assertPage(Instructions a, int page) {
		// Exactly one page may be VISIBLE; the other two must be INVISIBLE, so a page hidden as
		// GONE also fails.
		for (int i = 0; i < 3; i++)
			assertEquals(i == page ? View.VISIBLE : View.INVISIBLE, a.findViewById(PAGES[i]).getVisibility());
	}

	@Test
	public void pagesWrapBothWaysAndBackReturnsToMenu() {
		Tennis menu = Robolectric.buildActivity(Tennis.class).setup().get();
		menu.findViewById(R.id.imageView_gmb2).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(Instructions.class.getName(), i.getComponent().getClassName());
		Instructions ins = Robolectric.buildActivity(Instructions.class, i).setup().get();
		assertPage(ins, 0);
		// Starting on page 0, three right taps go 1, 2 and then wrap to 0; the left loop then
		// wraps 0 to 2 before going 1, 0.
		for (int p : new int[] { 1, 2, 0 }) {
			ins.findViewById(R.id.imageView_arrr).performClick();
			assertPage(ins, p);
		}
		for (int p : new int[] { 2, 1, 0 }) {
			ins.findViewById(R.id.imageView_arrl).performClick();
			assertPage(ins, p);
		}
		TennisTest.back(ins);
		assertTrue(ins.isFinishing());
		assertFalse(menu.isFinishing());
	}
}
