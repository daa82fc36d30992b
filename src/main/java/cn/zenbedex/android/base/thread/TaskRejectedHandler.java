package cn.zenbedex.android.base.thread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs a task that the pool has no room for on the caller, so that its latch still counts down. */
public final class TaskRejectedHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        task.run();
    }
}
