/*
 * Moves notes into the hidden folder off the main thread, then shows a toast and updates the list.
 * Each id is loaded on its own, and notes that are already hidden are skipped. The rest get parent
 * id -4 and are saved, and widgets refresh if any save succeeded. The main-thread callback shows
 * the toast passed in, tells a pad list which ids were hidden, and closes action mode.
 */
package com.miui.notes.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.pad.feature.notes.notelist.PadBaseNoteListFragment;

import io.reactivex.disposables.CompositeDisposable;

import miuix.appcompat.app.ProgressDialog;

public class NoteHide extends NoteOperation<Integer, DialogManagedFragment> {

    public NoteHide(CompositeDisposable compositeDisposable, DialogManagedFragment fragment, long[] iIds, int toastResId) {
        super(compositeDisposable, fragment);
        this.iIds = iIds;
        toastId = toastResId;
    }

    protected long[] iIds;

    private int toastId;

    @Override
    public Integer doInBackground() {
        return hide(mContext, iIds);
    }

    @Override
    public void callBack(Integer count) {
        // Only null is ruled out, so the toast also shows when the count is zero.
        if (count != null) {
            showToast();
        }
        DialogManagedFragment fragment = getFragment();
        if (fragment instanceof PadBaseNoteListFragment) {
            ((PadBaseNoteListFragment) fragment).onNoteDeletedOrHide(iIds);
        }
        if (fragment instanceof BaseNoteListFragment) {
            ((BaseNoteListFragment) fragment).finishActionMode();
        }
    }

    private void showToast() {
        // The application instance supplies both the string and the toast context, so no live
        // activity is needed.
        String content = NoteApp.getInstance().getString(toastId);
        Toast.makeText(NoteApp.getInstance(), content, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected Dialog onCreateDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(R.string.dlg_hide_message));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    private int hide(Context mContext, long[] iIds) {
        int hided = 0;
        if (iIds != null && iIds.length > 0) {
            for (long i : iIds) {
                // Checked before each note, so an owner destroyed mid-run leaves the remaining
                // notes untouched and the count covers only those done.
                if (isDestroy) {
                    break;
                }
                NoteEntity note = NoteEntity.load(mContext, "_id=" + i, null);
                // -4 is the parent id of hidden notes
                if (note.getParentId() == -4L) {
                    continue;
                }
                note.setParentId(-4L);
                // Only notes whose syncNote reports success are counted.
                if (note.syncNote(mContext)) {
                    hided++;
                }
            }
        }
        if (hided > 0) {
            Notes.Utils.updateAllWidgets(mContext);
        }
        return hided;
    }

}
