/*
 * Static entry point like FalconAdShell but with its own url, so each shell posts to the URL set
 * through its own setUrl.
 */
package cn.zalvovo.httpcomm;

import android.content.Context;

public final class FalconReportShell 
{
	private static String url;
	
	public static final  <T> void report(Context context,String data,FalconListener<T> listener)
	{
		FalconReportApi.report(context,url, data,listener);
	}

	/**
	 * 
	 *<p>设置URL</p>
	 *@param URL地址
	 */
	public static void setUrl(String url) {
		FalconReportShell.url = url;
	}

	/**
	 * 
	 *<p>终止请求队列中的某一类的网络请求</p>
	 *@param context有此参数确定终止哪一类的请求队列中的请求,一般为某一Activity的Context
	 */
	public static void abort(Context context)
	{
		// Cancels queues started by either shell, matched by context class.
		GeneralRequestManage.getInstance().cancel(context);
	}
}
