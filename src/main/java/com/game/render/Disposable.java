/*
 * A meld slot holding up to four tile bitmaps. reset forgets the bitmaps and hides the slot;
 * dispose recycles them first.
 */
package com.game.render;

import android.graphics.Bitmap;

/**
 * One meld slot: up to four tile bitmaps at x, y, the meld's tile value, and whether it is drawn.
 */
public class Disposable {

	public short x;
	public short y;
	public Bitmap first;
	public Bitmap second;
	public Bitmap third;
	public Bitmap fourth;
	public short value;
	public boolean drawn;

	public Disposable(short x, short y) {
		this.x = x;
		this.y = y;
	}

	public void reset() {
		drawn = false;
		value = 0;
		first = second = third = fourth = null;
	}

	public void dispose() {
		// The array literal lets one loop cover all four fields. If two fields share a bitmap, the
		// isRecycled check skips it the second time.
		for (Bitmap b : new Bitmap[] { first, second, third, fourth }) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		reset();
	}
}
