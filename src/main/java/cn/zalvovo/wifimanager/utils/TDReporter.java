/*
 * Logs app statistics under one tag instead of sending them anywhere: init records the debug flag,
 * and onResume and onPause mark page start and end by activity class name.
 */
package cn.zalvovo.wifimanager.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.zalvovo.wifimanager.R;

/**
 * The app's statistics: pages and events go to the log.
 */
public class TDReporter {
    private static final String TAG = "TDReporter";

    public static void init(Context context, boolean debug) {
        Log.i(TAG, "init debug=" + debug);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "page start " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "page end " + activity.getClass().getSimpleName());
    }

    public static void unlockByListItem(Context context) {
        // The event label comes from a string resource, not a literal.
        Log.i(TAG, "event " + context.getString(R.string.unlock_by_list_item));
    }
}
