package cn.zalvovo.wifi.ad.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zalvovo.wifi.ad.controller.FalconAdController;
import cn.zalvovo.wifi.api.connector.WiFiReceiver;

/**
 * WiFi连上时更新开屏广告，并下载广告页面要求稍后下载的应用
 */
public class WifiReceiver extends WiFiReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
			FalconAdController.getInstance().downloadHtml(context);
			FalconAdController.getInstance().downloadCachedApps(context);
		}
	}
}
