package com.brivevik;

import android.content.Context;

/**
 * Logic thread: calls execLogical every getLogicalSeparate() ms while not paused, passing the ms
 * that the tick stands for. stopLogical ends the loop, and stoped() then runs once.
 */
public abstract class Logical extends Thread {
	protected Context c;
	private volatile boolean pause;
	private volatile boolean running = true;

	public Logical(Context c) {
		this.c = c;
	}

	protected abstract int getLogicalSeparate();

	protected abstract void execLogical(long logicalSp);

	public abstract void stoped();

	@Override
	public void run() {
		while (running) {
			if (!pause) {
				execLogical(getLogicalSeparate());
			}
			try {
				Thread.sleep(getLogicalSeparate());
			} catch (InterruptedException e) {
			}
		}
		stoped();
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean getPause() {
		return pause;
	}

	/**
	 * Waits for the loop to end. A thread that never started runs stoped() at once.
	 */
	public void stopLogical() {
		running = false;
		if (getState() == State.NEW) {
			stoped();
			return;
		}
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
		}
	}
}
