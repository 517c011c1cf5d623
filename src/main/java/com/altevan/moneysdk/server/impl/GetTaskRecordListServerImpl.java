/*
 * Adapts the SDK's network callbacks for task-record lists to the caller's SHExchangeCallback.
 * Both query methods wrap the caller's callback in the same OnGetTaskRecordListListener. Success,
 * error and finish events therefore reach the caller in one shape, whether the list comes from
 * GetTaskRecordListServerAPI or from a paged ApiTaskFinished request.
 */
package com.altevan.moneysdk.server.impl;

import android.content.Context;

import com.altevan.moneysdk.api.SHExchangeCallback;
import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.connection.ApiListener;
import com.altevan.moneysdk.connection.ApiTaskFinished;
import com.altevan.moneysdk.connection.AlteVanResponse;
import com.altevan.moneysdk.connection.mytasklist.GetTaskRecordListServerAPI;
import com.altevan.moneysdk.connection.mytasklist.TaskItem;
import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.server.GetTaskRecordListServer;

import java.util.List;

public class GetTaskRecordListServerImpl implements GetTaskRecordListServer {

    @Override
    public void getTaskRecordLists(Context context, TaskItem item, final SHExchangeCallback<List<Task>> callback) {

        // Building and sending the request are left to GetTaskRecordListServerAPI; only the
        // callback adapter is supplied here.
        GetTaskRecordListServerAPI.getTaskLists(context, item, new OnGetTaskRecordListListener(callback));
    }

    @Override
    public void getFinishedTasks(Context context, int page, int size, SHExchangeCallback<List<Task>> callback) {
        ApiTaskFinished taskFinished = new ApiTaskFinished(page, size);
        taskFinished.setApiListener(new OnGetTaskRecordListListener(callback));
        taskFinished.post(context);
    }

    /**
     * Forwards each ApiListener event to the wrapped callback and skips it when the callback is
     * null, so callers may pass none.
     */
    private class OnGetTaskRecordListListener extends ApiListener<List<Task>> {

        public SHExchangeCallback<List<Task>> mCallback;

        public OnGetTaskRecordListListener(SHExchangeCallback<List<Task>> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(List<Task> entity, AlteVanResponse response, Object tag) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(List<Task> entity, AlteVanResponse response, ApiError errors) {
            if (mCallback != null) {
                mCallback.onError(errors.code, ApiError.getErrorMsg(errors));
            }
            // The callback is told first, then the base ApiListener error handling runs.
            super.onError(entity, response, errors);
        }

        @Override
        public void onFinished(ApiError error) {
            // Here the order is reversed: the base handling runs before the callback sees the
            // finish message.
            super.onFinished(error);
            if (mCallback != null) {
                mCallback.onFinished(ApiError.getErrorMsg(error));
            }
        }
    }


}
