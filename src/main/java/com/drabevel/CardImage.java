/*
 * A bitmap at a position with a visibility flag, used as the base of tiles. reset and release
 * differ only in whether the bitmap is recycled.
 */
package com.drabevel;

import android.graphics.Bitmap;

/**
 * A bitmap placed at x, y that is drawn only while visible.
 */
public class CardImage {

	public short x;
	public short y;
	public Bitmap image;
	public boolean visible;

	public CardImage() {
	}

	public CardImage(short x, short y, Bitmap image) {
		this.x = x;
		this.y = y;
		this.image = image;
	}

	/**
	 * Hides the image and lets go of its bitmap without recycling it, since slots share bitmaps.
	 */
	public void reset() {
		visible = false;
		image = null;
	}

	/**
	 * Recycles the bitmap and drops it.
	 */
	public void release() {
		// Because of the isRecycled check, release can run twice, or on a bitmap already recycled
		// elsewhere, without calling recycle again.
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
		image = null;
	}
}
