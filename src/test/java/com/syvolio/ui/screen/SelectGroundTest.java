package com.syvolio.ui.screen;

import static com.brivevik.MyFlipViewTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvolio.R;
import com.syvolio.TennisTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SelectGroundTest {
	@Test
	public void courtTapOpensVersusAndBackReturnsToPlayers() {
		SelectPlayer sp = Robolectric.buildActivity(SelectPlayer.class).setup().get();
		sp.findViewById(R.id.imageView_arrr).performClick();
		drag(sp, 0);
		Intent i = shadowOf(sp).getNextStartedActivity();
		String[] courts = { "GRASS", "CLAY", "HARD" };
		for (int s = 0; s < 3; s++) {
			SelectGround sg = Robolectric.buildActivity(SelectGround.class, i).setup().get();
			for (int n = 0; n < s; n++) {
				sg.findViewById(R.id.imageView_arrr).performClick();
				settle(flipper(sg));
			}
			assertEquals(courts[s], flipper(sg).getCurrentView().getName());
			drag(sg, 0);
			Intent v = shadowOf(sg).getNextStartedActivity();
			assertEquals(ShowPlayer.class.getName(), v.getComponent().getClassName());
			assertEquals(R.drawable.th_fransesca, v.getIntExtra("PlayerSelect", 0));
			assertEquals(s, v.getIntExtra("SufaceSelect", -1));
			assertTrue(sg.isFinishing());
		}
		SelectGround sg = Robolectric.buildActivity(SelectGround.class, i).setup().get();
		TennisTest.back(sg);
		assertTrue(sg.isFinishing());
		assertEquals(SelectPlayer.class.getName(), shadowOf(sg).getNextStartedActivity().getComponent().getClassName());
	}
}
