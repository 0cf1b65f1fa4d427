/*
 * Mind entry span for PC notes that forwards the editor context, drawable, start and end offsets
 * and text color unchanged to MindEntrySpan.
 */
package com.miui.pc.richeditor.style;

import android.graphics.drawable.Drawable;

import com.miui.notes.richeditor.style.MindEntrySpan;
import com.miui.richeditor.IEditorContext;

public class PcMindEntrySpan extends MindEntrySpan {

    public PcMindEntrySpan(IEditorContext editorContext, Drawable drawable, int start, int end,
                           int textColor) {
        super(editorContext, drawable, start, end, textColor);
    }
}
