/*
 * Callback that receives the TaskThread when the thread pool starts a waiting task.
 */
package com.altevan.moneysdk.connection;

public interface IWaitingTaskListener {
	public void onWaitingTaskStartedByThreadPool(TaskThread tt);

}
