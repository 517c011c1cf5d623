/*
 * Drives the WiFi SDK through its public calls under Robolectric: pool initialization, scanning
 * and filtering, connecting with state callbacks, server queries, the map activity, speed tests,
 * portal logins and notifications. Before each test, setUp starts LocalServer, sets the
 * baidu.location system property and installs Radio on the application. Most tests start
 * asynchronous work and then call await, which keeps stepping the main looper until a condition
 * holds or 20 seconds pass. Listeners append text to the shared heard list, and tests assert on
 * its content and, where they compare toString, on the order of the callbacks.
 */
package cn.zalvovo.wifi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.connector.WiFiListType;
import cn.zalvovo.wifi.api.connector.WifiState;
import cn.zalvovo.wifi.api.connector.wifi.FilterByAvailable;
import cn.zalvovo.wifi.api.connector.wifi.FilterByEAP;
import cn.zalvovo.wifi.api.connector.wifi.FilterByUnNone;
import cn.zalvovo.wifi.api.connector.wifi.NetworkStateDispatcher;
import cn.zalvovo.wifi.api.connector.wifi.ScanResultListener;
import cn.zalvovo.wifi.api.connector.wifi.SupplicantChangedListener;
import cn.zalvovo.wifi.api.connector.wifi.WiFiScanResultsStore;
import cn.zalvovo.wifi.api.controller.FalconServerApi;
import cn.zalvovo.wifi.api.controller.FalconWiFiAccesspointController;
import cn.zalvovo.wifi.api.entity.RequestCMCCData;
import cn.zalvovo.wifi.api.entity.RequestHeartBeat;
import cn.zalvovo.wifi.api.entity.RequestRouterInfo;
import cn.zalvovo.wifi.api.entity.ResponseCMCCData;
import cn.zalvovo.wifi.api.entity.ResponseRouterInfo;
import cn.zalvovo.wifi.api.entity.ResponseWifiByLocation;
import cn.zalvovo.wifi.api.entity.inner.FalconWiFiAccesspoint;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifi.api.map.FalconLocationController;
import cn.zalvovo.wifi.api.map.FalconMapActivity;
import cn.zalvovo.wifi.api.util.ChinaNetConnect;
import cn.zalvovo.wifi.api.util.CmccConnect;
import cn.zalvovo.wifi.api.util.OnSpeedTestingListener;
import cn.zalvovo.wifi.api.util.WifiConnectUtil;
import cn.zalvovo.wifi.comm.FalconCommShell;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubhost.LocalServer;
import stubhost.Radio;

/** The WiFi SDK's jobs through its public calls, against the radio, Baidu and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WifiSdkTest {

    /**
     * Reassigned in setUp before each test and passed as the Context to every SDK call.
     */
    private Application app;
    /** Every callback a test's listeners received, as text. */
    private final List<String> heard = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // The property's coordinates match the longitude and latitude used in the location query
        // and the map pan below; the map-without-fix test clears the property again.
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        System.setProperty("baidu.location", "31.2339,121.4752,上海市");
        Radio.install(app);
    }

    /** Runs the main looper (and so the radio) while background work goes on, until done. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // 20_000_000_000 ns is 20 s; nanoTime is used because it is monotonic, so wall-clock
        // changes cannot move the deadline.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            // Checked before each step, so a condition that never holds fails the test with a
            // message naming what was awaited instead of hanging.
            assertTrue("timed out waiting for " + what, System.nanoTime() < deadline);
            // idleFor advances the paused looper clock by 100 ms and runs whatever is due,
            // including Radio's posted events; the 10 ms real sleep lets background threads
            // progress between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Waits until getAllAsscesspoint returns a different list object than before init, compared by
     * reference with !=; a pool updated in place would never satisfy this and the wait would time
     * out.
     */
    private void init() throws InterruptedException {
        final List<FalconWiFiAccesspoint> before = FalconWiFiAccesspointController.getInstance().getAllAsscesspoint();
        FalconInitializer.getInstance().init(app, "appKey");
        await("the pool", () -> FalconWiFiAccesspointController.getInstance().getAllAsscesspoint() != before);
    }

    /**
     * Linear search of the scan store for the first entry matching both SSID and security; returns
     * null when none matches.
     */
    private static WiFiScanResult scanned(String ssid, EncryptionType type) {
        for (WiFiScanResult result : WiFiScanResultsStore.getInstance().getAccessPoints()) {
            if (result.match(ssid, type)) {
                return result;
            }
        }
        return null;
    }

    /** Joins an open network through the SDK and waits until the radio reports it connected. */
    private void join(String ssid) throws InterruptedException {
        // connectToWifi returns whether the SDK accepted the request; the join itself is confirmed
        // by the wait below.
        assertTrue(WifiConnectUtil.connectToWifi(app, scanned(ssid, EncryptionType.None)));
        // WifiManager reports the SSID wrapped in double quotes, hence the added quotes; the wait
        // also requires the radio.reach system property to be set.
        await("connected to " + ssid, () -> ("\"" + ssid + "\"").equals(
                ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID())
                && System.getProperty("radio.reach") != null);
    }

    @Test
    public void initGetsSessionAndTheServersPasswordsForScannedHotspots() throws Exception {
        // Clears the session id so the assertions below see one obtained by this init call.
        FalconCommShell.getModel().sessionId = null;
        init();
        await("a session", () -> !FalconCommShell.getModel().sessionId.matches("0+"));
        // The obtained id must be exactly 32 characters long.
        assertEquals(32, FalconCommShell.getModel().sessionId.length());
        // TreeMap orders by SSID, so the string compared below does not depend on the pool's own
        // order; each value is the security type plus the BSSID count.
        TreeMap<String, String> pool = new TreeMap<String, String>();
        for (FalconWiFiAccesspoint accesspoint : FalconWiFiAccesspointController.getInstance().getAllAsscesspoint()) {
            pool.put(accesspoint.ssid, accesspoint.encryptionType + " " + accesspoint.bssids.size());
        }
        // Cafe's PSK has no password on the server; Library-WiFi is out of range.
        assertEquals("{Guest-WEP=WEP 1, Home-5G=PSK 2, ZH-Office=PSK 2}", pool.toString());
        // pwds is keyed by BSSID and holds pairs whose first element is the password the server
        // returned for that access point.
        assertEquals("office8888", FalconWiFiAccesspointController.getInstance()
                .getAccesspoint(scanned("ZH-Office", EncryptionType.PSK)).pwds.get("a4:56:02:10:00:01").first);
    }

    @Test
    public void scanListenerGetsEachScanFilteredUntilUnregistered() throws Exception {
        init();
        // Records each delivered scan as a list of "ssid/type" names, one entry per callback.
        ScanResultListener listener = new ScanResultListener() {
            @Override
            public void scanResult(Context context, List<WiFiScanResult> scanPoints) {
                List<String> names = new ArrayList<String>();
                for (WiFiScanResult result : scanPoints) {
                    names.add(result.ssid + "/" + result.encryptionType);
                }
                heard.add(names.toString());
            }

            @Override
            public void wifiSwitchState(int state) {
            }
        };
        // The list type picks the filter applied before delivery; the expected list below lacks
        // Corp-Secure, the EAP network.
        FalconWifiConnector.getInstance().registerScanResultListener(listener, WiFiListType.CONNECTABLE_NONE_EAP);
        await("a scan", () -> !heard.isEmpty());
        // grouped by SSID and security; no EAP, no hidden network
        assertEquals("[ZH-Office/PSK, Home-5G/PSK, Guest-WEP/WEP, Cafe/None, Cafe/PSK, CMCC/None, ChinaNet/None, "
                + "Neighbour/PSK, Station-Free/None]", heard.get(0));
        // After unregistering and clearing, 25 s of looper time runs any scans scheduled on the
        // main looper; heard must stay empty, proving the listener was removed.
        FalconWifiConnector.getInstance().unRegisterScanResultListener(listener);
        heard.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void connectTriesThePoolsPasswordsAndTheStateListenerSeesTheJoin() throws Exception {
        init();
        // Records only the state names, so the whole join sequence can be compared as one string.
        FalconWifiConnector.getInstance().registerSupplicantChangedtListener(new SupplicantChangedListener() {
            @Override
            public void onStateChange(Context context, WifiState wifiState, WiFiScanResult scanPoint) {
                heard.add(wifiState.name());
            }
        });
        // Neighbour is not in the pool (see the pool string in the first test), so connectToWifi
        // refuses it and reports false.
        assertFalse(WifiConnectUtil.connectToWifi(app, scanned("Neighbour", EncryptionType.PSK)));
        assertTrue(WifiConnectUtil.connectToWifi(app, scanned("Home-5G", EncryptionType.PSK)));
        // Waiting for CONNECTED also waits out the failed first password and the retry with the
        // next one.
        await("connected", () -> heard.contains("CONNECTED"));
        // the level-3 password is outdated: the unlocker goes on with the next one
        assertEquals("[CONNECTING, AUTHENTICATING, AUTHENTICATING_FAILD, CONNECTING, AUTHENTICATING, OBTAINING_IPADDR, "
                + "CONNECTED]", heard.toString());
        assertEquals("\"Home-5G\"", ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID());
        // The null check comes first because scanned can return null while the store is being
        // refreshed; isConnected on the stored entry can lag the WifiManager connection info.
        await("the connected entry", () -> scanned("Home-5G", EncryptionType.PSK) != null
                && scanned("Home-5G", EncryptionType.PSK).isConnected());
    }

    @Test
    public void supplicantDropWhileConnectingIsADisconnectBelowApi20() {
        // A dispatcher built directly and fed intents by hand, so no radio events are involved.
        NetworkStateDispatcher dispatcher = new NetworkStateDispatcher();
        dispatcher.registerListener((SupplicantChangedListener) (context, wifiState, scanPoint) -> heard.add(wifiState.name()));
        // SDK_INT is a static field changed by reflection, so it is saved here and restored in
        // finally; otherwise later tests in the same JVM would run as API 19.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            // ASSOCIATING then DISCONNECTED: on API 19 the drop must surface as DISCONNECTED,
            // giving CONNECTING, DISCONNECTED.
            for (SupplicantState state : new SupplicantState[] {SupplicantState.ASSOCIATING, SupplicantState.DISCONNECTED}) {
                // SupplicantState is an enum and so also Serializable; the Parcelable cast selects
                // putExtra(String, Parcelable) and resolves the overload ambiguity.
                dispatcher.checkWifiState(app, new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) state));
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("[CONNECTING, DISCONNECTED]", heard.toString());
    }

    @Test
    public void serverAnswersLocationReportRouterAndCmccCalls() throws Exception {
        // Longitude comes before latitude here, the reverse of the baidu.location property; 200 is
        // the radius in metres the comment below relies on.
        FalconWifiConnector.getInstance().getWifiListByLocation(121.4752, 31.2339, 200, 20,
                new FalconListener<List<ResponseWifiByLocation>>() {
                    @Override
                    public void onSucceed(List<ResponseWifiByLocation> result) {
                        for (ResponseWifiByLocation wifi : result) {
                            heard.add(wifi.ssid);
                        }
                        // The marker is added after all SSIDs in the same callback, so once it
                        // appears the list is complete; ZH-Office and Home-5G appear twice, once
                        // per BSSID.
                        heard.add("3000");
                    }
                });
        await("3000", () -> heard.contains("3000"));
        // nearest first, within 200 m: Library-WiFi (818 m) is not among them
        assertEquals("[ZH-Office, ZH-Office, Home-5G, Home-5G, Guest-WEP, Mall-Free, 3000]", heard.toString());
        // Cleared so the four answers below can be counted exactly.
        heard.clear();
        // The server answers the connection report with a JSON body whose reports count is 1.
        FalconWifiConnector.getInstance().ReportConnResult("ZH-Office", "a4:56:02:10:00:01", "02:00:00:00:00:00", 2,
                121.4752f, 31.2339f, "office8888", 1, new FalconListener<String>() {
                    @Override
                    public void onSucceed(String entity) {
                        heard.add(entity);
                    }
                });
        RequestRouterInfo router = new RequestRouterInfo();
        // The second BSSID of ZH-Office; the router lookup must resolve it to that SSID and its
        // address.
        router.bssid = "a4:56:02:10:00:02";
        FalconServerApi.getRouterInfo(router, new FalconListener<List<ResponseRouterInfo>>() {
            @Override
            public void onSucceed(List<ResponseRouterInfo> entity) {
                heard.add(entity.get(0).ssid + " " + entity.get(0).address);
            }
        });
        RequestCMCCData cmcc = new RequestCMCCData();
        cmcc.link_type = 1;
        cmcc.city_name = "上海市";
        FalconServerApi.getCmccAccount(cmcc, new FalconListener<List<ResponseCMCCData>>() {
            @Override
            public void onSucceed(List<ResponseCMCCData> entity) {
                heard.add(entity.get(0).network_name + " " + entity.get(0).password + " " + entity.get(0).cmcc_id);
            }
        });
        // An unknown cmcc_id of 99 must make the server refuse the beat, so onError is overridden
        // to record the FalconError name.
        RequestHeartBeat unknown = new RequestHeartBeat();
        unknown.uid = "";
        unknown.cmcc_id = 99;
        FalconServerApi.postHeartBeat(unknown, new FalconListener<String>() {
            @Override
            public void onSucceed(String entity) {
                heard.add("beat");
            }

            @Override
            public void onError(FalconError result) {
                heard.add("beat " + result);
            }
        });
        // All four requests run concurrently and may answer in any order, which is why the checks
        // below use contains rather than comparing order.
        await("four answers", () -> heard.size() == 4);
        assertTrue(heard.contains("{\"reports\":1}"));
        assertTrue(heard.contains("ZH-Office 上海市黄浦区南京东路108号"));
        assertTrue(heard.contains("13800138000 cmcc2024 7"));
        assertTrue(heard.contains("beat ILLEGAL_PARAMETER"));
    }

    @Test
    public void mapShowsNearbyHotspotsAndATappedOnesDetail() throws Exception {
        // The activity is started on the application context; Robolectric records the intent, and
        // getNextStartedActivity hands it to buildActivity.
        FalconWifiMap.getInstance().startMapActivity(app);
        final Activity map = Robolectric.buildActivity(FalconMapActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The container's first child is the map view; each hotspot marker is added as a child
        // view of it.
        final ViewGroup mapView = (ViewGroup) ((ViewGroup) map.findViewById(R.id.activity_falcon_map_container)).getChildAt(0);
        // Six children means the marker views have been added; the loop casts each to TextView, so
        // each child must be a text marker.
        await("markers", () -> mapView.getChildCount() == 6);
        View mall = null;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            // Finds the marker labelled Mall-Free; if several matched, the last one would be kept.
            if ("Mall-Free".equals(((TextView) mapView.getChildAt(i)).getText().toString())) {
                mall = mapView.getChildAt(i);
            }
        }
        mall.performClick();
        // The address view only exists after the detail for the tapped hotspot has loaded, so its
        // presence marks completion.
        await("the address", () -> map.findViewById(R.id.tv_wifi_address) != null);
        assertEquals("热点名称：Mall-Free", ((TextView) map.findViewById(R.id.tv_wifi_name)).getText().toString());
        // The distance is measured from the baidu.location fix set in setUp to the hotspot.
        assertEquals("约144米", ((TextView) map.findViewById(R.id.tv_wifi_distance)).getText().toString());
        assertEquals("地址：上海市黄浦区西藏中路268号", ((TextView) map.findViewById(R.id.tv_wifi_address)).getText().toString());
        // Tapping the overlay dismisses the detail, and the address view leaves the hierarchy, so
        // the lookup returns null.
        map.findViewById(R.id.overlay_layout).performClick();
        assertNull(map.findViewById(R.id.tv_wifi_address));
        // a second refresh within 2 s is refused
        map.findViewById(R.id.activity_falcon_map_refresh).performClick();
        // The second click comes within 2 s of the first, so the map shows the
        // refresh_frequency_fast toast; the first click still reloads the six markers.
        map.findViewById(R.id.activity_falcon_map_refresh).performClick();
        assertEquals(map.getString(R.string.refresh_frequency_fast), ShadowToast.getTextOfLatestToast());
        await("refreshed markers", () -> mapView.getChildCount() == 6);
        // The back button finishes the activity.
        map.findViewById(R.id.activity_falcon_map_back).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void mapWithoutALocationFixShowsATappedHotspotWithoutDistance() throws Exception {
        // a fresh controller: stopping before any start
        ReflectionHelpers.setField(FalconLocationController.getInstance(), "mFalconLocation", null);
        // Calls stopLocation after the location field was set to null by reflection, covering a
        // stop before any start; it must not throw.
        FalconWifiMap.getInstance().stopLocation();
        // Without the property there is no location fix, so the map has no position to measure
        // distances from.
        System.clearProperty("baidu.location");
        FalconWifiMap.getInstance().startMapActivity(app);
        final Activity map = Robolectric.buildActivity(FalconMapActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.activity_falcon_map_container)).getChildAt(0);
        // the user pans to the hotspots and refreshes
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2339, 121.4752)));
        // Runs the main looper so the new map status is applied before the refresh reads the map
        // centre.
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.activity_falcon_map_refresh).performClick();
        await("markers", () -> mapView.getChildCount() == 6);
        // The first marker child is ZH-Office, the nearest hotspot in the server's location
        // answer.
        mapView.getChildAt(0).performClick();
        await("the address", () -> map.findViewById(R.id.tv_wifi_address) != null);
        assertEquals("热点名称：ZH-Office", ((TextView) map.findViewById(R.id.tv_wifi_name)).getText().toString());
        // Without a fix the distance text stays empty instead of showing metres.
        assertEquals("", ((TextView) map.findViewById(R.id.tv_wifi_distance)).getText().toString());
    }

    @Test
    public void speedTestMeasuresTheDownloadOnceConnected() throws Exception {
        OnSpeedTestingListener listener = new OnSpeedTestingListener() {
            @Override
            public void onStart() {
                heard.add("start");
            }

            @Override
            public void onSpeedChanged(int speed) {
                heard.add(speed > 0 ? "speed" : "zero");
            }

            @Override
            public void onError(int code) {
                heard.add("error " + code);
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        };
        // Not yet connected to WiFi: start and error -2 are reported at once during the call, so
        // no await is needed before asserting.
        FalconWifiUtil.startSpeedTest(app, listener);
        assertEquals("[start, error -2]", heard.toString());
        heard.clear();
        // Cafe's open network must be joined before the download can be measured.
        init();
        join("Cafe");
        FalconWifiUtil.startSpeedTest(app, listener);
        await("the end of the test", () -> heard.contains("finish"));
        assertEquals("start", heard.get(0));
        assertTrue(heard.contains("speed"));
        // The message is the heard list itself, so a failure shows which callbacks arrived.
        assertFalse(heard.toString(), heard.toString().contains("error") || heard.contains("zero"));
        // the device's ping (stubs/ping as /system/bin/ping) reaches the server through this network
        FalconWifiUtil.isWiFiAvailable(app, avaliable -> heard.add("available " + avaliable));
        await("the internet check", () -> heard.contains("available true"));
        // a download that fails while connected
        heard.clear();
        // Station-Free has no internet, so the download fails with code 10099 and finish still
        // follows.
        join("Station-Free");
        FalconWifiUtil.startSpeedTest(app, listener);
        await("the end of the failed test", () -> heard.contains("finish"));
        assertEquals("[start, error 10099, finish]", heard.toString());
    }

    @Test
    public void cmccPortalLogsInAndOut() throws Exception {
        init();
        join("CMCC");
        PortalListener listener = new PortalListener();
        // A wrong password makes the portal answer with a pipe-separated failure message, which
        // connectFail passes through.
        FalconWifiUtil.startCmccConnect(app, "13800138000", "wrong", listener);
        await("a refusal", () -> heard.size() == 1);
        FalconWifiUtil.startCmccConnect(app, "13800138000", "cmcc2024", listener);
        // The second callback marks the successful login.
        await("a login", () -> heard.size() == 2);
        // the portal page stays in the app's own storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "cmcc.html").exists());
        assertTrue(new File(app.getFilesDir(), "cmcc.html").exists());
        // A login while already online reports connectRepeat instead of logging in again.
        FalconWifiUtil.startCmccConnect(app, "13800138000", "cmcc2024", listener);
        await("online", () -> heard.size() == 3);
        // Shutting down logs out and the listener hears offLine.
        FalconWifiUtil.shutDownCmcc();
        await("a logout", () -> heard.size() == 4);
        assertEquals("[fail cmcccs|login_res|1|用户名或密码错误, success, repeat, offline]", heard.toString());
    }

    @Test
    public void chinaNetPortalLogsInAndOut() throws Exception {
        init();
        PortalListener listener = new PortalListener();
        // no portal answers on a network without internet
        join("Station-Free");
        // On a network with no internet the portal cannot be reached, so connectFail is reported.
        FalconWifiUtil.startChinaNetConnect(app, "02161234567", "ct2024", listener);
        await("a failure", () -> heard.size() == 1);
        join("ChinaNet");
        // CMCC's login finds no CMCC login form on this portal's page
        FalconWifiUtil.startCmccConnect(app, "13800138000", "cmcc2024", listener);
        await("a refusal", () -> heard.size() == 2);
        FalconWifiUtil.startChinaNetConnect(app, "02161234567", "ct2024", listener);
        await("a login", () -> heard.size() == 3);
        // The first argument is the assertion message; the portal.online property names which
        // portal reports the session online.
        assertEquals("online", "chinanet", System.getProperty("portal.online"));
        FalconWifiUtil.shutDownChinaNet();
        await("a logout", () -> heard.size() == 4);
        // a password with form characters
        FalconWifiUtil.startChinaNetConnect(app, "02161234568", "ct&2024+", listener);
        await("a second login", () -> heard.size() == 5);
        FalconWifiUtil.shutDownChinaNet();
        await("a second logout", () -> heard.size() == 6);
        assertEquals("[fail fail, fail fail, success, offline, success, offline]", heard.toString());
    }

    @Test
    public void chinaNetCountsRedirectsPerLogin() throws Exception {
        init();
        join("ChinaNet");
        PortalListener listener = new PortalListener();
        // the device's client hands each redirect to the code, as it does one from http to https
        HttpURLConnection.setFollowRedirects(false);
        try {
            // Three login and logout rounds must all succeed, so redirect handling must not
            // accumulate across logins.
            for (int i = 0; i < 3; i++) {
                // Captured as a final local so the lambdas below can use it; each round expects
                // exactly two new callbacks.
                final int before = heard.size();
                FalconWifiUtil.startChinaNetConnect(app, "02161234567", "ct2024", listener);
                await("a login", () -> heard.size() == before + 1);
                FalconWifiUtil.shutDownChinaNet();
                await("a logout", () -> heard.size() == before + 2);
            }
        } finally {
            HttpURLConnection.setFollowRedirects(true);
        }
        assertEquals("[success, offline, success, offline, success, offline]", heard.toString());
    }

    @Test
    public void notificationIsPostedAndCancelled() {
        // A real activity is needed because sendNotification takes an Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering first, then sending, must leave exactly one notification in the shadow
        // NotificationManager.
        FalconWifiNotification.getInstance().registerNotification();
        FalconWifiNotification.getInstance().sendNotification(activity);
        assertEquals(1, shadowOf(manager).size());
        // Unregistering with the application context cancels it, leaving zero.
        FalconWifiNotification.getInstance().unregisterNotification(app);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void filtersKeepTheirKindOfNetwork() throws Exception {
        init();
        // The store holds ten entries, including Corp-Secure and two Cafe entries that differ in
        // security.
        List<WiFiScanResult> all = WiFiScanResultsStore.getInstance().getAccessPoints();
        assertEquals("[ZH-Office, Home-5G, Guest-WEP, Cafe, Cafe, CMCC, ChinaNet, Corp-Secure, Neighbour, Station-Free]", ssids(all));
        // FilterByEAP drops only Corp-Secure.
        assertEquals("[ZH-Office, Home-5G, Guest-WEP, Cafe, Cafe, CMCC, ChinaNet, Neighbour, Station-Free]",
                ssids(new FilterByEAP().filter(all)));
        // FilterByUnNone drops the open networks: open Cafe, CMCC, ChinaNet and Station-Free.
        assertEquals("[ZH-Office, Home-5G, Guest-WEP, Cafe, Corp-Secure, Neighbour]",
                ssids(new FilterByUnNone().filter(all)));
        // only the pool's SSID and security: the open Cafe is not Cafe's PSK network
        assertEquals("[ZH-Office, Home-5G, Guest-WEP]", ssids(new FilterByAvailable().filter(all)));
        // The open Cafe has no pool entry, so the controller returns null for it.
        assertNull(FalconWiFiAccesspointController.getInstance().getAccesspoint(scanned("Cafe", EncryptionType.None)));
    }

    @Test
    public void scanGroupsBssidsOfOneNetworkKeepingTheStrongestLevel() throws Exception {
        init();
        WiFiScanResult office = scanned("ZH-Office", EncryptionType.PSK);
        // Both ZH-Office BSSIDs are merged into one scan entry.
        assertEquals("[a4:56:02:10:00:01, a4:56:02:10:00:02]", office.bssids.toString());
        // The merged entry keeps the strongest signal among its BSSIDs.
        assertEquals(-48, office.rssi);
        // pskMap maps each BSSID to the level of its stored password.
        assertEquals(2, (int) office.pskMap.get("a4:56:02:10:00:01"));
        assertEquals(3, (int) scanned("Home-5G", EncryptionType.PSK).pskMap.get("5c:63:bf:20:00:01"));
        // same SSID, other security: another network
        assertNotNull(scanned("Cafe", EncryptionType.None));
        // The PSK Cafe is a separate entry with only its own BSSID.
        assertEquals("[d8:15:0d:40:00:02]", scanned("Cafe", EncryptionType.PSK).bssids.toString());
        // the pool sorts a network's passwords by level, highest first
        FalconWiFiAccesspoint home = FalconWiFiAccesspointController.getInstance().getAccesspoint(scanned("Home-5G",
                EncryptionType.PSK));
        // sort orders the passwords by level, highest first, so the first BSSID then holds the
        // highest-level password.
        home.sort();
        assertEquals("home2019", home.pwds.get(home.bssids.get(0)).first);
    }

    /** Records what a portal login answers. */
    private class PortalListener implements CmccConnect.CmccConnectStateListener,
            ChinaNetConnect.ChinaNetConnectStateListener {
        @Override
        public void connectSuccess(String msg) {
            heard.add("success");
        }

        @Override
        public void connectFail(String msg) {
            // The portal's message is kept, so tests can tell which failure occurred.
            heard.add("fail " + msg);
        }

        @Override
        public void connectRepeat() {
            heard.add("repeat");
        }

        @Override
        public void offLine() {
            heard.add("offline");
        }
    }

    /**
     * Lists only SSIDs in store order, so the two Cafe entries appear twice.
     */
    private static String ssids(List<WiFiScanResult> results) {
        List<String> names = new ArrayList<String>();
        for (WiFiScanResult result : results) {
            names.add(result.ssid);
        }
        return names.toString();
    }
}
