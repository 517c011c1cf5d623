package cn.zalvovo.report.comm;

class Task
{
	/**
	 * The POST body. For a resend, the caller copies it from the entity, because the ReportResult
	 * constructor leaves it unset.
	 */
	String data;
	/**
	 * Handed back to the listener, and used to re-cache the report on failure.
	 */
	ReportResult report;
	GeneralResponse generalResponse;
	FalconReportListener generalNetTask;
	
	public Task(String data,FalconReportListener generalNetTask)
	{
		this.data = data;
		this.generalNetTask = generalNetTask;
	}
	
	public Task(ReportResult report,FalconReportListener generalNetTask)
	{
		this.report = report;
		this.generalNetTask = generalNetTask;
	}
	
}
