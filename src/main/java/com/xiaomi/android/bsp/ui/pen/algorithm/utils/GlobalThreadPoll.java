/*
 * Provides one process-wide executor, held by the single enum constant, that runs background tasks
 * on at most three named threads. Tasks enter through submitTask. Once all threads and the
 * ten-slot queue are busy, further tasks are logged and dropped rather than thrown.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单实例使用枚举类：线程池实例
 */
public enum GlobalThreadPoll {

    INSTANCE;
    private final String TAG = "GlobalThreadPoll";


    private final ExecutorService executor;

    GlobalThreadPoll() {
        final RejectedExecutionHandler handler = (r, executor) -> LogUtils.w(TAG, "Task was discarded because the queue was full: " + r);
        // With no core threads, ThreadPoolExecutor queues tasks and starts a thread only when none
        // is running or the queue is full. Work therefore mostly runs on one thread until 10 tasks
        // are waiting. Idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(0, 3,
                60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(10),
                nameThreadFactory(),
                handler);
    }

    private static ThreadFactory nameThreadFactory() {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        return runnable -> createNamedThread(threadNumber, runnable);
    }

    public void submitTask(Runnable task) {
        // submit wraps the task in a FutureTask and the returned Future is dropped, so an
        // exception thrown by the task stays in that Future and is not reported. The rejection log
        // shows this wrapper, not the original Runnable.
        executor.submit(task);
    }

    /**
     * 给线程创建一个名字
     *
     * @param threadNumber 自增的索引
     * @param runnable     任务
     */
    public static Thread createNamedThread(AtomicInteger threadNumber, Runnable runnable) {
        Thread thread = new Thread(runnable);
        // The counter is shared by every thread this factory makes, so names end in -1, -2, -3 and
        // keep rising as old threads end and new ones start.
        thread.setName("AlgorithmFacade-GlobalThreadPool-" + threadNumber.getAndIncrement());
        return thread;
    }
}
