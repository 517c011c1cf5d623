/*
 * Request for submitting feedback; getRequest builds a packet with action id 7000 and encryption
 * mode 2 whose body is the item's JSON.
 */
package com.altevan.moneysdk.connection.feedback;

import android.content.Context;

import com.altevan.moneysdk.connection.ApiBase;
import com.altevan.moneysdk.connection.AlteVanRequest;

public class FeedbackRequest extends ApiBase<Object> {
	private FeedBackItem item;
	
	public FeedbackRequest(FeedBackItem item) {
		this.item = item;
	}

	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 7000, 2);
		request.setBody(item);
		return request;
	}
}
