/*
 * Fixes RxStandardAsyncTask to a Drawable result, running work on RxJava's single background
 * thread and delivering results on the Android main thread; the no-argument form passes no
 * CompositeDisposable.
 */
package com.miui.notes.ui;

import android.graphics.drawable.Drawable;

import com.miui.common.tool.RxStandardAsyncTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public abstract class LoadDrawableTask extends RxStandardAsyncTask<Drawable> {
    public LoadDrawableTask() {
        super(null, Schedulers.single(), AndroidSchedulers.mainThread());
    }

    public LoadDrawableTask(CompositeDisposable compositeDisposable) {
        super(compositeDisposable, Schedulers.single(), AndroidSchedulers.mainThread());
    }
}
