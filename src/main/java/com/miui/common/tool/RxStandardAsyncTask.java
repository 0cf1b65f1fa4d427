/*
 * Runs doInBackground on a background scheduler and hands its result to onPost on the post
 * scheduler. The work is wrapped in an Observable built once in the constructor, so each execute
 * subscribes again and calls doInBackground again. The latest subscription goes into the
 * disposable field, and cancel stops only that most recent run. Each subscription is added to the
 * optional CompositeDisposable and removed when it completes or fails. An exception thrown by
 * doInBackground goes to onError.
 */
package com.miui.common.tool;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class RxStandardAsyncTask<T> {

    private Scheduler mBackScheduler;
    private Scheduler mPostScheduler;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Handle of the most recent execute, overwritten by each call; earlier runs are no longer
     * reachable through it.
     */
    private Disposable disposable;
    private Observable<T> mTask;

    public RxStandardAsyncTask(CompositeDisposable disposable, Scheduler backScheduler
            , Scheduler postScheduler) {
        mCompositeDisposable = disposable;
        mBackScheduler = backScheduler;
        mPostScheduler = postScheduler;

        // Observable.create is lazy, so nothing runs until execute subscribes.
        mTask = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T result = doInBackground();
                // RxJava 2 forbids null items, so a null result emits nothing and onPost is not
                // called.
                if (result != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
    }

    protected abstract T doInBackground();

    protected abstract void onPost(T t);

    /**
     * Default only logs; subclasses override it to react to failures.
     */
    protected void onError(Throwable e) {
        Log.d("RxStandardAsyncTask","onError "+e.toString());
    }

    /**
     * Disposing also stops a pending onPost, because onNext checks its own handle first.
     */
    public void cancel() {
        if(disposable!=null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    public void executeWithDelay(long time) {
        // The delay wraps mTask only for this run; mTask is restored afterwards so later runs
        // carry no delay from this call.
        Observable<T> task = mTask;
        // delay postpones the emission, not the work, so doInBackground still runs at once on the
        // background scheduler and the result reaches onPost about time milliseconds later.
        mTask = mTask.delay(time, TimeUnit.MILLISECONDS);
        execute();
        mTask = task;
    }

    public void execute() {
        // subscribeOn moves the create block, and with it doInBackground, onto the background
        // scheduler. observeOn then delivers onNext, onError and onComplete on the post scheduler.
        mTask.subscribeOn(mBackScheduler).observeOn(mPostScheduler).subscribe(new Observer<T>() {
            // Each observer keeps its own handle so that finishing removes its own subscription,
            // even after a later execute has overwritten the shared field.
            private Disposable mOwn;

            @Override
            public void onSubscribe(Disposable d) {
                mOwn = d;
                disposable = d;
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(disposable);
                }
            }

            @Override
            public void onNext(T result) {
                if (mOwn.isDisposed()) return;
                onPost(result);
            }

            @Override
            public void onError(Throwable e) {
                RxStandardAsyncTask.this.onError(e);
                if (!mOwn.isDisposed()) {
                    mOwn.dispose();
                }
                // CompositeDisposable.remove also disposes the item, so a finished run does not
                // pile up in the composite.
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.remove(mOwn);
                }
            }

            @Override
            public void onComplete() {
                if (!mOwn.isDisposed()) {
                    mOwn.dispose();
                }
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.remove(mOwn);
                }
            }
        });
    }

}
