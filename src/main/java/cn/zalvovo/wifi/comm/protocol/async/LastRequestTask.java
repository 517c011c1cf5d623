/*
 * Holds tasks that wait while an init request runs, and posts them again later. addTask stores a
 * task and then posts the manager's init task, which post4Init registers. reRequest posts every
 * stored task in order and then empties the list.
 */
package cn.zalvovo.wifi.comm.protocol.async;

import cn.zalvovo.wifi.comm.protocol.manage.FalconManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LastRequestTask {

	private List<CommTask.Task<?>> tasks = new ArrayList<CommTask.Task<?>>();

	private LastRequestTask() {
	}

	public static LastRequestTask getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * The task is added before the check, so when no init task exists it stays in the list even
	 * though NullPointerException is thrown.
	 */
	public synchronized void addTask(CommTask.Task<?> task) {
		tasks.add(task);
		if (FalconManager.getInstance().getInitTask() != null) {
			CommTask.post(FalconManager.getInstance().getInitTask());
		} else {
			throw new NullPointerException("init first?");
		}
	}

	/**
	 * Tasks go back through CommTask.post, which keeps their tryTimes, so a reposted task has
	 * fewer session refreshes left.
	 */
	public void reRequest() {
		Iterator<CommTask.Task<?>> it = tasks.iterator();
		while (it.hasNext()) {
			CommTask.post(it.next());
		}
		tasks.clear();
	}

	public List<CommTask.Task<?>> getTasks() {
		return tasks;
	}

	private static class SingletonHolder {
		private static final LastRequestTask INSTANCE = new LastRequestTask();
	}
}
