/*
 * Holds one API call and its outcome, and offers static helpers for network state, app version and
 * device id. execute hands a body and callback to RequestTask, which wraps them in an ApiRequest.
 * In its background step the task fills result, data and retryCount, then reads callback, data,
 * result and tag to report back. The fields are package-private so that task can write them
 * directly.
 */
package com.norvolor.appupdate.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ApiRequest<T> {
    ApiCallback<T> callback;
    T data;
    RequestBody body;
    ApiResult result;
    String requestId;
    Object tag;
    int retryCount;

    ApiRequest(RequestBody body, ApiCallback<T> callback) {
        // The id is the body's hashCode as text, so requests built on the same body object share
        // an id; RequestTask also uses it as the task key.
        this.requestId = String.valueOf(body.hashCode());
        this.retryCount = 0;
        this.body = body;
        this.callback = callback;
    }

    public static <T> void execute(RequestBody body, ApiCallback<T> callback) {
        RequestTask.submit(body, callback);
    }


    /**
     * 检查网络连接是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 判断当前是否为wifi连接
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取app版本号
     */
    public static int getVersionCode(Context context)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionCode;
    }

    @SuppressLint("DefaultLocale")
    public static String getDeviceId(Context context) {
        // Kept when the telephony lookup throws, for example when the service call fails or
        // getDeviceId returns null and toLowerCase raises.
        String deviceId = "E12345678";
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId().toLowerCase();
        } catch (Throwable e) {
        }
        // Strips every character that is not a digit or ASCII letter, so "35-12 34ab" becomes
        // "351234ab".
        return deviceId == null ? null : deviceId.replaceAll("[^\\da-zA-Z]*", "");
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo activeNetworkInfo = null;
        // A null context leaves the result null, which both public checks treat as no network.
        if (context != null) {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        }
        return activeNetworkInfo;
    }

}
