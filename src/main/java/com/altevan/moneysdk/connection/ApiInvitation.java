/*
 * Builds the invitation-count request with action 6001, sending a new Invitation as the body and
 * parsing the reply as an Invitation.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.Invitation;

/**
 * @description：查询用户被邀请的人数-6001
 */
public class ApiInvitation extends ApiBase<Invitation>{

	public ApiInvitation(){
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 6001, 2);
 		Invitation invitation = new Invitation();
		request.setBody(invitation);
		return request;
	}
}
