/*
 * Abstract BroadcastReceiver whose getIntentFilter subscribes to every WiFiAction string, leaving
 * onReceive to subclasses.
 */
package cn.zalvovo.wifi.api.connector;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public abstract class WiFiReceiver extends BroadcastReceiver {

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (WiFiAction action : WiFiAction.values()) {
            filter.addAction(action.getAction());
        }
        return filter;
    }
}
