/*
 * Main-thread Handler that finishes tasks for a BaseTaskRunner: a what-2 message carries a
 * TaskRequest whose result and tag go to onResult when the request is valid, after which its
 * RetryRunnable, if any, gets retry called. Messages with what 1 do nothing.
 */
package com.norvolor.appupdate.task.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class TaskHandler extends Handler {
    /**
     * 任务管理者基础类
     */
    private BaseTaskRunner baseTaskRunner;

    /**
     * @param baseTaskRunner BaseTaskRunner
     */
    public TaskHandler(BaseTaskRunner baseTaskRunner) {
        super(Looper.getMainLooper());
        this.baseTaskRunner = baseTaskRunner;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
        } else if (message.what == 2) {
            TaskRequest request = (TaskRequest) message.obj;
            if (request.isValid()) {
                this.baseTaskRunner.onResult(request.getResult(), request.getTag());
            }
            if (request.callback != null) {
                request.callback.retry();
            }
        }
    }
}
