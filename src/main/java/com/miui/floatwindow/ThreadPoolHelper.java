/*
 * Runs background work in two stages: execute and addTask put each runnable on the unbounded queue
 * mTasks, and a dispatcher loop running on one of mExecutor's own threads takes them one at a time
 * and hands them to mExecutor. When mExecutor's small bounded queue and all its threads are full,
 * the rejection handler puts the runnable back on mTasks for the dispatcher to try again. The
 * singleton is built once behind double-checked locking on a volatile field.
 */
package com.miui.floatwindow;

import android.os.Process;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {
    private ThreadPoolExecutor mExecutor;
    private ThreadPoolExecutor mLowPriorityExecutor;
    private LinkedBlockingQueue<Runnable> mTasks;

    private static volatile ThreadPoolHelper mHelper;

    // Sets the amount of time an idle thread waits before terminating
    private static final int KEEP_ALIVE_TIME = 30;
    // Sets the Time Unit to seconds
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    // Core pool size
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors, min(7, 4) = 4 and max(2, 4) = 4; with 2 processors, min(1, 4) = 1 is
     * raised to 2. The maximum below is 17 for 8 processors.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1; // Maximum thread pool size

    // Takes queued Runnables and hands them to the executor
    private Runnable mExecuteTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // Never returns and catches every exception, including interruption, so the dispatcher
            // holds one pool thread for the life of the process and tasks get at most
            // MAXIMUM_POOL_SIZE - 1 threads.
            while (true) {
                try {
                    Runnable task = mTasks.take();
                    mExecutor.execute(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static ThreadPoolHelper getInstance() {
        if (mHelper == null) {
            synchronized (ThreadPoolHelper.class) {
                if (mHelper == null) {
                    mHelper = new ThreadPoolHelper();
                }
            }
        }
        return mHelper;
    }

    private ThreadPoolHelper() {
        mTasks = new LinkedBlockingQueue<>();

        // Only four tasks wait inside the executor; beyond that, extra threads start up to the
        // maximum, and after that the rejection handler applies.
        BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(4);
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Android priority 8: the background value 10 made two steps more favorable.
                Thread thread = new Thread(() -> {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + (Process.THREAD_PRIORITY_MORE_FAVORABLE * 2));
                    runnable.run();
                });
                return thread;
            }
        };
        RejectedExecutionHandler myRejectedExecutionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                addTask(runnable);
            }
        };
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
                workQueue, threadFactory,
                myRejectedExecutionHandler);

        // Started first, so the dispatcher takes a core thread before any task is submitted.
        mExecutor.execute(mExecuteTaskRunnable);

        mLowPriorityExecutor = new ThreadPoolExecutor(
                1,
                1,
                30, TimeUnit.SECONDS,
                new java.util.concurrent.LinkedBlockingQueue<Runnable>());

    }

    public void addTask(Runnable task) {
        if (task == null) {
            return;
        }
        try {
            // mTasks has no capacity bound, so put does not wait for space.
            mTasks.put(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            addTask(runnable);
        }
    }
}
