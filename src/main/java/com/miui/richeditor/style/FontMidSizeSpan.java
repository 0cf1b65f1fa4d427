/*
 * Sizes text by level 1 of the editor's font-size table; both line height spans search for this
 * class to choose their middle line height.
 */
package com.miui.richeditor.style;

import android.text.style.RelativeSizeSpan;

import com.miui.richeditor.IEditorContext;

/**
 * Mid size display
 */
public class FontMidSizeSpan extends RelativeSizeSpan {
    public FontMidSizeSpan(IEditorContext editorContext) {
        this(editorContext.getFontSizesByLevel()[1]);
    }

    public FontMidSizeSpan(float proportion) {
        super(proportion);
    }
}
