package cn.zalvovo.wifi.api.controller;

import android.content.Context;

import cn.zalvovo.wifi.api.connector.WiFiListType;
import cn.zalvovo.wifi.api.connector.base.DataFilter;
import cn.zalvovo.wifi.api.connector.wifi.FilterByAvailable;
import cn.zalvovo.wifi.api.connector.wifi.FilterByEAP;
import cn.zalvovo.wifi.api.connector.wifi.FilterByUnNone;
import cn.zalvovo.wifi.api.connector.wifi.ScanResultListener;
import cn.zalvovo.wifi.api.connector.wifi.ServiceController;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按列表类型过滤后再把扫描结果交给监听
 */
public final class FalconWiFiFilterController {

	private static FalconWiFiFilterController sInstance = new FalconWiFiFilterController();

	/** 调用方的监听 -> 注册到服务的过滤监听 */
	private final Map<ScanResultListener, ScanResultListener> mListeners = new HashMap<ScanResultListener, ScanResultListener>();

	public static FalconWiFiFilterController getInstance() {
		return sInstance;
	}

	public void registerScanResultListener(final ScanResultListener listener, WiFiListType wiFiListType) {
		unRegisterScanResultListener(listener);
		final DataFilter filter = getFilter(wiFiListType);
		ScanResultListener filtered = new ScanResultListener() {
			@Override
			public void scanResult(Context context, List<WiFiScanResult> scanPoints) {
				listener.scanResult(context, filter == null ? scanPoints : filter.filter(scanPoints));
			}

			@Override
			public void wifiSwitchState(int state) {
				listener.wifiSwitchState(state);
			}
		};
		mListeners.put(listener, filtered);
		ServiceController.getInstance().registerListener(filtered);
	}

	public void unRegisterScanResultListener(ScanResultListener listener) {
		ScanResultListener filtered = mListeners.remove(listener);
		if (filtered != null) {
			ServiceController.getInstance().unregisterListener(filtered);
		}
	}

	private DataFilter getFilter(WiFiListType type) {
		switch (type) {
		case CONNECTABLE_NONE_EAP:
			return new FilterByEAP();
		case CONNECTABLE_NONE_UNKOWN:
			return new FilterByUnNone();
		case AVAILABLE:
			return new FilterByAvailable();
		default:
			return null;
		}
	}
}
