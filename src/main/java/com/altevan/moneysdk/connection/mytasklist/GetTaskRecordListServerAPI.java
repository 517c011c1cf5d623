/*
 * Fetches a task list: it wraps the TaskItem filter in a GetTaskListRequest, attaches a listener
 * expecting a List of Task, and posts the request.
 */
package com.altevan.moneysdk.connection.mytasklist;

import android.content.Context;

import com.altevan.moneysdk.connection.ApiListener;
import com.altevan.moneysdk.entity.Task;

import java.util.List;

public class GetTaskRecordListServerAPI {
	public static void getTaskLists(Context context, TaskItem item, ApiListener<List<Task>> callback){
		GetTaskListRequest request = new GetTaskListRequest(item);
		request.setApiListener(callback);
		request.post(context);
	}
}
