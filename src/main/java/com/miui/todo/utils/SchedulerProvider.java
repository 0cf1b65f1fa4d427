/*
 * Hands out one shared provider that maps computation and I/O work to RxJava's standard pools, and
 * view updates to the Android main thread.
 */
package com.miui.todo.utils;

import com.miui.todo.base.BaseSchedulerProvider;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the todo presenters run on: RxJava's pools for work, the main thread for views.
 */
public class SchedulerProvider implements BaseSchedulerProvider {

    /**
     * Volatile, so a thread that sees the instance outside the lock also sees it fully built.
     */
    private static volatile SchedulerProvider sInstance;

    public static SchedulerProvider getInstance() {
        if (sInstance == null) {
            synchronized (SchedulerProvider.class) {
                // Checked again inside the lock, so two threads that both pass the first check
                // still create only one instance.
                if (sInstance == null) {
                    sInstance = new SchedulerProvider();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
