/*
 * Callback interface told when a TaskWorker's state changes.
 */
package com.norvolor.appupdate.task;

public interface TaskListener {

    void onTaskStateChanged(TaskWorker taskWorker);
}
