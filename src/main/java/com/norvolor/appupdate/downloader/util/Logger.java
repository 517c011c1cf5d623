/*
 * Sends debug messages to Android's log, under the tag "download" or a given tag, gated by the
 * ENABLE constant.
 */
package com.norvolor.appupdate.downloader.util;

import android.util.Log;

public class Logger {

    private static final boolean ENABLE = true;

    private static final String TAG = "download";

    public static void show(String msg) {
        if (ENABLE) {
            Log.d(TAG, msg);
        }
    }

    public static void show(String tag, String msg) {
        if (ENABLE) {
            Log.d(tag, msg);
        }
    }
}
