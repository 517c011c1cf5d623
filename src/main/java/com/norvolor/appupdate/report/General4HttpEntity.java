package com.norvolor.appupdate.report;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * 网络请求的 实体类
 *
 */
class General4HttpEntity {
    /**
     * 网络请求队列
     */
    public RequestQueue mRequestQueue;
    /**
     * 参数封装上下文
     */
    public Context mContext;
}
