/*
 * Callback told when a TaskThread finishes, along with the current thread count.
 */
package cn.zalvovo.wifi.comm.protocol.threadpool;

public interface INotificationListener {
	void onFinishTask(final TaskThread taskthread,final int currentNumOfThreads);

}
