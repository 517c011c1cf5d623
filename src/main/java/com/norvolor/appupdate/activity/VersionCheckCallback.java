/*
 * Handles the reply to the action 1000 request from Update.obtainNewVersion. A missing reply, or a
 * server versionCode not above the local sort, ends like an error: every listener gets onFinish. A
 * newer version fills Update's download URL, APK name, force flag and apkPath. It then checks for
 * an already downloaded APK, deleting every .apk in the directory when that file is absent.
 * Finally it shows a confirm dialog wired to Update.updateListener.
 */
package com.norvolor.appupdate.activity;

import android.text.TextUtils;

import com.norvolor.appupdate.download.UpdateManager;
import com.norvolor.appupdate.entity.VersionInfo;
import com.norvolor.appupdate.net.ApiCallback;
import com.norvolor.appupdate.net.ApiResult;
import com.norvolor.appupdate.net.ErrorCode;
import com.norvolor.appupdate.task.DialogFactory;

import java.io.File;

final class VersionCheckCallback extends ApiCallback<VersionInfo> {
	private Update update;
	private final int sort;

	VersionCheckCallback(Update update,int sort) {
		this.update = update;
		this.sort = sort;	

	}

	@Override
	public final void onError(VersionInfo object, ApiResult result, ErrorCode errorCode) {
		for (IUpdate callback : update.listeners) {
			callback.onFinish();
		}
	}

	@Override
	public final void onSuccess(VersionInfo object, ApiResult result,Object callbackParam)
			{

		VersionInfo info = object;
		// With a local sort of 12, a server versionCode of 12 ends as no update, while 13
		// continues.
		if (info == null || info.versionCode <= sort) {
			// 没有新版本：和服务器答无更新一样结束
			onError(info, result, ErrorCode.NO_UPDATE);
			return;
		}
		if(info != null){
			update.downloadUrl = info.downloadUrl;
			String appdesc = info.appdesc;
			String versionName = info.versionName;
			// getName keeps only the last path segment. A name of "MyApp" with versionName "2.0"
			// gives "MyApp2.0", while "a/b" plus "1" gives "b1".
			update.apkName = new File(info.name + versionName).getName();
			// Only the value 1 forces the update. Any other value makes it optional.
			boolean forceUpdate = (info.forceUpdate == 1);
			update.forceUpdate = forceUpdate;
			if (info.versionCode > sort) {	
				boolean result2 = false;
				File apkFile = null;
				String downloadPath = null;
				// Initializes UpdateManager when downloadDir is empty, so apkPath is not built
				// from an empty directory.
				if (TextUtils.isEmpty(UpdateManager.downloadDir) == true)
					UpdateManager.getInstance().init(update.context, null);
				downloadPath = UpdateManager.downloadDir;
				update.apkPath = new StringBuffer();
				update.apkPath.append(downloadPath);
				update.apkPath.append(update.apkName);
				update.apkPath.append(".apk");
				apkFile = new File(update.apkPath.toString());
				if (apkFile.exists()) {
					result2 = true;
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

				// Both dialogs share buttons and listener, and only the title differs. Forced
				// handling happens later in UpdateClickListener, through update.forceUpdate.
				if (forceUpdate) {
					// 强制更新
					update.dialog = DialogFactory
							.createConfirmDialog(update.context,
									"重要更新", appdesc, "取消",
									"确定", update.updateListener);
					// 显示dialog
					update.dialog.show();
				} else {
					// 可选更新
					update.dialog = DialogFactory
							.createConfirmDialog(update.context,
									"更新提示", appdesc, "取消",
									"确定", update.updateListener);
					// 显示dialog
					update.dialog.show();
				}
			}	
		}	
	}
}
