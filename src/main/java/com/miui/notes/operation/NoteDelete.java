/*
 * Deletes a set of notes off the main thread, then updates the list and related UI. The ids go to
 * NoteStore in batches, and widgets are refreshed when anything was removed. On the main thread a
 * pad list is told which ids went away and the action mode is closed through an event bus. A
 * running continuous excerpt is stopped if its note was among the ids, and a delete sound plays.
 */
package com.miui.notes.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.provider.Notes;
import com.miui.notes.store.NoteStore;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.pad.feature.notes.notelist.PadBaseNoteListFragment;

import io.reactivex.disposables.CompositeDisposable;

import miuix.appcompat.app.ProgressDialog;

public class NoteDelete extends NoteOperation<Integer, DialogManagedFragment> {

    public NoteDelete(CompositeDisposable compositeDisposable, DialogManagedFragment fragment, long[] iIds, boolean isForce) {
        super(compositeDisposable, fragment);
        this.iIds = iIds;
        this.isForce = isForce;
    }

    protected long[] iIds;

    private boolean isForce;

    @Override
    public Integer doInBackground() {
        return delete(mContext, iIds, isForce);
    }

    private int delete(Context mContext, long[] iIds, boolean isForce) {
        int deleted = 0;
        // Works in slices of at most 500 ids and checks isDestroy between slices, so a destroyed
        // owner stops the loop after the current slice; for 1200 ids the ranges are [0,500),
        // [500,1000) and [1000,1200).
        for (int s = 0; s < iIds.length && !isDestroy; ) {
            int e = Math.min(s + 500, iIds.length);
            deleted += NoteStore.delete(mContext, iIds, s, e, isForce);
            s = e;
        }
        if (deleted > 0) {
            Notes.Utils.updateAllWidgets(mContext);
        }
        return deleted;
    }

    @Override
    public void callBack(Integer integer) {
        DialogManagedFragment fragment = getFragment();
        if (fragment instanceof PadBaseNoteListFragment) {
            ((PadBaseNoteListFragment) fragment).onNoteDeletedOrHide(iIds);
            ((PadBaseNoteListFragment) fragment).updateWorkingNoteAfterListOperation();
        }
        // The action-mode finish is posted with a 300 ms delay when LiteUtils.isNewLiteOrMiddle or
        // RomUtils.isOptimizeModel is true, and with no delay otherwise.
        int delay = LiteUtils.isNewLiteOrMiddle() || RomUtils.isOptimizeModel() ? 300 : 0;
        UIUtils.runOnUIThread(() -> {
            if (fragment instanceof BaseNoteListFragment) {
                LiveDataEventBus.with("finish_action_mode").setValue(true);
            }
        }, delay);

        checkHasExcerptingNoteAndStop();
        AudioUtils.playDeleteRingtone();
    }

    /**
     * 如果删除的包含正在录入的便签则停止录入
     */
    private void checkHasExcerptingNoteAndStop() {
        if (!FloatWindowManagerService.isContinuousExcerpt()) {
            return;
        }
        // Compares every deleted id with the excerpt note id; the loop does not stop at a match.
        for (int i = 0; i < iIds.length; i++) {
            if (iIds[i] == FloatWindowManagerService.getExcerptId()) {
                FloatWindowManagerService.stopContinuousExcerpt();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(R.string.dlg_delete_message));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

}
