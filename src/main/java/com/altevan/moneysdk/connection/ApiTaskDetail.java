/*
 * Builds the task-detail request with action 3005; the constructor's task id sits in one Task body
 * reused by every call, and the reply is parsed as a Task.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.Task;

/**
 * @description：查询任务详情-3005
 */
public class ApiTaskDetail extends ApiBase<Task>{

	private Task task;
	
	public ApiTaskDetail(int taskId) {
		task = new Task();
		task.task_id = taskId;
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 3005, 2);
 		request.setBody(task);
		return request;
	}

}
