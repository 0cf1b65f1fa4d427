/*
 * Lazily builds one value per holder and keeps it behind a soft reference, so the garbage
 * collector may reclaim it and a later get rebuilds it. Subclasses override the create hooks to
 * build the value and the update hooks to refresh a cached one. Both get variants share one cache
 * slot under the holder's lock.
 */
package miuix.util;

import java.lang.ref.SoftReference;

public abstract class SoftReferenceSingleton<T> {
    private SoftReference<T> mInstance;

    public T createInstance() {
        return null;
    }

    public T createInstance(Object arg) {
        return null;
    }

    public void updateInstance(T instance) {
    }

    public void updateInstance(T instance, Object arg) {
    }

    public SoftReferenceSingleton() {
        this.mInstance = null;
    }

    public final T get() {
        T instance;
        synchronized (this) {
            T cached = null;
            SoftReference<T> softReference = this.mInstance;
            if (softReference != null) {
                cached = softReference.get();
            }
            if (cached != null) {
                updateInstance(cached);
                instance = cached;
            } else {
                instance = createInstance();
                // If createInstance returns null, as the default does, a reference to null is
                // stored, so every later get calls createInstance again.
                this.mInstance = new SoftReference<>(instance);
            }
        }
        return instance;
    }

    public final T get(Object arg) {
        T instance;
        synchronized (this) {
            T cached = null;
            SoftReference<T> softReference = this.mInstance;
            if (softReference != null) {
                cached = softReference.get();
            }
            if (cached != null) {
                // Runs on every cache hit, letting a subclass apply the new argument to the reused
                // value.
                updateInstance(cached, arg);
                instance = cached;
            } else {
                instance = createInstance(arg);
                this.mInstance = new SoftReference<>(instance);
            }
        }
        return instance;
    }
}
