/*
 * Submits an invitation code with action 6000 inside an Invitation body; the result type is Void,
 * so no value is expected back.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.Invitation;

/**
 * @description：提交邀请码-6000
 */
public class ApiSubmitInviteCode extends ApiBase<Void>{

	private String inviteCode;
	
	public ApiSubmitInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 6000, 2);
		Invitation invitation = new Invitation();
		invitation.invite_code = inviteCode;
		request.setBody(invitation);
		return request;
	}
}
