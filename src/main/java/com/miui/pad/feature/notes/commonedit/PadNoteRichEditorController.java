/*
 * Extends NoteRichEditorController with createMind, which discards the current note and hands its
 * title to the fragment as an action.
 */
package com.miui.pad.feature.notes.commonedit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.miui.common.tool.Utils;
import com.miui.notes.basefeature.noteedit.BaseNativeNoteEditFragment;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.editor.NoteRichEditorController;
import com.miui.notes.store.NoteStore;
import com.miui.richeditor.style.EditorHintEntrySpan;

public class PadNoteRichEditorController extends NoteRichEditorController {

    public PadNoteRichEditorController(BaseNativeNoteEditFragment fragment, NoteRichEditor editor, EditText titleEditor) {
        super(fragment, editor, titleEditor);
    }

    public PadNoteRichEditorController(Activity activity, NoteRichEditor editor, EditText titleEditor) {
        super(activity, editor, titleEditor);
    }

    @Deprecated
    protected void createMind(EditorHintEntrySpan span, boolean add) {
        // Read-only mode returns before anything happens. Otherwise the soft input is hidden, and
        // 200 ms later on the fragment view the queued save is cancelled and the note is deleted
        // from NoteStore when a context exists. Action 11 is then sent with the title under
        // note_title, left out when the title is empty; the title is read from the title editor,
        // which still holds its text after the delete.
        if (mFragment.isReadOnlyMode()) {
            return;
        }
        Utils.hideSoftInput(mFragment.getView());
        mFragment.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFragment.cancelSaveTask();
                if (getContext() != null) {
                    NoteStore.delete(getContext(), new long[]{mFragment.getNoteId()});
                }
                String oldTitle = mNoteTitleEditor.getText().toString();
                Bundle args = new Bundle();
                if (!TextUtils.isEmpty(oldTitle)) {
                    args.putString("note_title", oldTitle);
                }
                mFragment.notifyAction(11, args);
            }
        }, 200L);
    }
}
