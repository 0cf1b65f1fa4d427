/*
 * Moves notes into a folder off the main thread and reports the result with a toast. The id list
 * goes to NoteStore in batches, and the target folder's modified time is updated afterwards. The
 * main-thread callback closes action mode and, while an activity is still attached, shows a plural
 * toast with the count and folder.
 */
package com.miui.notes.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.ui.fragment.DialogManagedFragment;

import io.reactivex.disposables.CompositeDisposable;

import miuix.appcompat.app.ProgressDialog;

public class NoteMove extends NoteOperation<Integer,DialogManagedFragment> {

    public NoteMove(CompositeDisposable compositeDisposable, DialogManagedFragment fragment, long[] iIds, long iFolderId, String iFolderName) {
        super(compositeDisposable,fragment);
        this.iIds = iIds;
        this.iFolderId = iFolderId;
        this.iFolderName = iFolderName;
    }

    protected long[] iIds;

    protected long iFolderId;

    protected String iFolderName;


    @Override
    public Integer doInBackground() {
        return move(mContext,iIds, iFolderId);
    }

    private int move(Context mContext, long[] iIds, long iFolderId) {
        int moved = 0;
        // Batches hold at most 500 ids, and isDestroy is checked between batches; with 3 ids there
        // is a single batch [0,3).
        for (int s = 0; s < iIds.length && !isDestroy; ) {
            int e = Math.min(s + 500, iIds.length);
            moved += NoteStore.move(mContext, iIds,iFolderId,s,e);
            s = e;
        }
        // Runs even when no note moved or the loop stopped early.
        FolderStore.updateFolderModifiedTime(mContext, iFolderId);
        return moved;
    }

    @Override
    public void callBack(Integer integer) {
        DialogManagedFragment fragment = getFragment();
        if (fragment instanceof BaseNoteListFragment) {
            ((BaseNoteListFragment) fragment).finishActionMode();
        }
        Activity activity = getActivity();
        // getActivity returns null once the fragment is gone, and the toast is skipped in that
        // case.
        if (integer != null && activity != null) {
            showToast(activity, integer);
        }
    }

    protected void showToast(Activity activity, int moved) {
        String toast;
        // folder id 0 means the notes were moved out of any folder
        if (iFolderId == 0L) {
            // The count is passed both as the plural selector and as the format argument, so 1
            // moved note picks the singular form and fills in 1.
            toast = activity.getResources().getQuantityString(R.plurals.format_move_notes_out_folder, moved, moved);
        } else {
            toast = activity.getResources().getQuantityString(R.plurals.format_move_notes_to_folder, moved, moved, iFolderName);
        }
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected Dialog onCreateDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(R.string.dlg_move_message));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

}
