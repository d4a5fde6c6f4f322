package com.brivevik.http;

import java.util.LinkedList;

/**
 * Runs the queued jobs one after another, in order, on a background thread.
 */
public class ConnectQueue {
	private static ConnectQueue queue;
	private LinkedList<DL> jobs = new LinkedList<DL>();
	private DL current;
	private Thread worker;

	public static synchronized ConnectQueue getInstance() {
		if (queue == null) {
			queue = new ConnectQueue();
		}
		return queue;
	}

	public synchronized void addDL(DL dl) {
		jobs.add(dl);
		if (worker == null) {
			worker = new Thread() {
				@Override
				public void run() {
					DL dl;
					while ((dl = next()) != null) {
						dl.downLoad();
					}
				}
			};
			worker.start();
		}
	}

	/**
	 * Takes the next job, or ends the worker when none is left.
	 */
	private synchronized DL next() {
		current = jobs.poll();
		if (current == null) {
			worker = null;
		}
		return current;
	}

	/**
	 * Cancels the job in hand.
	 */
	public synchronized void cancel() {
		if (current != null) {
			current.cancel();
		}
	}
}
