/*
 * Unit of work run on a TaskWorker thread, with an optional hook for its result.
 */
package com.norvolor.appupdate.task;

public abstract class Task {
    public abstract Object run(Object... args);

    public void onResult(Object result, TaskWorker taskWorker) {
    }
}
