/*
 * Callback run when the thread pool starts a task that was waiting.
 */
package cn.zalvovo.wifi.comm.protocol.threadpool;

public interface IWaitingTaskListener {
	void onWaitingTaskStartedByThreadPool(TaskThread taskThread);

}
