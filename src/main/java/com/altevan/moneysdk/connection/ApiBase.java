/*
 * Base for each request type. A subclass supplies getRequest, and post or postDelay builds the
 * request and passes it with the stored listener to ApiTask.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

public abstract class ApiBase<T> {
    protected ApiListener<T> mListener;

    public void setApiListener(ApiListener<T> l) {
        mListener = l;
    }

    public void post(Context context) {
        ApiTask.post(context, getRequest(context), mListener);
    }

    public void postDelay(Context context, int delayMillis) {
        ApiTask.postDelay(delayMillis, context, getRequest(context), mListener);
    }

    public abstract AlteVanRequest getRequest(Context context);
}
