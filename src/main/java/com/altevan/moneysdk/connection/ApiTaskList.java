/*
 * Requests one page of tasks with action 3004 and expects a list of Task; each call builds a new
 * Task body from the stored paging values.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.Task;

import java.util.List;

/**
 * @description：请求任务列表-3004
 */
public class ApiTaskList extends ApiBase<List<Task>> {

	private int offset;
	private int size;
	
	/**
	 * A negative offset becomes 0 and a size below 1 becomes 1, so (-1, 0) sends 0 and 1.
	 */
	public ApiTaskList(int offset,int size){
		this.offset = (offset < 0) ? 0 : offset;
		this.size = (size < 1) ? 1 : size;
	}
	
	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 3004, 2);
		Task task = new Task();
		task.offset = offset;
		task.size = size;
		request.setBody(task);
		return request;
	}
	
}
