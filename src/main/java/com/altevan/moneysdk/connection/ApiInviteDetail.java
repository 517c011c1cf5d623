/*
 * Requests one page of invitation details with action 6002 and expects a list of InviteDetail in
 * reply.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.InviteDetail;

import java.util.List;

/**
 * @description：查询用户邀请明细-6002
 */
public class ApiInviteDetail extends ApiBase<List<InviteDetail>>{

	private InviteDetail detail;
	
	/**
	 * Offset below 0 becomes 0 and size below 1 becomes 1, so (-5, 0) sends offset 0 and size 1;
	 * this one body object is reused by every getRequest call.
	 */
	public ApiInviteDetail(int offset,int size) {
		detail = new InviteDetail();
		detail.offset = (offset <= 0) ? 0 : offset;
		detail.size = (size <= 1) ? 1 : size;
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 6002, 2);
 		request.setBody(detail);
		return request;
	}

}
