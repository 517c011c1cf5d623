/*
 * Wraps one Baidu LocationClient, built lazily on the first start with GPS on and bd09ll
 * coordinates. startLocation either builds and starts the client through init, or stops and
 * restarts the existing one, then stores the callback. The inner listener forwards each fix to
 * that callback, and a null fix goes to the failure method.
 */
package cn.zalvovo.wifi.api.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位
 * 
 */
public final class FalconLocation {

	/** 定位服务 */
	private LocationClient mLocationClient;
	/** 定位监听 */
	private LocationListener mLocationListener = new LocationListener();
	/** 定位监听回调接口 */
	private OnSuccessObtainLoaction mOnSuccessLoaction;

	private void init(Context context) {

		mLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 使用GPS
		option.setCoorType("bd09ll");// 坐标系为百度经纬度
		// A scan span of 0 asks the client for a single fix per start rather than periodic
		// updates.
		option.setScanSpan(0);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mLocationListener); // 注册监听函数
		mLocationClient.start();
	}
	/**
	 * 开始定位
	 * @param context
	 */
	protected void startLocation(Context context,OnSuccessObtainLoaction onSuccessLoaction) {
		
		if (mLocationClient != null) {
			// Stopping before starting again makes a running client request a fresh fix.
			stopLocation();
			mLocationClient.start();
		} else {
			init(context);
		}
		// The listener reads this field whenever a fix arrives, so each call replaces the receiver
		// of later results.
		mOnSuccessLoaction = onSuccessLoaction;
	}
	/**
	 * 停止定位
	 */
	protected void stopLocation() {
		// mLocationClient is only created in init(); before that there is nothing to stop.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	/**
	 * 实现定位回调监听
	 */
	private class LocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				mOnSuccessLoaction.onFaildObtainLoacation();
			} else {
				mOnSuccessLoaction.onScussObtainLoaction(location);
			}
		}
		
		@Override
		public void onReceivePoi(BDLocation poi) {
			
		}
	}
}
