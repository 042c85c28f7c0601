/*
 * Sends debug messages to logcat under the tag Mahjong.
 */
package com.util;

import android.util.Log;

public final class Log2 {

	public static void log(String msg) {
		Log.d("Mahjong", msg);
	}
}
