/*
 * Requests one page of the user's finished tasks with action 5002 and expects a list of Task in
 * reply.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.Task;

import java.util.List;

/**
 * @description：查询用户已完成任务-5002
 */
public class ApiTaskFinished extends ApiBase<List<Task>>{

	private Task task;
	
	/**
	 * Offset below 0 becomes 0 and size below 1 becomes 1, so (3, -2) sends offset 3 and size 1.
	 */
	public ApiTaskFinished(int offset,int size) {
		task = new Task();
		task.offset = (offset <= 0) ? 0 : offset;
		task.size = (size <= 1) ? 1 : size;
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 5002, 2);
 		 request.setBody(task);
		return request;
	}

}
