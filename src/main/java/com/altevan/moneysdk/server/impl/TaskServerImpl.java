/*
 * Queries a single task by id and a paged task list. Each query builds an Api request, attaches a
 * static listener that wraps the caller's SHExchangeCallback, and posts it with the context. Both
 * listeners forward success and error to the callback when it is non-null. Only the list listener
 * also forwards onFinished, after the base handling.
 */
package com.altevan.moneysdk.server.impl;

import android.content.Context;

import com.altevan.moneysdk.api.SHExchangeCallback;
import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.connection.ApiListener;
import com.altevan.moneysdk.connection.ApiTaskDetail;
import com.altevan.moneysdk.connection.ApiTaskList;
import com.altevan.moneysdk.connection.AlteVanResponse;
import com.altevan.moneysdk.entity.Task;
import com.altevan.moneysdk.server.TaskServer;

import java.util.List;

public class TaskServerImpl implements TaskServer {

    @Override
    public void queryTaskDetail(final Context context, int taskId, final SHExchangeCallback<Task> callback) {
        // taskId is sent as given; the callback receives the Task parsed from the response, or an
        // error code and message.
        ApiTaskDetail taskDetail = new ApiTaskDetail(taskId);
        taskDetail.setApiListener(new OnQueryTaskDetailListener(callback));
        taskDetail.post(context);
    }

    @Override
    public void queryTaskList(Context context, int pageNo, int pageSize, final SHExchangeCallback<List<Task>> callback) {
        // pageNo and pageSize go to ApiTaskList unchanged.
        ApiTaskList taskLine = new ApiTaskList(pageNo, pageSize);
        taskLine.setApiListener(new OnQueryTaskListListener(callback));
        taskLine.post(context);
    }

    private static class OnQueryTaskDetailListener extends ApiListener<Task> {
        public SHExchangeCallback<Task> mCallback;

        OnQueryTaskDetailListener(SHExchangeCallback<Task> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(Task entity, AlteVanResponse rawResponse, Object tag) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(Task entity, AlteVanResponse response, ApiError errors) {
            if (mCallback != null) {
                // The callback is told before the base class handles the error. The detail
                // listener has no onFinished override, so its callback's onFinished is not called
                // from here.
                mCallback.onError(errors.code, ApiError.getErrorMsg(errors));
            }
            super.onError(entity, response, errors);
        }
    }

    private static class OnQueryTaskListListener extends ApiListener<List<Task>> {
        private SHExchangeCallback<List<Task>> mCallback;

        OnQueryTaskListListener(SHExchangeCallback<List<Task>> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(List<Task> lst, AlteVanResponse rawResponse, Object tag) {
            if (mCallback != null) {
                mCallback.onSucceed(lst);
            }
        }

        @Override
        public void onError(List<Task> entity, AlteVanResponse response, ApiError errors) {
            if (mCallback != null) {
                mCallback.onError(errors.code, ApiError.getErrorMsg(errors));
            }
            super.onError(entity, response, errors);
        }

        @Override
        public void onFinished(ApiError error) {
            // Base handling runs first, then the callback gets ApiError.getErrorMsg of the
            // finishing error.
            super.onFinished(error);
            if (mCallback != null) {
                mCallback.onFinished(ApiError.getErrorMsg(error));
            }
        }
    }
}
