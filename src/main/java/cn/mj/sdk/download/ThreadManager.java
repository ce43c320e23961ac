/*
 * Process-wide singleton that passes every Runnable straight to fusion's ThreadManager. It keeps
 * no pool or queue of its own.
 */
package cn.mj.sdk.download;

/**
 * 线程池（由 fusion 的 ThreadManager 执行：线程数不限，任务可一直占用线程）
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();

    public static ThreadManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        fusion.mj.communal.utils.various.ThreadManager.getInstance().execute(runnable);
    }
}
