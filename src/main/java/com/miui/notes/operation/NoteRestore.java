/*
 * Restores the given notes through NoteStore on a background thread, then closes the action mode
 * of a note list fragment on the main thread. The restored count is returned, but callBack does
 * not use it.
 */
package com.miui.notes.operation;

import android.app.Activity;
import android.app.Dialog;

import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.store.NoteStore;
import com.miui.notes.ui.fragment.DialogManagedFragment;

import io.reactivex.disposables.CompositeDisposable;

import miuix.appcompat.app.ProgressDialog;

public class NoteRestore extends NoteOperation<Integer, DialogManagedFragment> {

    public NoteRestore(CompositeDisposable compositeDisposable, DialogManagedFragment fragment, long[] iIds) {
        super(compositeDisposable, fragment);
        this.iIds = iIds;
    }

    protected long[] iIds;

    @Override
    public Integer doInBackground() {
        // The whole id array goes to NoteStore in one call rather than in batches, and isDestroy
        // is not checked here.
        return NoteStore.restore(mContext, iIds);
    }

    @Override
    public void callBack(Integer integer) {
        DialogManagedFragment fragment = getFragment();
        if (fragment instanceof BaseNoteListFragment) {
            ((BaseNoteListFragment) fragment).finishActionMode();
        }
    }

    @Override
    protected Dialog onCreateDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(R.string.dlg_restore_message));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

}
