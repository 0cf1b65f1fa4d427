// Stand-in for miui.util.async.TaskManager (MIUI's async task library): runs Tasks on a pool of worker
// threads with a bounded queue (the oldest waiting task is dropped when it is full) and hands their
// results back on the main thread.
package miui.util.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor mExecutor;

    /** keepAliveMs above 0 lets idle worker threads end after that long; otherwise they stay. */
    public TaskManager(int queueSize, int threadCount, int keepAliveMs) {
        mExecutor = new ThreadPoolExecutor(threadCount, threadCount, Math.max(keepAliveMs, 1),
                TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(Math.max(queueSize, 1)),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        mExecutor.allowCoreThreadTimeOut(keepAliveMs > 0);
    }

    public <T> void add(final Task<T> task) {
        task.mRunning = true;
        runOnMain(() -> {
            task.onPrepare(this);
            for (Task.Listener l : task.getListeners()) {
                l.onPrepare(this, task);
            }
        });
        mExecutor.execute(() -> {
            if (task.isCancelled()) {
                runOnMain(() -> finish(task, null, null));
                return;
            }
            try {
                final T result = task.doLoad();
                runOnMain(() -> finish(task, result, null));
            } catch (final Exception e) {
                runOnMain(() -> finish(task, null, e));
            }
        });
    }

    private <T> void finish(Task<T> task, T result, Exception e) {
        if (task.isCancelled()) {
            for (Task.Listener l : task.getListeners()) {
                l.onCanceled(this, task);
            }
        } else if (e != null) {
            task.onException(this, e);
            for (Task.Listener l : task.getListeners()) {
                l.onException(this, task, e);
            }
        } else {
            task.onResult(this, result);
            for (Task.Listener l : task.getListeners()) {
                l.onResult(this, task, result);
            }
        }
        for (Task.Listener l : task.getListeners()) {
            l.onFinalize(this, task);
        }
        task.mRunning = false;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }
}
