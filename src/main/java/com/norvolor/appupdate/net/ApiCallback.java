/*
 * Callback base: the constructor captures the response type once, and the handlers are empty hooks
 * except onFailure, which delegates.
 */
package com.norvolor.appupdate.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调。responseType 取自子类的泛型参数，RequestTask 按它解析返回的data。
 * RequestTask 调用 onFailure，子类覆盖 onError。
 *
 * @param <T>
 */
public abstract class ApiCallback<T> {
    public final Type responseType;

    public ApiCallback() {
        // getGenericSuperclass gives the direct superclass with its type argument, e.g. new
        // ApiCallback<VersionInfo>(){} yields VersionInfo; a subclass that does not extend
        // ApiCallback directly with a type argument fails here at construction.
        responseType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public void onSuccess(T data, ApiResult result, Object callbackParam) {
    }

    public void onFailure(T data, ApiResult result, ErrorCode errorCode) {
        onError(data, result, errorCode);
    }

    public void onError(T data, ApiResult result, ErrorCode errorCode) {
    }
}
