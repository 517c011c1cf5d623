package cn.zalvovo.wifi.api.controller;

import cn.zalvovo.wifi.api.entity.RequestWifiByLocation;
import cn.zalvovo.wifi.api.entity.RequestWifiConnectStatu;
import cn.zalvovo.wifi.api.entity.ResponseWifiByLocation;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;

import java.util.List;

/**
 * 热点查询与连接结果上报
 */
public final class FalconWifiController {

	private static FalconWifiController sInstance = new FalconWifiController();

	public static FalconWifiController getInstance() {
		return sInstance;
	}

	/** 3000 按位置查询半径内的热点 */
	public void getWifiListByLocation(double longitude, double latitude, float radius, int max_size,
			FalconListener<List<ResponseWifiByLocation>> listener) {
		RequestWifiByLocation request = new RequestWifiByLocation();
		request.longitude = longitude;
		request.latitude = latitude;
		request.radius = radius;
		request.max_size = max_size;
		try {
			FalconServerApi.getWifiByLocation(request, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 3003 上报连接结果 */
	public void ReportConnResult(String ssid, String bssid, String mac, int encryption_type, float longitude,
			float latitude, String pwd, int result, FalconListener<String> listener) {
		RequestWifiConnectStatu request = new RequestWifiConnectStatu();
		request.ssid = ssid;
		request.bssid = bssid;
		request.mac = mac;
		request.encryption_type = encryption_type;
		request.longitude = longitude;
		request.latitude = latitude;
		request.pwd = pwd;
		request.result = result;
		try {
			FalconServerApi.ReportConnResult(request, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
