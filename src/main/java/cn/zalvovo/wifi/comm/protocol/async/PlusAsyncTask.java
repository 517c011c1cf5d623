package cn.zalvovo.wifi.comm.protocol.async;

import android.os.Handler;
import android.os.Looper;

import cn.zalvovo.wifi.comm.protocol.threadpool.TaskThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按taskId管理的后台任务：doInBackground在工作线程中执行，onPostExecute、onProgressUpdate和等待队列的回调在主线程中执行。
 * 同时执行的任务不超过limit个，其余的进入等待队列；有空闲线程时按加入顺序自动开始等待的任务，
 * 关闭自动开始时只回调onHasFreeThread，由startWaitingTask开始指定的任务。
 * 被取消的任务不再回调onPostExecute。
 */
public abstract class PlusAsyncTask {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Map<String, TaskThread> mRunningTasks = new HashMap<String, TaskThread>();

	private final LinkedHashMap<String, Object[]> mWaitingTasks = new LinkedHashMap<String, Object[]>();

	private int mLimit = Integer.MAX_VALUE;

	private boolean mAutoStartWaitingTask = true;

	public abstract Object doInBackground(Object... params);

	public void onPostExecute(Object result, String taskId) {
	}

	public void onProgressUpdate(Object... values) {
	}

	public void onTaskWaiting(String taskId, Object... params) {
	}

	public void onWaitingTaskAutoStart(String taskId, Object... params) {
	}

	public void onHasFreeThread(Object... params) {
	}

	public void execute(String taskId, Object... params) {
		postDelayExecute(0, taskId, params);
	}

	/** 延迟delayMillis毫秒（在工作线程中）执行任务；线程数已满时任务进入等待队列 */
	public synchronized void postDelayExecute(int delayMillis, final String taskId, final Object... params) {
		if (mRunningTasks.size() < mLimit) {
			start(delayMillis, taskId, params);
		} else {
			mWaitingTasks.put(taskId, params);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onTaskWaiting(taskId, params);
				}
			});
		}
	}

	/** 在工作线程中调用，在主线程中回调onProgressUpdate */
	public void publishProgress(final Object... values) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	/** 在执行任务的线程中调用：以tag命名当前线程，append为true时加在原线程名之后 */
	public void setTag(String tag, boolean append) {
		Thread current = Thread.currentThread();
		current.setName(append ? current.getName() + "-" + tag : "TaskThread-" + tag);
	}

	public synchronized void setLimit(int limit) {
		mLimit = limit;
		onFreeThread();
	}

	public synchronized void setAutoStartWaitingTask(boolean autoStart) {
		mAutoStartWaitingTask = autoStart;
	}

	public synchronized boolean hasTask(String taskId) {
		return mRunningTasks.containsKey(taskId) || mWaitingTasks.containsKey(taskId);
	}

	public synchronized boolean hasWaitingTask(String taskId) {
		return mWaitingTasks.containsKey(taskId);
	}

	/** 有空闲线程时开始等待中的任务 */
	public synchronized boolean startWaitingTask(String taskId) {
		if (mRunningTasks.size() >= mLimit || !mWaitingTasks.containsKey(taskId)) {
			return false;
		}
		start(0, taskId, mWaitingTasks.remove(taskId));
		return true;
	}

	public synchronized void cancelWaitingTask(String taskId) {
		mWaitingTasks.remove(taskId);
	}

	public synchronized void cancelAllWaitingTask() {
		mWaitingTasks.clear();
	}

	public synchronized void cancelTask(String... taskIds) {
		for (String taskId : taskIds) {
			mRunningTasks.remove(taskId);
		}
		onFreeThread();
	}

	public synchronized void cancelAllTasks() {
		mRunningTasks.clear();
		onFreeThread();
	}

	private void start(final int delayMillis, final String taskId, final Object[] params) {
		TaskThread thread = new TaskThread(taskId, new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				Object result = null;
				try {
					Thread.sleep(delayMillis);
					result = doInBackground(params);
					done = true;
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					finish(taskId, result, done);
				}
			}
		});
		mRunningTasks.put(taskId, thread);
		thread.start();
	}

	private synchronized void finish(final String taskId, final Object result, boolean done) {
		// 任务已被取消（或被同一taskId的新任务替换）时不回调结果
		if (mRunningTasks.get(taskId) != Thread.currentThread()) {
			return;
		}
		mRunningTasks.remove(taskId);
		if (done) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onPostExecute(result, taskId);
				}
			});
		}
		onFreeThread();
	}

	private void onFreeThread() {
		while (!mWaitingTasks.isEmpty() && mRunningTasks.size() < mLimit) {
			if (!mAutoStartWaitingTask) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onHasFreeThread();
					}
				});
				return;
			}
			Iterator<Map.Entry<String, Object[]>> it = mWaitingTasks.entrySet().iterator();
			final Map.Entry<String, Object[]> next = it.next();
			it.remove();
			start(0, next.getKey(), next.getValue());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onWaitingTaskAutoStart(next.getKey(), next.getValue());
				}
			});
		}
	}
}
