/*
 * Drives MainActivity under Robolectric past its first-run flag, then checks the home screen's
 * WiFi list, connection attempts and their failure dialogs, CmccControl's account requests, the
 * heartbeat timer, the side menu's pages, the map and the WiFi switch. Before each test, setUp
 * starts LocalServer, sets a location system property, installs Radio on the application and
 * clicks through the start-up dialog, so every test begins with a non-empty list. The row helpers
 * bind rows through the adapter itself instead of reading laid-out children. await calls Start.run
 * repeatedly until its condition holds or 30 seconds pass. After each test, closeOpinion dismisses
 * a dialog the update SDK may leave open.
 */
package cn.zalvovo.wifimanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvovo.wifi.api.FalconWifiConnector;
import cn.zalvovo.wifi.api.connector.WifiState;
import cn.zalvovo.wifi.api.connector.wifi.SupplicantChangedListener;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifi.api.map.FalconMapActivity;

import cn.zalvovo.wifimanager.MainActivity;
import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.alarm.HeartTimerManager;
import cn.zalvovo.wifimanager.commutil.CmccControl;
import cn.zalvovo.wifimanager.commutil.CommonUtils;
import cn.zalvovo.wifimanager.home.ui.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubhost.LocalServer;
import stubhost.Radio;
import stubhost.Start;

/**
 * The home screen's jobs as MainActivity starts it (past the first run), against the radio
 * stand-in (stubs/data/radio.json), the local server and the device's ping stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Application used for preferences, system services and broadcasts; it is fetched again in
     * each setUp.
     */
    private Application app;
    private MainActivity activity;
    /**
     * The home list; every row helper reads it through its adapter.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server, the location property and Radio are all prepared before buildActivity,
        // because the activity starts its work inside setup().
        LocalServer.start();
        System.setProperty("baidu.location", "31.2339,121.4752,上海市");
        Radio.install(app);
        // Marking isFirstIn false in MainActivity's preferences makes the start skip its first-run
        // path. commit() writes synchronously, so the flag is in place before the activity reads
        // it.
        app.getSharedPreferences(MainActivity.SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstIn", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the update check offers version 2; its first button lets the start go on
        await("the update dialog", () -> Start.find("取消") != null);
        Start.find("取消").performClick();
        // The home fragment is looked up by the tag it is added under, which is its class name.
        await("home", () -> activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()) != null);
        list = activity.findViewById(R.id.wifi_list);
        // Waiting for at least one adapter item means the first scan has reached the list.
        await("the list", () -> list.getAdapter().getItemCount() > 0);
    }

    /** Runs the app as the start does (looper, pages, frames) until done. */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        // The deadline is fixed once, before the loop. Each pass that is not done asserts the time
        // is still before it, then advances the app with Start.run(50) and checks again. A
        // condition already true on entry returns without running anything.
        for (long deadline = System.currentTimeMillis() + 30000; !done.call(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Start.run(50);
        }
    }

    /**
     * Reads a TextView's text by id. A missing view would end in a NullPointerException rather
     * than a failed assertion.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * isShown is true only when the view and every ancestor are visible and attached, so a view
     * hidden by its parent counts as not shown.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    /** Each row of the list as its holder binds it: a header, or an SSID with its tag. */
    private View row(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created for the row's view type and bound, whatever the RecyclerView
        // has laid out, so rows past the screen can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            // Header rows carry home_drawer_parent; any row without it is read as a network row.
            TextView header = row.findViewById(R.id.home_drawer_parent);
            // Headers become "# " plus their text. Network rows become the SSID, a space and the
            // signal tag, trimmed so that an empty tag leaves only the SSID, e.g. "Cafe" against
            // "ZH-Office 推荐".
            rows.add(header != null ? "# " + header.getText() : (((TextView) row.findViewById(R.id.drawer_wifi_ssid))
                    .getText() + " " + ((TextView) row.findViewById(R.id.drawer_signal_txt)).getText()).trim());
        }
        return rows;
    }

    private void tap(String ssid) {
        // Returns on the first SSID that matches exactly. An SSID listed in two sections, such as
        // Cafe, is tapped in the earlier section.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            TextView name = row.findViewById(R.id.drawer_wifi_ssid);
            if (name != null && ssid.equals(name.getText().toString())) {
                // The click goes to the row's drawer_item view, not to the row root.
                row.findViewById(R.id.drawer_item).performClick();
                return;
            }
        }
        // Reached only when no network row matched.
        throw new AssertionError("no row " + ssid);
    }

    @Test
    public void listShowsTheScanInTheFilterSections() throws Exception {
        // Cafe is expected twice: once under the open-network header and once under the last
        // header.
        assertEquals("[# 推荐连接, ChinaNet, CMCC, ZH-Office 推荐, Home-5G 推荐, Guest-WEP 推荐, # 无密码WiFi, Station-Free, "
                + "Cafe, # 不推荐, Cafe, Corp-Secure, Neighbour]", rows().toString());
        // Right after start-up, the home_connect_fail_linear panel is shown and
        // home_connect_51connect carries its label.
        assertTrue(shown(R.id.home_connect_fail_linear));
        assertEquals("智能连接", text(R.id.home_connect_51connect));
    }

    @Test
    public void tappedNetworkConnectsWithProgressThenShowsTheConnectedPanel() throws Exception {
        tap("ZH-Office");
        // Straight after the tap, with no looper run, the state view already shows the SSID and
        // its progress indicator.
        assertTrue(shown(R.id.stateview));
        assertEquals("ZH-Office", text(R.id.state_view_left));
        assertTrue(shown(R.id.state_progress));
        await("the connected panel", () -> shown(R.id.connectedview) && text(R.id.connected_wifi_name).equals("ZH-Office"));
        // Once connected, both the state view and the fail panel are hidden.
        assertTrue(!shown(R.id.stateview) && !shown(R.id.home_connect_fail_linear));
        // a joined encrypted network asks for the user's opinion (the update SDK's 2000)
        await("the opinion dialog", () -> Start.find("很好用，连网很方便") != null);
    }

    /** The update SDK keeps its one dialog across activities: close it with the test's activity. */
    @After
    public void closeOpinion() throws Exception {
        // Start.find gives null when no view has that text, so tests that never raised the dialog
        // skip the click.
        View close = Start.find("不评价");
        if (close != null) {
            close.performClick();
        }
    }

    /** Taps a network and waits for the dialog StateView ends the attempt with. */
    private void failOn(String ssid, String message) throws Exception {
        tap(ssid);
        // Waits for the state view's dialog part to be shown with exactly this message in
        // state_fail.
        await(message, () -> shown(R.id.stateview_linear_dialog) && text(R.id.state_fail).equals(message));
        // While the failure dialog shows, the progress part of the state view must be hidden.
        assertTrue(!shown(R.id.stateview_linear_progress));
    }

    @Test
    public void failedAttemptsShowTheirDialogWhoseButtonsRetryBrowseOrTryTheNext() throws Exception {
        failOn("CMCC", "该WiFi需要网页登录");
        // For this failure, the left button's action starts a VIEW intent for the CommonUtils URL
        // constant, read from the shadow's next started activity.
        assertEquals("去登录", text(R.id.btn_left));
        activity.findViewById(R.id.btn_left).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(CommonUtils.URL_BAIDU, browser.getDataString());
        failOn("Station-Free", "该WiFi无法上网");
        // the next open network: Station-Free, just tried, is skipped
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("Cafe", text(R.id.state_view_left));
        // The retried open network joins and reaches the connected panel.
        await("the connected panel", () -> shown(R.id.connectedview) && text(R.id.connected_wifi_name).equals("Cafe"));
        homeFailsFirst();
        // After homeFailsFirst, the dialog's left button retries the same SSID, shown by the state
        // view's name and its progress part.
        activity.findViewById(R.id.btn_left).performClick();
        assertEquals("Home-5G", text(R.id.state_view_left));
        assertTrue(shown(R.id.stateview_linear_progress));
    }

    /** Leaves in range only the access points of these SSIDs, as the next scan finds them. */
    private void inRange(String... ssids) throws Exception {
        // Filters the WifiManager's current scan results and sets them back on its shadow. It then
        // broadcasts SCAN_RESULTS_AVAILABLE_ACTION so the app rebuilds its list.
        final List<String> kept = Arrays.asList(ssids);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> left = new ArrayList<ScanResult>();
        for (ScanResult result : wifi.getScanResults()) {
            if (kept.contains(result.SSID)) {
                left.add(result);
            }
        }
        shadowOf(wifi).setScanResults(left);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Done once every network row's SSID, the text before the first space, is in the kept
        // list; header rows starting with "#" are skipped. rows() rebinds the adapter on each
        // check.
        await("the scan", () -> {
            for (String row : rows()) {
                if (!row.startsWith("#") && !kept.contains(row.split(" ")[0])) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void tryingTheNextOfTheOnlyOpenNetworkTriesItAgain() throws Exception {
        // With Station-Free the only open network in range, the next-network button has no other
        // candidate and starts Station-Free again.
        inRange("Station-Free", "ZH-Office");
        failOn("Station-Free", "该WiFi无法上网");
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("Station-Free", text(R.id.state_view_left));
        assertTrue(shown(R.id.stateview_linear_progress));
    }

    @Test
    public void tryingTheNextOfTheOnlyPasswordNetworkOnMobileDataTriesItAgain() throws Exception {
        // Home-5G is the only password network left; Station-Free stays in range as an open one.
        inRange("Home-5G", "Station-Free");
        homeFailsFirst();
        // the phone is back on mobile data
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("Home-5G", text(R.id.state_view_left));
        assertTrue(shown(R.id.stateview_linear_progress));
    }

    @Test
    public void cmccAccountsAreAskedForTheLocatedCity() throws Exception {
        // The property now names another city; the answers are expected to include that city's
        // account.
        System.setProperty("baidu.location", "39.9087,116.3975,北京市");
        final List<Integer> ids = new ArrayList<Integer>();
        CmccControl.getInstance().request(activity, "CMCC", new CmccControl.RequestCMCCListener() {
            @Override
            public void success() {
                // Each success records the static CmccControl.cmcc_id as it is at that moment, so
                // two successes give two entries.
                ids.add(CmccControl.cmcc_id);
            }

            @Override
            public void fail() {
            }
        });
        await("both answers", () -> ids.size() == 2);
        // ids.toString() is the failure message, showing which ids came back.
        assertTrue(ids.toString(), ids.contains(8)); // the Beijing account (stubs/data/hotspots.json)
    }

    @Test
    public void cmccAccountRequestsThatFailAreTold() throws Exception {
        // A one-element array lets the anonymous listener bump a counter that the lambda can read.
        final int[] failed = {0};
        System.setProperty("stub.sdk.down", "true");
        try {
            CmccControl.getInstance().request(activity, "CMCC", new CmccControl.RequestCMCCListener() {
                @Override
                public void success() {
                }

                @Override
                public void fail() {
                    failed[0]++;
                }
            });
            await("both failures", () -> failed[0] == 2);
        } finally {
            // Cleared in finally, so a timeout here does not leave later tests with the
            // server-down property set.
            System.clearProperty("stub.sdk.down");
        }
    }

    @Test
    public void heartbeatTimerStartedTwiceRunsOnce() {
        // No assertion: the test passes if two starts and one stop complete without throwing.
        HeartTimerManager.startHeartTimer(app);
        HeartTimerManager.startHeartTimer(app);
        HeartTimerManager.stopHeartTimer();
    }

    /**
     * Taps Home-5G, whose first password from the server is outdated; the unlocker goes on with the
     * next one at once, and the radio's next state hides the dialog, so it is read as the failure
     * is told.
     */
    private void homeFailsFirst() throws Exception {
        // Holds the failure messages the listener sees while the failure dialog is up.
        final List<String> told = new ArrayList<String>();
        SupplicantChangedListener reader = new SupplicantChangedListener() {
            @Override
            public void onStateChange(Context context, WifiState state, WiFiScanResult result) {
                // Only an authentication failure seen while the dialog is shown is recorded. The
                // radio's next state hides the dialog, so await alone could miss it.
                if (state == WifiState.AUTHENTICATING_FAILD && shown(R.id.stateview_linear_dialog)) {
                    told.add(text(R.id.state_fail));
                }
            }
        };
        // Registered before the tap so the first failure is caught, and unregistered afterwards so
        // later steps see no extra listener.
        FalconWifiConnector.getInstance().registerSupplicantChangedtListener(reader);
        tap("Home-5G");
        await("连接失败", () -> told.contains("连接失败"));
        FalconWifiConnector.getInstance().unRegisterSupplicantChangedtListener(reader);
    }

    @Test
    public void notRecommendedNetworkWithoutInternetOffersTheSettings() throws Exception {
        tap("Neighbour");
        // A not-recommended row opens a plain Dialog instead of the state view; its views are read
        // through the window's decor view.
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("当前网络不可用，请打开移动数据后再试",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The sure button must start the system Settings screen.
        dialog.findViewById(R.id.dialog_sure_btn).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void smartConnectJoinsTheFirstRecommendedNetworkThatIsNoOperators() throws Exception {
        // The smart-connect button chooses the network itself. ZH-Office is expected, passing over
        // ChinaNet and CMCC above it in the recommended section.
        activity.findViewById(R.id.home_connect_51connect).performClick();
        assertEquals("ZH-Office", text(R.id.state_view_left));
        await("the connected panel", () -> shown(R.id.connectedview) && text(R.id.connected_wifi_name).equals("ZH-Office"));
    }

    @Test
    public void connectBy51TriesTheOpenNetworksOneByOne() throws Exception {
        ListView menu = activity.findViewById(R.id.left_menu_list);
        // Position 3 of the side menu opens the page holding fragment_51connect_list.
        // getChildAt(3) requires that child to be laid out already.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        await("the 51 page", () -> activity.findViewById(R.id.fragment_51connect_list) != null);
        final RecyclerView rows = activity.findViewById(R.id.fragment_51connect_list);
        // One short run lets the list lay out its children, which states() reads.
        Start.run(50);
        assertEquals("[Station-Free 等待中, Cafe 等待中]", states(rows));
        // After the auto button, only the first row is connecting. Finally the first has failed
        // and the second has connected.
        activity.findViewById(R.id.fragment_51connect_connect_auto).performClick();
        Start.run(50);
        assertEquals("[Station-Free 连接中, Cafe 等待中]", states(rows));
        await("a connection", () -> states(rows).equals("[Station-Free 连接失败, Cafe 连接成功]"));
    }

    /**
     * Unlike rows(), reads only the children the RecyclerView has laid out, each as its SSID, a
     * space and its state.
     */
    private static String states(RecyclerView rows) {
        List<String> states = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            states.add(((TextView) row.findViewById(R.id.connect_by_51_item_ssid)).getText() + " "
                    + ((TextView) row.findViewById(R.id.connect_by_51_item_state)).getText());
        }
        return states.toString();
    }

    @Test
    public void speedTestMeasuresTheDownloadAndHandsTheSpeedHome() throws Exception {
        tap("Cafe");
        await("the connected panel", () -> shown(R.id.connectedview) && text(R.id.connected_wifi_name).equals("Cafe"));
        activity.findViewById(R.id.connected_wifitestspeed_relativeLayout).performClick();
        await("the speed page", () -> activity.findViewById(R.id.tv_myssid) != null);
        assertEquals("Cafe", text(R.id.tv_myssid));
        activity.findViewById(R.id.btn_start_test_speed).performClick();
        // The speed must start with a nonzero digit and end in KB/s, e.g. "12.5KB/s".
        await("a speed", () -> text(R.id.tv_show_speed).matches("[1-9][0-9.]*KB/s"));
        assertTrue(!text(R.id.tv_speedcandowhat).isEmpty());
        String speed = text(R.id.tv_show_speed);
        // Back closes the speed page. tv_myssid is then gone, and the home panel's
        // connected_wifispeed shows the same speed after "网速:".
        activity.findViewById(R.id.iv_testspeed_back).performClick();
        Start.run(50);
        assertEquals(null, activity.findViewById(R.id.tv_myssid));
        assertEquals("网速:" + speed, text(R.id.connected_wifispeed));
        // the download goes on to its end (10 s), as the SDK runs one speed test at a time
        Start.run(2500);
    }

    @Test
    public void mapButtonOpensTheMapOfNearbyHotspots() throws Exception {
        activity.findViewById(R.id.home_map_iv).performClick();
        // Robolectric records started activities without launching them, so the test builds
        // FalconMapActivity itself from the same intent.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(FalconMapActivity.class.getName(), map.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(FalconMapActivity.class, map).setup().get();
        final ViewGroup markers = (ViewGroup) ((ViewGroup) page.findViewById(
                R.id.activity_falcon_map_container)).getChildAt(0);
        // Markers are counted as children of the map container's first child; six are expected.
        await("markers", () -> markers.getChildCount() == 6);
    }

    @Test
    public void adPopupWifiSwitchAndDrawer() throws Exception {
        // The popup is read from the application shadow's latest popup window and dismissed before
        // the other steps.
        await("the ad popup", () -> shadowOf(app).getLatestPopupWindow() != null
                && shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().dismiss();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Turning WiFi off through WifiManager shows the set-WiFi panel and hides the loading
        // container.
        wifi.setWifiEnabled(false);
        await("the WiFi-off panel", () -> shown(R.id.home_fragment_set_wifi_layout));
        assertEquals("WiFi已关闭，点击打开", text(R.id.home_fragment_set_wifi));
        assertTrue(!shown(R.id.loadingpage_containner));
        activity.findViewById(R.id.home_fragment_set_wifi).performClick();
        // The click turns WiFi back on at once; the list container returns only after further
        // runs.
        assertTrue(wifi.isWifiEnabled());
        await("the list again", () -> shown(R.id.loadingpage_containner) && !shown(R.id.home_fragment_set_wifi_layout));
        // The user icon opens the drawer at its start edge.
        activity.findViewById(R.id.home_user_iv).performClick();
        await("the drawer", () -> ((DrawerLayout) activity.findViewById(R.id.drawerlayout)).isDrawerOpen(GravityCompat.START));
    }
}
