package com.syvolio.game.screen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.syvolio.R;
import com.syvolio.Tennis;
import com.syvolio.game.GameLogical;
import com.syvolio.game.object.Ball;
import com.syvolio.game.object.Man;
import com.syvolio.game.object.Player;
import com.syvolio.ui.screen.ScoreBoard;
import com.syvolio.ui.screen.ShowPlayer;

import java.util.List;

import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The match, one test a job, played through the screen: touches, the looper and the logic thread. */
public class GamePannelTest extends GameCase {
	private static final int LEFT = 80, MID = 240, RIGHT = 400, BUTTONS = 750;

	/** Tosses with the middle button and, with the ball high, hits the serve with button x. */
	private void serve(int x) {
		touch(MID, BUTTONS);
		assertTrue(waitFor(() -> gl.getBall().getZ() > 140, 3000));
		touch(x, BUTTONS);
		assertTrue(waitFor(() -> gl.getBall().getDy() > 0, 1000));
	}

	/** The ball's landing mark is painted at logical (x, y) by the next logic tick. */
	private void assertMark(float x, float y) {
		CCPoint p = GameLogical.covertToPaint(CCPoint.make(x, y));
		Sprite mark = gl.getBall().getSprite()[0];
		assertTrue(waitFor(() -> Math.abs(240 + p.x - mark.getPositionX()) < 1
				&& Math.abs(400 + p.y - mark.getPositionY()) < 1, 200));
	}

	@Test
	public void courtOpens() {
		open(3, 7, 1, 0, true);
		assertTrue(court().containsAll(asList("gamebg1.png", "net.png", "ps0.png", "ostand.png")));
		assertTrue(shown(act.getCL()).containsAll(asList("btn_l0.png", "btn_mid0.png", "btn_r0.png",
				"th_venus.png", "th_maria.png", "menu.png", "pause.png", "00 : 00")));
		Player p = gl.getPlayer();
		assertEquals(Man.Server, p.getState());
		assertFalse(gl.getBall().ready());
		// Both baselines on screen, clear of the buttons (top at 100) and the icons (bottom at 680).
		assertEquals(180, p.getSprite()[2].getPositionY(), 1);
		assertEquals(620, gl.getOpp().getSprite()[1].getPositionY(), 1);
		assertTrue(gl.isAlive());
		// Left and back (onStart again): the first scene plays on, with its two layers.
		ctl.pause().stop().restart().resume();
		assertEquals(2, Scene.node().getChildren().size());
	}

	@Test
	public void moving() {
		open(0, 1, 0, 0, true);
		serve(MID);
		Player p = gl.getPlayer();
		Sprite man = p.getSprite()[2], arrow = p.getSprite()[1];
		touch(260, 560);
		assertEquals(260, arrow.getPositionX(), 1);
		assertEquals(240, arrow.getPositionY(), 1);
		assertTrue(waitFor(() -> man.getTexture().getName().startsWith("pg"), 500));
		assertTrue(waitFor(() -> p.getState() == Man.Stand, 2000));
		assertEquals(arrow.getPositionX(), man.getPositionX(), 0.1);
		assertEquals(arrow.getPositionY(), man.getPositionY(), 0.1);
		// A goal past the net: the player stops where the way there meets the net line.
		float x = p.getPoint().x;
		touch(300, 150);
		assertEquals(400, arrow.getPositionY(), 0.1);
		assertTrue(waitFor(() -> p.getPoint().y == 0 && p.getState() == Man.Stand, 3000));
		assertTrue(p.getPoint().x > x && p.getPoint().x < GameLogical.covertToLogicalX(CCPoint.make(60, 250)));
		assertEquals(400, man.getPositionY(), 0.1);
		// Straight ahead past the net: the same court x, at the net line.
		touch(240, 560);
		assertTrue(waitFor(() -> p.getPoint().x == 0 && p.getState() == Man.Stand, 3000));
		touch(240, 150);
		assertTrue(waitFor(() -> p.getPoint().y == 0 && p.getState() == Man.Stand, 3000));
		assertEquals(0, p.getPoint().x, 0);
	}

	@Test
	public void serving() {
		open(0, 1, 0, 0, true);
		Player p = gl.getPlayer();
		Ball b = gl.getBall();
		// Not hit: the toss falls, a fault; the second serve too, a double fault and the point.
		for (String pop : new String[] { "pop_fault.png", "pop_dfault.png" }) {
			assertTrue(waitFor(() -> p.getState() == Man.Server && !b.ready(), 2000));
			touch(MID, BUTTONS);
			assertTrue(waitFor(() -> p.getState() == 8 && b.getZ() > 100, 2000));
			assertTrue(waitFor(() -> court().contains(pop), 3000));
		}
		card();
		assertEquals("00 : 15", score());
		touch(240, 400);
		assertEquals(-20, p.getPoint().x, 0);
		// Hit while in reach: the serve lands in the service box (right button: row 2) and plays on.
		serve(RIGHT);
		assertMark(124, 54);
		assertTrue(waitFor(() -> b.getY() > 60, 2000));
		assertFalse(b.pointed);
		card();
		// After a game the opponent serves: it tosses after 3 s and serves into the player's box.
		while (gl.getShowPlayerSet().equals("00"))
			point(true);
		card();
		touch(240, 400);
		time(2500);
		assertFalse(b.ready());
		assertTrue(waitFor(() -> b.getDy() < 0, 3000));
		assertMark(-96, -64);
	}

	@Test
	public void rally() {
		open(0, 1, 0, 0, true);
		Ball b = gl.getBall();
		Player p = gl.getPlayer();
		serve(MID);
		// The opponent returns; the player runs to the ball's way and hits it with the left button.
		assertTrue(waitFor(() -> b.getDy() < 0, 4000));
		touch(b.getPickPoint(CCPoint.make(p.getPoint().x, -215)));
		assertTrue(waitFor(() -> b.getY() < p.getPoint().y + 40, 3000));
		touch(LEFT, BUTTONS);
		assertTrue(waitFor(() -> b.getDy() > 0, 1000));
		assertMark(-136, 124);
		// No more returns from the player: the ball bounces twice and the point ends.
		card();
		assertNotEquals("00 : 00", score());
	}

	@Test
	public void scoring() {
		open(3, 7, 0, 0, true);
		point(true);
		card();
		List<String> c = court();
		assertEquals(asList("scorecard.png", "Venus", "15", "00", "Maria", "00", "00", "Venus"),
				c.subList(c.indexOf("scorecard.png"), c.size()));
		assertTrue(shown(act.getCL()).contains("15 : 00"));
		touch(240, 400);
		assertFalse(court().contains("scorecard.png"));
		assertEquals(1, gl.getServerState());
		for (String s : "OOOPPPO".split(""))
			point(s.equals("P"));
		card();
		assertEquals("40 : 40", score());
		touch(240, 400);
		assertTrue(waitFor(() -> court().contains("pop_deuce.png"), 500));
		assertTrue(waitFor(() -> !court().contains("pop_deuce.png"), 2000));
		point(false);
		card();
		touch(240, 400);
		assertTrue(waitFor(() -> court().containsAll(asList("pop_advantage.png", "Maria")), 500));
		assertTrue(waitFor(() -> !court().contains("pop_advantage.png"), 2000));
		// The game to the opponent: games 0-1, points back to 00, and the serve changes sides.
		point(false);
		card();
		c = court();
		assertEquals(asList("00", "00", "Maria", "00", "01", "Maria"), c.subList(c.size() - 6, c.size()));
		touch(240, 400);
		assertTrue(gl.getOpp().getServer());
	}

	@Test
	public void pause() {
		open(0, 1, 0, 0, true);
		Ball b = gl.getBall();
		// Paused as the toss starts: the director stops (no throw), and the logic (the ball stays).
		touch(MID, BUTTONS);
		touch(440, 100);
		assertTrue(gl.getPause());
		assertTrue(shown(act.getCL()).containsAll(asList("play.png", "pauseboard.png", "-PAUSE-")));
		time(500);
		assertEquals(Man.Server, gl.getPlayer().getState());
		touch(440, 100);
		assertFalse(shown(act.getCL()).contains("-PAUSE-"));
		assertTrue(waitFor(() -> b.getZ() > 100, 2000));
		touch(440, 100);
		time(50);
		long t = b.getTime();
		time(300);
		assertEquals(t, b.getTime());
	}

	@Test
	public void menuAndBack() {
		open(0, 1, 0, 0, true);
		touch(40, 100);
		assertTrue(gl.getPause());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(act.getString(R.string.STR_EXIT), shadowOf(d).getTitle());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(gl.getPause() || d.isShowing());
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(gl.getPause() && d.isShowing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
		assertEquals(Tennis.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		Thread logic = gl;
		ctl.pause().stop().destroy();
		assertFalse(logic.isAlive());
		assertTrue(Scene.node().getChildren().isEmpty());
	}

	@Test
	public void end() {
		playToEnd(1, true, ShowPlayer.class, "Level", 2);
		playToEnd(2, false, ScoreBoard.class, "score", 4);
		// A won TOTAL FINAL ends the tournament.
		playToEnd(4, true, ScoreBoard.class, "score", 16);
	}

	/** Points up to match point (its pop-up on the card's touch), the last one, and a touch. */
	private void playToEnd(int level, boolean won, Class<?> next, String extra, int value) {
		open(3, 7, 2, level, true);
		for (int i = 0; i < 11; i++)
			point(won);
		card();
		touch(240, 400);
		assertTrue(waitFor(() -> court().contains("pop_matchpoint.png"), 500));
		point(won);
		assertTrue(waitFor(() -> court().contains(won ? "win.png" : "lost.png"), 3000));
		touch(240, 400);
		assertTrue(act.isFinishing());
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		assertEquals(value, i.getIntExtra(extra, -1));
		if (next == ShowPlayer.class) {
			assertEquals(R.drawable.th_venus, i.getIntExtra("PlayerSelect", 0));
			assertEquals(2, i.getIntExtra("SufaceSelect", 0));
		}
		close();
	}
}
