/*
 * Base for note list actions that run work on an IO thread and deliver the result on the main
 * thread, showing a progress dialog only when the work lasts long. execute subscribes to an
 * Observable that wraps doInBackground. On subscribe it registers the disposable and posts the
 * dialog after 500 ms, and completion or error dismisses the dialog and removes the disposable.
 * The fragment is held weakly, and ON_DESTROY sets isDestroy, which subclasses poll, and then
 * cancels.
 */
package com.miui.notes.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.miui.notes.NoteApp;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.ui.fragment.DialogManagedFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public abstract class NoteOperation<T, Fragment extends DialogManagedFragment> implements LifecycleObserver {

    private static final String TAG = "NoteOperation";

    /**
     * Delay before the progress dialog appears; work that finishes sooner never shows it, because
     * dismissDialog removes the pending runnable.
     */
    private static final long DEFAULT_START_OFFSET = 500;//ms

    private CompositeDisposable mCompositeDisposable = null;

    private Disposable disposable;

    protected WeakReference<Fragment> mFragmentRef;

    private Dialog mDialog;

    private long mStartOffset = DEFAULT_START_OFFSET;

    protected Context mContext;

    private Handler mHandler;

    /**
     * Volatile because onDestroy sets it on the main thread while doInBackground reads it on the
     * IO thread.
     */
    protected volatile boolean isDestroy = false;

    private Observable<T> observable;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            onShowDialog();
        }
    };

    public NoteOperation(CompositeDisposable compositeDisposable, Fragment fragment) {
        mCompositeDisposable = compositeDisposable;
        mFragmentRef = new WeakReference<>(fragment);
        mContext = NoteApp.getInstance().getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        // Each subscription calls doInBackground once, emits its single result and completes; an
        // exception thrown by doInBackground goes to onError instead.
        observable = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T t = doInBackground();
                emitter.onNext(t);
                emitter.onComplete();
            }
        });
    }

    public Fragment getFragment() {
        return mFragmentRef.get();
    }

    /**
     * Closes action mode, dismisses any dialog and disposes the subscription, so a result that is
     * still pending is not delivered to callBack.
     */
    public void cancel() {
        Fragment fragment = getFragment();
        if (fragment instanceof BaseNoteListFragment) {
            ((BaseNoteListFragment) fragment).finishActionMode();
        }
        dismissDialog();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected void onError(Throwable throwable) {
        Log.d(TAG, "onError " + throwable.toString());
    }

    public void execute() {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                if (mCompositeDisposable != null) mCompositeDisposable.add(disposable);
                mHandler.postDelayed(mRunnable, mStartOffset);
            }

            @Override
            public void onNext(T t) {
                // Guards against a result that arrives after cancel has disposed the subscription.
                if (!disposable.isDisposed()) {
                    callBack(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                NoteOperation.this.onError(e);
                dismissDialog();
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
                if (mCompositeDisposable != null) mCompositeDisposable.remove(disposable);
            }

            @Override
            public void onComplete() {
                dismissDialog();
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
                if (mCompositeDisposable != null) mCompositeDisposable.remove(disposable);
            }
        });
    }

    /**
     * execute background method
     */
    public abstract T doInBackground();

    /**
     * post callback method
     *
     * @param t previous result
     */
    public abstract void callBack(T t);


    protected abstract Dialog onCreateDialog(Activity activity);

    /**
     * Runs on the main looper after the delay. It skips the dialog if the fragment was collected
     * or its activity is missing or finishing, and it hands the dialog to the fragment to manage.
     */
    protected void onShowDialog() {
        final DialogManagedFragment fragment = mFragmentRef.get();
        if (fragment != null) {
            final Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                mDialog = onCreateDialog(activity);
                mDialog.show();
                fragment.manageDialog(mDialog);
            }
        }
    }

    public Activity getActivity() {
        DialogManagedFragment fragment = mFragmentRef.get();
        if (fragment != null) {
            return fragment.getActivity();
        }
        return null;
    }

    private void dismissDialog() {
        // Removing the runnable first stops a dialog that has not yet appeared from showing after
        // the work has ended.
        mHandler.removeCallbacks(mRunnable);
        if (mDialog != null) {
            DialogManagedFragment fragment = mFragmentRef.get();
            if (fragment != null) {
                // The dialog is released from the fragment before dismiss, and it is still
                // dismissed if the fragment was collected.
                fragment.releaseDialog(mDialog);
            }
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        isDestroy = true;
        cancel();
    }
}
