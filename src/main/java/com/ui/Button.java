/*
 * An image button whose current bitmap is chosen by its state. Position and id are fixed at
 * construction; only visibility and state change.
 */
package com.ui;

import android.graphics.Bitmap;

/**
 * A button with a bitmap for each state: 0 enabled, 1 pressed, 2 disabled.
 */
public class Button {

	private final float x;
	private final float y;
	private final short id;
	private final Bitmap[] bitmaps;
	private boolean visible;
	private byte state;

	public Button(float x, float y, short id, Bitmap normal, Bitmap pressed, Bitmap disabled) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.bitmaps = new Bitmap[] { normal, pressed, disabled };
	}

	public short getId() {
		return id;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public Bitmap getBitmap() {
		// state indexes the three bitmaps directly, so it must stay 0, 1 or 2.
		return bitmaps[state];
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Size comes from the enabled bitmap, so the reported size is the same in every state.
	 */
	public int getWidth() {
		return bitmaps[0] == null ? 0 : bitmaps[0].getWidth();
	}

	public int getHeight() {
		return bitmaps[0] == null ? 0 : bitmaps[0].getHeight();
	}

	public void release() {
		// Recycles all three bitmaps, so release only a button whose bitmaps no other object still
		// draws.
		for (Bitmap b : bitmaps) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
	}
}
