/*
 * Builds the login request with action 2001, sending the WeChat code inside a UserInfo body and
 * expecting a CreditsEntity reply.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.CreditsEntity;
import com.altevan.moneysdk.entity.UserInfo;

/**
 * @description：登录的请求：2001
 */
public class ApiLogin extends ApiBase<CreditsEntity> {

    private String weChatcode;

	public ApiLogin(String weChatcode){
		this.weChatcode = weChatcode;
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 2001, 2);
		// A fresh UserInfo is made on each call, and weChatcode is the only field copied into it.
		UserInfo user = new UserInfo();
        user.weChatcode = this.weChatcode;
		request.setBody(user);
		return request;
	}
}
