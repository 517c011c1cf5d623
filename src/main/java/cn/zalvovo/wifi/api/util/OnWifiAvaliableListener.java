/*
 * Receives one availability check's result: true when the ping succeeded.
 */
package cn.zalvovo.wifi.api.util;

/**
 * WiFi是否可用
 * 
 */
public interface OnWifiAvaliableListener {

	public void onFinish(boolean avaliable);

}
