/*
 * Preloads the background views of four animated themes on the io scheduler, one observable per
 * theme id, with results on the main thread. The constructor fills the inherited observable list
 * through onPrepare right away. Each observable emits the value of doInBackground, which is always
 * true, so onPost has nothing to do.
 */
package com.miui.notes.ui;

import android.content.Context;

import com.miui.common.tool.RxMultiAsyncTask;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.ResourceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoadNoteAnimThemeBgTask extends RxMultiAsyncTask<Boolean> {

    private Context mContext;
    public LoadNoteAnimThemeBgTask(CompositeDisposable compositeDisposable, Context context) {
        super(compositeDisposable, Schedulers.io(), AndroidSchedulers.mainThread());
        mContext = context;
        // mContext is assigned first because the observables built here read it when subscribed.
        onPrepare(mObservables);
    }

    @Override
    protected void onPost(Boolean aBoolean) {
    }

    @Override
    protected Boolean doInBackground() {
        return true;
    }

    @Override
    protected void onPrepare(List<Observable<Boolean>> observables) {
        // ids of the animated themes whose backgrounds are preloaded
        int[] themes = new int[] {11, 12, 13, 14};
        for (final int animThemeId : themes) {
            Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    AnimTheme theme = (AnimTheme) ResourceManager.getTheme(animThemeId);
                    if (null != theme) {
                        // The returned view is discarded, and nothing else is done with the theme.
                        theme.getBackgroundView(mContext);
                    }
                    emitter.onNext(doInBackground());
                    emitter.onComplete();
                }
            });
            observables.add(observable);
        }
        // Called after all four observables are added, so the parent receives the complete list.
        super.onPrepare(observables);
    }
}
