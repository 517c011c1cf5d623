/*
 * Runs API requests through one shared background task object. post or postDelay wraps a request
 * and its listener in a Task, doInBackground sends it with session renewal and retries, and
 * onPostExecute hands the outcome to the listener. Before each post the request's session id is
 * refreshed and onPrepareInBackground is called. The Task carries the response, parsed result,
 * attachment and retry count from the background step to the callback step.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;
import android.text.TextUtils;

import com.altevan.moneysdk.entity.SessionIdEntity;
import com.altevan.moneysdk.entity.SessionResponse;
import com.altevan.moneysdk.server.ServerFactory;
import com.altevan.moneysdk.server.SessionCacheServer;
import com.altevan.moneysdk.util.JsonUtil;

import java.io.IOException;
import java.net.URL;

class ApiTask extends PlusAsyncTask {

	/**
	 * Retries allowed after the first post, so a request that keeps failing is posted at most four
	 * times.
	 */
	private final static int MAX_RETRY = 3;
	private static ApiTask sApiTask = new ApiTask();

	/**
	 * Returns the task id, which is the request's hashCode as a string.
	 */
	protected static <T> String post(Context context,AlteVanRequest request,ApiListener<T> listener) {
		Task<T> task = new Task<T>(context,request,listener);
		sApiTask.execute(task.taskId, task);
		return task.taskId;
	}
	
	protected static <T> String postDelay(int delay,Context context,AlteVanRequest request,ApiListener<T> listener) {
		Task<T> task = new Task<T>(context,request,listener);
		sApiTask.postDelayExecute(delay,task.taskId, task);
		return task.taskId;
	}
	
	private ApiTask() {}
	
	@Override
	public Object doInBackground(Object... params) {
        return doInBackground((Task)params[0]);
    }
	
	
	private <T> boolean tryRequest(Task<T> task){
		boolean needRetry = false;
		Context context = task.context;
		try{
			 String sid = ServerFactory.getServer(SessionCacheServer.class).getSessionId(context);
             // an all-zero session id means no valid session is available yet
             if (!"00000000000000000000000000000000".equals(sid)) {
                 task.request.refreshSessionId(context);
 				task.listener.onPrepareInBackground(task.request);
 				task.response=ApiUrlConnection.post(new URL("https://wifi.sdk.example/Api/App"), task.request);
 				needRetry=handleResponse(context, sid, task);
 			} else {
 				needRetry = true;
             }
		}catch(IOException e ){
			task.response = AlteVanResponse.parse(ApiError.NET_ERROR);
			needRetry = true;
        }catch (Exception e){
			 task.response = AlteVanResponse.parse(ApiError.DATA_ERROR);
        }
		return needRetry;
		
	}
	
	private<T> boolean handleResponse(Context context,String sid,Task<T> task){
		boolean needRetry = false;
		try{
			if (!TextUtils.isEmpty(task.response.getBody())) {
				task.result = JsonUtil.fromJson(task.response.getBody(),task.listener.type);
				task.attachment = task.listener.onFinishInBackground(task.result, task.response);
			}
		}catch(Exception ex){
			task.response = AlteVanResponse.parse(ApiError.DATA_ERROR);
			return needRetry;
		}
		if (task.response.getResult() == ApiError.INVALID_CLIENT_ID) {
			ServerFactory.getServer(SessionCacheServer.class).deprecateSession(context,sid);
			needRetry = true;
		}
		return  needRetry;
	}
	
	@Override
	public void onPostExecute(Object result, String taskid) {
		onPostExecute((Task)result,taskid);
		super.onPostExecute(result, taskid);
	}
	
	

	/**
	 * Loops until a reply is final. While tryTimes is below MAX_RETRY, an invalid client id
	 * triggers session renewal and a repost, and a server connection error just reposts. Example:
	 * three connection errors in a row raise tryTimes to 3, so the fourth reply is kept whatever
	 * its code. The body is parsed into the listener's type only when non-empty; otherwise result
	 * stays null.
	 */
	public <T> Task<T>  doInBackground(Task<T> task){
	  Context context = task.context;
      try {
          while (true) {
             task.request.refreshSessionId(context);
				task.listener.onPrepareInBackground(task.request);
				task.response = ApiUrlConnection.post(new URL("https://wifi.sdk.example/Api/App"), task.request);
				if (task.tryTimes < MAX_RETRY) {
					if (task.response.getResult() == ApiError.INVALID_CLIENT_ID) {
					 	onSessionIdInvalidate(context,task);
					 	task.tryTimes++;
					   continue;
					}else if(task.response.getResult() == ApiError.SERVER_CONNECTION_ERROR){
						task.tryTimes++;
			             continue;
			         } 
				}
				if (!TextUtils.isEmpty(task.response.getBody())) {
					task.result = JsonUtil.fromJson(task.response.getBody(),task.listener.type);
                }
				break;
          }
      } catch (IOException e) {
			e.printStackTrace();
			task.response = AlteVanResponse.parse(ApiError.DATA_ERROR);
        } catch (Exception e) {
			e.printStackTrace();
			task.response = AlteVanResponse.parse(ApiError.NET_ERROR);
        }
		// Runs for every outcome, failures included, so onFinishInBackground must accept a null
		// result.
		task.attachment = task.listener.onFinishInBackground(task.result, task.response);
		return task;
    }
	
	
	/**
	 * Fetches a new session id for the cached user, stores it and refreshes the task's request.
	 * Each failure adds one to tryTimes and recurses until tryTimes exceeds MAX_RETRY: called at
	 * 0, it tries at 0, 1, 2 and 3 and returns at 4, and the caller's increment then makes 5,
	 * which ends retrying. Being synchronized on the shared instance, renewals from concurrent
	 * tasks run one at a time.
	 */
	private synchronized void onSessionIdInvalidate(Context context,Task task) {
		if(task.tryTimes>MAX_RETRY){
			return ;
		}
		try{
        	String userId=ServerFactory.getServer(SessionCacheServer.class).getUserId(context);
        	SessionIdEntity entity = new SessionIdEntity(context,userId);
        	AlteVanRequest request = new AlteVanRequest(context,entity.getAction(), entity.getEncryptMode());
        	request.setBody(entity);
			AlteVanResponse response = ApiUrlConnection.post(new URL("https://wifi.sdk.example/Api/App"), request);
			if (response.getResult() == ApiError.SUCCESS) {
				SessionResponse sessionResponse = JsonUtil.fromJson( response.getBody(),SessionResponse.class);
				ServerFactory.getServer(SessionCacheServer.class).setSessionId(context,sessionResponse.session_id);
				task.request.refreshSessionId(context);
			} else {
				task.tryTimes ++;
				onSessionIdInvalidate(context,task);
			}
			
		}catch(Exception ex){
			task.tryTimes ++;
			onSessionIdInvalidate(context,task);
		}
	}
	
	
	/**
	 * SUCCESS goes to onSucceed with the background attachment and any other code goes to onError;
	 * onFinished then follows with the same code in both cases.
	 */
	public <T> void onPostExecute(Task<T> result,String taskid){
		ApiError error  = result.response.getResult();
		if (error == ApiError.SUCCESS) {
				result.listener.onSucceed(result.result, result.response, result.attachment);
		}else{
			result.listener.onError(result.result, result.response, result.response.getResult());
		}
		result.listener.onFinished(result.response.getResult());
	}
	
	
	/**
	 * Per-request state passed from doInBackground to onPostExecute; tryTimes counts both reposts
	 * and failed session renewals.
	 */
	static class Task<T>{
		private Context context;
		 private String taskId;
		 private AlteVanRequest request;
		 private AlteVanResponse response;
		 private ApiListener<T> listener;
		 private int tryTimes;
		 private T result;
		 private Object attachment;
		 
		 private Task(Context context,AlteVanRequest request,ApiListener<T> listener){
			 this.taskId = String.valueOf(request.hashCode());
			 this.context= context;
			 this.request = request;
			 this.tryTimes = 0;
			 this.listener=listener;
		 }
	 }
	
	
}
