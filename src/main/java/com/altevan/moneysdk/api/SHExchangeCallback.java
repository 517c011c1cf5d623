/*
 * Abstract result callback for the SDK API: a typed result on success, or an error code and
 * message.
 */
package com.altevan.moneysdk.api;

/**
 * 功能描述:API接口回调
 */
public abstract class SHExchangeCallback<T> {
    public abstract void onSucceed(T result);

    public abstract void onError(int errorCode, String errorMsg);

    public void onFinished(String errorMsg) {
    }
}
