/*
 * Starts a background APK download when a connectivity change arrives while Wi-Fi is connected and
 * Update already holds a non-empty download URL from a version check. Update registers this
 * receiver in its constructor and removes it in UnregisterReceiver. The receiver reads the
 * download URL, APK name and icon straight from the shared Update fields.
 */
package com.norvolor.appupdate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvolor.appupdate.download.UpdateManager;

/**
 * 网络连接状态改变
 * 
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	private Update update;

	NetworkChangeReceiver(Update update) {
		this.update = update;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ConnectivityManager manger = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = manger.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		NetworkInfo mobile = manger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = mobile == null ? null : mobile.getState();

		// 仅在WIFI连接时下载
		if (wifi != null && NetworkInfo.State.CONNECTED == wifi
				&& update.downloadUrl != null && (!"".equals(update.downloadUrl))) {
			// The file name is apkName plus ".apk", the same name the install branch of
			// UpdateClickListener looks for. The fourth argument is false here, while the install
			// branch passes true.
			UpdateManager.getInstance().download(update.context,
					update.downloadUrl, update.apkName + ".apk", false,
					update.iconRes);
		}
	}
}
