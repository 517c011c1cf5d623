/*
 * Drives MainActivity through Robolectric from launch: the guide on a first run, the welcome
 * screen, the Wi-Fi-off panel, the wait for the update check before home, the drawer items and
 * leaving with two back presses, plus one DBModel check. Each test starts the stub server and
 * installs the stub radio, then lets scheduled time pass with Start.run and polls with waitFor
 * until a fragment or text appears. The system property stub.update.down takes the stub's update
 * service down; tearDown clears it so it never carries into the next test. Preferences saved in
 * one launch stay for a later launch in the same test.
 */
package cn.zalvovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvovo.wifi.ad.receiver.WifiReceiver;
import cn.zalvovo.wifimanager.db.DBModel;
import cn.zalvovo.wifimanager.db.DbFieldInfo;
import cn.zalvovo.wifimanager.guide.UserProtocolFragment;
import cn.zalvovo.wifimanager.home.ui.ConnectBy51.ConnectBy51Fragment;
import cn.zalvovo.wifimanager.home.ui.DisClaimentFragment;
import cn.zalvovo.wifimanager.home.ui.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubhost.LocalServer;
import stubhost.Radio;
import stubhost.Start;

/** The app's start and the screens around home, through MainActivity as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context app;
    /**
     * Replaced by each start(), so after a second launch the helpers act on the newest activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        Radio.install(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.update.down");
    }

    @Test
    public void firstRunShowsTheGuideThenHomeAndALaterRunGoesStraightHome() throws Exception {
        start();
        // At 2300 ms the guide is not yet shown; 300 ms later it is up, with its go-home button.
        Start.run(2300);
        assertNull(fragment("GuideFrament"));
        Start.run(300);
        View go = view(R.id.btn_go_home);
        // The go-home button stays disabled until the protocol checkbox is ticked.
        assertFalse(go.isEnabled());
        click(R.id.tv_user_protocol);
        assertNotNull(fragment(UserProtocolFragment.FRAGEMNT_TAG));
        click(R.id.iv_back);
        assertNull(fragment(UserProtocolFragment.FRAGEMNT_TAG));
        click(R.id.cb_start_page);
        assertTrue(go.isEnabled());
        go.performClick();
        assertNull(fragment("GuideFrament"));
        click("取消"); // the update check's offer of version 2.0
        waitFor(() -> fragment(HomeFragment.class.getName()) != null);
        // The first activity is torn down before the second launch, whose saved state from the
        // first run makes it skip the guide.
        controller.pause().stop().destroy();

        System.setProperty("stub.update.down", "true");
        start();
        waitFor(() -> fragment(HomeFragment.class.getName()) != null);
        assertNull(fragment("GuideFrament"));
    }

    @Test
    public void wifiOffShowsTheOpenPanelWhoseButtonTurnsWifiOn() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is off before the launch, so after the welcome delay the open panel replaces the
        // welcome layout.
        wifi.setWifiEnabled(false);
        startGuided();
        Start.run(2600);
        assertEquals(View.VISIBLE, view(R.id.open_view).getVisibility());
        assertEquals(View.GONE, view(R.id.welcome_layout).getVisibility());
        click(R.id.openwifi_btn);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.GONE, view(R.id.open_view).getVisibility());
    }

    @Test
    public void homeWaitsForBothTheTimerAndTheUpdateCheck() throws Exception {
        startGuided();
        // 5100 ms (2500 + 1600 + 1000) pass with the update server up, and home still waits
        // because the update dialog has not been answered.
        Start.run(2500 + 1600 + 1000);
        assertNull(fragment(HomeFragment.class.getName()));
        assertEquals(View.VISIBLE, view(R.id.welcome_layout).getVisibility());
        // Cancelling the offer is the last condition; 100 ms later home is shown and the welcome
        // layout is gone.
        click("取消");
        Start.run(100);
        assertNotNull(fragment(HomeFragment.class.getName()));
        assertEquals(View.GONE, view(R.id.welcome_layout).getVisibility());
    }

    @Test
    public void backDuringTheWelcomeStillLeadsHome() throws Exception {
        System.setProperty("stub.update.down", "true");
        startGuided();
        Start.run(2600);
        // A back press while the welcome screen is up must not stop the move to home.
        back();
        waitFor(() -> fragment(HomeFragment.class.getName()) != null);
        Start.run(2500); // the back window ends
    }

    @Test
    public void avatarTapSignsInThroughWechatAndRegistersTheUser() throws Exception {
        startHome();
        // Tapping the avatar starts the WeChat sign-in through the stub, which ends with the
        // nickname shown in the drawer.
        click(R.id.slidemenu_version_img);
        TextView name = (TextView) view(R.id.slidemenu_version_tv);
        waitFor(() -> "WiFi小明".equals(name.getText().toString()));
        // The stub's user id and avatar URL end up in the wifiUserInfo preferences.
        assertEquals("oWx51wifi0001", app.getSharedPreferences("wifiUserInfo", 0).getString("userid", ""));
        assertEquals("http://wx.qlogo.example/avatar.png", app.getSharedPreferences("wifiUserInfo", 0).getString("headurl", ""));
    }

    @Test
    public void drawerItemsShareShowTheDisclaimerCheckForUpdatesAndOpen51Connect() throws Exception {
        startHome();
        ListView menu = (ListView) view(R.id.left_menu_list);
        // Positions 0 to 3 are share, disclaimer, update check and the 51 connect screen; the view
        // argument is null and the id equals the position.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> "分享成功".equals(toastText()));

        menu.performItemClick(null, 1, 1);
        Start.run(100);
        assertNotNull(fragment(DisClaimentFragment.class.getName()));
        click(R.id.iv_back);
        Start.run(100);
        assertNull(fragment(DisClaimentFragment.class.getName()));

        menu.performItemClick(null, 2, 2);
        // The update check ends in the no-update toast.
        waitFor(() -> toastText().equals(app.getString(R.string.common_no_updata)));

        menu.performItemClick(null, 3, 3);
        Start.run(100);
        assertNotNull(fragment(ConnectBy51Fragment.class.getName()));
    }

    @Test
    public void drawerItemsThatOpenOverHomeDoNothingBeforeIt() throws Exception {
        System.setProperty("stub.update.down", "true");
        startGuided();
        Start.run(2600);
        ListView menu = (ListView) view(R.id.left_menu_list);
        // 2600 ms into a later run home is not there yet, so the disclaimer and 51-connect items
        // must add no fragment.
        menu.performItemClick(null, 1, 1);
        menu.performItemClick(null, 3, 3);
        assertNull(fragment(DisClaimentFragment.class.getName()));
        assertNull(fragment(ConnectBy51Fragment.class.getName()));
    }

    static class Row {
        /**
         * Two annotated fields whose values become the ssid and pwd columns.
         */
        @DbFieldInfo(columnName = "ssid") String ssid = "Cafe";
        @DbFieldInfo(columnName = "pwd") String pwd = "staffonly";
    }

    @Test
    public void tableModelLeavesItsIgnoredColumnsOut() {
        DBModel model = new DBModel(new Row());
        // ingoreColums names columns that toContentValues must leave out, so pwd is absent while
        // ssid keeps its value.
        model.ingoreColums = new String[] {"pwd"};
        ContentValues values = model.toContentValues();
        assertEquals("Cafe", values.getAsString("ssid"));
        assertFalse(values.containsKey("pwd"));
    }

    @Test
    public void backTwiceWithinTheWindowLeavesAndTearsDown() throws Exception {
        startHome();
        // The first back only shows the confirm toast.
        back();
        assertEquals(app.getString(R.string.back_confirm_text), toastText());
        // After 2600 ms the window has closed, so the next back starts a new window instead of
        // finishing.
        Start.run(2600);
        back();
        assertFalse(activity.isFinishing());
        back();
        // A back within the window finishes the activity; destroying it must also leave no
        // WifiReceiver registered.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf((android.app.Application) app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof WifiReceiver);
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** A later run (guide done) with the update server down, so the check ends at once. */
    private void startGuided() {
        app.getSharedPreferences(MainActivity.SHAREDPREFERENCE_NAME, 0).edit().putBoolean("isFirstIn", false).commit();
        start();
    }

    private void startHome() throws Exception {
        System.setProperty("stub.update.down", "true");
        startGuided();
        waitFor(() -> fragment(HomeFragment.class.getName()) != null);
    }

    private android.support.v4.app.Fragment fragment(String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Pending transactions run first so a fragment committed just now can be found by its tag.
        fm.executePendingTransactions();
        return fm.findFragmentByTag(tag);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        // Gives the click's posted work 50 ms to run before the caller checks the result.
        Start.run(50);
    }

    private void click(String text) throws Exception {
        // Waits until Start.find returns a view for the text, since a dialog may appear only after
        // a server reply.
        waitFor(() -> Start.find(text) != null);
        Start.find(text).performClick();
    }

    private void back() throws Exception {
        // A down event and an up event together make one back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Start.run(50);
    }

    private static String toastText() {
        // Empty string when no toast has been shown, so callers can compare without a null check.
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        View view = ShadowToast.getLatestToast().getView();
        // A toast with a custom view is read from that view, taken to be a TextView; otherwise
        // Robolectric's recorded text is used.
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view).getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 seconds of wall-clock time, letting 50 ms of scheduled time pass each
        // turn, and fails with "timed out" if the condition never holds.
        for (long deadline = System.currentTimeMillis() + 15000; !condition.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Start.run(50);
        }
    }
}
