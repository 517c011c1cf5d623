/*
 * Reports a finished task with action 3006, copying the task and article ids into a new
 * ReportFinishTaskEntity on each request; the reply is parsed as a CreditsEntity.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.CreditsEntity;
import com.altevan.moneysdk.entity.ReportFinishTaskEntity;

/**
 * @description：上报完成任务-3006
 */
public class ApiReportFinishTask extends ApiBase<CreditsEntity>{
	
	private int taskId;
	private int articleId;

	
	/**
	 * articleId keeps Java's default of 0 when only the task id is given, and that 0 is sent.
	 */
	public ApiReportFinishTask(int taskId){
		this.taskId = taskId;
	}
	
	public ApiReportFinishTask(int taskId,int articleId) {
		this.taskId=taskId;
		this.articleId=articleId;
	}
	

	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 3006, 2);
		ReportFinishTaskEntity finishTaskEntity = new ReportFinishTaskEntity();
		finishTaskEntity.taskId = taskId;
		finishTaskEntity.articleId = articleId;
		request.setBody(finishTaskEntity);
		return request;
	} 
}
