/*
 * Writes debug-level log lines under a fixed tag or a caller-given tag, gated by the compile-time
 * ENABLE switch.
 */
package cn.zalvovo.wifi.ad.downloader.util;

import android.util.Log;

public class Logger {
	private static final boolean ENABLE = true;
	private static final String TAG = "download";

	public static void show(String msg) {
		if (ENABLE) {
			Log.d(TAG, msg);
		}
	}
	public static void show(String tag,String msg) {
		if (ENABLE) {
			Log.d(tag, msg);
		}
	}
}
