/*
 * Callback base for one request. The constructor records the concrete type argument of the
 * subclass so that ApiTask can decode the reply data into it. The background hooks then run,
 * followed by onSucceed or onError.
 */
package com.norvolor.appupdate.api;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 提供给客户端的侦听器。提供请求是后台线程的处理、返回成功的结果、异常的处理回调。内部提供泛型的解析。
 *
 * @param <T>
 */
public abstract class ApiListener<T> {
    public final Type type;

    public ApiListener() {
        // Needs a subclass that fixes T, e.g. new ApiListener<VersionInfo>(){...} yields
        // VersionInfo; a raw subclass has a plain Class superclass and throws.
        type = getSuperclassTypeParameter(getClass());
    }

    private Type getSuperclassTypeParameter(Class<?> subClass) {
        Type type = subClass.getGenericSuperclass();
        if (type instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) type;
        return parameterized.getActualTypeArguments()[0];
    }

    /**
     * 在请求线程之前执行。主要是处理请求是后台线程的处理。
     *
     * @param request
     */
    public void onPrepareInBackground(PocketRequest request) {

    }

    /**
     * 读取返回的结果之后在后台执行。用来处理在后台线程想进行的处理。返回的对像会除在onSucceed的第三个参数。没有返回则返回为null
     *
     * @param result
     * @param response
     */
    public Object onFinishInBackground(T result, PocketResponse response) {
        // Null here means onSucceed receives a null attach.
        return null;
    }

    /**
     * 请求成功的结果处理。
     *
     * @param result
     * @param response
     */
    public abstract void onSucceed(T result, PocketResponse response, Object attach);

    /**
     * 请求异常的处理。
     *
     * @param result
     * @param response
     */
    public void onError(T result, PocketResponse response,
                        ResultCode code) {

    }
}
