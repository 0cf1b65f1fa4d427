package com.miui.notes.assist;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * LiveData for one-off events: an observer gets only the values set after it started observing,
 * never the last value replayed. getValue() still returns the last value.
 */
public class UnPeekLiveData<T> extends MutableLiveData<T> {
    private int mVersion = 0;
    private final Map<Observer<? super T>, Observer<T>> mWrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = mWrappers.remove(observer);
        if (wrapper == null) {
            // LiveData removes the wrapper itself when the owner is destroyed.
            mWrappers.values().remove(observer);
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void setValue(T value) {
        mVersion++;
        super.setValue(value);
    }

    private Observer<T> wrap(Observer<? super T> observer) {
        final int startVersion = mVersion;
        Observer<T> wrapper = new Observer<T>() {
            private int mSeenVersion = startVersion;

            @Override
            public void onChanged(T t) {
                if (mVersion > mSeenVersion) {
                    mSeenVersion = mVersion;
                    observer.onChanged(t);
                }
            }
        };
        mWrappers.put(observer, wrapper);
        return wrapper;
    }
}
