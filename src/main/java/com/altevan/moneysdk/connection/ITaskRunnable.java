/*
 * Lifecycle hooks for work run on a TaskThread: start with arguments, complete with a result, and
 * continue, pause or stop by a string id.
 */
package com.altevan.moneysdk.connection;

public interface ITaskRunnable {
	 public Object onStart(Object ...args);
	    public void onComplete(Object result, TaskThread tt);
	    public void onContinue(String id);
	    public void onPause(String taskId);
	    public void onStop(String taskId);
}
