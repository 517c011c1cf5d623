package cn.zalvovo.wifi.api.map;

import com.baidu.location.BDLocation;

/**
 * WiFi地图位置标准服务回调接口
 */
public interface OnSuccessObtainLoaction {

	/**
	 * 定位成功回调方法
	 * @param location
	 */
	void onScussObtainLoaction(BDLocation location);
	/**
	 * 定位失败回调方法
	 */
	void onFaildObtainLoacation();
}
