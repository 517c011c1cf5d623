package cn.zalvovo.wifi.ad.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import cn.zalvovo.wifi.ad.entity.FalconAdHtmlEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class CommUtil {

	private static final Random RANDOM = new Random();

	/**
	 * 在本地文件存在的广告中按ad_weight随机选出一个，没有可展示的广告时返回null
	 */
	public static FalconAdHtmlEntity getShowHtmlEntity(List<FalconAdHtmlEntity> datum) {
		List<FalconAdHtmlEntity> shown = new ArrayList<FalconAdHtmlEntity>();
		int total = 0;
		if (datum != null) {
			for (FalconAdHtmlEntity entity : datum) {
				if (FileUtil.isFileExist(entity.ad_filepath)) {
					shown.add(entity);
					total += weight(entity);
				}
			}
		}
		if (shown.isEmpty()) {
			return null;
		}
		int index = total > 0 ? RANDOM.nextInt(total) : 0;
		for (FalconAdHtmlEntity entity : shown) {
			index -= weight(entity);
			if (index < 0) {
				return entity;
			}
		}
		return shown.get(0);
	}

	private static int weight(FalconAdHtmlEntity entity) {
		return entity.ad_weight == null ? 0 : Math.max(entity.ad_weight, 0);
	}

	/**
	 * 广告页面通过跳转到带有JSON的url通知应用，如 falcon://action?{"url":"...","action":1000}（可经url编码），
	 * 返回其中的JSON，没有时返回null
	 */
	public static String getJsonString(String url) {
		String decoded = Uri.decode(url);
		int start = decoded.indexOf('{');
		int end = decoded.lastIndexOf('}');
		return start == -1 || end < start ? null : decoded.substring(start, end + 1);
	}

	/**
	 * @return "经度,纬度"，未知时返回""
	 */
	public static String getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location.getLongitude() + "," + location.getLatitude();
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		}
		return "";
	}
}
