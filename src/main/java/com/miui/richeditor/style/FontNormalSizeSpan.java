/*
 * Sizes text by level 0 of the editor's font-size table; the line height spans do not search for
 * it, so lines with it keep level 0.
 */
package com.miui.richeditor.style;

import android.text.style.RelativeSizeSpan;

import com.miui.richeditor.IEditorContext;

public class FontNormalSizeSpan extends RelativeSizeSpan {
    public FontNormalSizeSpan(IEditorContext editorContext) {
        this(editorContext.getFontSizesByLevel()[0]);
    }

    public FontNormalSizeSpan(float proportion) {
        super(proportion);
    }
}
