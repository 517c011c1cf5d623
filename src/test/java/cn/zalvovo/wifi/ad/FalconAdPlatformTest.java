/*
 * Drives the ad platform singleton through Robolectric the way the app's screens do, with HTTP
 * going to a server started in setUp and checked through its /reports log. setUp empties the ad
 * table and the cached-report table and stores in seenReports how many reports the server already
 * holds, so each test's report checks look only past that index. Asynchronous results are awaited
 * with waitFor, which idles the main looper between polls so main-thread callbacks run. Callbacks
 * from recorder append to the shared calls list, which tests compare as a string.
 */
package cn.zalvovo.wifi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zalvovo.httpcomm.FalconAdShell;
import cn.zalvovo.httpcomm.FalconListener;
import cn.zalvovo.report.comm.FalconReportListener;
import cn.zalvovo.report.comm.ReportResult;
import cn.zalvovo.wifi.ad.controller.CacheAppDAO;
import cn.zalvovo.wifi.ad.controller.SqliteDao;
import cn.zalvovo.wifi.ad.downloader.Downloader;
import cn.zalvovo.wifi.ad.downloader.IDownloadListener;
import cn.zalvovo.wifi.ad.downloader.http.entityhandler.FileEntityHandler;
import cn.zalvovo.wifi.ad.entity.FalconAdHtmlEntity;
import cn.zalvovo.wifi.ad.entity.FalconAdListEntity;
import cn.zalvovo.wifi.ad.entity.FalconUrlEntity;
import cn.zalvovo.wifi.ad.entity.ReportType;
import cn.zalvovo.wifi.ad.log.Logger;
import cn.zalvovo.wifi.ad.receiver.WifiReceiver;
import cn.zalvovo.wifi.comm.log.Hex;

import com.norvolor.appupdate.report.DbManager;
import com.norvolor.appupdate.report.DbQuery;

import org.apache.http.entity.BasicHttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;
import java.util.zip.ZipInputStream;

import stubhost.LocalServer;

/** The ad platform as the app drives it, against the ad server stand-in (stubs/host/stubhost/AdServer). */
@RunWith(RobolectricTestRunner.class)
public class FalconAdPlatformTest {

    /**
     * Base URL of the ad pages, APKs and zips; tests compare loaded URLs with it and read the
     * server's /reports list from it.
     */
    private static final String SERVER = "http://51wifiadapi.zalvovo.cn";
    /**
     * A process-wide singleton, so setUp calls init and tearDown calls onDestroy around every
     * test.
     */
    private final FalconAdPlatform platform = FalconAdPlatform.getInstance();
    /**
     * Names of IFalconAdCallback calls in arrival order, filled by recorder() and compared as
     * strings such as "[webViewFinish, finish]".
     */
    private final List<String> calls = new ArrayList<>();
    private Application app;
    /**
     * Index of the first report body this test may match; bodies before it come from earlier
     * tests.
     */
    private int seenReports;

    @Before
    public void setUp() throws Exception {
        // Started first so every request below has a server to reach.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // the device's free space, read by the downloader
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 16, 1 << 16, 1 << 16);
        // Each call gives 65536 (1 << 16) as the block count, free blocks and available blocks for
        // that path.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 16, 1 << 16, 1 << 16);
        platform.init(app); // as ApplicationStarter.init
        // Stored ads and cached reports are deleted so the ids, counts and cache sizes asserted
        // later come only from this test.
        for (FalconAdHtmlEntity ad : SqliteDao.queryList()) {
            SqliteDao.delete(ad);
        }
        for (ReportResult cached : cachedReports()) {
            cn.zalvovo.report.comm.FalconReportShell.delete(cached);
        }
        // Reports recorded so far; waitForReport and the duplicate count start here.
        seenReports = reports().length();
    }

    @After
    public void tearDown() {
        // Cleared here as well because a failing assertion can end a test before it clears the
        // property itself.
        System.clearProperty("stub.ad.down");
        platform.onDestroy(app); // as MainActivity.onDestroy
    }

    @Test
    public void wifiConnectFetchesUnzipsAndStoresSplashAdsAndDropsUnlistedOnes() throws Exception {
        // Ad 7 with weight 1 is not in the server's list; with its page on disk, isLoadAd is true.
        File oldPage = page("old_ad", "old");
        insertAd(7, 1, oldPage);
        assertTrue(platform.isLoadAd(app));

        // The connectivity broadcast starts the sync; waiting for exactly [101, 102] shows the
        // server's ads replaced the table and ad 7 was removed.
        connectWifi();
        waitFor(() -> ids().equals("[101, 102]"));
        for (FalconAdHtmlEntity ad : SqliteDao.queryList()) {
            // Each stored ad_filepath must be an unzipped page whose title identifies its ad, 101
            // or 102.
            Document page = Jsoup.parse(new File(ad.ad_filepath), "UTF-8");
            assertEquals(ad.ad_id == 101 ? "一键测速，网速看得见" : "附近免费热点，随连随用", page.title());
        }
        // Dropping an ad also deletes its page folder, not just the row.
        assertFalse(oldPage.getParentFile().exists());

        // After onDestroy no registered receiver may be a WifiReceiver; tearDown calls onDestroy
        // again, so a second call must be harmless.
        platform.onDestroy(app);
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof WifiReceiver);
        }
    }

    @Test
    public void splashAdCountsDownThenASkipFinishesEarly() throws Exception {
        syncAds();
        WebView view = showSplash();
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        // The splash is shown from a local file, the index.html of an unzipped ad.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/index.html"));
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        // Only the finished page load is reported; the countdown has not ended yet.
        assertEquals("[webViewFinish]", calls.toString());
        // Four seconds of main-looper time do not end it and the fifth second does, so the
        // countdown is five seconds and ends with one finish call.
        idle(4);
        assertEquals("[webViewFinish]", calls.toString());
        idle(1);
        assertEquals("[webViewFinish, finish]", calls.toString());
        // The automatic end is reported with type 2 and display_time 5.
        waitForReport("\"action\":4002", "\"type\":2", "\"display_time\":5");

        // Second showing: the URL from the first view is reused for the page-finished call.
        calls.clear();
        view = showSplash();
        client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, url);
        // True means the platform handled the skip link itself instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(view, link(view, "skip")));
        // Idling past the countdown afterwards shows the skip's finish is the only one; its report
        // carries type 1.
        idle(5);
        assertEquals("[webViewFinish, finish]", calls.toString());
        waitForReport("\"action\":4002", "\"type\":1");
    }

    @Test
    public void splashAdClickOpensItsPageAndDownloadLaterFetchesTheApkOnNextWifi() throws Exception {
        syncAds();
        WebView view = showSplash();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Both hrefs are read from the shown page by element id, as a tap would follow them.
        String open = link(view, "open"), later = link(view, "later");
        assertTrue(client.shouldOverrideUrlLoading(view, open)); // the view loads the page, not the action link
        // Opening finishes the splash at once, with no webViewFinish because no page load was
        // reported; its report carries type 0.
        assertEquals("[finish]", calls.toString());
        // The ad's own web page is loaded into the same view, under SERVER's /web/10 path.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(SERVER + "/web/10"));
        waitForReport("\"action\":4002", "\"type\":0");

        // Download later queues one row in CacheAppDAO instead of downloading now.
        assertTrue(client.shouldOverrideUrlLoading(view, later));
        assertEquals(1, CacheAppDAO.queryList().size());
        // The next wifi connection drains that queue and leaves exactly one .apk in the download
        // folder.
        connectWifi();
        waitFor(() -> CacheAppDAO.queryList().isEmpty());
        File[] apks = new File(cn.zalvovo.wifi.ad.downloader.Downloader.getInstance().getDownloadPath(app))
                .listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(1, apks.length);
    }

    @Test
    public void adChoiceFollowsWeightsAmongPagesThatExist() throws Exception {
        // Two real pages with weights 0 and 5, and a weight-100 ad whose page file is never
        // written.
        File light = page("light", "light"), heavy = page("heavy", "heavy");
        insertAd(1, 0, light);
        insertAd(2, 5, heavy);
        insertAd(3, 100, new File(app.getFilesDir(), "gone/index.html"));
        // Five draws in a row must all show the heavy page, so the missing page is passed over
        // despite weight 100 and weight 0 loses to weight 5.
        for (int i = 0; i < 5; i++) {
            assertEquals("file://" + heavy, shadowOf(platform.getAdScreen(app)).getLastLoadedUrl());
        }
        for (FalconAdHtmlEntity ad : SqliteDao.queryList()) {
            if (ad.ad_id == 2) {
                SqliteDao.delete(ad);
            }
        }
        // With ad 2 deleted, the weight-0 page is still chosen because it is the only one on disk.
        assertEquals("file://" + light, shadowOf(platform.getAdScreen(app)).getLastLoadedUrl());
        heavy.delete();
        light.delete();
        // Once no page file exists, isLoadAd is false even though ad rows remain.
        assertFalse(platform.isLoadAd(app));
    }

    @Test
    public void popupAdIsLoadedAndShownWhenTheServerSaysSo() throws Exception {
        WebView view = platform.getAdWebView(app); // as HomeFragment.initPopupWindow
        // The listener is registered after the request has started and must still receive succeed
        // true and then finish; the popup page comes from SERVER's /web/popup.
        platform.registerAdListener(recorder());
        waitFor(() -> calls.contains("finish"));
        assertEquals("[succeed true, finish]", calls.toString());
        assertEquals(SERVER + "/web/popup", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void adListComesFromTheServer() throws Exception {
        List<List<FalconAdListEntity>> got = new ArrayList<>();
        platform.getAdList(app, new FalconListener<List<FalconAdListEntity>>() {
            @Override
            public void onSuccess(List<FalconAdListEntity> list, int requestSerial) {
                got.add(list);
            }
        });
        waitFor(() -> !got.isEmpty());
        // The second list entry, app 202, is checked field by field: name, zone 1, download URL
        // and screenshots.
        FalconAdListEntity app202 = got.get(0).get(1);
        assertEquals(2, got.get(0).size());
        assertEquals("文件管家", app202.app_name);
        assertEquals(1, app202.zoneid);
        assertEquals(SERVER + "/apk/a202.apk", app202.app_download_url);
        // Asked twice: a second call must give the same one-entry list, not one grown by parsing
        // again.
        assertEquals("[f1.png]", app202.getApp_screenshots_list().toString());
        assertEquals("[f1.png]", app202.getApp_screenshots_list().toString());
    }

    @Test
    public void downloadReportsItsStartAndFinishWithItsOwnIds() throws Exception {
        List<String> events = new ArrayList<>();
        // onCompleted's second argument is collected; the test waits until it equals the APK URL.
        IDownloadListener listener = downloadListener((method, args) -> {
            if (method.equals("onCompleted")) {
                events.add((String) args[1]);
            }
        });
        platform.registerDownloadListener(listener);
        String apk = SERVER + "/apk/a202.apk";
        // The arguments are zone 5, ad id 202 and app id a202, the values the reports must carry.
        platform.download(app, apk, 5, 202, "a202");
        waitFor(() -> events.contains(apk));
        // Removed before waiting for reports so later downloads do not feed it.
        platform.removeDownloadListener(listener);
        // One report for each event type, 400 and 401, must carry all the ids; zoneid and app_id
        // are strings in the body, ad_id a number.
        for (int type : new int[]{400, 401}) {
            waitForReport("\"action\":2002", "\"event_type\":" + type, "\"ad_id\":202", "\"zoneid\":\"5\"",
                    "\"app_id\":\"a202\"", "\"device_os_type\":\"android\"");
        }
    }

    @Test
    public void aSecondDownloadOfAnApkIsReportedWithItsOwnIdsOnly() throws Exception {
        String apk = SERVER + "/apk/a201.apk";
        // The test expects the downloader to save under the URL's hashCode as file name; deleting
        // it forces a real download.
        File file = new File(Downloader.getInstance().getDownloadPath(app), String.valueOf(apk.hashCode()));
        file.delete();
        platform.download(app, apk, 5, 201, "a201");
        waitForReport("\"event_type\":401", "\"ad_id\":201");
        file.delete(); // say the user removed it; the ad offers it again
        // The same APK again, this time from zone 6 and ad 301.
        platform.download(app, apk, 6, 301, "a201");
        waitForReport("\"event_type\":401", "\"ad_id\":301");
        // The pause lets any stray report reach the server before counting.
        Thread.sleep(500);
        int finishedAs201 = 0;
        JSONArray all = reports();
        // Exactly one finish (401) for ad 201 is allowed, so the second download must report only
        // as ad 301.
        for (int i = seenReports; i < all.length(); i++) {
            String body = all.getString(i);
            finishedAs201 += body.contains("\"event_type\":401") && body.contains("\"ad_id\":201") ? 1 : 0;
        }
        assertEquals(1, finishedAs201);
    }

    @Test
    public void aDownloadListenerMayLeaveInItsOwnCallback() throws Exception {
        List<String> heard = new ArrayList<>();
        // One-slot array so the lambda can refer to the proxy it belongs to.
        IDownloadListener[] leaving = new IDownloadListener[1];
        leaving[0] = downloadListener((method, args) -> {
            if (method.equals("onCompleted")) {
                // This listener removes itself while the completion is being dispatched; the
                // staying listener must still hear onCompleted.
                platform.removeDownloadListener(leaving[0]);
            }
        });
        IDownloadListener staying = downloadListener((method, args) -> heard.add(method));
        platform.registerDownloadListener(leaving[0]);
        platform.registerDownloadListener(staying);
        File file = new File(Downloader.getInstance().getDownloadPath(app), "leave.zip");
        // Deleted so the download actually runs to completion.
        file.delete();
        Downloader.getInstance().addTask(app, SERVER + "/apk/a202.apk", file.getName());
        waitFor(() -> heard.contains("onCompleted"));
        platform.removeDownloadListener(staying);
    }

    @Test
    public void aResumedDownloadAnsweredWithTheWholeFileKeepsJustThatFile() throws Exception {
        String apk = SERVER + "/apk/a202.apk";
        File file = new File(Downloader.getInstance().getDownloadPath(app), "resumed.zip");
        file.delete();
        // A 7-byte leftover at name.temp makes the download resume, and the server answers with
        // the whole file.
        Files.write(new File(file.getPath() + ".temp").toPath(), "partial".getBytes("UTF-8"));
        List<String> ends = new ArrayList<>();
        IDownloadListener listener = downloadListener((method, args) -> {
            // Both endings are recorded so a failure shows as [onError] instead of a timeout.
            if (method.equals("onCompleted") || method.equals("onError")) {
                ends.add(method);
            }
        });
        platform.registerDownloadListener(listener);
        Downloader.getInstance().addTask(app, apk, file.getName());
        waitFor(() -> !ends.isEmpty());
        platform.removeDownloadListener(listener);
        assertEquals("[onCompleted]", ends.toString());
        // The result must be a readable zip whose first entry is assets/app.txt, so the 7 partial
        // bytes were not kept in front of the whole body.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            assertEquals("assets/app.txt", zip.getNextEntry().getName());
        }
    }

    @Test
    public void cachedAppsQueuedTogetherAreSavedUnderNamesOfTheirOwn() throws Exception {
        File dir = new File(Downloader.getInstance().getDownloadPath(app));
        // Files present before the test are subtracted later so only this test's downloads count.
        List<File> before = apks(dir);
        for (int i = 0; i < 6; i++) {
            FalconUrlEntity entity = new FalconUrlEntity();
            // i % 2 alternates a201 and a202 (i = 0 gives a201, 1 gives a202) and ?ad=i makes six
            // distinct URLs for two APKs.
            entity.url = SERVER + "/apk/a20" + (1 + i % 2) + ".apk?ad=" + i;
            entity.action = 1002;
            assertTrue(CacheAppDAO.insert(entity));
        }
        connectWifi();
        waitFor(() -> CacheAppDAO.queryList().isEmpty());
        List<File> added = apks(dir);
        added.removeAll(before);
        // Six new .apk files: entries for the same APK queued together must not overwrite one
        // another.
        assertEquals(6, added.size());
        // Removed afterwards because another test expects exactly one .apk in this folder.
        for (File apk : added) {
            apk.delete();
        }
    }

    @Test
    public void theFirstDownloadLeavesOldFilesOfTheSharedDownloadFolderAlone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 30-day-old file in the shared download folder of the mounted external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "download/holiday.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1});
        photo.setLastModified(System.currentTimeMillis() - Duration.ofDays(30).toMillis());
        // A fresh Downloader, so this is its first download; the old photo must still exist
        // afterwards.
        new Downloader().addTask(app, SERVER + "/apk/a202.apk", "a202.apk");
        assertTrue(photo.exists());
    }

    @Test
    public void anEntityIsWrittenWholeWhenItsLengthIsUnknown() throws Exception {
        BasicHttpEntity entity = new BasicHttpEntity(); // no Content-Length: -1
        entity.setContent(new ByteArrayInputStream("whole body".getBytes("UTF-8")));
        assertEquals("whole body", new String(Files.readAllBytes(write(entity).toPath()), "UTF-8"));
    }

    @Test
    public void anEntityWrittenToAFileHasItsStreamClosed() throws Exception {
        boolean[] closed = {false};
        BasicHttpEntity entity = new BasicHttpEntity();
        // close is overridden only to record that handleEntity closed the stream.
        entity.setContent(new ByteArrayInputStream("body".getBytes("UTF-8")) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        // Length 4 matches the four bytes of "body".
        entity.setContentLength(4);
        write(entity);
        assertTrue(closed[0]);
    }

    @Test
    public void aMalformedLogConfigLeavesLoggingOff() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The config file name comes from Logger's CONFIG_FILE constant through Hex.byteDecode,
        // read by reflection.
        Field name = Logger.class.getDeclaredField("CONFIG_FILE");
        name.setAccessible(true);
        File config = new File(Environment.getExternalStorageDirectory(), Hex.byteDecode((String) name.get(null)));
        // Truncated XML, so the config cannot be parsed.
        Files.write(config.toPath(), "<config".getBytes("UTF-8"));
        Field status = Logger.class.getDeclaredField("mStatus");
        status.setAccessible(true);
        status.set(null, status.getType().getEnumConstants()[0]); // Unknown, as at a process start
        // After one log call with this file in place, the status must read Online.
        Logger.e("ad shown");
        assertEquals("Online", String.valueOf(status.get(null)));
    }

    @Test
    public void answeredAdRequestsLeaveNoQueueThreadsBehind() throws Exception {
        // Volley thread count before the requests; after all three answers it must fall back to
        // this, so no request leaves its queue threads running.
        long before = volleyThreads();
        List<Object> got = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            askAdList(app, got);
        }
        waitFor(() -> got.size() == 3);
        waitFor(() -> volleyThreads() <= before);
    }

    @Test
    public void answeredReportsLeaveNoQueueThreadsBehind() throws Exception {
        // The same check for three reports sent through reportEnvent.
        long before = volleyThreads();
        List<String> got = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            platform.reportEnvent(app, 3, 101, "a201", ReportType.SHOW_AD, new FalconReportListener() {
                @Override
                public void onSuccess(String response, ReportResult task, int requestSerial) {
                    got.add(response);
                }
            });
        }
        waitFor(() -> got.size() == 3);
        waitFor(() -> volleyThreads() <= before);
    }

    @Test
    public void anAnsweredAdRequestLetsGoOfItsContext() throws Exception {
        List<Object> got = new ArrayList<>();
        // A ContextWrapper is a separate object only this request holds, so its weak reference
        // clears once the request lets go of it.
        WeakReference<Context> activity = askAdList(new ContextWrapper(app), got);
        waitFor(() -> got.size() == 1);
        // gc is requested on each poll until the reference clears or the 20-second deadline
        // passes.
        waitFor(() -> {
            System.gc();
            return activity.get() == null;
        });
    }

    @Test
    public void abortCancelsAPendingAdRequest() throws Exception {
        List<Object> got = new ArrayList<>();
        askAdList(app, got);
        // Abort right after the request; the one-second sleep gives any reply time to arrive and
        // idling would deliver it, yet got, which takes both successes and failures, must stay
        // empty.
        FalconAdShell.abort(app);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("[]", got.toString());
    }

    @Test
    public void abortCancelsAPendingReport() throws Exception {
        List<Object> got = new ArrayList<>();
        // The report shell is used directly here, so its URL is set first.
        cn.zalvovo.report.comm.FalconReportShell.setUrl(SERVER);
        cn.zalvovo.report.comm.FalconReportShell.report(app, "{\"action\":4002,\"ad_id\":101,\"type\":1}",
                new FalconReportListener() {
                    @Override
                    public void onSuccess(String response, ReportResult task, int requestSerial) {
                        got.add(response);
                    }

                    @Override
                    public void onFail(Object object, ReportResult task) {
                        got.add(object);
                    }
                });
        // As for ad requests, after abort neither onSuccess nor onFail may run.
        cn.zalvovo.report.comm.FalconReportShell.abort(app);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("[]", got.toString());
    }

    @Test
    public void aFailedEventIsCachedAndResentWithTheNextOne() throws Exception {
        // While this property is set the test expects sends to fail: one onRequestError and one
        // cached report row.
        System.setProperty("stub.ad.down", "true");
        List<String> errors = new ArrayList<>();
        FalconReportListener listener = new FalconReportListener() {
            @Override
            public void onSuccess(String response, ReportResult task, int requestSerial) {
            }

            @Override
            public void onRequestError(Object object) {
                errors.add(String.valueOf(object));
            }
        };
        platform.reportEnvent(app, 3, 101, "a201", ReportType.SHOW_AD, listener);
        waitFor(() -> errors.size() == 1);
        assertEquals(1, cachedReports().size());

        System.clearProperty("stub.ad.down");
        // With the property cleared, the next event must carry the cached one along: event types
        // 300 and 200 both reach the server and the cache empties.
        platform.reportEnvent(app, 3, 101, "a201", ReportType.CLICK_AD, listener);
        waitForReport("\"action\":2002", "\"event_type\":300");
        waitForReport("\"action\":2002", "\"event_type\":200");
        waitFor(() -> cachedReports().isEmpty());
    }

    @Test
    public void splashReportsThatFailAreCachedOnceAndResentWhenAPageStarts() throws Exception {
        syncAds();
        System.setProperty("stub.ad.down", "true");
        WebView view = showSplash();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The automatic skip after five seconds sends a report that fails and is cached as one
        // row.
        client.onPageFinished(view, "");
        idle(5); // the automatic skip's report fails
        waitFor(() -> cachedReports().size() == 1);

        view = showSplash();
        client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "", null); // its resend fails too, and stays one row
        // The skip's report fails too, giving a second row.
        client.shouldOverrideUrlLoading(view, link(view, "skip"));
        waitFor(() -> cachedReports().size() == 2);
        // After a pause and a main-looper idle there are still two rows, so the failed resend
        // added no duplicate.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(2, cachedReports().size());

        System.clearProperty("stub.ad.down");
        view = showSplash();
        // With the server answering, a page start resends both rows: the cache empties and reports
        // of type 2 and type 1 arrive.
        shadowOf(view).getWebViewClient().onPageStarted(view, "", null);
        waitFor(() -> cachedReports().isEmpty());
        waitForReport("\"action\":4002", "\"type\":2");
        waitForReport("\"action\":4002", "\"type\":1");
    }

    /** A download listener that hands each call (method name, arguments) to the action. */
    private static IDownloadListener downloadListener(BiConsumer<String, Object[]> action) {
        // equals and hashCode answer by identity so a listener list can find and remove this
        // proxy; every other call, toString included, goes to action and returns null.
        return (IDownloadListener) Proxy.newProxyInstance(FalconAdPlatformTest.class.getClassLoader(),
                new Class<?>[]{IDownloadListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    action.accept(method.getName(), args);
                    return null;
                });
    }

    private static List<File> apks(File dir) {
        List<File> apks = new ArrayList<>();
        // dir must exist, because listFiles returns null for a missing folder.
        for (File file : dir.listFiles((d, name) -> name.endsWith(".apk"))) {
            apks.add(file);
        }
        return apks;
    }

    private File write(org.apache.http.HttpEntity entity) throws Exception {
        File file = new File(app.getFilesDir(), "entity.bin");
        // The progress callback does nothing; the entity is written to entity.bin in the app's
        // files folder.
        new FileEntityHandler().handleEntity(entity, (context, total, current, done) -> { }, file.getPath(), false, app);
        return file;
    }

    /** Asks for the app list from the context; the answers and failures go into got. */
    private WeakReference<Context> askAdList(Context context, List<Object> got) {
        platform.getAdList(context, new FalconListener<List<FalconAdListEntity>>() {
            @Override
            public void onSuccess(List<FalconAdListEntity> list, int requestSerial) {
                got.add(list);
            }

            @Override
            public void onFail(Object object) {
                got.add(object);
            }
        });
        // Only a weak reference is returned, so the caller can check whether the request still
        // holds the context.
        return new WeakReference<>(context);
    }

    private static long volleyThreads() {
        // Counts every live thread whose class is in a com.android.volley package.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith("com.android.volley.")).count();
    }

    private WebView showSplash() {
        // Same order as the app: check, take the ad view, then listen; the check must pass or the
        // test stops here.
        assertTrue(platform.isLoadAd(app)); // as MainActivity.loadAd
        WebView view = platform.getAdScreen(app);
        platform.registerAdListener(recorder());
        return view;
    }

    private IFalconAdCallback recorder() {
        return new IFalconAdCallback() {
            @Override
            public void onSucceed(boolean isShow) {
                calls.add("succeed " + isShow);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }

            @Override
            public void onError(int code) {
                calls.add("error " + code);
            }

            @Override
            public void onWebViewFinish() {
                calls.add("webViewFinish");
            }
        };
    }

    /** The href of a link in the shown ad page, as a tap would follow it. */
    private static String link(WebView view, String id) throws Exception {
        File page = new File(shadowOf(view).getLastLoadedUrl().substring("file://".length()));
        return Jsoup.parse(page, "UTF-8").getElementById(id).attr("href");
    }

    private void connectWifi() {
        // A connected wifi NetworkInfo is made active and CONNECTIVITY_ACTION is broadcast, so
        // registered receivers such as WifiReceiver react as on a real connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void syncAds() throws Exception {
        connectWifi();
        // Ads 101 and 102 in that order mark a finished sync.
        waitFor(() -> ids().equals("[101, 102]"));
    }

    private static String ids() {
        List<Integer> ids = new ArrayList<>();
        for (FalconAdHtmlEntity ad : SqliteDao.queryList()) {
            ids.add(ad.ad_id);
        }
        return ids.toString();
    }

    private File page(String folder, String title) throws Exception {
        File page = new File(app.getFilesDir(), folder + "/index.html");
        page.getParentFile().mkdirs();
        // A minimal page holding only a title.
        Files.write(page.toPath(), ("<html><title>" + title + "</title></html>").getBytes("UTF-8"));
        return page;
    }

    private static void insertAd(int id, int weight, File page) {
        FalconAdHtmlEntity ad = new FalconAdHtmlEntity();
        ad.ad_id = id;
        ad.ad_weight = weight;
        // The ad's name is its page's folder name and its zip URL is built from it, e.g. folder
        // light gives /zip/light.zip under SERVER.
        ad.ad_name = page.getParentFile().getName();
        ad.ad_url = SERVER + "/zip/" + ad.ad_name + ".zip";
        ad.ad_filepath = page.getPath();
        assertTrue(SqliteDao.insert(ad));
    }

    private static List<ReportResult> cachedReports() {
        // Reads every cached ReportResult row.
        DbQuery query = new DbQuery(ReportResult.class);
        return DbManager.getInstance().query(query, ReportResult.class);
    }

    /** The 4002/2002 bodies the ad server has recorded. */
    private static JSONArray reports() throws Exception {
        try (InputStream in = new URL(SERVER + "/reports").openStream()) {
            // The \A delimiter makes next() return the whole response as one token.
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private void waitForReport(String... parts) throws Exception {
        waitFor(() -> {
            JSONArray all = reports();
            // A body matches when it contains every part as a plain substring, so key order does
            // not matter but exact spacing does.
            for (int i = seenReports; i < all.length(); i++) {
                String body = all.getString(i);
                boolean match = true;
                for (String part : parts) {
                    match &= body.contains(part);
                }
                if (match) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by that many seconds and runs what becomes due, which
        // drives the splash countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Each poll first runs due main-thread tasks, so callbacks posted there by background
            // threads are seen.
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            // Fails once 20 seconds pass; checks repeat every 20 ms, and an exception from done
            // ends the wait at once.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
