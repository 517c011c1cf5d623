package cn.zalvovo.wifi.api.controller;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import cn.zalvovo.wifi.api.entity.RequestSessionId;

/**
 * 设备信息: 请求中携带的设备字段
 */
public final class DeviceInfoControl {

	private static DeviceInfoControl sInstance = new DeviceInfoControl();

	/** 设备标识 */
	public String deviceId;
	/** 本机MAC */
	public String mac;
	/** 当前连接的路由器MAC(BSSID) */
	public String routerMac;

	public static DeviceInfoControl getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			mac = info.getMacAddress();
			routerMac = info.getBSSID();
		}
	}

	/** 1000 请求体 */
	public RequestSessionId getSessionRequest(Context context) {
		RequestSessionId request = new RequestSessionId();
		request.device_id = deviceId;
		request.mac = mac;
		request.model = Build.MODEL;
		request.os_version = Build.VERSION.RELEASE;
		request.package_name = context.getPackageName();
		return request;
	}
}
