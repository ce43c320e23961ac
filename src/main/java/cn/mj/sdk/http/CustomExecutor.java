/*
 * Keeps one thread pool for the whole process, built when the class loads, on which request tasks
 * run; threads get numbered names and a rejected task is only logged, so the submitter sees no
 * exception.
 */
package cn.mj.sdk.http;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Custom Executor and ThreadPool
 *
 */
public class CustomExecutor {

    /**
     * With 4 processors this gives 8 core threads, and the maximum below is 16.
     */
    private static final int CORE_POOL_SIZE = 2 * Runtime.getRuntime()
            .availableProcessors();
    private static final int MAXIMUM_POOL_SIZE = 2 * CORE_POOL_SIZE;
    /**
     * Seconds an idle thread beyond the core count waits for work before it ends.
     */
    private static final int KEEP_ALIVE = 30;

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Starts at 1, so the first thread's name ends in #1; the atomic counter keeps names
        // distinct when threads are made at the same time.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GameCenter AsyncTask #" + mCount.getAndIncrement());
            Log.d("",  "创建新线程："+thread.getName());

            return thread;
        }
    };

    private static final ExecutorService THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Log.e("CustomExecutor", "Task " + r.toString() + " rejected from "
                    + executor.toString());
        }
    });

    public static final ExecutorService getAsyncTaskExecutor() {
        return THREAD_POOL_EXECUTOR;
    }
}
