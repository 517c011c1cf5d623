/*
 * Builds the request for action 8002, whose body is a new BaseEntity, and parses the reply as a
 * ReverseEntity.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.BaseEntity;
import com.altevan.moneysdk.entity.ReverseEntity;

/**
 * @description：8002
 */
public class ApiReserveText extends ApiBase<ReverseEntity> {
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 8002, 2);
		BaseEntity entity = new BaseEntity();
		request.setBody(entity);
		return request;
	}

}
