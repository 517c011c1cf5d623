/*
 * Reusable thread that waits for a task, runs it with its arguments and reports back through a
 * TaskDispatcher. submit and cancel change the state and wake the thread under its own lock, and
 * run sleeps while there is no task. Code 10 is dispatched after every run and 11 once the worker
 * is canceled, after which the thread ends.
 */
package com.norvolor.appupdate.task;

public final class TaskWorker extends Thread {
    private TaskDispatcher dispatcher;
    private Object[] arguments;
    private Task task;
    // 0 idle, 1 busy, 2 canceled
    private int state;
    /**
     * Set after each run finishes, even a failed one.
     */
    private long finishedAt;
    private String tag;

    protected TaskWorker(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public final void cancel() {
        synchronized (this) {
            state = 2;
            notify();
        }
    }


    protected final void submit(Task task, Object... arguments) {
        this.task = task;
        this.arguments = arguments;

        // A null task still replaces the old one and its arguments, but leaves the state unchanged
        // and wakes nothing.
        if (task != null) {
            synchronized (this) {
                state = 1;
                notify();
            }
        }
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    protected final int getWorkState() {
        return state;
    }

    protected final long getFinishedAt() {
        return finishedAt;
    }

    public final Task getTask() {
        return task;
    }

    protected final void clearArguments() {
        arguments = null;
    }

    public final String getTag() {
        return tag;
    }

    @Override
    public final void run() {
        while (true) {
            Object result = null;
            // Cancel takes effect only between runs: a running task finishes before this check is
            // reached again.
            if (state == 2) {
                dispatcher.dispatch(this, 11);
                return;
            }

            if (task == null) {
                synchronized (this) {
                    try {
                        // Checked again under the lock, so a submit or cancel that came after the
                        // checks above is not missed.
                        if (task == null && state != 2) {
                            state = 0;
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }
            try {
                result = task.run(arguments);
            } catch (Exception e) {
                // a failed task is reported with a null result
            } finally {
                // Runs whether or not the task threw, so onResult and code 10 arrive for every
                // run.
                task.onResult(result, this);
                finishedAt = System.currentTimeMillis();
                dispatcher.dispatch(this, 10);
            }

        }
    }
}
