/*
 * Builds the device-report request with action 1003, sending a DeviceInfo created on each call as
 * the body and expecting a DeviceInfo reply.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.DeviceInfo;

/**
 * @description：设备指纹-1003
 */
public class ApiReportDevice extends ApiBase<DeviceInfo> {

	public DeviceInfo deviceInfo;
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 1003, 2);
		DeviceInfo deviceInfo = new DeviceInfo();
		request.setBody(deviceInfo);
		return request;
	}

}
