/*
 * Requests the message list with action 9001, sending a new UserMessage body on each call and
 * parsing the reply as a list of UserMessage.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.UserMessage;

import java.util.List;

/**
 * 获取消息列表9001
 * 
 */
public class ApiUserMessages extends ApiBase<List<UserMessage>> {

	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 9001, 2);
		UserMessage userMessage = new UserMessage();
		request.setBody(userMessage);
		return request;
	}

}
