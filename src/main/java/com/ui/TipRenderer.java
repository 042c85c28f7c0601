/*
 * Draws a centred message box on each call and times it. A new message restarts a 3-second window;
 * once the window passes, the call clears visible and the remembered message and draws nothing.
 */
package com.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Shows a message in a box mid-table and hides itself a few seconds after it first shows.
 */
public final class TipRenderer {

	private static final long SHOW_MILLIS = 3000;

	public boolean visible;
	private String shown;
	private long shownAt;

	public void draw(Canvas canvas, String message, Paint paint) {
		long now = System.currentTimeMillis();
		// A null message, or a different one, restarts the clock.
		if (message == null || !message.equals(shown)) {
			shown = message;
			shownAt = now;
		}
		if (now - shownAt > SHOW_MILLIS) {
			visible = false;
			shown = null;
			return;
		}
		if (message == null) {
			return;
		}
		float width = paint.measureText(message);
		Paint box = new Paint();
		box.setColor(Color.argb(200, 0, 0, 0));
		// The box extends 20 pixels past the text on each side, centred on x 640, the canvas
		// midline. It runs from y 300 to 360, with the text baseline at 342.
		canvas.drawRect(640 - width / 2 - 20, 300, 640 + width / 2 + 20, 360, box);
		canvas.drawText(message, 640 - width / 2, 342, paint);
	}
}
