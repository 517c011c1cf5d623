/*
 * Builds the balance request with action 2002, sending a new UserCredits as the body and parsing
 * the reply as UserCredits.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.UserCredits;

/**
 * @description：获得余额-2002
 */
public class ApiUserHelper extends ApiBase<UserCredits>{

	public ApiUserHelper(){
		
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 2002, 2);
		UserCredits user = new UserCredits();
		request.setBody(user);
		return request;
	}
}
