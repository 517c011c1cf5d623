/*
 * Runs two WiFi checks as AsyncTasks whose callbacks run on the main thread. The reachability
 * check runs a ping command and reports whether it exited with 0. The speed test first checks that
 * WiFi is enabled and connected, then downloads a file in 1 KB chunks for up to ten seconds. Each
 * time a TestDuration interval passes it hands a snapshot of the bytes read and the interval start
 * to onProgressUpdate, which turns it into a speed. The task fields are static, so a speed test
 * requested while another runs gets onStart but starts nothing.
 */
package cn.zalvovo.wifi.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import cn.zalvovo.wifi.api.connector.WiFiStatusCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * WiFi 工具类
 */
public final class WiFiUtil {

    /**
     * -w 1 gives ping a one-second deadline; only its exit status is used.
     */
    private static final String PING_CMD = "/system/bin/ping -w 1 www.wifivendor.example";

    /**
     * File the speed test downloads; reading stops after ten seconds even if it isn't complete.
     */
    private static final String DOWNLOAD_URL = "http://wallpaper.wifivendor.example/wallpaper/screenshots/testdownload.apk";

    private static AsyncTask<String, Void, Boolean> mWiFiAvaliableTask;

    /**
     * Kept while running so a second startSpeedTest call doesn't launch a parallel download.
     */
    private static AsyncTask<String, Object, DownloadRecord> mWiFiTestTask;

    public static WiFiUtil sInstance = null;


    /**
     * The loop publishes a clone and then resets this live record, so later reads don't change a
     * snapshot already handed to onProgressUpdate.
     */
    class DownloadRecord implements Cloneable {
        public long currentReadBytes; //每次记录前的中间量

        public long currentRecordTime; //记录时间点


        public DownloadRecord() {
        }

        /**
         * Starts a new interval: zero bytes, timed from now.
         */
        public void reset() {
            currentReadBytes = 0;
            currentRecordTime = System.currentTimeMillis();
        }

        /**
         * Shallow copy of the two primitive fields; this class implements Cloneable, so
         * super.clone doesn't throw here.
         */
        public Object clone() {
            Object object = null;
            try {
                object = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public String toString() {
            return "Bytes:" + currentReadBytes + "time" + currentRecordTime;
        }
    }

    public static  WiFiUtil getInstance() {
        if (sInstance == null) {
            sInstance = new WiFiUtil();
        }
        return sInstance;
    }


    /**
     * ping 判断WiFi是否可用
     */
    public void isWiFiAvaliable(final Context context, final OnWifiAvaliableListener listener) {

        // Each call runs its own check, so a call made while another runs is answered too.
        mWiFiAvaliableTask = null;

        if (mWiFiAvaliableTask == null) {
            mWiFiAvaliableTask = new AsyncTask<String, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    try {
                        // waitFor blocks this background thread until ping exits.
                        Process process = Runtime.getRuntime().exec(params[0]);
                        int status = process.waitFor();
                        // Exit status 0 counts as available; any other status, or any exception
                        // such as the command failing to start, counts as unavailable.
                        if (status == 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    listener.onFinish(result);
                }
            };
            mWiFiAvaliableTask.execute(PING_CMD);
        }
    }

    /**
     * 开始测速
     */
    public void startSpeedTest(final Context context, final TestDuration testDuration,final OnSpeedTestingListener listener) {
        // onStart is sent before the WiFi checks, so a caller sees onStart then onError when WiFi
        // is off or not connected.
        if (listener != null)
            listener.onStart();
        if (!isWiFiEnable(context)) {
            listener.onError(WiFiStatusCode.WIFI_CLOSE.code);
            return;
        }
        if (!isWiFiConnected(context)) {
            listener.onError(WiFiStatusCode.WIFI_DISCONNECTED.code);
            return;
        }
        // An AsyncTask can run only once, so a finished one is dropped and rebuilt; a task still
        // running keeps the field non-null and this call starts nothing.
        if (mWiFiTestTask != null && mWiFiTestTask.getStatus() == AsyncTask.Status.FINISHED)
            mWiFiTestTask = null;
        if (mWiFiTestTask == null) {
            mWiFiTestTask = new AsyncTask<String, Object, DownloadRecord>() {
                @Override
                protected DownloadRecord doInBackground(String... params) {
                    String url = params[0];
                    DownloadRecord record = new DownloadRecord();
                    URLConnection urlConnection = null;
                    try {
                        URL downloadUrl = new URL(url);
                        urlConnection = downloadUrl.openConnection();
                        urlConnection.setConnectTimeout(5 * 1000);
                        urlConnection.setReadTimeout(5 * 1000);
                        InputStream inputStream = urlConnection.getInputStream();
                        int len;
                        byte[] bytes = new byte[1024];
                        long startTime = System.currentTimeMillis();
                        // The first interval is timed from the moment the stream opened.
                        record.currentRecordTime = System.currentTimeMillis();
                        while ((len = inputStream.read(bytes)) > 0) {
                            record.currentReadBytes += len;
                            //10 seconds break
                            if (System.currentTimeMillis() - startTime > 10 * 1000) {
                                break;
                            }
                            // Example with SHORT (800 ms): once 800 ms or more have passed since
                            // currentRecordTime, the bytes counted so far are published and the
                            // counters restart.
                            if (System.currentTimeMillis() - record.currentRecordTime >= testDuration.code) {
                                publishProgress(record.clone());
                                record.reset();
                            }

                        }
                    } catch (Exception e) {
                        // The failure cause is read from WiFi state; the checks are separate ifs,
                        // so WIFI_CLOSE may be followed by WIFI_DISCONNECTED, or by a null report
                        // that becomes UNKOWN.
                        if (!isWiFiEnable(context))
                            publishProgress(WiFiStatusCode.WIFI_CLOSE);
                        if (!isWiFiConnected(context))
                            publishProgress(WiFiStatusCode.WIFI_DISCONNECTED);
                        else
                            publishProgress((Object) null); // any other failure: reported as UNKOWN
                    } finally {
                        try {
                            // A failure while closing is only printed, and the record is still
                            // returned.
                            if (urlConnection.getInputStream() != null) urlConnection.getInputStream().close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return record;
                }

                @Override
                protected void onProgressUpdate(Object... values) {
                    super.onProgressUpdate(values);
                    // A null element stands for an unclassified failure; status codes are matched
                    // by identity, and anything else is taken as a DownloadRecord.
                    if (values != null && values[0] != null) {
                        if(WiFiStatusCode.WIFI_CLOSE == values[0]){
                            listener.onError(WiFiStatusCode.WIFI_CLOSE.code);
                        }else if (WiFiStatusCode.WIFI_DISCONNECTED == values[0]) {
                            listener.onError(WiFiStatusCode.WIFI_DISCONNECTED.code);
                        } else {
                            DownloadRecord record = (DownloadRecord) values[0];
                            // KB per interval: bytes/1024 divided by whole intervals elapsed since
                            // the snapshot's start, in integer arithmetic. With LONG, 2,560,000
                            // bytes give 2500 KB; if 1,500 ms have passed, 1500/1000 = 1 and the
                            // speed is 2500. The divisor is at least 1 because a snapshot is
                            // published only after a full interval.
                            int speed = (int) ((record.currentReadBytes / 1024) / ((System.currentTimeMillis() - record.currentRecordTime) / testDuration.code));
                            listener.onSpeedChanged(speed);
                        }

                    } else {
                        listener.onError(WiFiStatusCode.UNKOWN.code);
                    }
                }

                @Override
                protected void onPostExecute(DownloadRecord result) {
                    // Runs after the loop ends or after a failure, so an error report is followed
                    // by onFinish.
                    listener.onFinish();
                }
            };
            mWiFiTestTask.execute(DOWNLOAD_URL);
        }
    }


    /**
     * WiFi是否打开
     */
    public boolean isWiFiEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // False when no WifiManager is available.
        return wifiManager != null ? wifiManager.isWifiEnabled() : false;
    }

    /**
     * WiFi is connected.
     */
    private boolean isWiFiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Only CONNECTED counts, so a WiFi network still CONNECTING reads as not connected.
            NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            return wifi == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

}
