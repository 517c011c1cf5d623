package cn.zalvovo.wifi.ad.downloader;

import android.app.Notification;
import android.content.Context;

/**
 * 下载事件监听，由Downloader回调
 */
public interface IDownloadListener {

	void onCompleted(Context context, String url, String realFileName, String downloadPath);

	void onTaskStart(Context context, String url, String realFileName);

	void onTaskCancel(Context context, String url, long pauseTime, String realFileName);

	void onTaskRetry(Context context, String url, int retryCount);

	void onTaskExist(Context context, String url);

	void onTaskDelete(Context context, String url, String realFileName);

	void onTaskAdded(Context context, String url, String realFileName);

	void onError(Context context, String url, int errorCode, String message);

	void onUpdateProgress(Context context, String url, String realFileName, float percent,
			long currentSize, long totalSize, float speed, long elapsedTime);

	void onFileExist(Context context, String url, String realFileName);

	void onWaitingTaskAutoStarted(String url);

	void onTaskWaiting(String url, boolean isByPlatform);

	void onRestoreData(Context context, String url, int type);

	void onHasFreeThread();

	void onPrepareTaskUpdatedNotification(Context context, String url, Notification notification);

	void onPrepareTaskCompletedNotification(Context context, String url, String appPathName, Notification notification);
}
