package com.syvolio.ui.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.brivevik.http.Highscore;
import com.brivevik.http.HttpSession;
import com.syvolio.R;
import com.syvolio.Tennis;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeadboardTest extends Highscore {
	private static Leadboard open() {
		return Robolectric.buildActivity(Leadboard.class).setup().get();
	}

	/** The first dialog that the leaderboard showed: its spinner (it may have closed already). */
	private static ProgressDialog spinner() {
		// The spinner is the first dialog this activity shows, so it sits at index 0 even after a
		// failure dialog has been added.
		return (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
	}

	/**
	 * Waits for the spinner to close, then draws the board: each text with its runs of spaces as
	 * one, and each rule as "rule".
	 */
	private static List<String> board(Leadboard a) throws InterruptedException {
		ProgressDialog spinner = spinner();
		// Polls for up to 10 s, idling the main looper so the spinner can be dismissed; the
		// assertFalse catches a timeout.
		Highscore.until(() -> !spinner.isShowing());
		assertFalse(spinner.isShowing());
		List<String> drawn = new ArrayList<>();
		((ViewGroup) a.findViewById(R.id.RelativeLayout)).getChildAt(0).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Padded columns collapse to single spaces, e.g. "1   p12   120" becomes "1 p12
				// 120".
				drawn.add(text.replaceAll(" +", " "));
			}

			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				drawn.add("rule");
			}
		});
		return drawn;
	}

	private static void assertMenu(Leadboard a) {
		assertEquals(Tennis.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void showsBestRowsOfThisGameThenTapOpensMenu() throws Exception {
		// Scores p1..p12 score 10..120; the extra one for another game, worth 999, must not
		// appear.
		for (int i = 1; i <= 12; i++) {
			assertNotNull(HttpSession.getByteArray(Highscore.URL + "scoresubmission.asp?game=TotalTennis____Android&name=p" + i + "&score=" + i * 10 + "&email="));
		}
		HttpSession.getByteArray(Highscore.URL + "scoresubmission.asp?game=Other&name=x&score=999&email=");
		Leadboard a = open();
		List<String> drawn = board(a);
		drawn.removeIf("rule"::equals);
		assertEquals(10, drawn.size());
		for (int i = 0; i < 10; i++) {
			// Best ten, highest first: row i is rank i+1, name p(12-i), score 120-10i, so i=0
			// gives "1 p12 120" and i=9 gives "10 p3 30".
			assertEquals((i + 1) + " p" + (12 - i) + " " + (120 - 10 * i), drawn.get(i));
		}
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 9, 9, 0));
		assertMenu(a);
	}

	@Test
	public void noScoresYetDrawsNoRowThenTapOpensMenu() throws Exception {
		Highscore.stop();
		Highscore.start();
		Leadboard a = open();
		assertEquals(Arrays.asList("rule"), board(a));
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 9, 9, 0));
		assertMenu(a);
	}

	@Test
	public void serverDownClosesSpinnerAndShowsFailureThenBackOpensMenu() throws Exception {
		// freePort closes its socket before returning, so nothing listens there and the request
		// fails.
		Highscore.proxy(Highscore.freePort());
		Leadboard a = open();
		Dialog spinner = spinner();
		Highscore.until(() -> ShadowDialog.getLatestDialog() != spinner);
		assertFalse(spinner.isShowing());
		AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(failed.isShowing());
		assertEquals(a.getString(R.string.STR_CONNECTFAILED), shadowOf(failed).getMessage().toString());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertMenu(a);
	}

	@Test
	public void cancelOnSpinnerCancelsAndResumeShowsANewSpinner() throws Exception {
		// The silent port accepts the request but never answers; awaitRequest blocks until it
		// arrives, so the cancel below hits a job in hand.
		Highscore.hang();
		ActivityController<Leadboard> c = Robolectric.buildActivity(Leadboard.class).setup();
		ProgressDialog spinner = spinner();
		Highscore.awaitRequest();
		assertTrue(spinner.isShowing());
		spinner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(spinner.isShowing());
		// Resumed again: a new spinner, with its Cancel button on.
		c.pause().resume();
		ProgressDialog again = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing() && again.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
	}

	@Test
	public void getStringsSplitsRowsOnEachSeparator() {
		Leadboard l = new Leadboard();
		// Rank comes before '.', name before ',', score after the first '-' that follows; text
		// between ',' and that '-' (here "US") is dropped. A second '-' stays in the score, and
		// missing parts are left out.
		assertArrayEquals(new String[] { "1", "Bob", "500" }, l.getStrings("1.Bob,US-500"));
		assertArrayEquals(new String[] { "Bob", "500" }, l.getStrings("Bob,-500"));
		assertArrayEquals(new String[] { "1", "500" }, l.getStrings("1.-500"));
		assertArrayEquals(new String[] { "1", "Bob", "-500" }, l.getStrings("1.Bob,--500"));
		assertArrayEquals(new String[] { "1", "Bob", "500" }, l.getStrings("1.Bob,500"));
		assertArrayEquals(new String[] { "1", "Bob" }, l.getStrings("1.Bob,"));
		assertArrayEquals(new String[] {}, l.getStrings(""));
	}
}
