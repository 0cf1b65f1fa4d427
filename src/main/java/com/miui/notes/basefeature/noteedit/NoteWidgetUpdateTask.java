package com.miui.notes.basefeature.noteedit;

import android.content.Context;
import android.widget.Toast;

import com.miui.common.tool.RxStandardAsyncTask;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.tool.DataUtils;

import java.lang.ref.WeakReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the desktop widget of a note in the background and hands it to the edit screen that still
 * shows that note: a new widget id and type are applied, and a note just put on the desktop says so.
 */
public class NoteWidgetUpdateTask extends RxStandardAsyncTask<int[]> {
    private final WeakReference<BaseNormalNoteEditFragment> mFragmentRef;
    private final Context mContext;
    private final long mNoteId;

    public NoteWidgetUpdateTask(CompositeDisposable disposables, BaseNormalNoteEditFragment fragment, long noteId) {
        super(disposables, Schedulers.io(), AndroidSchedulers.mainThread());
        mFragmentRef = new WeakReference<>(fragment);
        mContext = fragment.getActivity().getApplicationContext();
        mNoteId = noteId;
    }

    @Override
    protected int[] doInBackground() {
        return DataUtils.getWidgetInfoByNote(mContext, mNoteId);
    }

    @Override
    protected void onPost(int[] data) {
        BaseNormalNoteEditFragment fragment = mFragmentRef.get();
        if (fragment == null) {
            return;
        }
        fragment.mIsSendingToDesktop = false;
        WorkingNote note = fragment.getWorkingNote();
        if (note != null && note.getNoteId() == mNoteId) {
            int widgetId = data[0];
            int widgetType = data[1];
            if (note.getWidgetId() != widgetId) {
                note.applyWidgetId(widgetId);
                note.applyWidgetType(widgetType);
                if (widgetId > 0) {
                    Toast.makeText(NoteApp.getInstance(), R.string.info_note_enter_desktop,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
