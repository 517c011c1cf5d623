/*
 * Static entry points for the exchange SDK. init registers the download and monitor receivers,
 * opens a server session, then starts the device-info and installed-app reports; the other public
 * calls forward to servers from ServerFactory. destroy unregisters what init registered. onResume
 * pays out a task that MonitorManager marked as reported, then resubmits each pending task stored
 * under the "task" preference key, with every result arriving through the same callback.
 */
package com.altevan.moneysdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.connection.ApiListener;
import com.altevan.moneysdk.connection.AlteVanApi;
import com.altevan.moneysdk.connection.AlteVanResponse;
import com.altevan.moneysdk.constance.Configuration;
import com.altevan.moneysdk.entity.CreditsEntity;
import com.altevan.moneysdk.entity.SessionResponse;
import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.entity.UserCredits;
import com.altevan.moneysdk.monitor.MonitorManager;
import com.altevan.moneysdk.server.DownloadServer;
import com.altevan.moneysdk.server.ReportServer;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.server.SessionCacheServer;
import com.altevan.moneysdk.server.TaskServer;
import com.altevan.moneysdk.server.UserServer;
import com.altevan.moneysdk.util.ImageHelper;
import com.altevan.moneysdk.util.SharedPreferenceUtil;
import com.altevan.moneysdk.util.Toaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHExchangeApi {
    public static void destroy(Context context) {
        ServerFactory.getServer(DownloadServer.class).unregister(context);
        MonitorManager.getInstance().unRegisterReceiver(context);
    }

    /**
     * A null or empty wxID keeps the configured WeChat app id. The user id is cached whether the
     * session request succeeds or fails, but only success stores a session id and starts the
     * reports.
     */
    public static void init(final Context context, final String user_id, String wxID, final SHExchangeCallback<Object> callback) {
        if (!TextUtils.isEmpty(wxID)) {
            Configuration.WechatConfig.APP_ID = wxID;
        }

        ImageHelper.init(context);
        ServerFactory.getServer(DownloadServer.class).register(context);
        ServerFactory.getServer(DownloadServer.class).restoreList(context);
        MonitorManager.getInstance().registerReceiver(context);

        AlteVanApi.initSessionId(context, user_id, new ApiListener<SessionResponse>() {
            @Override
            public void onError(SessionResponse entity, AlteVanResponse response, ApiError result) {
                ServerFactory.getServer(SessionCacheServer.class).setUserId(context, user_id);
                callback.onError(result.code, result.msg);
            }

            @Override
            public void onSucceed(SessionResponse entity, AlteVanResponse response, Object attachment) {
                ServerFactory.getServer(SessionCacheServer.class).setSessionId(context, entity.session_id);
                ServerFactory.getServer(SessionCacheServer.class).setUserId(context, user_id);
                // Both reports start here without waiting for each other. Only the installed-apps
                // report drives callback.onSucceed, so the device report's outcome never reaches
                // the caller.
                reportDeviceInfo(context, callback, entity);
                reportInstalledApps(context, callback, entity);
            }
        });
    }

    /**
     * Finishes init. The caller gets the session response when the app report continues, or
     * ApiError.UNKNOWN with a fixed message and a toast when it fails.
     */
    private static void reportInstalledApps(final Context context, final SHExchangeCallback<Object> callback, final SessionResponse response) {
        ServerFactory.getServer(ReportServer.class).reportInstalledApps(context, new ReportServer.ReportAppsListener() {
            @Override
            public void continueNextInit() {
                callback.onSucceed(response);
            }

            @Override
            public void onError() {
                Toaster.toast("初始化失败,稍后再试试吧");
                callback.onError(ApiError.UNKNOWN.code, "初始化失败,稍后再试试吧");
            }

        });
    }

    /**
     * The device-info result is not passed to the caller. Failure only shows a toast, and success
     * does nothing.
     */
    private static void reportDeviceInfo(final Context context, final SHExchangeCallback<Object> callback, final SessionResponse response) {
        ServerFactory.getServer(ReportServer.class).reportDeviceInfo(context, new ReportServer.ReportDeviceListener() {

            @Override
            public void continueNextInit() {
            }

            @Override
            public void onError() {
                Toaster.toast("初始化失败,稍后再试试吧");
            }

        });
    }

    public static void getTaskDetail(Context context, int taskId, SHExchangeCallback<Task> callback) {
        ServerFactory.getServer(TaskServer.class).queryTaskDetail(context, taskId, callback);
    }

    public static void getTaskList(Context context, int offset, int size, SHExchangeCallback<List<Task>> callback) {
        ServerFactory.getServer(TaskServer.class).queryTaskList(context, offset, size, callback);
    }

    public static void getUserCredits(Context context, SHExchangeCallback<UserCredits> callback) {
        ServerFactory.getServer(UserServer.class).getUserCredits(context, callback);
    }

    public static void shareWebpage(Context context, boolean isTimeline, String webpageUrl, String title, String thumb, String description, SHExchangeCallback<Void> callback) {
        ServerFactory.getServer(UserServer.class).shareWebPage(context, isTimeline, webpageUrl, title, thumb, description, callback);
    }

    /**
     * 分享网页到微信朋友圈
     *
     * @param context
     * @param webpageUrl  该web页面地址
     * @param title       本次分享的标题
     * @param description 本次分享的内容
     * @param thumb       本次分享的在线缩略图地址
     */
    public static void shareToWXTimeLine(Context context, final String webpageUrl, final String title, final String thumb, final String description, SHExchangeCallback<Void> callback) {
        ServerFactory.getServer(UserServer.class).shareToWXTimeLine(context, webpageUrl, title, thumb, description, callback);
    }

    /**
     * Reports one finished task. On success it removes the matching single-entry map
     * {task_package: task_id} from the stored "task" list and saves the list back, so the next
     * onResume does not report it again, then hands the returned credits to the callback.
     */
    private static void reportCompleted(final Context context, final String task_package, final int task_id, final SHExchangeCallback<CreditsEntity> callback) {
        ServerFactory.getServer(ReportServer.class).reportFinishTask(context, task_id, new ReportServer.TaskReportListener() {
            @Override
            public void onSuccess(int user_credits) {
                Map<String, Integer> item = new HashMap<>();
                item.put(task_package, task_id);
                // contains and remove work because maps compare by their entries, so this freshly
                // built map matches a stored one with the same package and id.
                List<Map<String, Integer>> info = SharedPreferenceUtil.getInfo(context, "task");
                if (info != null)
                    if (info.contains(item)) info.remove(item);
                SharedPreferenceUtil.saveInfo(context, "task", info);
                CreditsEntity entity = new CreditsEntity();
                entity.user_credits = user_credits;
                callback.onSucceed(entity);
            }

            @Override
            public void onFail(int error_code, String error_msg) {
                Log.e("777", "任务失败" + error_msg);
                callback.onError(error_code, error_msg);
            }
        });
    }

    /**
     * Runs two independent steps. First, if MonitorManager holds a current task whose report
     * succeeded, the callback gets that task's reward. Second, every stored pending task is
     * reported, so the callback may fire several times in one onResume.
     */
    public static void onResume(Context context, final SHExchangeCallback<CreditsEntity> callback) {
        Log.e("onresume", "onResume");
        if (MonitorManager.getInstance().getCurrentTask() != null && MonitorManager.getInstance().isReportSuccess()) {
            CreditsEntity entity = new CreditsEntity();
            entity.user_credits = MonitorManager.getInstance().getCurrentTask().task_reward;
            callback.onSucceed(entity);
            Log.e("777", "汇报任务成功");
            Toaster.toast(MonitorManager.getInstance().getCurrentTask().task_name + "任务完成");
            // Clearing the task and the flag keeps the next onResume from paying out the same
            // reward again.
            MonitorManager.getInstance().setCurrentTask(null);
            MonitorManager.getInstance().setIsReportSuccess(false);
        }

        List<Map<String, Integer>> info = SharedPreferenceUtil.getInfo(context, "task");
        if (info != null && info.size() > 0) {
            String task_package = null;
            int task_id = 0;
            // Each stored map holds package-to-id entries. For example, [{"com.example.app": 7}]
            // triggers one reportCompleted call with task id 7.
            for (Map<String, Integer> item : info) {
                for (String key : item.keySet()) {
                    task_package = key;
                    task_id = item.get(key);
                    reportCompleted(context, task_package, task_id, callback);
                }
            }
        }
    }
}
