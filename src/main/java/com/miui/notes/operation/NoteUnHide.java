/*
 * Brings hidden notes back into view off the main thread, then reports the count. Each id is
 * loaded on its own, and notes whose parent id is not -4 are skipped. The rest get a new parent
 * chosen from their call number and are saved, and widgets refresh when any save succeeded. On the
 * main thread a plural toast with the count is shown while an activity is attached, and the action
 * mode is closed.
 */
package com.miui.notes.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.ui.fragment.DialogManagedFragment;

import io.reactivex.disposables.CompositeDisposable;

import miuix.appcompat.app.ProgressDialog;

public class NoteUnHide extends NoteOperation<Integer, DialogManagedFragment> {

    public NoteUnHide(CompositeDisposable compositeDisposable, DialogManagedFragment fragment, long[] iIds) {
        super(compositeDisposable, fragment);
        this.iIds = iIds;
    }

    protected long[] iIds;

    @Override
    public Integer doInBackground() {
        return unhide(mContext, iIds);
    }

    @Override
    public void callBack(Integer count) {
        Activity activity = getActivity();
        if (count != null && activity != null) {
            showToast(activity, count);
        }
        DialogManagedFragment fragment = getFragment();
        if (fragment instanceof BaseNoteListFragment) {
            ((BaseNoteListFragment) fragment).finishActionMode();
        }
    }

    private void showToast(Activity activity, int unhided) {
        // The count selects the plural form and is also the formatted value; a count of zero still
        // shows a toast.
        Toast.makeText(activity, activity.getResources().getQuantityString(R.plurals.toast_notes_unhidden_count, unhided, unhided), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Dialog onCreateDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(R.string.dlg_unhide_message));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    private int unhide(Context mContext, long[] iIds) {
        int unhided = 0;
        if (iIds != null && iIds.length > 0) {
            for (long i : iIds) {
                // Checked before each note, so destruction stops the work between notes and the
                // returned count covers only the notes finished before then.
                if (isDestroy) {
                    break;
                }
                NoteEntity note = NoteEntity.load(mContext, "_id=" + i, null);
                // only hidden notes (parent id -4) are restored
                if (note.getParentId() != -4L) {
                    continue;
                }
                // notes with a call number go back to the call record folder (-2), others to the default one (0)
                try {
                    if (TextUtils.isEmpty(note.getCallNumber())) {
                        note.setParentId(0L);
                    } else {
                        note.setParentId(-2L);
                    }
                } catch (Exception e) {
                    // If reading the call number throws, the note falls back to parent 0 instead
                    // of being skipped.
                    note.setParentId(0L);
                }
                // Only successful saves are counted.
                if (note.syncNote(mContext)) {
                    unhided++;
                }
            }
        }
        if (unhided > 0) {
            Notes.Utils.updateAllWidgets(mContext);
        }
        return unhided;
    }
}
