/*
 * Runs protocol requests on one shared PlusAsyncTask. The post methods wrap a request and a
 * listener in a Task keyed by the request's hash code and hand it to that instance. In the
 * background, the task posts to the configured server URL. While the reply carries the manager's
 * request-error code and tries remain, it refreshes the session and sends the request again. It
 * then parses the JSON body into the listener's type. The listener hooks run in this order:
 * onPrepareInBackground, onFinishInBackground, then onSucceed or onError once the task completes.
 */
package cn.zalvovo.wifi.comm.protocol.async;

import android.text.TextUtils;

import cn.zalvovo.wifi.comm.FalconCommShell;
import cn.zalvovo.wifi.comm.constant.Configuration;
import cn.zalvovo.wifi.comm.json.JsonResolver;
import cn.zalvovo.wifi.comm.log.Logger;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.FalconRequest;
import cn.zalvovo.wifi.comm.protocol.FalconResponse;
import cn.zalvovo.wifi.comm.protocol.entity.RequestHeadModel;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifi.comm.protocol.manage.FalconManager;

import java.net.MalformedURLException;
import java.net.URL;

public class CommTask extends PlusAsyncTask {

	/**
	 * Every post method goes through this single instance.
	 */
	private static CommTask sApiTask = new CommTask();

	public static class Task<T> {

		private T result;

		private FalconResponse response;

		private String taskId;

		private Object attachment;

		// 记录重试次数
		private int tryTimes;

		private FalconRequest request;

		private FalconListener<T> listener;

		private final String url = Configuration.SERVER_URL;

		public Task(FalconRequest request, FalconListener<T> listener) {
			super();
			// FalconRequest defines no hashCode of its own, so the id comes from the object's
			// identity hash, and two tasks built from the same request object share an id.
			this.taskId = String.valueOf(request.hashCode());
			tryTimes = 0;
			this.request = request;
			this.listener = listener;
		}

	}

	public static <T> String post(FalconRequest request,
			FalconListener<T> listener) {
		Task<T> task = new Task<T>(request, listener);
		sApiTask.execute(task.taskId, task);
		return task.taskId;
	}

	/**
	 * Like post, but it first records the task as the manager's init task, which LastRequestTask
	 * posts again each time a task is parked.
	 */
	public static <T> String post4Init(FalconRequest request,
			FalconListener<T> listener, boolean is4Init) {
		Task<T> task = new Task<T>(request, listener);
		// 初始化请求
		FalconManager.getInstance().setInitTask(task);
		sApiTask.execute(task.taskId, task);
		return task.taskId;
	}

	protected static <T> String postDelay(int delay, FalconRequest request,
			FalconListener<T> listener) {
		Task<T> task = new Task<T>(request, listener);
		sApiTask.postDelayExecute(delay, task.taskId, task);
		return task.taskId;
	}

	protected static <T> String post(Task<T> task) {
		sApiTask.execute(task.taskId, task);
		return task.taskId;
	}

	private CommTask() {

	}

	/**
	 * The task is passed as the first parameter, and the cast expects every queued item to be a
	 * Task.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object doInBackground(final Object... param) {
		return doInBackground((Task<?>) param[0]);
	}

	@Override
	public void onPostExecute(Object result, String taskid) {
		onPostExecute((Task<?>) result, taskid);
		super.onPostExecute(result, taskid);
	}

	public <T> Task<T> doInBackground(Task<T> task) {
		task.listener.onPrepareInBackground(task.request);
		try {
			// Example: if the first reply carries the request-error code and tryTimes is 0, the
			// session is refreshed and the request is sent again. The loop ends on any other code
			// or once tryTimes reaches REQUEST_MAX_RETRY; each refresh adds at least one try, so
			// the loop cannot spin forever.
			while (true) {
				task.response = HttpConnection.post(new URL(task.url),
						task.request);
				Logger.d("SERVER_URL" + task.url);
				Logger.d("FalconResponse" + "code:"
						+ task.response.getResult().code + "body:"
						+ task.response.getBody());
				if (task.tryTimes < Configuration.Protocol.REQUEST_MAX_RETRY
						&& task.response.getResult().code == FalconManager
								.getInstance().getRequesterror()) {
					onSessionInvalidate(task);
				} else {
					break;
				}
			}

			// An empty or missing body leaves result null, and onSucceed then receives null.
			if (!TextUtils.isEmpty(task.response.getBody())) {
				if (task.listener.type.getClass().getName()
						.equals(String.class.getName())) {

				}
				task.result = JsonResolver.fromJson(task.response.getBody(),
						task.listener.type);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			task.response = FalconResponse.parse(FalconError.NET_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			task.response = FalconResponse
					.parse(FalconError.DATA_CHECKSUM_ERROR);
		}
		// Runs on every path, so the listener sees the final result and response even after a
		// failure, and its return value is kept as the attachment.
		task.attachment = task.listener.onFinishInBackground(
				task.result, task.response);
		return task;

	}

	/**
	 * Only SUCCESS counts as success; a body that failed to parse has already been turned into an
	 * error response in the background.
	 */
	public <T> void onPostExecute(Task<T> task, String taskid) {
		try {
			if (task.response.getResult() == FalconError.SUCCESS) {
				task.listener.onSucceed(task.result);
			} else {
				task.listener.onError(task.response.getResult());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, so tasks refresh one at a time. Each refresh adds one try. A thrown one
	 * also recurses at once, until tryTimes exceeds 2 and the response becomes TIME_OUT.
	 */
	private synchronized void onSessionInvalidate(Task<?> task) {
		if (task.tryTimes > Configuration.Protocol.REQUEST_MAX_RETRY) {
			task.response = FalconResponse.parse(FalconError.TIME_OUT);
		} else {
			FalconRequest request = FalconManager.getInstance()
					.getTryRequest();
			try {
				FalconResponse response = HttpConnection.post(new URL(
						"https://api.hotspot.example/"), request);
				if (response.getResult() == FalconError.SUCCESS) {
					// A successful refresh passes its body to the private logic listener and also
					// adds a try, so a server that keeps rejecting the request ends the resends.
					FalconManager.getInstance().getPrivateLogicListener()
							.doPrivateLogic(response.getBody());
					// The task posts its own copy of the head, which takes the refreshed session id.
					((RequestHeadModel) task.request.getModel()).sessionId = FalconCommShell.getModel().sessionId;
					task.tryTimes++;
				} else {
					task.tryTimes++;
				}
			} catch (Exception e) {
				task.tryTimes++;
				onSessionInvalidate(task);
				e.printStackTrace();
			}
		}
	}
}
