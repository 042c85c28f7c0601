/*
 * The callbacks DeskTimer makes from its timer thread. onIdle fires whenever a running countdown
 * is stopped.
 */
package com.util;

/**
 * DeskTimer's callbacks.
 */
public interface DeskEvents {

	void onIdle();

	void onTick(byte secondsLeft);

	void onTimeout(byte mode);
}
