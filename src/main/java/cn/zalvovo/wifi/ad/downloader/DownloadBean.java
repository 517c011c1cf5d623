package cn.zalvovo.wifi.ad.downloader;

import android.app.Notification;

import java.io.Serializable;

/**
 * 一个下载任务的状态，由Downloader持久化
 */
class DownloadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	String url;
	String fileAlias;
	boolean renameable;
	int state;
	boolean noticeOnUpdateProgress;
	boolean noticeOnCompleteTask;
	int retryTimes;
	float progress;
	float speed;
	long remainTime;
	transient Notification updateNotice;
}
