/*
 * Hands tasks to TaskWorker threads kept in one list. createWorker gives the task to the first
 * worker in state 0 or starts a new one, getWorker finds a worker in state 1 by tag, and
 * onWorkerStateChanged resets or drops workers. All three are synchronized on the factory, so the
 * list is touched only under its lock.
 */
package com.norvolor.appupdate.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务线程池：空闲的TaskWorker被重用，没有空闲的就新建一个。
 */
public final class TaskFactory {
    private static TaskFactory instance = new TaskFactory();
    private final List<TaskWorker> workers = new ArrayList<>();

    public static TaskFactory getInstance() {
        return instance;
    }

    /**
     * 正在执行tag任务的worker，没有则返回null
     */
    public synchronized TaskWorker getWorker(String tag) {
        for (TaskWorker worker : workers) {
            // tag.equals is called on the argument, so a null tag throws.
            if (worker.getWorkState() == 1 && tag.equals(worker.getTag())) {
                return worker;
            }
        }
        return null;
    }

    public synchronized TaskWorker createWorker(String tag, Task task, TaskListener listener, Object... args) {
        for (TaskWorker worker : workers) {
            if (worker.getWorkState() == 0) {
                worker.setTag(tag);
                worker.submit(task, args);
                return worker;
            }
        }
        // 先提交再启动，新线程一开始就有任务
        TaskWorker worker = new TaskWorker(new TaskDispatcher(this));
        worker.setTag(tag);
        worker.submit(task, args);
        worker.start();
        // The only removal is on code 11, so the list grows by one each time no worker is in state
        // 0.
        workers.add(worker);
        return worker;
    }

    /**
     * 10：任务执行完，清空任务槽，worker回到等待；11：worker已取消，移除
     */
    synchronized void onWorkerStateChanged(TaskWorker worker, int what) {
        if (what == 10) {
            worker.submit(null);
            worker.clearArguments();
        } else if (what == 11) {
            workers.remove(worker);
        }
    }
}
