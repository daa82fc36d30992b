/*
 * Runs an ExecutableTask on a pool thread and waits up to 500 ms for its result. executeTask wraps
 * this object in a FutureTask, whose call delegates to the stored task. setTask must supply that
 * task first, because the public constructor leaves it null and executeTask then returns null.
 */
package cn.zenbedex.android.sensor.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TimedExecutor implements ExecutableTask, Callable {
  private final ThreadPoolExecutor executor;
  private ExecutableTask task;
  private boolean timeoutEnabled = true;
  private long timeoutMillis = 500L;
  String threadNamePrefix;

  static {
    toText("", 16);
  }

  public TimedExecutor() {
    this(null);
  }

  private TimedExecutor(ExecutableTask task) {
    this(null, null);
  }

  private TimedExecutor(ExecutableTask task, ThreadPoolExecutor exe) {
    this.threadNamePrefix = toText("", 40);
    this.task = task;

    // The pool has one core thread and a one-slot queue: while the core thread is busy, the next
    // call waits in the queue and a further call starts an extra thread; idle extra threads end
    // after 10 seconds.
    this.executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue(1), new PrefixThreadFactory(this));
  }

  public final void shutdown() {
    if (this.executor != null) {
      this.executor.shutdown();
    }
  }

  public final Object executeTask() throws Throwable {
    if ((this.task == null) || (this.executor == null)) {
      return null;
    }

    FutureTask task = new FutureTask(this);
    this.executor.execute(task);

    if (this.timeoutEnabled) {
      // On timeout, get throws TimeoutException but the future is not cancelled, so the worker
      // thread keeps running the task.
      return task.get(this.timeoutMillis, TimeUnit.MILLISECONDS);
    }
    return task.get();
  }

  public final Object call() throws Exception {
    try {
      return this.task.executeTask();
    } catch (Throwable e) {
      // This wrapper reaches the caller of executeTask as the cause of an ExecutionException, and
      // it in turn wraps the task's original throwable.
      throw new Exception(e);
    }
  }

  public final void setThreadNamePrefix(String prefix) {
    this.threadNamePrefix = prefix;
  }

  public final ExecutableTask setTask(ExecutableTask task) {
    this.task = task;
    // Returning this allows chaining and lets one TimedExecutor act as another's task.
    return this;
  }

    // Decodes an obfuscated string literal.
    private static String toText(String encoded, int key) {
        try {
            byte[] bytes = new byte[encoded.length() / 2];
            char[] chars = encoded.toCharArray();
            int index;
            for (index = 0; index < bytes.length; index++) {
                int pos = index * 2;
                bytes[index] = ((byte) ("".indexOf(chars[pos]) << 4 | "".indexOf(chars[pos + 1])));
            }

            byte mask = ((byte) (key ^ 48));
            byte value = ((byte) (bytes[0] ^ 116));
            bytes[0] = value;
            for (index = 1; index < bytes.length; index++) {
                value = ((byte)(value ^ bytes[index] ^ mask));
                bytes[index] = value;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
