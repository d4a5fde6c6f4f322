/*
 * Checks testServer's two-serve cycle. The non-server gets false. The server's first call returns
 * true with no hint. The second returns false and queues dfault. The third is true again.
 */
package com.syvolio.game.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvolio.game.screen.GameCase;

import org.junit.Test;

public class ManTest extends GameCase {
	@Test
	public void testServer() {
		open(0, 1, 0, 0, false);
		Man server = gl.getPlayer();
		assertFalse(gl.getOpp().testServer());
		assertTrue(server.testServer());
		assertNull(gl.getHintText());
		assertFalse(server.testServer());
		assertEquals("dfault", gl.getHintText());
		assertTrue(server.testServer());
	}
}
