/*
 * A Task that carries one submission's tag, arguments, retry flag and optional RetryRunnable, runs
 * the owning runner's doInBackground, and on completion hands the result to the main thread and
 * starts the next queued request.
 */
package com.norvolor.appupdate.task.base;

import android.os.Message;

import com.norvolor.appupdate.task.Task;
import com.norvolor.appupdate.task.TaskWorker;

final class TaskRequest extends Task {
    String tag;
    RetryRunnable callback;
    Object[] args;
    boolean forceRun;
    private Object result;
    private BaseTaskRunner baseTaskRunner;
    private boolean valid = true;

    /**
     * @param baseTaskRunner BaseTaskRunner
     */
    TaskRequest(BaseTaskRunner baseTaskRunner) {
        this.baseTaskRunner = baseTaskRunner;
    }

    @Override
    public final Object run(Object... params) {
        return this.baseTaskRunner.doInBackground(params);
    }

    /**
     * The worker leaves runningTasks first, freeing a slot; then the result is posted as a what-2
     * message to TaskHandler; then one pending request is started, by direct submission when it
     * has no callback or by posting its RetryRunnable to the main thread when it has one.
     */
    @Override
    public final void onResult(Object result, TaskWorker taskWorker) {
        this.result = result;
        synchronized (baseTaskRunner.runningKey) {
            baseTaskRunner.runningTasks.remove(taskWorker);
        }
        Message msg = baseTaskRunner.handler.obtainMessage();
        msg.what = 2;
        msg.obj = this;
        msg.sendToTarget();
        synchronized (baseTaskRunner.waitingKey) {
            if (baseTaskRunner.pendingRequests.size() > 0 && baseTaskRunner.enabled) {
                TaskRequest next = baseTaskRunner.pendingRequests.remove(0);
                if (next.callback == null) {
                    baseTaskRunner.submit(next.tag, next.forceRun, next.callback, next.args);
                } else {
                    baseTaskRunner.handler.postDelayed(next.callback, 0);
                }
            }
            // When the runner is disabled, nothing is drained from the queue and wakeUp is called
            // instead.
            if (!baseTaskRunner.enabled) {
                getArgs();
                baseTaskRunner.wakeUp();
            }
        }

    }

    /**
     * @return 是否有效
     */
    public final boolean isValid() {
        return this.valid;
    }

    /**
     * @return 返回获取到结果
     */
    public final Object getResult() {
        return this.result;
    }

    /**
     * @return 返回标签
     */
    public final String getTag() {
        return this.tag;
    }

    /**
     * @return 返回参数
     */
    public final Object[] getArgs() {
        return this.args;
    }
}
