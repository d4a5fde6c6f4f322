package com.syvolio.ui.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevik.Utils;
import com.syvolio.R;
import com.syvolio.TennisTest;
import com.syvolio.game.screen.GamePannel;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowPlayerTest {
	private static Intent versus(int player, int level) {
		return new Intent().putExtra("PlayerSelect", ShowPlayer.getIcon(player)).putExtra("SufaceSelect", 2).putExtra("Level", level);
	}

	private static Intent tap(ShowPlayer a) {
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 400, 0));
		assertTrue(a.isFinishing());
		Intent g = shadowOf(a).getNextStartedActivity();
		assertEquals(GamePannel.class.getName(), g.getComponent().getClassName());
		return g;
	}

	@Test
	public void versusShowsBothThenTapStartsMatchAndBackReturns() {
		ActivityController<ShowPlayer> c = Robolectric.buildActivity(ShowPlayer.class, versus(7, 0)).create().start().resume();
		ShowPlayer a = c.get();
		assertEquals("QUARTER FINAL", ((TextView) a.findViewById(R.id.textView_selectPlayer)).getText().toString());
		assertEquals(R.drawable.th_maria, shadowOf(((ImageView) a.findViewById(R.id.ImageView_player)).getDrawable()).getCreatedFromResId());
		int opp = shadowOf(((ImageView) a.findViewById(R.id.ImageView_opponent)).getDrawable()).getCreatedFromResId();
		View vs = a.findViewById(R.id.ImageView_VS);
		assertEquals(View.INVISIBLE, vs.getVisibility());
		c.visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, vs.getVisibility());
		Intent g = tap(a);
		assertEquals(7, g.getIntExtra("PlayerSelect", -1));
		assertEquals(ShowPlayer.getIconID(opp), g.getIntExtra("OppSelect", -1));
		assertEquals(2, g.getIntExtra("SufaceSelect", -1));
		assertEquals(0, g.getIntExtra("Level", -1));

		a = Robolectric.buildActivity(ShowPlayer.class, versus(7, 0)).setup().get();
		TennisTest.back(a);
		assertTrue(a.isFinishing());
		Intent s = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectGround.class.getName(), s.getComponent().getClassName());
		assertEquals(R.drawable.th_maria, s.getIntExtra("PlayerSelect", 0));
	}

	@Test
	public void iconsMapBothWaysAndOpponentIsNeverThePlayer() {
		Set<Integer> icons = new HashSet<>();
		for (int i = 0; i < 10; i++) {
			icons.add(ShowPlayer.getIcon(i));
			assertEquals(i, ShowPlayer.getIconID(ShowPlayer.getIcon(i)));
		}
		assertEquals(10, icons.size());
		assertEquals(0, ShowPlayer.getIcon(10));
		assertEquals(0, ShowPlayer.getIconID(R.drawable.icon));
		Utils.random = new Random() {
			int n = 3;
			public int nextInt() {
				return n++;
			}
		};
		ShowPlayer a = Robolectric.buildActivity(ShowPlayer.class, versus(3, 4)).setup().get();
		assertEquals("TOTAL FINAL", ((TextView) a.findViewById(R.id.textView_selectPlayer)).getText().toString());
		Intent g = tap(a);
		assertEquals(3, g.getIntExtra("PlayerSelect", -1));
		assertEquals(4, g.getIntExtra("OppSelect", -1));
		assertEquals(4, g.getIntExtra("Level", -1));
		Utils.random = new Random();
	}
}
