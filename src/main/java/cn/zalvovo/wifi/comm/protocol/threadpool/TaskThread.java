package cn.zalvovo.wifi.comm.protocol.threadpool;

/**
 * 执行一个后台任务的工作线程，线程名带任务的taskId
 */
public class TaskThread extends Thread {

	public TaskThread(String taskId, Runnable runnable) {
		super(runnable, "TaskThread-" + taskId);
	}
}
