/*
 * Builds the unread-message count request with action 9000; the constructor's actionTime sits in
 * one UserInfo sent as the body of every request, and the reply is parsed as UserInfo.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.UserInfo;

/**
 * @description：未读消息条数-9000
 */
public class ApiMessageBox extends ApiBase<UserInfo> {
	
	private UserInfo userInfo = new UserInfo();
	
	public ApiMessageBox(long actionTime){
		this.userInfo.actionTime = actionTime;
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 9000, 2);
		request.setBody(userInfo);
		return request;
	}

}
