/*
 * Line height span for the PC editor. Both constructors end in EditLineHeightSpan with the editor
 * context and line, and add no behaviour of their own.
 */
package com.miui.pc.richeditor.style;

import android.content.Context;

import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.style.EditLineHeightSpan;

public class PcEditLineHeightSpan extends EditLineHeightSpan {
    public PcEditLineHeightSpan(IEditorContext editorContext, int line) {
        this(editorContext.getContext(), editorContext, line);
    }

    public PcEditLineHeightSpan(Context context, IEditorContext editorContext, int line) {
        super(editorContext, line);
    }
}
