/*
 * Request for a page of tasks; getRequest builds a packet with action id 5001 and encryption mode
 * 2 that carries the TaskItem filter as JSON, and the class declares a List of Task as its result
 * type.
 */
package com.altevan.moneysdk.connection.mytasklist;

import android.content.Context;

import com.altevan.moneysdk.connection.ApiBase;
import com.altevan.moneysdk.connection.AlteVanRequest;
import com.altevan.moneysdk.entity.Task;

import java.util.List;

public class GetTaskListRequest extends ApiBase<List<Task>> {
	private TaskItem item;
	
	public GetTaskListRequest(TaskItem item) {
		this.item = item;
	}

	@Override
	public AlteVanRequest getRequest(Context context) {
		AlteVanRequest request = new AlteVanRequest(context, 5001, 2);
		request.setBody(item);
		return request;
	}
}
