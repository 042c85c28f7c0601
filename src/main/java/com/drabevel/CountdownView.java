/*
 * Plain drawing state for the countdown: where its background and number go, and whether they are
 * drawn.
 */
package com.drabevel;

import android.graphics.Bitmap;

/**
 * The countdown shown while a player must act: its background and the seconds left.
 */
public class CountdownView {

	public byte seconds;
	public boolean visible;
	public Bitmap bitmap;
	public short x;
	public short y;
	public short textX;
	public short textY;
}
