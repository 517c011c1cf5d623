/*
 * List request payload that identifies the device by four identifiers, read once in the
 * constructor, alongside the inherited action.
 */
package cn.zalvovo.wifi.ad.entity.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.zalvovo.httpcomm.JsonNode;
import cn.zalvovo.wifi.ad.util.DeviceUtil;

/** 
 * 请求列表数据Model
 */
public final class FalconRequestListEntity extends FalconAdRequestModel {
	@JsonNode(key = "android_id")
	public String android_id;
	@JsonNode(key = "device_imei")
	public String device_imei;
	@JsonNode(key = "device_mac")
	public String device_mac;
	@JsonNode(key = "device_serial")
	public String device_serial;

	/**
	 * The context must be non-null, because it supplies the content resolver for the Android id
	 * and is passed to the DeviceUtil helpers.
	 */
	public FalconRequestListEntity(int action, Context context) {
		super(action, context);
		this.device_imei = DeviceUtil.getIMEI(context);
		this.android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		this.device_mac = DeviceUtil.getLocalMacAddress(context);
		this.device_serial = Build.SERIAL;
	}

	/**
	 * Renders the four identifiers as "name:value" pairs separated by two spaces, with null fields
	 * printed as "null". The action is left out, so this text is not the serialized request body.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("device_imei:").append(device_imei).append("  ")
				.append("android_id:").append(android_id).append("  ")
				.append("device_mac:").append(device_mac).append("  ")
				.append("device_serial:").append(device_serial);
		return builder.toString();
	}
}
