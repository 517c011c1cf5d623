/*
 * Callback contract that takes a connection state together with one access point; extending
 * BaseWiFiListener lets it pass through the shared register methods.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import android.content.Context;

import cn.zalvovo.wifi.api.connector.WifiState;
import cn.zalvovo.wifi.api.connector.base.BaseWiFiListener;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

public interface SupplicantChangedListener extends BaseWiFiListener{
	/**
	 * 监听到网络状态改变
	 * @param wifiState
	 */
	public void onStateChange(Context context, WifiState wifiState, WiFiScanResult scanPoint);
}
