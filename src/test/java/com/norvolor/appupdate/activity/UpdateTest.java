/*
 * Exercises the update SDK under Robolectric: version checks through Update and
 * VersionCheckCallback, the dialogs they raise, and APK downloads started by a dialog click or a
 * WiFi connection. It also covers the opinion dialog and its cached reports, the shared request
 * queue, TaskWorker timing and VersionCode. Every IUpdate callback goes into events, tagged when
 * it arrives off the main thread, so assertions compare that list as a string. await and settle
 * run the main looper by hand between short sleeps, giving background work time to post back.
 * setUp starts LocalServer and clears UpdateManager.downloadDir before building a bare Activity;
 * serverUp clears the server-failure property afterwards.
 */
package com.norvolor.appupdate.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.norvolor.appupdate.download.UpdateManager;
import com.norvolor.appupdate.entity.ActionEntity;
import com.norvolor.appupdate.entity.SuggestEntity;
import com.norvolor.appupdate.entity.VersionInfo;
import com.norvolor.appupdate.net.ApiCallback;
import com.norvolor.appupdate.net.ApiRequest;
import com.norvolor.appupdate.net.ApiResult;
import com.norvolor.appupdate.net.ErrorCode;
import com.norvolor.appupdate.net.RequestBody;
import com.norvolor.appupdate.report.DbManager;
import com.norvolor.appupdate.report.DbQuery;
import com.norvolor.appupdate.report.ReportCache;
import com.norvolor.appupdate.report.ReportCallback;
import com.norvolor.appupdate.report.ReportRecord;
import com.norvolor.appupdate.task.Task;
import com.norvolor.appupdate.task.TaskFactory;
import com.norvolor.appupdate.task.TaskWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubhost.LocalServer;

/**
 * The update SDK as the app's MainActivity and HomeFragment call it, against stubs' UpdateServer
 * (stubs/data/update.json: latest versionCode 2, forced below 1, three suggestion options).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The platform's default app icon, passed to every Update.
     */
    private static final int ICON = android.R.drawable.sym_def_app_icon;
    private Activity activity;
    /**
     * Filled by record in arrival order. JUnit builds a new test instance for each test, so the
     * list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each method only records its event, so tests can check which callbacks ran and on which
     * thread.
     */
    private final IUpdate listener = new IUpdate() {
        @Override
        public void onFinish() {
            record("finish");
        }

        @Override
        public void onForceUpdate() {
            record("force");
        }

        @Override
        public void onFileExist(String apkPath) {
            record("file " + apkPath);
        }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        // Reset for each test so a directory set in an earlier test does not carry over; apk()
        // reads the field at call time.
        UpdateManager.downloadDir = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void serverUp() {
        System.clearProperty("stub.update.down");
    }

    private void record(String event) {
        // Events delivered off the main looper get " off main thread" appended, so matching
        // "[finish]" also proves the thread.
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off main thread");
    }

    /** MainActivity.update(): new Update, obtainNewVersion, registerListener. */
    private Update checkVersion(int installedVersionCode) {
        // Sets the versionCode the package manager reports for this package, the installed version
        // that the check compares.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .versionCode = installedVersionCode;
        Update update = new Update(activity, ICON);
        update.obtainNewVersion();
        // Registered after obtainNewVersion, in the order MainActivity uses.
        update.registerListener(listener);
        return update;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Each pass idles the main looper, running what has been posted, then sleeps 10 ms, until
        // the 10 s deadline fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper a while longer, for callbacks that should not come. */
    private static void settle() throws Exception {
        // Thirty idle-and-sleep rounds, about 300 ms, give unwanted callbacks time to arrive
        // before a test asserts they did not.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Dialog awaitDialog() throws Exception {
        // The most recently created dialog must exist and also be showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first collection of every view of the given type, the root included, in child order.
     * The found list is filled and returned so that results build up through the recursion.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static void click(Dialog dialog, String text) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.equals(view.getText().toString())) {
                // performClick returns true only when a click listener ran, so text with no
                // handler fails here.
                assertTrue(view.performClick());
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(dialog));
    }

    private void connectWifi() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the shadow ConnectivityManager report a connected WiFi network, both for TYPE_WIFI
        // and as the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    private static File apk() {
        // The file name the tests expect for the downloaded APK inside the download directory.
        return new File(UpdateManager.downloadDir, "WiFiManager2.0.apk");
    }

    private static void assertServedApk(File file) throws Exception {
        // The download must match, byte for byte, the file LocalServer serves from its data
        // directory.
        assertArrayEquals(Files.readAllBytes(new File(LocalServer.DATA, "wifimanager-2.0.apk").toPath()),
                Files.readAllBytes(file.toPath()));
    }

    @Test
    public void newerVersionShowsDialogAndOkInstallsDownloadedApk() throws Exception {
        // Installed version 1 is below the server's latest, so the update dialog appears with its
        // title and numbered notes.
        checkVersion(1);
        Dialog dialog = awaitDialog();
        assertTrue(texts(dialog).contains("更新提示"));
        assertTrue(texts(dialog).contains("1.连接更稳定\n2.新增测速\n3.修复已知问题"));

        click(dialog, "确定");
        // Confirming gives finish first, then the file event with the APK path.
        await(() -> events.size() == 2);
        assertEquals("finish", events.get(0));
        assertEquals("file " + apk().getPath(), events.get(1));
        // The install intent is started on the application, so it is read from the application's
        // shadow; its MIME type is the package-archive one.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getPath(), install.getData().getPath());
        assertServedApk(apk());
    }

    @Test
    public void noNewerVersionFinishesOnceOnMainThread() throws Exception {
        // Installed version equal to the latest: a single finish and no dialog.
        checkVersion(2);
        await(() -> !events.isEmpty());
        settle();
        assertEquals("[finish]", events.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreadableReplyFailsOnceOnMainThread() throws Exception {
        ActionEntity request = new ActionEntity();
        request.action = 3000;
        RequestBody body = new RequestBody(activity);
        // Action 3000 is sent raw through ApiRequest, with a callback whose data type is a list.
        body.encodeEntity(request);
        // the reply's data is an object {"sort":..}, read here as a list
        ApiRequest.execute(body, new ApiCallback<List<SuggestEntity>>() {
            @Override
            public void onSuccess(List<SuggestEntity> data, ApiResult result, Object callbackParam) {
                record("success");
            }

            @Override
            public void onError(List<SuggestEntity> data, ApiResult result, ErrorCode errorCode) {
                record(String.valueOf(errorCode));
            }
        });
        // DATA_ERROR must arrive on the main thread; settle gives a second callback time to show
        // up.
        await(() -> !events.isEmpty());
        settle();
        assertEquals("[DATA_ERROR]", events.toString());
    }

    @Test
    public void notNewerVersionAnswerFinishes() throws Exception {
        Update update = new Update(activity, ICON);
        update.registerListener(listener);
        VersionInfo info = new VersionInfo();
        info.versionCode = 3;
        info.forceUpdate = 0;
        // The callback is called directly with the same versionCode, 3, as the answer. Equal is
        // not newer, so only finish is recorded and downloadUrl stays null.
        new VersionCheckCallback(update, 3).onSuccess(info, null, null);
        assertEquals("[finish]", events.toString());
        assertNull(update.downloadUrl);
    }

    @Test
    public void forcedUpdateCancelForcesAndDownloadsSilentlyOnWifi() throws Exception {
        // WiFi is reported connected before the check so the forced path can download straight
        // away.
        connectWifi();
        checkVersion(0);
        Dialog dialog = awaitDialog();
        assertTrue(texts(dialog).contains("重要更新"));

        // Cancel on the forced dialog calls onForceUpdate synchronously. The APK then downloads in
        // the background and no install activity is started.
        click(dialog, "取消");
        assertEquals("[force]", events.toString());
        await(() -> apk().exists());
        assertServedApk(apk());
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wifiConnectDownloadsKnownUpdateSilently() throws Exception {
        checkVersion(1);
        awaitDialog();
        // Until WiFi is reported, no APK file exists.
        assertFalse(apk().exists());

        connectWifi();
        // The CONNECTIVITY_ACTION broadcast lets the SDK see WiFi and fetch the update it already
        // knows, with no listener event.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> apk().exists());
        assertServedApk(apk());
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(events.isEmpty());
    }

    @Test
    public void wifiOnlyDeviceDownloadsKnownUpdateSilently() throws Exception {
        checkVersion(1);
        awaitDialog();
        connectWifi();
        // With no TYPE_MOBILE network info at all, the WiFi broadcast must still start the
        // download.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> apk().exists());
    }

    /** HomeFragment.requestOpinion: new Update, Opinion(app name). */
    private Dialog opinion() throws Exception {
        // Reset so awaitDialog cannot return a dialog left over from an earlier step.
        ShadowDialog.reset();
        new Update(activity, ICON).Opinion("WiFi");
        return awaitDialog();
    }

    @Test
    public void opinionShowsServerOptionsAndRatingReachesServer() throws Exception {
        Dialog dialog = opinion();
        List<String> options = new ArrayList<>();
        for (RadioButton button : views(dialog.getWindow().getDecorView(), RadioButton.class, new ArrayList<>())) {
            options.add(button.getText().toString());
        }
        assertEquals("[很好用，连网很方便, 热点太少，希望多一些, 经常断线]", options.toString());
        // The rating and option id 12 are stored in the sdkusersuggest preferences on submit.
        // issuggest turns true later, after the report is sent.
        views(dialog.getWindow().getDecorView(), RatingBar.class, new ArrayList<>()).get(0).setRating(4);
        views(dialog.getWindow().getDecorView(), RadioGroup.class, new ArrayList<>()).get(0).check(12);

        click(dialog, "提交");
        SharedPreferences prefs = activity.getSharedPreferences("sdkusersuggest", Context.MODE_PRIVATE);
        assertEquals(4f, prefs.getFloat("rating", 0), 0);
        assertEquals("12", prefs.getString("suggest_id", null));
        await(() -> prefs.getBoolean("issuggest", false));
    }

    private static int cachedReports() {
        // Counts every ReportRecord row in DbManager's store.
        return DbManager.getInstance().query(new DbQuery(ReportRecord.class), ReportRecord.class).size();
    }

    @Test
    public void failedRatingIsCachedThenResentAndDeleted() throws Exception {
        Dialog dialog = opinion();
        // Set after the dialog is shown, so only the submit fails: the report is cached and
        // issuggest stays false.
        System.setProperty("stub.update.down", "true");
        click(dialog, "提交");
        await(() -> cachedReports() == 1);
        SharedPreferences prefs = activity.getSharedPreferences("sdkusersuggest", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("issuggest", false));

        System.clearProperty("stub.update.down");
        // With the server back, a new Opinion call must resend the cached report and delete it.
        new Update(activity, ICON).Opinion("WiFi");
        await(() -> prefs.getBoolean("issuggest", false) && cachedReports() == 0);
    }

    private static long volleyThreads() {
        // Counts live threads that are Volley NetworkDispatchers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void reportsShareOneVolleyQueue() {
        new Update(activity, ICON);
        ReportCallback callback = new ReportCallback() {
            @Override
            public void onSuccess(String data, ReportRecord reportInfo) {
            }
        };
        ReportCache.sendReport(activity, "{}", callback);
        // Counted after the first send, so two more sends must not add dispatcher threads.
        long threads = volleyThreads();
        ReportCache.sendReport(activity, "{}", callback);
        ReportCache.sendReport(activity, "{}", callback);
        assertEquals(threads, volleyThreads());
    }

    /**
     * Like Runnable, but it takes the worker and may throw checked exceptions, e.g. from
     * reflection.
     */
    private interface WorkerAction {
        void run(TaskWorker worker) throws Exception;
    }

    /** Runs a task on a pool worker, then acts while the worker, back from it, waits for its lock. */
    private static TaskWorker actAsWorkerGoesIdle(WorkerAction action) throws Exception {
        // started tells the test the task is running; gate holds the task until the test owns the
        // worker's monitor.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch gate = new CountDownLatch(1);
        TaskWorker worker = TaskFactory.getInstance().createWorker("idle", new Task() {
            @Override
            public Object run(Object... args) {
                started.countDown();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            }
        }, null);
        started.await();
        // With the monitor held, the released task finishes. The worker clears its task and then
        // blocks entering this same monitor. The await checks both, through getTask() and the
        // ThreadMXBean lock-owner id.
        synchronized (worker) {
            gate.countDown();
            await(() -> worker.getTask() == null && ManagementFactory.getThreadMXBean()
                    .getThreadInfo(worker.getId()).getLockOwnerId() == Thread.currentThread().getId());
            // The action therefore runs in the window between the task ending and the worker
            // entering its idle section.
            action.run(worker);
        }
        return worker;
    }

    @Test
    public void workerCanceledAsItGoesIdleEnds() throws Exception {
        TaskWorker worker = actAsWorkerGoesIdle(TaskWorker::cancel);
        // A cancel in that window must still end the thread within 2 s.
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void taskSubmittedAsWorkerGoesIdleRuns() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // submit is not public, so it is called by reflection with its (Task, Object[]) signature.
        Method submit = TaskWorker.class.getDeclaredMethod("submit", Task.class, Object[].class);
        submit.setAccessible(true);
        actAsWorkerGoesIdle(worker -> submit.invoke(worker, new Task() {
            @Override
            public Object run(Object... args) {
                ran.countDown();
                return null;
            }
        }, new Object[0]));
        // A task submitted in that window must still run within 2 s.
        assertTrue(ran.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void versionCodeReportsServerSort() throws Exception {
        final List<Integer> sorts = new ArrayList<>();
        VersionCode versionCode = VersionCode.getInstance(activity);
        versionCode.registerListener(new IVersionCode() {
            @Override
            public void onFinish() {
                // onFinish records -1, which would then show in the assertion in place of the
                // server's sort.
                sorts.add(-1);
            }

            @Override
            public void onVersionCode(int sort) {
                sorts.add(sort);
            }
        });
        versionCode.CheckVersionCode();
        await(() -> !sorts.isEmpty());
        // The server's sort must arrive once, as 12, with no finish.
        assertEquals("[12]", sorts.toString());
    }
}
