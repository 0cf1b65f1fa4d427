/*
 * Base class that runs several observables of one type together and hands each emitted item to
 * onPost. A subclass builds a list, typically mObservables, and passes it to onPrepare. onPrepare
 * merges the list and sets the background and post schedulers. execute then subscribes and
 * registers the subscription in the shared CompositeDisposable so its owner can cancel it. execute
 * does nothing unless onPrepare has run first.
 */
package com.miui.common.tool;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class RxMultiAsyncTask<T> {

    private Scheduler mBackScheduler;
    private Scheduler mPostScheduler;
    private CompositeDisposable mCompositeDisposable;
    private Observable<T> mTask;
    protected List<Observable<T>> mObservables;

    public RxMultiAsyncTask(CompositeDisposable disposable, Scheduler backScheduler
            , Scheduler postScheduler) {
        mCompositeDisposable = disposable;
        mBackScheduler = backScheduler;
        mPostScheduler = postScheduler;
        mObservables = new ArrayList<>();
    }

    protected abstract T doInBackground();

    protected abstract void onPost(T t);

    protected void onError(Throwable e) {
    }

    /**
     * merge subscribes to every source at once, so results reach onPost in the order they are
     * produced, not in list order.
     */
    protected void onPrepare(List<Observable<T>> observables) {
        mTask = Observable.merge(observables)
                .subscribeOn(mBackScheduler)
                .observeOn(mPostScheduler);
    }

    public void execute() {
        // Nothing to run until onPrepare has built the merged task.
        if (mTask == null) return;
        mTask.subscribe(new Observer<T>() {

            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(T result) {
                // Once the owner disposes the composite, items already queued on the post
                // scheduler are dropped here.
                if (disposable.isDisposed()) return;
                onPost(result);
            }

            // An error from any one source ends the whole merged stream, so results the other
            // sources have not yet produced are lost. The hook runs before disposal.
            @Override
            public void onError(Throwable e) {
                RxMultiAsyncTask.this.onError(e);
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }

}
