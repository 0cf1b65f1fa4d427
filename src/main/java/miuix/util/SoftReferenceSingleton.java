package miuix.util;

import java.lang.ref.SoftReference;

/**
 * Caches one lazily built instance through a soft reference; once the collector clears it, the
 * next get builds a new one.
 */
public abstract class SoftReferenceSingleton<T> {
    private SoftReference<T> mInstance;

    public T createInstance() {
        return null;
    }

    public T createInstance(Object obj) {
        return null;
    }

    public void updateInstance(T t) {
    }

    public void updateInstance(T t, Object obj) {
    }

    public SoftReferenceSingleton() {
        this.mInstance = null;
    }

    public final T get() {
        T t;
        synchronized (this) {
            T t2 = null;
            SoftReference<T> softReference = this.mInstance;
            if (softReference != null) {
                t2 = softReference.get();
            }
            if (t2 != null) {
                updateInstance(t2);
                t = t2;
            } else {
                // Both get methods share mInstance; a null result is still wrapped and stored, so
                // the next call builds again.
                t = createInstance();
                this.mInstance = new SoftReference<>(t);
            }
        }
        return t;
    }

    public final T get(Object arg) {
        T t;
        synchronized (this) {
            T t2 = null;
            SoftReference<T> softReference = this.mInstance;
            if (softReference != null) {
                t2 = softReference.get();
            }
            if (t2 != null) {
                updateInstance(t2, arg);
                t = t2;
            } else {
                t = createInstance(arg);
                this.mInstance = new SoftReference<>(t);
            }
        }
        return t;
    }
}
