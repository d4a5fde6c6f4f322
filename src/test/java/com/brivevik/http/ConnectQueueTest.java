/*
 * Checks that ConnectQueue runs jobs in the order they were added and that cancel reaches only the
 * job in hand. Each job signals started and then blocks on one shared release latch. This lets the
 * test cancel while a runs and b and c wait. A job added after the queue has run dry must still
 * run.
 */
package com.brivevik.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ConnectQueueTest {
	private final List<String> log = Collections.synchronizedList(new ArrayList<>());
	/**
	 * started opens when the first job begins. release holds every job until the test counts it
	 * down, and after that no job waits.
	 */
	private final CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
	/**
	 * Not final, because it is replaced by a one-count latch for job d.
	 */
	private CountDownLatch done = new CountDownLatch(3);

	private DL job(String name) {
		return new DL() {
			public void downLoad() {
				started.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				log.add(name);
				done.countDown();
			}

			public String getHint() {
				return name;
			}

			public void cancel() {
				log.add("cancel " + name);
			}
		};
	}

	@Test
	public void runsJobsInOrderAndCancelsTheOneInHand() throws Exception {
		ConnectQueue q = ConnectQueue.getInstance();
		q.addDL(job("a"));
		q.addDL(job("b"));
		q.addDL(job("c"));
		assertTrue(started.await(10, TimeUnit.SECONDS));
		// Only a is in hand, so only a is told to cancel. Its cancel line is logged before its own
		// name because a still waits on release.
		q.cancel();
		release.countDown();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		done = new CountDownLatch(1);
		q.addDL(job("d"));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// After cancel the queue still runs a to its end, then b, c and d.
		assertEquals(Arrays.asList("cancel a", "a", "b", "c", "d"), log);
	}
}
