/*
 * Builds a Task from the body and listener and sends it as a POST through a fresh General4Http,
 * whose queue handles only this one request.
 */
package cn.zalvovo.httpcomm;

import android.content.Context;

/**
 * @Description  请求类型管理
 */
final class FalconReportApi 
{
	protected static <T> void report(Context context,String url,String data, FalconListener<T> listener) 
	{
		post(context,url,data, listener);
	}
	

	private static <T> void post(Context context,String url,String data, FalconListener<T> listener)
	{
		Task<T> task = new Task<T>(data,listener);
		General4Http general = new General4Http(context);
		general.startRequest(url, task);
	}

}
