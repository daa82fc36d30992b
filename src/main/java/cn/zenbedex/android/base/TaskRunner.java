package cn.zenbedex.android.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Where the SDK's work runs: a background executor, a thread of its own, or the main thread. */
public final class TaskRunner {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void run(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runDetached(Runnable task) {
        new Thread(task).start();
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
