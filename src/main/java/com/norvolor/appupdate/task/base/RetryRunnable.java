/*
 * Submits a new request to its BaseTaskRunner when run, using a generated key, the retry flag and
 * itself as callback, so TaskHandler calls retry once that request finishes.
 */
package com.norvolor.appupdate.task.base;

final class RetryRunnable implements Runnable {
    /**
     * 基础任务运行
     */
    private BaseTaskRunner baseTaskRunner;
    /**
     * 已重试次数
     */
    private int attempts;

    RetryRunnable(BaseTaskRunner baseTaskRunner) {
        this.baseTaskRunner = baseTaskRunner;
    }

    /**
     * 计数后重新投递自身，或从调度中移除自身
     */
    public final void retry() {
        // attempts starts at zero and only grows, so the repost branch is reached only after the
        // count wraps past Integer.MAX_VALUE; otherwise the runnable is unscheduled under the
        // postKey lock.
        this.attempts++;
        if (this.attempts < 0) {
            this.baseTaskRunner.handler.postDelayed(this, 0L);
            return;
        }
        synchronized (this.baseTaskRunner.postKey) {
            this.baseTaskRunner.handler.removeCallbacks(this);
            this.baseTaskRunner.delayedRunnables.remove(this);
        }
    }

    @Override
    public final void run() {
        this.baseTaskRunner.submit(null, true, this, (Object[]) null);
    }
}
