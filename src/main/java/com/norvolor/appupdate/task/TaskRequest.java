/*
 * Plain holder for a task, its arguments, a tag and a listener.
 */
package com.norvolor.appupdate.task;

public final class TaskRequest {
    public Object[] arguments;
    public Task task;
    public String tag;
    public TaskListener listener;

    public TaskRequest(TaskFactory taskFactory) {
    }
}
