package com.syvolio.game.object;

import static org.junit.Assert.assertEquals;

import com.syvolio.game.screen.GameCase;

import org.junit.Test;

/** Ball's calls at its first bounce (the serve) and its second (the rally), stepped by hand. */
public class BallTest extends GameCase {

	/** From man, a ball hit at height z to land at (x, y); returns its hints and the score. */
	private String fly(Man man, int z, float x, float y, int dz) {
		Ball b = gl.getBall();
		b.reset();
		b.setValue(man, z, 0);
		b.setTime();
		b.setValue(x, y, dz);
		b.setTime();
		for (int t = 0; t < 8000 && !b.pointed; t += 40)
			b.execLogical(40);
		String res = "", h;
		while ((h = gl.getHintText()) != null) {
			gl.removeHintText(h);
			res += h + " ";
		}
		return res + score();
	}

	@Test
	public void serve() {
		open(0, 1, 0, 0, false);
		Player p = gl.getPlayer();
		// State 0: the player serves from (20, -188) into the left box, x -160..0, y 0..106.
		assertEquals("fault 00 : 00", fly(p, 100, 20, -188, 350));
		assertEquals("dfault none 00 : 15", fly(p, 100, 20, -188, 350));
		assertEquals("out fault 00 : 15", fly(p, 100, -100, 120, 40));
		assertEquals("out dfault none 00 : 30", fly(p, 100, 50, 80, 40));
		// In the box and not returned: the server's point at the second bounce.
		assertEquals("none 15 : 30", fly(p, 100, -100, 80, 40));
		// In the net: a fault.
		assertEquals("fault 15 : 30", fly(p, 10, -100, 80, 0));
	}

	@Test
	public void rally() {
		open(0, 1, 0, 0, false);
		Man p = gl.getPlayer(), o = gl.getOpp();
		p.noServer();
		// The hitter wins when the ball bounces twice in court, loses it out or in the net.
		assertEquals("none 15 : 00", fly(p, 100, 150, 170, 60));
		assertEquals("out none 15 : 15", fly(p, 100, 0, 190, 60));
		assertEquals("none 15 : 30", fly(o, 100, -150, -170, 60));
		assertEquals("out none 30 : 30", fly(o, 100, 170, -100, 60));
		assertEquals("none 40 : 30", fly(o, 10, 0, -100, 0));
	}
}
