/*
 * Singleton that manages at most one FalconNotification. register creates it lazily, send shows it
 * only when it exists, and unregister cancels it and drops it. After unregister, sends do nothing
 * until register is called again.
 */
package cn.zalvovo.wifi.api;

import android.app.Activity;
import android.content.Context;

import cn.zalvovo.wifi.api.notification.FalconNotification;

public final class FalconWifiNotification {
    private static FalconWifiNotification sInstance = new FalconWifiNotification();

    private FalconNotification mNotification;

    public static FalconWifiNotification getInstance() {
        return sInstance;
    }

    public void registerNotification() {
        // Calling register again keeps the existing instance instead of replacing it.
        if (mNotification == null) {
            mNotification = new FalconNotification();
        }
    }

    public void sendNotification(Activity activity) {
        if (mNotification != null) {
            mNotification.startNotification(activity);
        }
    }

    public void unregisterNotification(Context context) {
        if (mNotification != null) {
            mNotification.cancleNotification(context);
        }
        // Cleared even when it was already null, so the object always ends up unregistered.
        mNotification = null;
    }
}
