/*
 * start and stop share the timer field under the instance lock. Each task checks that it still
 * belongs to the current timer, so ticks from a replaced timer are dropped.
 */
package com.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A one-second countdown from duration: onTick with the seconds left, at once and each second,
 * then onTimeout(mode) at zero. Callbacks run on the timer's own thread.
 */
public final class DeskTimer {

	public byte mode;
	public byte duration;
	private DeskEvents listener;
	private Timer timer;
	private int left;

	public void setListener(DeskEvents listener) {
		this.listener = listener;
	}

	public void start() {
		final Timer t;
		synchronized (this) {
			// Stopping first fires onIdle if a countdown was running, before the new one begins.
			stop();
			left = duration;
			t = timer = new Timer(true);
		}
		listener.onTick((byte) left);
		t.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				int now;
				synchronized (DeskTimer.this) {
					// A task whose timer was replaced or stopped ignores a late run.
					if (timer != t) {
						return;
					}
					now = --left;
					// At zero, stop cancels the timer and fires onIdle before onTimeout. Duration
					// 3 gives ticks 3, 2, 1, then the timeout about three seconds after start.
					if (now <= 0) {
						stop();
					}
				}
				if (now > 0) {
					listener.onTick((byte) now);
				} else {
					listener.onTimeout(mode);
				}
			}
		}, 1000, 1000);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			listener.onIdle();
		}
	}
}
