/*
 * Builds the register-code application request, sending the device model and OS release version as
 * the body; ApiBase supplies posting and the listener.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.BuildEntity;
import com.altevan.moneysdk.util.DeviceUtil;

/**
 * 功能描述:申请注册码
 */
public class ApiApplyRegisterCode extends ApiBase<Object> {
    @Override
    public AlteVanRequest getRequest(Context context) {
        AlteVanRequest request = new AlteVanRequest(context, 2003, 2);
        BuildEntity entity = new BuildEntity();
        entity.device_name = DeviceUtil.getModel();
        entity.os_version = DeviceUtil.getReleaseVersion();
        request.setBody(entity);
        return request;
    }
}
