/*
 * Abstract base that turns submit or execute calls into TaskWorker instances from TaskFactory,
 * which run the subclass's doInBackground; TaskHandler then delivers results to onResult on the
 * main thread. While the running count is below maxQueued, submit creates a worker; otherwise it
 * parks a TaskRequest in pendingRequests, and each finished TaskRequest starts one parked entry.
 * The collections and key strings are shared with TaskRequest, RetryRunnable and TaskHandler.
 */
package com.norvolor.appupdate.task.base;

import android.os.Handler;

import com.norvolor.appupdate.task.TaskFactory;
import com.norvolor.appupdate.task.TaskListener;
import com.norvolor.appupdate.task.TaskWorker;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 基本的任务运行
 */
public abstract class BaseTaskRunner implements TaskListener {

    private int maxQueued = Integer.MAX_VALUE;

    /**
     * Built from this object's hash code in the constructor; TaskRequest and RetryRunnable lock on
     * these strings.
     */
    String waitingKey = "";
    String postKey = "";
    String runningKey = "";

    Handler handler;

    ConcurrentLinkedQueue<TaskWorker> runningTasks;
    LinkedList<TaskRequest> pendingRequests;
    ConcurrentLinkedQueue<RetryRunnable> delayedRunnables;

    boolean enabled = true;

    public BaseTaskRunner() {
        this(Integer.MAX_VALUE);
    }

    private BaseTaskRunner(int maxQueued) {
        waitingKey = hashCode() + "WAITING";
        postKey = hashCode() + "_POST";
        runningKey = hashCode() + "_RUNNING";

        handler = new TaskHandler(this);

        runningTasks = new ConcurrentLinkedQueue<>();
        pendingRequests = new LinkedList<>();
        delayedRunnables = new ConcurrentLinkedQueue<>();
    }

    public abstract Object doInBackground(Object... objects);

    /**
     * Hook that TaskHandler calls on the main thread with a finished request's result and tag.
     */
    public void onResult(Object result, String key) {

    }

    synchronized void wakeUp() {

    }


    private TaskWorker findTask(String key) {
        synchronized (runningTasks) {
            for (TaskWorker taskWorker : runningTasks) {
                if (taskWorker.getTag() != null && taskWorker.getTag().equals(key)) {
                    return taskWorker;
                }
            }
        }
        return null;
    }

    /**
     * Without retry, a worker is created only when no worker here and no worker in TaskFactory
     * carries the same key, so repeated submissions of one key run once; with retry, a worker is
     * always created.
     */
    synchronized String submit(String key, boolean retry, RetryRunnable runnable, Object... objects) {
        TaskRequest taskRequest = new TaskRequest(this);
        if (key == null) {
            // A null key is replaced by the request's hash code as text and returned, so the
            // caller can match it against the key later passed to onResult.
            key = String.valueOf(taskRequest.hashCode());
        }

        taskRequest.callback = runnable;
        taskRequest.forceRun = retry;
        taskRequest.tag = key;

        try {
            if (runningTasks.size() < maxQueued) {
                if (!retry) {
                    if (findTask(key) == null && TaskFactory.getInstance().getWorker(key) == null) {
                        TaskWorker taskWorker;
                        taskWorker = TaskFactory.getInstance().createWorker(key, taskRequest, this, objects);
                        if (taskWorker != null) {
                            taskWorker.setTag(key);
                            runningTasks.add(taskWorker);
                        }
                    }
                } else {
                    TaskWorker taskWorker = TaskFactory.getInstance().createWorker(key, taskRequest, this, objects);
                    if (taskWorker != null) {
                        taskWorker.setTag(key);
                        runningTasks.add(taskWorker);
                    }
                }
            } else if (enabled) {
                taskRequest.args = objects;
                pendingRequests.add(taskRequest);
            }
        } catch (Exception ignored) {
        }
        return key;
    }

    /**
     * Always passes retry true and no callback, so a worker is created even when one with the same
     * key is already running.
     */
    public final String execute(String key, boolean forceRun, Object... objects) {
        return submit(key, true, null, objects);
    }

    @Override
    public final synchronized void onTaskStateChanged(TaskWorker taskWorker) {
        runningTasks.add(taskWorker);
    }

}
