package cn.zalvovo.wifi.api.util;

/**
 * 两个经纬度坐标间的距离
 */
public final class WiFiDistance {

	/** 地球半径(米) */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 球面距离(米), 经纬度单位为度
	 */
	public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
		double lat1 = Math.toRadians(latitude1);
		double lat2 = Math.toRadians(latitude2);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(Math.toRadians(longitude2 - longitude1) / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
