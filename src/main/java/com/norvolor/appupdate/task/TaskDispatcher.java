/*
 * Forwards each worker state code, such as TaskWorker's 10 and 11, to the owning TaskFactory.
 */
package com.norvolor.appupdate.task;

public class TaskDispatcher {
    final TaskFactory owner;

    TaskDispatcher(TaskFactory factory) {
        owner = factory;
    }

    public void dispatch(TaskWorker taskWorker, int what) {
        owner.onWorkerStateChanged(taskWorker, what);
    }
}
