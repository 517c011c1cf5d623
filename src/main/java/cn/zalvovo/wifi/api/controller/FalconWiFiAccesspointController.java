package cn.zalvovo.wifi.api.controller;

import android.content.Context;

import cn.zalvovo.wifi.api.connector.EncryptionType;
import cn.zalvovo.wifi.api.connector.wifi.WiFiScanResultsStore;
import cn.zalvovo.wifi.api.entity.RequestWifiByWifiData;
import cn.zalvovo.wifi.api.entity.ResponseWifiByWifiData;
import cn.zalvovo.wifi.api.entity.inner.FalconWiFiAccesspoint;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifi.api.util.FalconWifiEntityConverter;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点池: 服务器已知密码的热点(3001)
 */
public final class FalconWiFiAccesspointController {

	private static FalconWiFiAccesspointController sInstance = new FalconWiFiAccesspointController();

	/** 下标为 WiFiScanResult.security 的取值 */
	private static final EncryptionType[] TYPES = { EncryptionType.None, EncryptionType.WEP,
			EncryptionType.PSK, EncryptionType.EAP };

	private List<FalconWiFiAccesspoint> mAccesspoints = new ArrayList<FalconWiFiAccesspoint>();

	public static FalconWiFiAccesspointController getInstance() {
		return sInstance;
	}

	/**
	 * 用当前扫描到的热点向服务器查询密码, 应答即为新的热点池
	 */
	public void requestWiFiData(Context context) {
		RequestWifiByWifiData request = new RequestWifiByWifiData();
		request.list = FalconWifiEntityConverter.getEntitys(WiFiScanResultsStore.getInstance().getAccessPoints());
		try {
			FalconServerApi.getWifiByWifiData(request, new FalconListener<List<ResponseWifiByWifiData>>() {
				@Override
				public void onSucceed(List<ResponseWifiByWifiData> result) {
					List<FalconWiFiAccesspoint> accesspoints = new ArrayList<FalconWiFiAccesspoint>();
					for (int i = 0; result != null && i < result.size(); i++) {
						ResponseWifiByWifiData data = result.get(i);
						EncryptionType type = TYPES[data.encryption_type];
						FalconWiFiAccesspoint accesspoint = find(accesspoints, data.ssid, type);
						if (accesspoint == null) {
							accesspoint = new FalconWiFiAccesspoint(data.ssid, type,
									DeviceInfoControl.getInstance().routerMac, data.latitude, data.longitude);
							accesspoints.add(accesspoint);
						}
						accesspoint.add(data);
					}
					mAccesspoints = accesspoints;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static FalconWiFiAccesspoint find(List<FalconWiFiAccesspoint> accesspoints, String ssid,
			EncryptionType type) {
		for (FalconWiFiAccesspoint accesspoint : accesspoints) {
			if (accesspoint.match(ssid, type)) {
				return accesspoint;
			}
		}
		return null;
	}

	public List<FalconWiFiAccesspoint> getAllAsscesspoint() {
		return mAccesspoints;
	}

	public FalconWiFiAccesspoint getAccesspoint(WiFiScanResult result) {
		return find(mAccesspoints, result.ssid, result.encryptionType);
	}
}
