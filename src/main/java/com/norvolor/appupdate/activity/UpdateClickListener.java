/*
 * Handles the buttons of the update dialog shown by VersionCheckCallback. Tag 1 starts a
 * background download only on Wi-Fi. Tag 2 installs the APK if it is already at downloadDir plus
 * apkName plus ".apk". Otherwise it deletes every .apk in that directory, starts a download with
 * the fourth argument set to true, and registers a DownloadCallback. Both tags first tell every
 * listener onForceUpdate when update.forceUpdate is set, and onFinish when it is not.
 */
package com.norvolor.appupdate.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norvolor.appupdate.download.UpdateManager;
import com.norvolor.appupdate.net.ApiRequest;

import java.io.File;

/**
 * 更新按钮监听器
 * 
 */
final class UpdateClickListener implements View.OnClickListener {
	final Update update;

	UpdateClickListener(Update update) {
		this.update = update;
	}

	@Override
	public final void onClick(View v) {
		if (update.dialog != null) {
			update.dialog.dismiss();
		}

		int type = (Integer) v.getTag();
		switch (type) {

		case 1:
			// 执行下载
			if (ApiRequest.isWifiConnected(update.context)) {
				UpdateManager.getInstance().download(update.context,
						update.downloadUrl, update.apkName + ".apk", false,
						update.iconRes);
			}
			// 强制更新
			if (update.forceUpdate) {
				for (IUpdate callback : update.listeners) {
					callback.onForceUpdate();
				}
			}
			// 正常更新
			else {
				for (IUpdate callback : update.listeners) {
					callback.onFinish();
				}
			}
			break;
		// 安装
		case 2:
			// 强制更新
			if (update.forceUpdate) {
				for (IUpdate callback : update.listeners) {
					callback.onForceUpdate();
				}
			}
			// 正常更新
			else {
				for (IUpdate callback : update.listeners) {
					callback.onFinish();
				}
			}

			File apkFile = null;
			boolean result = false;
			String downloadPath = null;
			// Initializes UpdateManager when downloadDir is empty, so the path is never built from
			// an empty directory.
			if (TextUtils.isEmpty(UpdateManager.downloadDir) == true)
				UpdateManager.getInstance().init(update.context, null);
			downloadPath = UpdateManager.downloadDir;
			update.apkPath = new StringBuffer();
			// Parts are joined with no separator, so downloadDir must end with one. For example,
			// "/d/" plus "App2.0" gives "/d/App2.0.apk".
			update.apkPath.append(downloadPath);
			update.apkPath.append(update.apkName);
			update.apkPath.append(".apk");
			apkFile = new File(update.apkPath.toString());

			if (apkFile.exists()) {
				result = true;
			} else {
				File fdir;
				File[] downloadFiles;
				fdir = new File(UpdateManager.downloadDir);

				// 删除下载文件
				downloadFiles = fdir.listFiles();
				for (int i = 0; i < downloadFiles.length; i++) {
					if (downloadFiles[i].toString().endsWith(".apk")) {
						downloadFiles[i].delete();
					}
				}
			}

			if (result) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(update.apkPath
						.toString())),
						"application/vnd.android.package-archive");
				update.context.startActivity(intent);
			} else {
				UpdateManager.getInstance().download(update.context,
						update.downloadUrl, update.apkName + ".apk", true,
						update.iconRes);
				// Registered after the download starts and bound to this listener.
				UpdateManager.getInstance().registerCallback(
						new DownloadCallback(this));
			}
			break;
		default:
			break;
		}
	}
}
