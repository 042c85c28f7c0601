/*
 * Holds a sequence of frames plus timing and seat fields that whoever draws it steps through.
 * frameCount comes from the array given at construction.
 */
package com.drabevel;

import android.graphics.Bitmap;

/**
 * Frames shown in turn; state is the frame index, turn the seat and startTime the last frame time.
 */
public class Animation {

	public Bitmap[] frames;
	public int frameCount;
	/**
	 * Time between frames in milliseconds, unless changed.
	 */
	public long frameInterval = 300;
	public int state;
	public byte turn;
	public long startTime;

	public Animation(Bitmap[] frames) {
		this.frames = frames;
		this.frameCount = frames.length;
	}
}
