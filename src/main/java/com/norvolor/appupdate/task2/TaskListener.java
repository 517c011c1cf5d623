package com.norvolor.appupdate.task2;

public interface TaskListener {

    /**
     * Called with the worker whose state changed.
     */
    void onTaskStateChanged(TaskWorker taskWorker);
}
