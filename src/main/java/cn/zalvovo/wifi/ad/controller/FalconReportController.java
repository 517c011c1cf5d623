/*
 * Sends ad event reports and APK download reports through one shared callback, and passes their
 * results on to a listener the caller supplies. reportEnvent stores the caller's listener, then
 * calls ServerAPI.reportEvent and FalconReportShell.startReport, giving both the shared callback.
 * On success that callback deletes the report through FalconReportShell before passing it on;
 * every other outcome is passed on unchanged. download queues a task on the Downloader singleton
 * and adds a listener that reports DOWNLOAD_AD and DOWNLOAD_FINISH for that url.
 */
package cn.zalvovo.wifi.ad.controller;

import android.app.Notification;
import android.content.Context;

import cn.zalvovo.report.comm.FalconReportListener;
import cn.zalvovo.report.comm.FalconReportShell;
import cn.zalvovo.report.comm.ReportResult;
import cn.zalvovo.wifi.ad.downloader.Downloader;
import cn.zalvovo.wifi.ad.downloader.IDownloadListener;
import cn.zalvovo.wifi.ad.entity.ReportType;
import cn.zalvovo.wifi.ad.web.ServerAPI;

/**
 * 广告上报，下载的统一控制类<br>
 *
 */
public final class FalconReportController {

   /**
    * Created eagerly when the class loads, so getInstance never returns null and all callers share
    * one mListener.
    */
   private static FalconReportController sInstance = new FalconReportController();

   public static FalconReportController getInstance() {
      return sInstance;
   }

   /**
    * Listener from the latest reportEnvent call; each call overwrites it, so results of earlier
    * reports and of download reports go to the last caller. When it is null, results are still
    * handled here but not forwarded.
    */
   private FalconReportListener mListener;
   /**
    * 上报统一的监听事件
    *
    */
   private FalconReportListener mReportListener = new FalconReportListener() {

      // The delete runs before the null check, so a successful report is removed even when no
      // caller listener is set.
      @Override
      public void onSuccess(String response, ReportResult res, int sequenceCode) {
         // 如果上报成功，删除本地缓存记录
         FalconReportShell.delete(res);
         if (mListener != null) {
            mListener.onSuccess(response, res, sequenceCode);
         }
      }

      // The three non-success callbacks forward unchanged and make no FalconReportShell call.
      @Override
      public void onFail(Object tag, ReportResult res) {
         if (mListener != null) {
            mListener.onFail(tag, res);
         }
      }

      @Override
      public void onRequestError(Object tag) {
         if (mListener != null) {
            mListener.onRequestError(tag);
         }
      }

      @Override
      public void onNetError() {
         if (mListener != null) {
            mListener.onNetError();
         }
      }
   };

   /**
    * 上报广告事件
    *
    * @param ctx
    * @param zoneId
    * @param adId
    * @param appID
    * @param type
    * @param listener
    */
   public void reportEnvent(Context ctx, int zoneId, int adId, String appID,
         ReportType type, FalconReportListener listener) {
      // Stored before both calls, so any callback they trigger already finds this listener.
      this.mListener = listener;
      ServerAPI.reportEvent(ctx, zoneId, adId, appID, type, mReportListener);
      FalconReportShell.startReport(ctx, mReportListener);
   }

   /**
    * 下载apk，zoneId,adId保存广告信息，以便下载过程的上报
    *
    * @param ctx
    * @param downloadUrl
    * @param zoneId
    * @param adId
    * @param appID
    */
   public void download(Context ctx, String downloadUrl, final int zoneId, final int adId, final String appID) {
      // Delegates with noticeOnUpdateProgress false and icon id 0, so no progress notification is
      // requested.
      download(ctx, downloadUrl, zoneId, adId, appID, false, 0);
   }

   /**
    * 下载apk，zoneId,adId保存广告信息，以便下载过程的上报
    *
    * @param ctx
    * @param downloadUrl
    * @param zoneId
    * @param adId
    * @param appID
    * @param noticeOnUpdateProgress 如果为true，则会更新下载状态的通知
    * @param noticeIconDrawableId
    */
   public void download(Context ctx, final String downloadUrl, final int zoneId, final int adId, final String appID,
         boolean noticeOnUpdateProgress, int noticeIconDrawableId) {
      Downloader.getInstance().addTask(ctx, downloadUrl, "", noticeOnUpdateProgress, noticeIconDrawableId);
      // Registers a new listener on every call. Only onTaskStart and onCompleted of this call's
      // url report, with the zoneId, adId and appID captured from this call. The listener leaves
      // once its task has completed, so a later download of the same url is not reported with
      // these ids as well.
      Downloader.getInstance().registerListener(new IDownloadListener() {

         @Override
         public void onWaitingTaskAutoStarted(String taskUrl) {

         }

         @Override
         public void onUpdateProgress(Context context, String taskUrl, String store, float percentage,
               long completedCount, long totalSize, float speed, long remainTime) {

         }

         @Override
         public void onTaskWaiting(String taskUrl, boolean isInWaitingQueue) {

         }

         @Override
         public void onTaskStart(Context context, String taskUrl, String filePath) {
            // 任务开启上报
            if (downloadUrl.equals(taskUrl)) {
               // Runs on every start of this url while the listener is registered, so a task that
               // starts again before completing reports DOWNLOAD_AD again with the same ids.
               ServerAPI.reportEvent(context, zoneId, adId, appID, ReportType.DOWNLOAD_AD, mReportListener);
            }
         }

         @Override
         public void onTaskRetry(Context context, String taskUrl, int retryTimes) {

         }

         @Override
         public void onTaskExist(Context context, String taskUrl) {

         }

         @Override
         public void onTaskDelete(Context context, String taskUrl, String filePath) {

         }

         @Override
         public void onTaskCancel(Context context, String taskUrl, long downloadFileSize, String filePath) {

         }

         @Override
         public void onTaskAdded(Context context, String taskUrl, String filePath) {

         }

         @Override
         public void onRestoreData(Context context, String taskUrl, int state) {

         }

         @Override
         public void onPrepareTaskUpdatedNotification(Context context, String taskUrl, Notification notif) {

         }

         @Override
         public void onPrepareTaskCompletedNotification(Context context, String taskUrl, String filePath,
               Notification notif) {

         }

         @Override
         public void onHasFreeThread() {

         }

         @Override
         public void onFileExist(Context context, String taskUrl, String filePath) {

         }

         @Override
         public void onError(Context context, String taskUrl, int errorCode, String errorMessage) {

         }

         @Override
         public void onCompleted(Context context, String taskUrl, String alias, String filePath) {
            // onError and onTaskCancel are empty, so after a failed or cancelled download this
            // listener stays registered until a task with the same url completes.
            if (downloadUrl.equals(taskUrl)) {
               ServerAPI.reportEvent(context, zoneId, adId, appID, ReportType.DOWNLOAD_FINISH, mReportListener);
               Downloader.getInstance().removeListener(this);
            }
         }

      });
   }

   /**
    * 注册下载事件回调接口
    * 
    * @param listener
    */
   public void registerDownloadListener(IDownloadListener listener) {
      // Registers on the Downloader singleton with no url filter, unlike the listeners that
      // download adds.
      Downloader.getInstance().registerListener(listener);
   }

   /**
    * 注销下载事件回调接口
    * 
    * @param listener
    */
   public void removeDownloadListener(IDownloadListener listener) {
      Downloader.getInstance().removeListener(listener);
   }
}
