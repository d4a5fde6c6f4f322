/*
 * Checks that getByteArray gives null when a request fails but an empty array for an empty 200
 * answer. The requests go through the proxy properties to the local high-score server.
 */
package com.brivevik.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HttpSessionTest {
	@Test
	public void nullWhenTheRequestFailsNotWhenTheAnswerIsEmpty() throws Exception {
		Highscore.start();
		try {
			assertNull(HttpSession.getByteArray(Highscore.URL + "nothing.asp"));
			assertEquals(0, HttpSession.getByteArray(Highscore.URL + "globalhighscore1.asp?game=none&top=5").length);
			// A free port that nothing listens on makes the connection fail, so the result is null
			// again.
			Highscore.proxy(Highscore.freePort());
			assertNull(HttpSession.getByteArray(Highscore.URL + "globalhighscore1.asp?game=none&top=5"));
		} finally {
			Highscore.stop();
		}
	}
}
