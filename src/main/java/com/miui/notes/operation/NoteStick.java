/*
 * Pins or unpins notes off the main thread, then closes the list's action mode. The ids are passed
 * to ItemStore in slices, with iStick choosing pin or unpin. The summed count is returned, but
 * callBack does not use it.
 */
package com.miui.notes.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.store.ItemStore;
import com.miui.notes.ui.fragment.DialogManagedFragment;

import io.reactivex.disposables.CompositeDisposable;

import miuix.appcompat.app.ProgressDialog;

public class NoteStick extends NoteOperation<Integer, DialogManagedFragment> {

    public NoteStick(CompositeDisposable compositeDisposable, DialogManagedFragment fragment, long[] iIds, boolean iStick) {
        super(compositeDisposable, fragment);
        this.iIds = iIds;
        this.iStick = iStick;
    }

    protected long[] iIds;

    private boolean iStick;

    @Override
    public Integer doInBackground() {
        return stick(mContext, iIds, iStick);
    }

    public int stick(Context mContext, long[] ids, boolean stick) {
        int sticked = 0;
        // Slices hold at most 500 ids, and isDestroy is checked before each one; 501 ids give the
        // ranges [0,500) and [500,501). An empty array runs no slice and returns 0.
        for (int s = 0; s < ids.length && !isDestroy; ) {
            int e = Math.min(s + 500, ids.length);
            sticked += ItemStore.stick(mContext, ids, stick, s, e);
            s = e;
        }
        return sticked;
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
        progressDialog.setMessage(activity.getString(R.string.dlg_stick_message));
        progressDialog.setCancelable(false);
        return progressDialog;
    }
}
