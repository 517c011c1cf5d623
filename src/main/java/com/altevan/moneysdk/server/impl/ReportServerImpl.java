/*
 * Sends four kinds of reports to the server: completion of a task with or without an article id,
 * the list of user-installed apps, and device information. Each report builds an Api request,
 * attaches an anonymous ApiListener and posts it with the context. The app and device reports are
 * one-time steps in an init chain, and a flag in the com.altevan.default preferences records the
 * first success. The caller's listener is told to continue either at once, when the flag is
 * already set, or from the success callback, which then sets it. The same preferences file holds
 * the session and user ids kept by SessionCacheServerImpl.
 */
package com.altevan.moneysdk.server.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.connection.ApiListener;
import com.altevan.moneysdk.connection.ApiReportApps;
import com.altevan.moneysdk.connection.ApiReportDevice;
import com.altevan.moneysdk.connection.ApiReportFinishTask;
import com.altevan.moneysdk.connection.AlteVanRequest;
import com.altevan.moneysdk.connection.AlteVanResponse;
import com.altevan.moneysdk.entity.CreditsEntity;
import com.altevan.moneysdk.entity.DeviceInfo;
import com.altevan.moneysdk.entity.ReportApps;
import com.altevan.moneysdk.server.ReportServer;
import com.altevan.moneysdk.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class ReportServerImpl implements ReportServer {
    private static final String TAG = "ReportServerImpl";
    @Override
    public void reportFinishTask(Context context,
                                 int taskId,
                                 final TaskReportListener listener) {

        // Reports taskId as finished; the listener gets the user credits returned by the server,
        // or the server's result code and message.
        ApiReportFinishTask api = new ApiReportFinishTask(taskId);
        api.setApiListener(new ApiListener<CreditsEntity>() {

            @Override
            public void onSucceed(CreditsEntity credits, AlteVanResponse rawResponse,
                                  Object tag) {

                if (listener != null) {
                    // There are three outcomes. Credits with user_credits gives onSuccess with its
                    // int value. Credits without user_credits notifies nothing. No credits at all
                    // gives onFail with the code and message from the raw response's result.
                    if (credits != null) {

                        if (credits.user_credits != null) {
                            listener
                                    .onSuccess(credits.user_credits != null ? credits.user_credits.intValue()
                                            : 0);
                        }
                    } else {
                        listener.onFail(rawResponse.getResult().code,
                                rawResponse.getResult().msg);
                    }
                }
            }

            @Override
            public void onError(CreditsEntity credits, AlteVanResponse rawResponse,
                                ApiError errors) {
                if (listener != null) {
                    // Errors report the code and msg of the server result, not those of the
                    // ApiError.
                    listener.onFail(rawResponse.getResult().code,
                            rawResponse.getResult().msg);
                }
            }
        });
        api.post(context);

    }

    @Override
    public void reportFinishTask(Context context, int taskId,
                                 int articleId, final TaskReportListener listener) {
        // Same flow as the overload above, with articleId also sent in the request.
        ApiReportFinishTask api = new ApiReportFinishTask(taskId, articleId);
        api.setApiListener(new ApiListener<CreditsEntity>() {

            @Override
            public void onSucceed(CreditsEntity credits, AlteVanResponse rawResponse,
                                  Object tag) {

                if (listener != null) {
                    if (credits != null) {

                        if (credits.user_credits != null) {
                            listener
                                    .onSuccess(credits.user_credits != null ? credits.user_credits.intValue()
                                            : 0);
                        }
                    } else {
                        listener.onFail(rawResponse.getResult().code,
                                rawResponse.getResult().msg);
                    }
                }
            }

            @Override
            public void onError(CreditsEntity credits, AlteVanResponse rawResponse,
                                ApiError errors) {
                if (listener != null) {
                    listener.onFail(rawResponse.getResult().code,
                            rawResponse.getResult().msg);
                }
            }
        });
        api.post(context);
    }

    @Override
    public void reportInstalledApps(final Context context, final ReportAppsListener listener) {


        final SharedPreferences sp = context.getSharedPreferences("com.altevan.default", Context.MODE_PRIVATE);
        boolean hasUploadApp = sp.getBoolean("upload_apps_has_success", false);
        // An earlier recorded success lets init continue right away, yet the request below is
        // still posted; its callbacks then leave the listener alone.
        if (hasUploadApp) {
            // 如果已经上传过了，直接进入下一步
            if (listener != null) {
                listener.continueNextInit();
            }
        }
        final long start = System.currentTimeMillis();
        // A final copy is needed so the anonymous listener can read the flag.
        final boolean hasUploadAppFinally = hasUploadApp;
        ApiReportApps api = new ApiReportApps();
        api.setApiListener(new ApiListener<ReportApps>() {

            @Override
            public void onPrepareInBackground(AlteVanRequest request) {
                ReportApps body = new ReportApps();
                // Any failure while listing apps is logged, and the body is still set without
                // applist being assigned.
                try{
                    body.applist = getAllInstalledApps(context);

                }catch(Throwable e){
                    e.printStackTrace();
                }
                request.setBody(body);
            }


            @Override
            public void onSucceed(ReportApps entity, AlteVanResponse rawResponse,
                                  Object tag) {
                long end = System.currentTimeMillis();
                long localAppsConsumeTime = end - start;
                // On a first success, init continues and the flag is saved with commit, which
                // writes synchronously, so later calls take the early path.
                if (!hasUploadAppFinally && listener != null) {
                    listener.continueNextInit();
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("upload_apps_has_success", true);
                    edit.commit();
                }
            }

            @Override
            public void onError(ReportApps entity, AlteVanResponse rawResponse, ApiError errors) {
                long end = System.currentTimeMillis();
                long localAppsConsumeTime = end - start;
                // On a first failure, the listener gets onError and the flag stays unset, so the
                // next call tries again and waits for its result.
                if (!hasUploadAppFinally && listener != null) {
                    listener.onError();
                }
            }
        });
        api.post(context);
    }

    @Override
    public void reportDeviceInfo(final Context context, final ReportDeviceListener listener) {
        final SharedPreferences sp = context.getSharedPreferences("com.altevan.default", Context.MODE_PRIVATE);
        boolean hasUploadDevice = sp.getBoolean("upload_device_success", false);
        // As with the app report, an earlier success continues init immediately while the device
        // request is still sent.
        if (hasUploadDevice) {
            // 已经成功上传了设备信息，直接进入下一步
            if (listener != null) {
                listener.continueNextInit();
            }
        }

        final long start = System.currentTimeMillis();

        final boolean hasUploadDeviceFinally = hasUploadDevice;
        ApiReportDevice api = new ApiReportDevice();
        api.setApiListener(new ApiListener<DeviceInfo>() {

            @Override
            public void onPrepareInBackground(AlteVanRequest request) {
                request.setBody(DeviceUtil.getDeviceInfo(context));
            }

            @Override
            public void onSucceed(DeviceInfo entity, AlteVanResponse rawResponse,
                                  Object tag) {

                long end = System.currentTimeMillis();
                long deviceConsumeTime = end - start;
                // On a first success, init continues and upload_device_success is persisted, so
                // later calls continue at once.
                if (!hasUploadDeviceFinally && listener != null) {
                    listener.continueNextInit();
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("upload_device_success", true);
                    edit.commit();
                }
            }


            @Override
            public void onError(DeviceInfo entity,
                                AlteVanResponse rawResponse, ApiError errors) {


                long end = System.currentTimeMillis();
                long deviceConsumeTime = end - start;

                // A first failure reports onError and leaves the flag unset, so the device upload
                // is retried on the next call.
                if (!hasUploadDeviceFinally && listener != null) {
                    listener.onError();
                }
            }
        });
        api.post(context);
    }

    /**
     * 获取设备中已安装的非系统应用
     */
    private synchronized List<ReportApps.App> getAllInstalledApps(Context context) {
        List<ReportApps.App> installedApps = new ArrayList<ReportApps.App>();
        if (installedApps.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA asks for each app's meta-data; each app's package info is then fetched
            // again in getInstalledApp.
            List<ApplicationInfo> appinfos = pm
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            // Apps pass this filter when isSystemApp is false, which includes updated system apps.
            for (ApplicationInfo info : appinfos) {
                if (!isSystemApp(info)) {
                    installedApps.add(getInstalledApp(context, info, pm));
                }
            }
        }
        return installedApps;
    }

    /**
     * If the package is not found in this second lookup, the App comes back with packageName and
     * version_code unset, and it is still added to the list.
     */
    private ReportApps.App getInstalledApp(Context context, ApplicationInfo info,
                                           PackageManager pm) {
        ReportApps.App appinfo = new ReportApps.App();
        try {
            PackageInfo packInfo = pm.getPackageInfo(info.packageName, 0);
            appinfo.packageName = packInfo.applicationInfo.packageName;
            appinfo.version_code = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return appinfo;
    }

    /**
     * Counts an app as system only when FLAG_SYSTEM is set and FLAG_UPDATED_SYSTEM_APP is not. For
     * example, flags with both bits set give false, so an updated preinstalled app is reported.
     */
    private boolean isSystemApp(ApplicationInfo appInfo) {
        boolean isUpdatedSystemApp = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        boolean isNotSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        return isUpdatedSystemApp || isNotSystemApp ? false : true;
    }

    /**
     * Gzips the string's bytes in the platform default charset and returns them as an ISO-8859-1
     * string, which maps each byte to one char so the bytes survive; null or empty input comes
     * back unchanged.
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // close() writes the gzip trailer, so reading out before it would give truncated data.
        gzip.close();
        return out.toString("ISO-8859-1");
    }


}
