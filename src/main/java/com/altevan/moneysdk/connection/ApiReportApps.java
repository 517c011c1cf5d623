/*
 * Builds the app-report request with action 1002, sending a ReportApps created on each call as the
 * body and expecting a ReportApps reply.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.ReportApps;

/**
 * @description：上报APP信息-1002
 */
public class ApiReportApps extends ApiBase<ReportApps>{

	public ReportApps reportApps;
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 1002, 2);
		ReportApps reportApps = new ReportApps();
		request.setBody(reportApps);
		return request;
	}
}
