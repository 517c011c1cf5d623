package cn.zalvovo.report.comm;

import com.android.volley.NoConnectionError;

/**
 * <p>数据获取监听器\处理(通讯内容)</p>
 * <p>请求结果返回类继承此类,并在监听中处理数据的获取，数据解析，展现.</p>
 */
public abstract class FalconReportListener
{	
	public FalconReportListener()
	{
		
	}
	
	public abstract void onSuccess(String requestValue,ReportResult report,int requestSerial);
	
	/**
	 * Every failure of a fresh report caches the URL and data as a new row. This includes
	 * exceptions thrown by onSuccess. A resent entity that fails again keeps its old row.
	 */
	public void onFail(Object object,ReportResult report)
	{
		if(report != null && report.id == null)
		{
			FalconReportShell.insert(report.url, report.data);
		}
		
		if(object instanceof NoConnectionError)
		{
			onNetError();
		}
		else
		{
			try 
			{
				// The listener receives a fixed message, not the error object.
				onRequestError("VolleyError Error");
			} 
			catch (Exception e) 
			{
				onRequestError("unkown error");
			}
		}
	}
	
	public void onNetError(){};
	
	public void onRequestError(Object object){};

}
