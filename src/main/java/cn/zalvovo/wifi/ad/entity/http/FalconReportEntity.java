/*
 * Report payload for one ad event. The caller sets ad_id, event_type, zoneid and app_id after
 * construction; until then the ints stay 0 and the strings stay null. The constructor fills every
 * device field once, from the secure settings, Build constants and the DeviceUtil and CommUtil
 * helpers. The values are a snapshot and are not refreshed when the object is sent later.
 */
package cn.zalvovo.wifi.ad.entity.http;

import android.content.Context;
import android.provider.Settings;

import cn.zalvovo.httpcomm.JsonNode;
import cn.zalvovo.wifi.ad.util.CommUtil;
import cn.zalvovo.wifi.ad.util.DeviceUtil;

/** 
 * 报表数据实体对象
 */
public final class FalconReportEntity extends FalconAdRequestModel {
	@JsonNode(key = "ad_id")
	public int ad_id;
	@JsonNode(key = "event_type")
	public int event_type;

	@JsonNode(key = "device_os_type")
	public String device_os_type;
	@JsonNode(key = "device_os_version")
	public String device_os_version;
	@JsonNode(key = "device_manufacturer")
	public String device_manufacturer;
	@JsonNode(key = "device_model")
	public String device_model;
	@JsonNode(key = "device_screen_pixel_metric")
	public String device_screen_pixel_metric;
	@JsonNode(key = "device_gis")
	public String device_gis;
	@JsonNode(key = "android_id")
	public String android_id;
	@JsonNode(key = "device_imei")
	public String device_imei;
	@JsonNode(key = "device_mac")
	public String device_mac;
	@JsonNode(key = "device_serial")
	public String device_serial;

	@JsonNode(key = "zoneid")
	public String zoneid;
	@JsonNode(key = "app_id")
	public String app_id;

	/**
	 * The context must be non-null, because the constructor dereferences it for the content
	 * resolver and passes it to the helpers.
	 */
	public FalconReportEntity(int action, Context context) {
		super(action, context);
		android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);// 获取手机标识码Android_id
		device_imei = DeviceUtil.getIMEI(context);// 获取手机IMEI
		device_mac = DeviceUtil.getLocalMacAddress(context);// 获取手机MAC地址
		device_serial = android.os.Build.SERIAL;// 获取手机串号SERIAL
		device_model = android.os.Build.MODEL;// 获取手机型号
		device_os_version = android.os.Build.VERSION.RELEASE;// 获取Android版本
		Integer[] size = DeviceUtil.getScreenSize(context);// 获取手机分辨率
		// The first and second elements of the screen size array are joined with "*". For example
		// {1080, 1920} gives "1080*1920", and a null element prints as "null".
		device_screen_pixel_metric = (size[0] + "*" + size[1]);
		device_manufacturer = android.os.Build.MANUFACTURER;// 获取手机厂商
		device_os_type = "android";// 操作系统类型:android
		device_gis = CommUtil.getLocation(context);// 获取经纬度
	}
}
