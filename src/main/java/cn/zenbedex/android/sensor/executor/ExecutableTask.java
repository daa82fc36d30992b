package cn.zenbedex.android.sensor.executor;

/** A unit of work that TimedExecutor runs, and runs in turn. */
public interface ExecutableTask {
    Object executeTask() throws Throwable;
}
