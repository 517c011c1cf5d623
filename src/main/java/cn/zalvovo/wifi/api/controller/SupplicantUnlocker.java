package cn.zalvovo.wifi.api.controller;

import android.content.Context;

import cn.zalvovo.wifi.api.FalconWifiConnector;
import cn.zalvovo.wifi.api.connector.WifiState;
import cn.zalvovo.wifi.api.connector.wifi.SupplicantChangedListener;
import cn.zalvovo.wifi.api.entity.inner.WiFiScanResult;
import cn.zalvovo.wifi.api.util.WifiConnectUtil;

import java.util.List;

/**
 * 密码解锁: 认证失败时换下一个密码重试, 直到连上或密码用完
 */
public final class SupplicantUnlocker implements SupplicantChangedListener {

	private static SupplicantUnlocker sInstance = new SupplicantUnlocker();

	private WiFiScanResult mTarget;
	/** 尚未尝试的密码 */
	private List<String> mPwds;

	public static SupplicantUnlocker getInstance() {
		return sInstance;
	}

	public boolean unlock(Context context, WiFiScanResult result, List<String> pwds) {
		mTarget = result;
		mPwds = pwds;
		FalconWifiConnector.getInstance().registerSupplicantChangedtListener(this);
		return tryNext(context);
	}

	private boolean tryNext(Context context) {
		if (mPwds == null || mPwds.isEmpty()) {
			mPwds = null;
			return false;
		}
		return WifiConnectUtil.join(context, mTarget, mPwds.remove(0));
	}

	@Override
	public void onStateChange(Context context, WifiState wifiState, WiFiScanResult scanPoint) {
		if (wifiState == WifiState.AUTHENTICATING_FAILD) {
			tryNext(context);
		} else if (wifiState == WifiState.CONNECTED) {
			mPwds = null;
		}
	}

	public void onDestry() {
		mPwds = null;
		FalconWifiConnector.getInstance().unRegisterSupplicantChangedtListener(this);
	}
}
