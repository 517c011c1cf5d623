/*
 * Sends report bodies as POSTs, one General4Http per call, and attaches a ReportResult so that a
 * failure can be cached.
 */
package cn.zalvovo.report.comm;

import android.content.Context;

/**
 * @Description  请求类型管理
 */
final class FalconReportApi 
{
	protected static void report(Context context,String url,String data, FalconReportListener listener) 
	{
		post(context,url,data, listener);
	}
	
	protected static void startReport(Context context,String url,ReportResult entity, FalconReportListener listener) 
	{
		post(context,url,entity, listener);
	}
	

	private static void post(Context context,String url,String data, FalconReportListener listener)
	{
		Task task = new Task(data,listener);
		// The new ReportResult has a null id, which makes FalconReportListener.onFail cache it as
		// a new row.
		ReportResult report = new ReportResult();
		report.url = url;
		report.data = data;
		task.report = report;
		General4Http general = new General4Http(context);
		general.startRequest(url, task);
	}
	
	private static void post(Context context,String url,ReportResult entity, FalconReportListener listener)
	{
		Task task = new Task(entity,listener);
		// The ReportResult constructor leaves data null, and getBody reads task.data, so the body
		// is copied here.
		task.data = entity.data;
		General4Http general = new General4Http(context);
		general.startRequest(url, task);
	}

}
