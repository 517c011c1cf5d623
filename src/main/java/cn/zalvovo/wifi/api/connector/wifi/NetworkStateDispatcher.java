/*
 * Turns Wi-Fi supplicant-state and network-state broadcasts into WifiState events for registered
 * SupplicantChangedListener objects. ActionDispatcher routes an intent here when match accepts its
 * action, and dispatchEvent passes it to checkWifiState. checkWifiState sends supplicant
 * broadcasts to a handler that notifies only below API 20, and network-state broadcasts to a
 * handler that mostly notifies above it. Both handlers look up the current SSID in
 * WiFiScanResultsStore and update boolean phase flags before notifying listeners under a fair
 * lock. The flags persist across broadcasts, so the order in which broadcasts arrive decides how a
 * DISCONNECTED is classified.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zalvovo.wifi.api.connector.WiFiAction;
import cn.zalvovo.wifi.api.connector.WifiState;
import cn.zalvovo.wifi.api.connector.base.BaseDispatcher;
import cn.zalvovo.wifi.api.connector.base.BaseWiFiListener;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * wifi NetworkStateChanged状态
 */
public class NetworkStateDispatcher extends BaseDispatcher {
    private final String TAG = NetworkStateDispatcher.class.getSimpleName();
    /**
     * wifi认证状态值切换监听
     */
    private final List<SupplicantChangedListener> mListeners = new ArrayList<SupplicantChangedListener>();
    /**
     * Fair lock guarding mListeners. Register, unregister and notify all take it, so no other
     * thread adds or removes a listener while a notification loop runs.
     */
    private ReentrantLock listenerLock = new ReentrantLock(true);

    /**
     * 以下值用于区分连接失败原因
     */

    private volatile boolean isAuthenticating = false;
    /**
     * isAuthenticating, isObtainingIp and isAndroidLConnecting serve the network-state path;
     * isHandshake and isConnecting serve the supplicant path. Each records the last phase seen, so
     * a later DISCONNECTED can be classified.
     */
    private volatile boolean isObtainingIp = false;

    /**
     * Set by an AUTHENTICATING detailed state and cleared only by COMPLETED, so until COMPLETED
     * arrives, every DISCONNECTED on the supplicant path reports AUTHENTICATING_FAILD.
     */
    private volatile boolean isHandshake = false;
    /**
     * Set by CONNECTING on the supplicant path. It is cleared by COMPLETED or by the next
     * DISCONNECTED, after that DISCONNECTED has used it to choose DISCONNECTED over BREAK_OFF.
     */
    private volatile boolean isConnecting = false;
    /**
     * Set only when the network-state path sees CONNECTING before any IP phase. A later
     * DISCONNECTED without authentication is then reported as DISCONNECTED instead of BREAK_OFF.
     */
    private volatile boolean isAndroidLConnecting = false;

    @Override
    public boolean match(String action) {
        // The action must be non-null, since equals is called on it. This accepts exactly the two
        // broadcasts that checkWifiState branches on.
        return action.equals(WiFiAction.NETWORK_STATE_CHANGED_ACTION.getAction()) || action.equals(WiFiAction.SUPPLICANT_STATE_CHANGED.getAction());
    }

    @Override
    public void registerListener(BaseWiFiListener listener) {
        listenerLock.lock();
        try {
            // Listeners of any other BaseWiFiListener type are ignored silently; ActionDispatcher
            // offers each listener to every dispatcher, so this is expected.
            if (listener instanceof SupplicantChangedListener) {
                // The contains check keeps registration idempotent, so a listener registered twice
                // still gets one callback per event.
                if (!mListeners.contains(listener)) {
                    mListeners.add((SupplicantChangedListener) listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            listenerLock.unlock();
        }
    }

    @Override
    public void unregisterListener(BaseWiFiListener listener) {
        listenerLock.lock();
        try {
            if (listener instanceof SupplicantChangedListener) {
                // Removing a listener that was never registered leaves the list unchanged.
                mListeners.remove(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            listenerLock.unlock();
        }
    }

    /**
     * Callbacks run on the caller's thread, with the lock held and in registration order, and
     * wiFiEntity may be null. An exception from one listener is caught outside the loop, so later
     * listeners miss that event. A callback that registers or unregisters on the same thread
     * re-enters the lock and changes mListeners mid-iteration.
     */
    private void notifiyWifiStateChanged(Context ctx, WifiState state, WiFiScanResult wiFiEntity) {
        listenerLock.lock();
        try {
            for (SupplicantChangedListener listener : mListeners) {
                listener.onStateChange(ctx, state, wiFiEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            listenerLock.unlock();
        }
    }

    @Override
    protected void dispatchEvent(Context ctx, Intent intent) {
        checkWifiState(ctx, intent);
    }


    /************************************************
     * wifi 开启关闭联网状态检测板块
     *********************************************/
    public void checkWifiState(Context context, Intent intent) {
        // TextUtils.equals tolerates a null action, which then falls through both branches.
        String action = intent.getAction();
        if (TextUtils.equals(action, WiFiAction.SUPPLICANT_STATE_CHANGED.getAction())) {
            checkWifiStateForAndroidICS(context, intent);
        } else if (TextUtils.equals(action, WiFiAction.NETWORK_STATE_CHANGED_ACTION.getAction())) {
            checkWifiStateForAndroidL(context, intent);
        }
    }

    @SuppressLint("NewApi")
    private void checkWifiStateForAndroidL(Context context, Intent intent) {
        // networkInfo comes from the broadcast extra, while wifiInfo is read fresh from
        // WifiManager. The SSID and supplicant state can therefore be newer than the broadcast
        // itself.
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        WiFiScanResult wiFiEntity = null;

        DetailedState detailedState = networkInfo.getDetailedState();
        SupplicantState supplicantState = wifiInfo.getSupplicantState();

        // Matching is exact string equality between the SSID from getConnectionInfo and the stored
        // ssid. If the store holds results but none match, wiFiEntity stays null and listeners
        // receive null. Only a null or empty store yields a fresh WiFiScanResult carrying just the
        // SSID.
        if (WiFiScanResultsStore.getInstance().getAccessPoints() != null && WiFiScanResultsStore.getInstance().getAccessPoints().size() > 0) {
            for (WiFiScanResult accessPoint : WiFiScanResultsStore.getInstance().getAccessPoints()) {
                if (wifiInfo.getSSID().equals(accessPoint.ssid)) {
                    wiFiEntity = accessPoint;
                    break;
                }
            }
        } else {
            wiFiEntity = new WiFiScanResult();
            wiFiEntity.ssid = wifiInfo.getSSID();
        }

        // COMPLETED clears the authentication and connecting flags before the switch. With the
        // SSID known, a later DISCONNECTED then falls through to BREAK_OFF; isObtainingIp is left
        // untouched here.
        if (supplicantState == SupplicantState.COMPLETED) {
            isAuthenticating = false;
            isAndroidLConnecting = false;
        }

        // Detailed states without a case here, such as SCANNING or FAILED, change neither the
        // flags nor the listeners.
        switch (detailedState) {
            case AUTHENTICATING:
                // The flag is set on every API level, but the event is sent only above
                // KITKAT_WATCH (API 20).
                isAuthenticating = true;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    notifiyWifiStateChanged(context, WifiState.AUTHENTICATING, wiFiEntity);
                }
                break;
            case CONNECTED:
                // CONNECTED is reported only after an OBTAINING_IPADDR phase and with a known
                // SSID. isObtainingIp is then cleared, so a repeated CONNECTED broadcast stays
                // silent.
                if (!wifiInfo.getSSID().equals("<unknown ssid>") && isObtainingIp) {
                    notifiyWifiStateChanged(context, WifiState.CONNECTED, wiFiEntity);
                }
                isAuthenticating = false;
                isObtainingIp = false;
                isAndroidLConnecting = false;
                break;
            case CONNECTING:
                // Once OBTAINING_IPADDR has been seen, CONNECTING is neither recorded nor reported
                // until CONNECTED or DISCONNECTED clears isObtainingIp.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !isObtainingIp) {
                    isAndroidLConnecting = true;
                    notifiyWifiStateChanged(context, WifiState.CONNECTING, wiFiEntity);
                }
                break;
            case OBTAINING_IPADDR:
                // The flag is set on every API level, and CONNECTED has no version check. On API
                // 20 itself, where no other case notifies, a following CONNECTED is still
                // reported.
                isObtainingIp = true;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    notifiyWifiStateChanged(context, WifiState.OBTAINING_IPADDR, wiFiEntity);
                }
                break;
            // Example: AUTHENTICATING then DISCONNECTED gives AUTHENTICATING_FAILD, and CONNECTING
            // then DISCONNECTED gives DISCONNECTED. After CONNECTED, a DISCONNECTED gives
            // BREAK_OFF with a known SSID, and nothing when the SSID is "<unknown ssid>".
            case DISCONNECTED:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    if (isAuthenticating) {
                        //认证失败
                        Log.i("cysconnect","AUTHENTICATING_FAILD");
                        notifiyWifiStateChanged(context, WifiState.AUTHENTICATING_FAILD, wiFiEntity);
                    } else if (isAndroidLConnecting) {
                        notifiyWifiStateChanged(context, WifiState.DISCONNECTED, wiFiEntity);
                    } else if (!wifiInfo.getSSID().equals("<unknown ssid>")) {
                        notifiyWifiStateChanged(context, WifiState.BREAK_OFF, wiFiEntity);
                    }
                    // Clearing all three flags after classification means the next DISCONNECTED
                    // reflects only phases seen after this one.
                    isObtainingIp = false;
                    isAndroidLConnecting = false;
                    isAuthenticating = false;
                }
                break;
        }
    }

    private void checkWifiStateForAndroidICS(Context context, Intent intent) {
        // Here networkInfo is the active network rather than an intent extra, and it only decides
        // whether OBTAINING_IPADDR is reported.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        WiFiScanResult wiFiEntity = null;
        if (WiFiScanResultsStore.getInstance().getAccessPoints() != null && WiFiScanResultsStore.getInstance().getAccessPoints().size() > 0) {
            for (WiFiScanResult accessPoint : WiFiScanResultsStore.getInstance().getAccessPoints()) {
                if (wifiInfo.getSSID().equals(accessPoint.ssid)) {
                    wiFiEntity = accessPoint;
                    break;
                }
            }
        } else {
            wiFiEntity = new WiFiScanResult();
            wiFiEntity.ssid = wifiInfo.getSSID();
        }
        // WifiInfo.getDetailedStateOf maps the supplicant state onto a DetailedState, so several
        // supplicant states can land in one case below.
        DetailedState detailedState = WifiInfo.getDetailedStateOf(state);
        if (state == SupplicantState.COMPLETED) {
            isHandshake = false;
            isConnecting = false;
        }
        // Only below API 20 does this path notify; from API 21 the network-state path reports the
        // phases. The COMPLETED reset above still runs on every level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            switch (detailedState) {
                case AUTHENTICATING:
                    isHandshake = true;
                    notifiyWifiStateChanged(context, WifiState.AUTHENTICATING, wiFiEntity);
                    break;
                case OBTAINING_IPADDR:
                    // OBTAINING_IPADDR is reported only while getActiveNetworkInfo returns null.
                    // With another network active, this phase is skipped.
                    if (networkInfo == null) {
                        notifiyWifiStateChanged(context, WifiState.OBTAINING_IPADDR, wiFiEntity);
                    }
                    break;
                case CONNECTING:
                    isConnecting = true;
                    notifiyWifiStateChanged(context, WifiState.CONNECTING, wiFiEntity);
                    break;
                // Example: CONNECTING then DISCONNECTED gives DISCONNECTED. With neither flag set,
                // DISCONNECTED gives BREAK_OFF even when no SSID is known, because this path has
                // no "<unknown ssid>" check.
                case DISCONNECTED:
                    if (isHandshake) {
                        notifiyWifiStateChanged(context, WifiState.AUTHENTICATING_FAILD, wiFiEntity);
                    } else {
                        if (isConnecting) {
                            notifiyWifiStateChanged(context, WifiState.DISCONNECTED, wiFiEntity);
                        } else {
                            notifiyWifiStateChanged(context, WifiState.BREAK_OFF, wiFiEntity);
                        }
                    }
                    isConnecting = false;
                    break;
            }
        }
    }
}
