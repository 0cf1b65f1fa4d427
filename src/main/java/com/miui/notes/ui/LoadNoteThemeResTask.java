/*
 * Base for background loads of a NoteThemeResCache: the constructor fixes the work on the io
 * scheduler and result delivery on the Android main thread, passing the disposable container to
 * the base task.
 */
package com.miui.notes.ui;

import com.miui.common.tool.RxStandardAsyncTask;
import com.miui.notes.theme.util.NoteThemeResCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public abstract class LoadNoteThemeResTask extends RxStandardAsyncTask<NoteThemeResCache> {

    public LoadNoteThemeResTask(CompositeDisposable compositeDisposable) {
        super(compositeDisposable, Schedulers.io(), AndroidSchedulers.mainThread());
    }

}
