/*
 * Holds one eagerly created controller that lazily owns a single FalconLocation and forwards start
 * and stop calls to it. Every caller therefore shares one location client and the callback passed
 * most recently.
 */
package cn.zalvovo.wifi.api.map;

import android.content.Context;

/** wifi 地图LBS服务管理类 */
public class FalconLocationController {

	/** FalconLocationController 单例对象 */
	private static FalconLocationController sInstance = new FalconLocationController();
	/** FalconLocation 实例对象 */
	private FalconLocation mFalconLocation;

	/**
	 * FalconLocationController单例对象
	 * @return FalconLocationController 对象
	 */
	public static FalconLocationController getInstance() {
		return sInstance;
	}

	/**
	 * 启动定位服务
	 * @param context 上下文
	 * @param onSuccessLoaction 位置服务回调接口
	 */
	public void startLocation(Context context,OnSuccessObtainLoaction onSuccessLoaction) {
		
		if (mFalconLocation == null) {
			mFalconLocation = new FalconLocation();
		}
		mFalconLocation.startLocation(context,onSuccessLoaction);
	}

	public void stopLocation() {

		// Stopping before any start creates a FalconLocation with no client, whose stopLocation
		// then does nothing.
		if (mFalconLocation == null) {
			mFalconLocation = new FalconLocation();
		}
		mFalconLocation.stopLocation();
	}

}
