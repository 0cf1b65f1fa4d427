/*
 * Runs background work through two stages. execute and addTask put tasks on an unbounded queue,
 * and a dispatcher runnable that permanently holds one pool thread takes them off in order and
 * hands them to the executor. When the executor is at its maximum size and its four-slot queue is
 * full, the rejection handler puts the task back on the unbounded queue, so submissions are not
 * dropped. executeWithCallback wraps a task so that its outcome is posted to the main thread.
 * Everything sits behind one lazily created instance.
 */
package com.miui.handwrittenpreview.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the CPU count minus one, clamped to the range 2 to 4; with 8 CPUs it is 4, and
     * with 2 CPUs it is 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static volatile ThreadPoolHelper mHelper;
    private ThreadPoolExecutor mExecutor;
    private ThreadPoolExecutor mLowPriorityExecutor;

    private LinkedBlockingQueue<Runnable> mTasks = new LinkedBlockingQueue<>();
    /**
     * Loops forever, and take blocks while the queue is empty. Because this runnable is the first
     * thing the executor runs, one core thread is always occupied by it.
     */
    private Runnable mExecuteTaskRunnable = new Runnable() {

        @Override
        public void run() {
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

    private ThreadPoolHelper() {
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(4),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        // Uses the Android background value 10 made two steps more favorable, 10 +
                        // (-1 * 2) = 8, applied as the thread's Android priority when it starts.
                        int priority = Process.THREAD_PRIORITY_BACKGROUND + (Process.THREAD_PRIORITY_MORE_FAVORABLE * 2);
                        Thread t = new Thread(() -> {
                            Process.setThreadPriority(priority);
                            r.run();
                        });
                        return t;
                    }
                },
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // Runs on the thread that called execute, which is the dispatcher. Putting
                        // onto the unbounded queue does not block, so the task is simply requeued
                        // for a later attempt.
                        addTask(r);
                    }
                });
        mExecutor.execute(mExecuteTaskRunnable);

        mLowPriorityExecutor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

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

    public void addTask(Runnable task) {
        if (task == null) {
            return;
        }
        try {
            mTasks.put(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute(Runnable task) {
        if (task != null) {
            addTask(task);
        }
    }

    public interface ExecuteCallback {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Runs the task on the pool, then reports on the main thread whether it finished or threw.
     */
    public void executeWithCallback(Runnable task, ExecuteCallback callback) {
        // Only Exception is caught, so an Error thrown by the task reaches neither callback.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        execute(() -> {
            try {
                task.run();
                mainHandler.post(callback::onSuccess);
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(e.getMessage()));
            }
        });
    }
}
