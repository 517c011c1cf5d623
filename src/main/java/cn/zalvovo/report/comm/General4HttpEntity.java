/*
 * Pairs a request queue with the context that abort matches by class.
 */
package cn.zalvovo.report.comm;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * 
 * @Description 队列实体类
 */
class General4HttpEntity 
{
	public Context mContext;
	public RequestQueue mRequestQueue;
}
