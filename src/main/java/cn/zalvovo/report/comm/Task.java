/*
 * Carries one report's body, listener and ReportResult into General4Http; the ReportResult
 * constructor leaves data unset, so FalconReportApi fills it.
 */
package cn.zalvovo.report.comm;

class Task
{
	String data;
	ReportResult report;
	GeneralResponse generalResponse;
	FalconReportListener listener;
	
	public Task(String data,FalconReportListener listener)
	{
		this.data = data;
		this.listener = listener;
	}
	
	public Task(ReportResult report,FalconReportListener listener)
	{
		this.report = report;
		this.listener = listener;
	}
	
}
