/*
 * Maps each monitored broadcast to its Android action string. WiFiReceiver builds its filter from
 * all six constants, so adding a constant widens what that receiver gets.
 */
package cn.zalvovo.wifi.api.connector;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public enum WiFiAction {

    WIFI_STATE_CHANGE(WifiManager.WIFI_STATE_CHANGED_ACTION),

    SUPPLICANT_STATE_CHANGED(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION),

    SCAN_RESULT_AVAILABLE(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),

    CONNECTIVITY(ConnectivityManager.CONNECTIVITY_ACTION),

    NETWORK_STATE_CHANGED_ACTION(WifiManager.NETWORK_STATE_CHANGED_ACTION),
    RSSI_CHANGE_ACTION(WifiManager.RSSI_CHANGED_ACTION);

    private String action;

     WiFiAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
