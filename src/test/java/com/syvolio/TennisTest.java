/*
 * Checks the Tennis menu. Back asks for confirmation before the menu finishes. The about button
 * opens About while the menu stays open beneath it. The sound dialog changes Sound's volume only
 * on OK. Dialog buttons are clicked and the main looper is idled so that their handlers run.
 */
package com.syvolio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivevik.Sound;
import com.syvolio.ui.screen.About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TennisTest {
	/**
	 * A full Back press: down, then up.
	 */
	public static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backAsksBeforeLeaving() {
		Tennis menu = Robolectric.buildActivity(Tennis.class).setup().get();
		back(menu);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The title and message come from STR_EXIT and STR_EXIT_GAME.
		assertEquals(menu.getString(R.string.STR_EXIT), shadowOf(d).getTitle().toString());
		assertEquals(menu.getString(R.string.STR_EXIT_GAME), shadowOf(d).getMessage().toString());
		// The negative button closes the dialog and keeps the menu. The positive button, on the
		// next dialog, finishes it.
		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		assertFalse(menu.isFinishing());
		back(menu);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aboutOpensAndBackCloses() {
		Tennis menu = Robolectric.buildActivity(Tennis.class).setup().get();
		menu.findViewById(R.id.imageView_gmb6).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(About.class.getName(), i.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, i).setup().get();
		assertFalse(menu.isFinishing());
		back(about);
		assertTrue(about.isFinishing());
	}

	@Test
	public void soundDialogSetsVolumeOnlyOnOk() {
		// Sound is one instance for the whole process, so the test sets a known 30 before the menu
		// reads it.
		Sound.getInstance().setSoundV(30);
		Tennis menu = Robolectric.buildActivity(Tennis.class).setup().get();
		menu.findViewById(R.id.imageView_gmb3).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar bar = d.findViewById(R.id.seekBar1);
		TextView label = d.findViewById(R.id.textView_progress);
		// The bar and label start at the current volume. The label follows the bar as it moves,
		// while Sound keeps 30 until a button is pressed.
		assertEquals(30, bar.getProgress());
		assertEquals("30", label.getText().toString());
		bar.setProgress(75);
		assertEquals("75", label.getText().toString());
		assertEquals(30, Sound.getInstance().getSoundV());
		// The neutral button drops the edit, so the volume stays 30.
		press(d, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(30, Sound.getInstance().getSoundV());
		// After reopening, the test keeps using the first dialog's bar and buttons, and the volume
		// still takes 60.
		menu.findViewById(R.id.imageView_gmb3).performClick();
		bar.setProgress(60);
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(60, Sound.getInstance().getSoundV());
		// getMusicV scales 60 down to 0.6.
		assertEquals(0.6f, Sound.getInstance().getMusicV(), 1e-6);
	}
}
