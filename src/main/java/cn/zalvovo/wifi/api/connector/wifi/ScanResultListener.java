/*
 * Callback for scan-result dispatch: scanResult gets the store's current access point list, and
 * wifiSwitchState gets the WifiManager adapter state value.
 */
package cn.zalvovo.wifi.api.connector.wifi;

import android.content.Context;

import cn.zalvovo.wifi.api.connector.base.BaseWiFiListener;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.List;

public interface ScanResultListener extends BaseWiFiListener{
	
	/**
	 * 监听到网络状态改变
	 * @param context
	 */
	public void scanResult(Context context, List<WiFiScanResult> scanPoints);
	
	public void wifiSwitchState(int state);
}
