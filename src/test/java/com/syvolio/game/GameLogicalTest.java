/*
 * Points are fed as a string of P and O letters through GameCase.point, and the hint queue is
 * emptied after each batch. The tests compare the shown score, the testPoint label, the two game
 * counts, and each player's serving state, x position and baseline.
 */
package com.syvolio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvolio.game.object.Man;
import com.syvolio.game.screen.GameCase;

import org.junit.Test;

/** The score and serve rules, on a built game whose logic is driven by hand. */
public class GameLogicalTest extends GameCase {

	/** Plays points (P player, O opponent); returns the last hint they left, hints drained. */
	private String play(String points) {
		// Each letter is one point: P goes to the player, any other letter to the opponent.
		for (char c : points.toCharArray())
			point(c == 'P');
		String h, last = null;
		// Draining the queue keeps one batch's hints from showing up in the next. Only the last
		// hint is returned.
		while ((h = gl.getHintText()) != null) {
			gl.removeHintText(h);
			last = h;
		}
		return last;
	}

	@Test
	public void showPoints() {
		open(0, 1, 0, 0, false);
		// Alternating points reach 40 : 40. From there the score swings to AD and back, and each
		// return to level shows 40 : 40 again.
		String[] want = { "15 : 00", "15 : 15", "30 : 15", "30 : 30", "40 : 30", "40 : 40", "AD : 40",
				"40 : 40", "40 : AD", "40 : 40" };
		for (int i = 0; i < want.length; i++) {
			// Takes one letter per step from POPOPOPOOP.
			play("POPOPOPOOP".substring(i, i + 1));
			assertEquals(want[i], score());
		}
	}

	@Test
	public void testPoint() {
		open(0, 1, 0, 0, false);
		// The steps run on across games. The first 40 : 40 gives an empty label and the next one
		// gives deuce. The opponent's third straight game at 40 : 00 is matchpoint1. An advantage
		// that would end the match shows matchpoint1 rather than advantage1.
		String[][] steps = { { "POPOPO", "" }, { "PO", "deuce" }, { "P", "advantage0" },
				{ "OO", "advantage1" }, { "O", "" }, { "OOOO", "" }, { "OOO", "matchpoint1" },
				{ "PPP", "" }, { "O", "matchpoint1" }, { "P", "deuce" } };
		for (String[] s : steps) {
			play(s[0]);
			// s[0] as the assertion message names the failing batch.
			assertEquals(s[0], s[1], gl.testPoint());
		}
	}

	@Test
	public void checkSet() {
		open(0, 1, 0, 0, false);
		// The player at 40 : 15 is caught, wins only from AD : 40, and the game ends with hint
		// none and the points back at 00 : 00.
		play("PPPO");
		assertEquals("40 : 15", score());
		play("OOP");
		assertEquals("AD : 40", score());
		assertEquals("none", play("P"));
		assertEquals("00 : 00", score());
		assertEquals("01", gl.getShowPlayerSet());
		// Sets 1-1, 2-1, 2-2, 3-2 and 3-3, 3-4 go on; 3-5 ends the match.
		for (String set : "OPOPOO".split(""))
			assertEquals("none", play(set + set + set + set));
		// The opponent's fourth straight game makes the counts 3 and 5, each shown as two digits.
		assertEquals("YouLost", play("OOOO"));
		assertEquals("03", gl.getShowPlayerSet());
		assertEquals("05", gl.getShowOppSet());
	}

	@Test
	public void serveRotation() {
		// In this order the player serves in states 0, 1, 0 with x alternating 20 and -20. After a
		// game the opponent serves in states 3, then 2. After the next game the player comes back
		// in state 1.
		open(0, 1, 0, 0, false);
		Man p = gl.getPlayer(), o = gl.getOpp();
		assertServe(0, p, 20, -40);
		assertTrue(p.testServer());
		// nextServer moves the serve to the other side without any score change.
		gl.nextServer();
		assertServe(1, p, -20, 40);
		// The fault did not carry into the next point.
		assertTrue(p.testServer());
		gl.nextServer();
		assertServe(0, p, 20, -40);
		play("PPPP");
		gl.nextServer();
		assertServe(3, o, -20, 40);
		gl.nextServer();
		assertServe(2, o, 20, -40);
		play("OOOO");
		gl.nextServer();
		assertServe(1, p, -20, 40);
	}

	/**
	 * Checks the state, that only the server holds the serve flag, and both x positions. It also
	 * checks that the two stand on opposite baselines, y ±188 summing to 0.
	 */
	private void assertServe(int state, Man server, float x, float otherX) {
		Man other = server == gl.getPlayer() ? gl.getOpp() : gl.getPlayer();
		assertEquals(state, gl.getServerState());
		assertTrue(server.getServer());
		assertFalse(other.getServer());
		assertEquals(x, server.getPoint().x, 0);
		assertEquals(otherX, other.getPoint().x, 0);
		assertEquals(188, Math.abs(server.getPoint().y), 0);
		assertEquals(0, server.getPoint().y + other.getPoint().y, 0);
	}
}
