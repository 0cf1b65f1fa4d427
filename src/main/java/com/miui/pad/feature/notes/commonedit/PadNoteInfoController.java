/*
 * Pad subclass of NoteInfoController that adds nothing; its constructor passes all three arguments
 * unchanged to the parent.
 */
package com.miui.pad.feature.notes.commonedit;

import android.content.Context;
import android.view.View;

import com.miui.notes.feature.noteedit.NoteInfoController;

public class PadNoteInfoController extends NoteInfoController {

    public PadNoteInfoController(Context context, View editorHolder, View customTitleView) {
        super(context, editorHolder, customTitleView);
    }
}
