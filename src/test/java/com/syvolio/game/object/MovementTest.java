/*
 * Checks Movement's flight: the bounce times, the first landing at the aimed point, the net flag,
 * and the point a player at a given spot would reach.
 */
package com.syvolio.game.object;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2d.types.CCPoint;
import org.junit.Test;

public class MovementTest {
	private final Movement mv = new Movement();

	@Test
	public void bounceTimes() {
		// The toss: each bounce lasts 1/1.4 of the one before, until the ball comes up slower than 5.
		mv.setValue(20, -188, 20, -188, 80, 350);
		int[] t = mv.boundTime;
		// From the second bounce on, the gaps run 1787, 1276, 911 ms, each about the one before
		// divided by 1.4.
		assertArrayEquals(new int[] { 2126, 3913, 5189, 6100, 6751, 7216, 7548, 7785, 7954, 8075, 8161, 8222,
				8266, 8297 }, t);
		// The third value, the height, is 0 at every bounce time.
		for (int i = 0; i < t.length; i++)
			assertEquals(0, mv.getValue(t[i])[2]);
		// Between bounces the ball peaks lower each time.
		assertTrue(mv.getValue(1000)[2] > 150 && mv.getValue(3000)[2] > 50 && mv.getValue(4500)[2] > 20);
		// After the last bounce, at 8297 ms, the ball stays on the ground.
		assertEquals(0, mv.getValue(9000)[2]);
		// The ground speed takes the ball to (x1, y1) at the first bounce.
		mv.setValue(0, -188, 100, 50, 80, 40);
		assertArrayEquals(new int[] { 100, 50, 0 }, mv.getValue(mv.boundTime[0]));
	}

	@Test
	public void net() {
		mv.setValue(0, -188, 0, 100, 10, 10);
		// A low, slow ball from y -188 toward y 100 is flagged as net. Its touch time for y 0 puts
		// it on the net line.
		assertTrue(mv.net);
		assertEquals(0, mv.getValue(mv.getTouchTime(0))[1]);
		mv.setValue(0, -188, 0, 100, 150, 40);
		assertFalse(mv.net);
		// A path that starts and ends at y -5 never crosses y 0 and is not flagged.
		mv.setValue(0, -5, 0, -5, 0, 40);
		assertFalse(mv.net);
	}

	@Test
	public void pickPoint() {
		mv.setValue(0, -100, 100, 0, 50, 40);
		// On the straight path from (0, -100) to (100, 0), a player at the origin gets (50, -50),
		// the nearest point on the line.
		CCPoint p = mv.getPickPoint(CCPoint.make(0, 0));
		assertEquals(50, p.x, 0.01);
		assertEquals(-50, p.y, 0.01);
		mv.setValue(20, -188, 20, 100, 50, 40);
		// On the path along x 20, the pick point keeps the player's y, 10, and takes the path's x.
		p = mv.getPickPoint(CCPoint.make(60, 10));
		assertEquals(20, p.x, 0);
		assertEquals(10, p.y, 0);
	}
}
