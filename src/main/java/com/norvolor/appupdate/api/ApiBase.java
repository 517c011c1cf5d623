/*
 * Base for business requests: a subclass supplies the request through getRequest, a listener is
 * set beforehand, and post or postDelay hand both to ApiTask.
 */
package com.norvolor.appupdate.api;

/**
 * 提供给开发者使用的基类，业务请求，继承此类。
 *
 * @param <T>
 */
public abstract class ApiBase<T> {
    /**
     * 业务侦听器。提供请求是后台线程的处理、返回成功的结果、异常的处理回调。
     */
    protected ApiListener<T> mListener;

    /**
     * 设置业务侦听器。提供请求是后台线程的处理、返回成功的结果、异常的处理回调。
     *
     * @param listener
     */
    public void setApiListener(ApiListener<T> listener) {
        this.mListener = listener;
    }

    /**
     * 请求远程服务器的启动。
     */
    public void post() {
        // getRequest is called again on every post, and ApiTask invokes the listener, so
        // setApiListener must come first.
        ApiTask.post(getRequest(), mListener);
    }

    /**
     * 请求远程服务器的启动。
     */
    public void postDelay(int millisSeconds) {
        ApiTask.postDelay(millisSeconds, getRequest(), mListener);
    }

    /**
     * 获取请求参数。
     *
     * @return
     */
    public abstract PocketRequest getRequest();
}
