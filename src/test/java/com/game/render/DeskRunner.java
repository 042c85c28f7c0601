/*
 * Runs the desk activity inside Robolectric as a standalone client. It writes the server host and
 * port from system properties into the "desk" preferences before the activity is built. While the
 * activity's reader thread is alive, it drains the main looper and redraws the window's decor view
 * into one 1280x720 bitmap every 50 ms. Once the reader ends, it drains and draws once more and
 * writes that bitmap out as PNG.
 */
package com.game.render;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start on this machine, where Robolectric is the Android host: runs DeskActivity against the
 * server in the settings desk.host and desk.port, draws its screen every 50 ms as a device would,
 * and saves the last screen to desk.screen when the server hangs up. Not a test: run it with
 * -Dtest=DeskRunner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeskRunner {

	@Test
	public void play() throws Exception {
		// The values are written with commit(), which is synchronous, before the activity is
		// built. That way they are already stored whichever setup step reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("desk", 0).edit()
				.putString("host", System.getProperty("desk.host", "localhost"))
				.putInt("port", Integer.getInteger("desk.port", 7000)).commit();
		DeskActivity activity = Robolectric.buildActivity(DeskActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// One bitmap is reused for every frame, so only the frame drawn last ends up in the saved
		// file.
		Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		do {
			// Idling the main looper first runs whatever UI work other threads have posted, so
			// each frame shows the state reached so far.
			shadowOf(Looper.getMainLooper()).idle();
			screen.draw(new Canvas(frame));
			Thread.sleep(50);
		} while (activity.reader.isAlive());
		// After the reader has ended, one more idle and draw pick up anything it posted just
		// before stopping, which the loop's last frame may have missed.
		shadowOf(Looper.getMainLooper()).idle();
		screen.draw(new Canvas(frame));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("desk.screen", "table.png"))) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + System.getProperty("desk.screen"));
	}
}
