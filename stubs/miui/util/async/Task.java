// Stand-in for miui.util.async.Task (MIUI's async task library): one unit of background work that a
// TaskManager runs. doLoad runs on a worker thread; onPrepare, onResult and onException on the main thread.
package miui.util.async;

public abstract class Task<T> {
    private volatile boolean mCancelled;
    volatile boolean mRunning;
    private final java.util.List<Listener> mListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Told of each stage of the task, on the main thread. */
    public interface Listener {
        void onPrepare(TaskManager manager, Task<?> task);

        Object onResult(TaskManager manager, Task<?> task, Object value);

        void onException(TaskManager manager, Task<?> task, Exception e);

        void onCanceled(TaskManager manager, Task<?> task);

        void onProgress(TaskManager manager, Task<?> task, int percent, int max);

        void onFinalize(TaskManager manager, Task<?> task);
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    java.util.List<Listener> getListeners() {
        return mListeners;
    }

    public abstract T doLoad() throws Exception;

    public void onPrepare(TaskManager manager) {
    }

    public void onResult(TaskManager manager, T result) {
    }

    public void onException(TaskManager manager, Exception e) {
    }

    /** Names the work (a cache key for some tasks). */
    public String getDescription() {
        return getClass().getName();
    }

    /** A cancelled task is not started if still queued, and its result is dropped. */
    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /** True from the moment a TaskManager takes the task until its result has been handed on. */
    public boolean isRunning() {
        return mRunning;
    }
}
