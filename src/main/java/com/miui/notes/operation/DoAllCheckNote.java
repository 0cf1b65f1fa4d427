/*
 * Selects or clears every item in a note list as a background operation. The work thread asks the
 * list's recycler wrapper to set all items checked or unchecked. The main-thread callback then
 * notifies the wrapper twice: first that the async change finished, then with the resulting state.
 * Only a BaseNoteListFragment is touched, so any other fragment makes both steps do nothing.
 */
package com.miui.notes.operation;

import android.app.Activity;
import android.app.Dialog;

import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.ui.fragment.DialogManagedFragment;

import io.reactivex.disposables.CompositeDisposable;

import miuix.appcompat.app.ProgressDialog;

public class DoAllCheckNote extends NoteOperation<Boolean, DialogManagedFragment> {

    protected boolean check;

    public DoAllCheckNote(CompositeDisposable compositeDisposable, DialogManagedFragment fragment, boolean check) {
        super(compositeDisposable, fragment);
        this.check = check;
    }

    @Override
    public Boolean doInBackground() {
        DialogManagedFragment fragment = getFragment();
        if (fragment instanceof BaseNoteListFragment) {
            ((BaseNoteListFragment) fragment).getRecyclerWrapper().asyncSetAllItemsChecked(check);
        }
        // The flag is returned unchanged so callBack receives the same state that the background
        // step applied.
        return Boolean.valueOf(check);
    }

    @Override
    public void callBack(Boolean isCheckAll) {
        DialogManagedFragment fragment = getFragment();
        if (fragment instanceof BaseNoteListFragment) {
            ((BaseNoteListFragment) fragment).getRecyclerWrapper().notifyAllItemsCheckedStateAfterAsync();
            ((BaseNoteListFragment) fragment).getRecyclerWrapper().notifyAllItemCheckedState(isCheckAll);
        }
    }

    @Override
    protected Dialog onCreateDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(R.string.loading_text));
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
