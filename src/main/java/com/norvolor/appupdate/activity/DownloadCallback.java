/*
 * When the APK is ready, tells every IUpdate in the update's listeners the path through
 * onFileExist, then starts an ACTION_VIEW intent for the file with the package-archive MIME type
 * through the update's context.
 */
package com.norvolor.appupdate.activity;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 点击安装后的下载回调：APK下载完毕时通知监听器，再启动系统安装
 */
public final class DownloadCallback {
	private UpdateClickListener listener;

	DownloadCallback(UpdateClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 在主线程调用
	 * @param apkPath APK文件本地路径
	 */
	public final void onDownloaded(String apkPath) {
		Update update = listener.update;
		for (IUpdate callback : update.listeners) {
			callback.onFileExist(apkPath);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		update.context.startActivity(intent);
	}
}
