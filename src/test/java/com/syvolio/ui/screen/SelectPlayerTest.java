package com.syvolio.ui.screen;

import static com.brivevik.MyFlipViewTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvolio.R;
import com.syvolio.Tennis;
import com.syvolio.TennisTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SelectPlayerTest {
	@Test
	public void startTapPicksPlayerAndBackReturnsToMenu() {
		Tennis menu = Robolectric.buildActivity(Tennis.class).setup().get();
		menu.findViewById(R.id.imageView_gmb1).performClick();
		assertTrue(menu.isFinishing());
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(SelectPlayer.class.getName(), i.getComponent().getClassName());
		for (int[] pick : new int[][] { { 0, R.drawable.th_caroline }, { 1, R.drawable.th_victoria } }) {
			SelectPlayer sp = Robolectric.buildActivity(SelectPlayer.class, i).setup().get();
			if (pick[0] == 1)
				sp.findViewById(R.id.imageView_arrl).performClick();
			drag(sp, 0);
			Intent g = shadowOf(sp).getNextStartedActivity();
			assertEquals(SelectGround.class.getName(), g.getComponent().getClassName());
			assertEquals(pick[1], g.getIntExtra("PlayerSelect", 0));
			assertNull(shadowOf(sp).getNextStartedActivity());
			assertTrue(sp.isFinishing());
		}
		SelectPlayer sp = Robolectric.buildActivity(SelectPlayer.class, i).setup().get();
		TennisTest.back(sp);
		assertTrue(sp.isFinishing());
		assertEquals(Tennis.class.getName(), shadowOf(sp).getNextStartedActivity().getComponent().getClassName());
	}
}
