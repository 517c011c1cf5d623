package cn.zalvovo.wifi.api.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.controller.FalconWiFiAccesspointController;
import cn.zalvovo.wifi.api.controller.SupplicantUnlocker;
import cn.zalvovo.wifi.api.entity.inner.FalconWiFiAccesspoint;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接WiFi: 已保存的网络直接启用, 开放网络直接加入, 加密网络使用热点池中的密码
 */
public final class WifiConnectUtil {

	/**
	 * @return false: 没有可用的密码
	 */
	public static boolean connectToWifi(Context context, WiFiScanResult result) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (result.networkId != -1) {
			return wifiManager.enableNetwork(result.networkId, true);
		}
		if (result.encryptionType == EncryptionType.None) {
			return join(context, result, null);
		}
		FalconWiFiAccesspoint accesspoint = FalconWiFiAccesspointController.getInstance().getAccesspoint(result);
		if (result.encryptionType == EncryptionType.EAP || accesspoint == null || accesspoint.bssids.isEmpty()) {
			return false;
		}
		// 按密码等级从高到低依次尝试
		accesspoint.sort();
		List<String> pwds = new ArrayList<String>();
		for (String bssid : accesspoint.bssids) {
			if (!pwds.contains(accesspoint.pwds.get(bssid).first)) {
				pwds.add(accesspoint.pwds.get(bssid).first);
			}
		}
		return SupplicantUnlocker.getInstance().unlock(context, result, pwds);
	}

	/**
	 * 添加网络配置并启用
	 */
	public static boolean join(Context context, WiFiScanResult result, String pwd) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + result.ssid + "\"";
		if (result.encryptionType == EncryptionType.PSK) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			if (result.encryptionType == EncryptionType.WEP) {
				config.wepKeys[0] = "\"" + pwd + "\"";
				config.wepTxKeyIndex = 0;
			}
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		int networkId = wifiManager.addNetwork(config);
		return networkId != -1 && wifiManager.enableNetwork(networkId, true);
	}
}
