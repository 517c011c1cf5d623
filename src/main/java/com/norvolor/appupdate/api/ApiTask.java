/*
 * Runs requests on one shared background task. post and postDelay wrap the request and listener in
 * a Task keyed by the request's hash code. doInBackground sends it to Protocol.AppCenterUrl with
 * retries, decodes the body and calls the listener's background hooks, and onPostExecute
 * dispatches to onSucceed or onError. The Task object carries all state between the two phases.
 */
package com.norvolor.appupdate.api;

import android.text.TextUtils;

import com.norvolor.appupdate.json.JsonResolver;
import com.norvolor.appupdate.util.async.PlusAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 多任务处理的后台线程，不阻塞主UI线程。
 */
class ApiTask extends PlusAsyncTask {
    // 最大尝试次数
    private static final int MAX_RETRY = 3;
    /**
     * One instance is shared by every post; the private constructor keeps others from being
     * created.
     */
    private static ApiTask sApiTask = new ApiTask();

    /**
     * 请求远程服务器。并把任务的唯一ID返回。
     * 
     * @param request
     * @param mListener
     * @return
     */
    protected static <T> String post(PocketRequest request,
            ApiListener<T> mListener) {
        Task<T> task = new Task<T>(request, mListener);
        sApiTask.execute(task.taskId, task);
        return task.taskId;
    }

    /**
     * 请求延迟被执行时间之后执行。
     * 
     * @param millisSeconds
     * @param request
     * @param mListener
     * @return
     */
    protected static <T> String postDelay(int millisSeconds,
            PocketRequest request, ApiListener<T> mListener) {
        Task<T> task = new Task<T>(request, mListener);
        sApiTask.postDelayExecute(millisSeconds, task.taskId, new Object[]{task});
        return task.taskId;
    }

    private ApiTask() {

    }

    @Override
    public Object doInBackground(Object... params) {
        Task<?> task = (Task<?>) params[0];
        return doInBackground(task);
    }

    @Override
    public void onPostExecute(Object result, String taskid) {
        // The Task returned by doInBackground arrives here as result, and the listener is called
        // before the superclass handling.
        onPostExecute((Task<?>) result, taskid);
        super.onPostExecute(result, taskid);
    }

    /**
     * 后台线程的处理。内部封装。
     * 
     * @param <T>
     * @param task
     * @return
     */
    public <T> Task<T> doInBackground(Task<T> task) {
        // This runs before the try, so an exception here is not turned into an error code.
        task.listener.onPrepareInBackground(task.request);
        // 请求，并解析返回的结果。
        try {
            while (true) {
                task.response = ApiUrlConnection.post(new URL(
                        Protocol.AppCenterUrl), task.request);
                // Retries only on UNKNOWN: tryTimes values 0, 1 and 2 each allow another post, so
                // at most four posts are made. An UNKNOWN fourth reply becomes
                // SERVER_CONNECTION_ERROR, and any other code ends the loop at once.
                if (task.tryTimes < ApiTask.MAX_RETRY) {
                    if (task.response.getResult() == ResultCode.UNKNOWN) {
                        task.tryTimes++;
                        continue;
                    }
                } else if (task.response.getResult() == ResultCode.UNKNOWN) {
                    task.response = PocketResponse
                            .parse(ResultCode.SERVER_CONNECTION_ERROR);
                }
                break;
            }
            // An empty body leaves result null. A body that fails to decode falls into the catch
            // below and becomes DATA_ERROR, even if the server reported SUCCESS.
            if (!TextUtils.isEmpty(task.response.getBody())) {
                task.result = JsonResolver.fromJson(task.response.getBody(),
                        task.listener.type);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            task.response = PocketResponse.parse(ResultCode.NET_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            task.response = PocketResponse.parse(ResultCode.DATA_ERROR);
        }
        // Runs on every path, including errors, so result may be null here.
        task.attachment = task.listener.onFinishInBackground(task.result,
                task.response);
        return task;
    }

    public <T> void onPostExecute(Task<T> result, String taskid) {
        ResultCode responseResult = result.response.getResult();
        // Only SUCCESS reaches onSucceed; every other code, including a null one, goes to onError.
        if (responseResult == ResultCode.SUCCESS) {
            // 请求返回的结果是成功。
            result.listener.onSucceed(result.result, result.response,
                    result.attachment);
        } else {
            // 请求返回的结果是失败。
            result.listener.onError(result.result, result.response, result.response.getResult());
        }
    }

    /**
     * 任务的算法单元。
     * 
     * @param <T>
     */
    static class Task<T> {
        private String taskId;
        private int tryTimes;

        private PocketRequest request;
        private ApiListener<T> listener;
        private PocketResponse response;
        private T result;
        private Object attachment;

        private Task(PocketRequest request, ApiListener<T> listener) {
            // PocketRequest does not override hashCode, so the id is the identity hash of the
            // request object.
            taskId = String.valueOf(request.hashCode());
            tryTimes = 0;

            this.request = request;
            this.listener = listener;
        }
    }
}
