package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's WiFi radio and supplicant. It feeds Robolectric's WifiManager and
 * ConnectivityManager shadows from stubs/data/radio.json, the access points in range (SSID, BSSID,
 * level, capabilities, the password a join needs, and what the network reaches: "internet", a
 * "cmcc" or "chinanet" portal, or "none"), and binds the WiFi SDK's monitor service as Android
 * would (Robolectric creates no bound service itself). Then, on the main looper like a supplicant,
 * it tells each switch of the radio on or off, scans every 10 s while on and plays each network the
 * app enables: CONNECTING, AUTHENTICATING, then
 * OBTAINING_IPADDR and CONNECTED, or DISCONNECTED with an authentication error when the key is
 * wrong, each with the broadcasts a device sends. What the connected network reaches goes to the
 * local server as the system property radio.reach. One call installs it: Radio.install(context).
 */
public final class Radio {

    /** The SDK's monitor service answers this action (its manifest entry). */
    private static final String MONITOR_ACTION = "wifiplatform_service";
    private static final int ROUND_MS = 200;
    private static final int ROUNDS_PER_SCAN = 50;

    private static Context context;
    private static WifiManager wifi;
    private static ConnectivityManager connectivity;
    private static Handler handler;
    private static JSONArray aps;
    private static Pair<Integer, Boolean> handled;
    private static int rounds;
    private static boolean on;

    private Radio() {
    }

    public static void install(Context ctx) throws Exception {
        context = ctx.getApplicationContext();
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        aps = new JSONArray(LocalServer.read("radio.json"));
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (int i = 0; i < aps.length(); i++) {
            JSONObject ap = aps.getJSONObject(i);
            ScanResult result = new ScanResult();
            result.SSID = ap.getString("ssid");
            result.BSSID = ap.getString("bssid");
            result.capabilities = ap.getString("capabilities");
            result.level = ap.getInt("level");
            result.frequency = ap.getInt("frequency");
            results.add(result);
        }
        // the device's WiFi switch: on, unless -Dradio.off=true
        boolean off = Boolean.getBoolean("radio.off");
        int switched = off ? WifiManager.WIFI_STATE_DISABLED : WifiManager.WIFI_STATE_ENABLED;
        if (off) {
            wifi.setWifiEnabled(false);
        }
        shadowOf(wifi).setWifiState(switched);
        shadowOf(wifi).setScanResults(results);
        System.clearProperty("portal.online");
        state(null, -1, DetailedState.DISCONNECTED, SupplicantState.DISCONNECTED);
        context.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, switched));
        bindMonitorService();
        handled = shadowOf(wifi).getLastEnabledNetwork();
        rounds = 0;
        on = !off;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(Radio::round, ROUND_MS);
    }

    private static void bindMonitorService() throws Exception {
        Intent intent = new Intent(MONITOR_ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(context, type), binder);
        }
    }

    /** One supplicant round: tell a switch of the radio, join a newly enabled network, else scan when it is time. */
    private static void round() {
        Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
        if (wifi.isWifiEnabled() != on) {
            on = !on;
            context.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(
                    WifiManager.EXTRA_WIFI_STATE, on ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        } else if (enabled != null && enabled != handled && enabled.second) {
            handled = enabled;
            join(enabled.first, shadowOf(wifi).getWifiConfiguration(enabled.first));
        } else if (on && rounds % ROUNDS_PER_SCAN == 0) {
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        rounds++;
        handler.postDelayed(Radio::round, ROUND_MS);
    }

    private static void join(int networkId, WifiConfiguration config) {
        String key = config.preSharedKey != null ? config.preSharedKey : config.wepKeys[0];
        JSONObject ap = strongest(unquote(config.SSID), config.preSharedKey != null ? "PSK"
                : config.wepKeys[0] != null ? "WEP" : "");
        if (ap == null) {
            return;
        }
        boolean right = unquote(key).equals(ap.optString("password"));
        step(0, ap, networkId, DetailedState.CONNECTING, SupplicantState.ASSOCIATING);
        step(1, ap, networkId, DetailedState.AUTHENTICATING, SupplicantState.FOUR_WAY_HANDSHAKE);
        if (right) {
            step(2, ap, networkId, DetailedState.OBTAINING_IPADDR, SupplicantState.COMPLETED);
            step(3, ap, networkId, DetailedState.CONNECTED, SupplicantState.COMPLETED);
        } else {
            step(2, null, -1, DetailedState.DISCONNECTED, SupplicantState.DISCONNECTED);
        }
    }

    private static void step(int n, final JSONObject ap, final int networkId, final DetailedState detailed,
            final SupplicantState supplicant) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = state(ap, networkId, detailed, supplicant);
                Intent changed = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) supplicant);
                if (ap == null) {
                    changed.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
                }
                context.sendBroadcast(changed);
                context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
                if (detailed == DetailedState.CONNECTED || detailed == DetailedState.DISCONNECTED) {
                    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                            .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network)
                            .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI));
                }
            }
        }, n * ROUND_MS);
    }

    /** Sets the connection the shadows report; ap is null when no network is associated. */
    private static NetworkInfo state(JSONObject ap, int networkId, DetailedState detailed, SupplicantState supplicant) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ap != null) {
            shadowOf(info).setSSID(ap.optString("ssid"));
            shadowOf(info).setBSSID(ap.optString("bssid"));
            shadowOf(info).setRssi(ap.optInt("level"));
            shadowOf(info).setFrequency(ap.optInt("frequency"));
        }
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setSupplicantState(supplicant);
        shadowOf(wifi).setConnectionInfo(info);
        boolean connected = detailed == DetailedState.CONNECTED;
        NetworkInfo network = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : detailed == DetailedState.DISCONNECTED
                        ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTING);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? network
                : connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        if (connected) {
            System.setProperty("radio.reach", ap.optString("reach"));
        } else {
            System.clearProperty("radio.reach");
        }
        return network;
    }

    /** The strongest access point in range of that SSID and security. */
    private static JSONObject strongest(String ssid, String security) {
        JSONObject best = null;
        for (int i = 0; i < aps.length(); i++) {
            JSONObject ap = aps.optJSONObject(i);
            String capabilities = ap.optString("capabilities");
            String its = capabilities.contains("WEP") ? "WEP" : capabilities.contains("PSK") ? "PSK"
                    : capabilities.contains("EAP") ? "EAP" : "";
            if (ap.optString("ssid").equals(ssid) && its.equals(security)
                    && (best == null || ap.optInt("level") > best.optInt("level"))) {
                best = ap;
            }
        }
        return best;
    }

    private static String unquote(String text) {
        return text == null ? "" : text.replaceAll("^\"|\"$", "");
    }
}
