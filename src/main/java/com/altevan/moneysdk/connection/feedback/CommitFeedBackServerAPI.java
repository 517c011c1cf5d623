/*
 * Sends a user feedback item: it wraps the item in a FeedbackRequest, attaches the caller's
 * listener and posts it through ApiBase.
 */
package com.altevan.moneysdk.connection.feedback;

import android.content.Context;

import com.altevan.moneysdk.connection.ApiListener;

public class CommitFeedBackServerAPI {
	public static void commitFeedback(Context context, FeedBackItem item, ApiListener<Object> callback){
		FeedbackRequest request = new FeedbackRequest(item);
		request.setApiListener(callback);
		request.post(context);
	}
}
