package com.syvolio.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import com.brivevik.http.Highscore;
import com.brivevik.http.HttpSession;
import com.syvolio.R;
import com.syvolio.Tennis;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest extends Highscore {
	private static ScoreBoard open(int score) {
		Intent i = new Intent();
		if (score != 0) {
			i.putExtra(ScoreBoard.SCORE, score);
		}
		return Robolectric.buildActivity(ScoreBoard.class, i).setup().get();
	}

	private static String shown(ScoreBoard a) {
		return ((TextView) a.findViewById(R.id.TextView_score)).getText().toString();
	}

	private static void tap(ScoreBoard a) {
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 9, 9, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(ScoreBoard a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertMenu(ScoreBoard a) {
		assertEquals(Tennis.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** Taps and returns the name prompt. */
	private static AlertDialog prompt(ScoreBoard a) {
		tap(a);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/** Clicks Submit on the prompt and returns the spinner that it shows. */
	private static ProgressDialog submit(AlertDialog prompt) {
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	private static void type(EditText e, String keys) {
		for (char c : keys.toCharArray()) {
			e.getText().append(c);
		}
	}

	@Test
	public void afterMatchSubmitsTotalNameAndEmailThenTapOpensMenu() throws Exception {
		ScoreBoard a = open(350);
		assertEquals("350", shown(a));
		AlertDialog d = prompt(a);
		type(d.findViewById(R.id.username_edit), "An!n");
		type(d.findViewById(R.id.EditText_email), "a@b.c");
		// The e-mail reaches the stand-in but it keeps no e-mail: record the URLs the app asks for.
		List<URI> asked = new ArrayList<>();
		ProxySelector def = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				asked.add(u);
				return def.select(u);
			}

			public void connectFailed(URI u, SocketAddress s, IOException e) {
			}
		});
		try {
			ProgressDialog spinner = submit(d);
			Highscore.until(() -> !spinner.isShowing());
			assertFalse(spinner.isShowing());
		} finally {
			ProxySelector.setDefault(def);
		}
		assertEquals("game=TotalTennis____Android&name=Ann&score=350&email=a@b.c", asked.get(0).getQuery());
		String board = new String(HttpSession.getByteArray(Highscore.URL + "globalhighscore1.asp?game=TotalTennis____Android&top=10"));
		assertTrue(board, board.contains(".Ann,-350"));
		tap(a);
		assertMenu(a);
	}

	@Test
	public void cancelOnSpinnerCountsAsSubmitted() throws Exception {
		Highscore.hang();
		ScoreBoard a = open(20);
		ProgressDialog spinner = submit(prompt(a));
		Highscore.awaitRequest();
		assertTrue(spinner.isShowing());
		spinner.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(spinner.isShowing());
		tap(a);
		assertMenu(a);
	}

	@Test
	public void backBeforeSubmittingShowsPromptAndStays() {
		ScoreBoard a = open(20);
		back(a);
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d.findViewById(R.id.username_edit));
		assertTrue(d.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void fromMenuShowsTotalAndTapOrBackOpensMenu() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("localscore", "75").commit();
		ScoreBoard a = open(0);
		assertEquals("75", shown(a));
		tap(a);
		assertMenu(a);
		a = open(0);
		back(a);
		assertMenu(a);
	}

	@Test
	public void totalKeptAcrossTwoGames() {
		open(30);
		assertEquals("42", shown(open(12)));
		assertEquals("42", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("localscore", null));
	}

	@Test
	public void nameFilterRemovesEachInsertionThatHoldsASymbol() {
		EditText name = prompt(open(5)).findViewById(R.id.username_edit);
		type(name, "a$b.");
		assertEquals("ab", name.getText().toString());
		name.getText().append("cd!");
		assertEquals("ab", name.getText().toString());
		name.getText().insert(1, "xy");
		assertEquals("axyb", name.getText().toString());
	}
}
