/*
 * Task contract with a start hook returning an object, a completion hook, and message-carrying
 * stop, pause and continue hooks.
 */
package cn.zalvovo.wifi.comm.protocol.threadpool;

public interface ITaskRunnable {
	Object onStart(Object...params);

	void onStop(String message);

	void onPause(String message);
	
	void onContinue(String message);
	
	void onComplete(Object object,TaskThread taskThread);

}
