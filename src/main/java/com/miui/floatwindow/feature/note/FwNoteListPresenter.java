/*
 * Loads note data for the floating-window list. subscribe refreshes the shared INoteSource on the
 * provider's IO scheduler, then on the UI scheduler binds that source to the view's
 * FwNoteListAdapter and tells the view the data is loaded. The constructor registers itself with
 * the view and rejects a null scheduler provider.
 */
package com.miui.floatwindow.feature.note;

import androidx.core.util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FwNoteListPresenter {
    private FwNoteListView mView;
    private NoteSchedulerProvider mSchedulerProvider;
    private INoteSource mTodoDataSource;

    public FwNoteListPresenter(
            FwNoteListView view,
            NoteSchedulerProvider provider) {
        mView = view;
        mView.setPresenter(this);
        mSchedulerProvider = Preconditions.checkNotNull(provider, "todoSchedulerProvider cannot be null!");
        // Taken once from the NoteDataDepository singleton; each refresh reuses this source.
        mTodoDataSource = NoteDataDepository.getInstance().getDataSource();
    }

    public void subscribe() {
        getAndUpdateDataToView();
    }

    public void getAndUpdateDataToView() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // refreshData runs on the IO scheduler, and the adapter reads the source's data
                // afterwards on the UI scheduler through bindDataSource.
                mTodoDataSource.refreshData();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Calling onError directly only reaches the empty handler, so a
                            // missing view or adapter just skips the binding below.
                            if (mView == null || mView.getListAdapter() == null) {
                                onError(new Throwable("mView or listAdapter is null"));
                            }
                            if (mView != null && mView.getListAdapter() != null) {
                                mView.getListAdapter().bindDataSource(mTodoDataSource);
                                mView.onDataLoaded();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
