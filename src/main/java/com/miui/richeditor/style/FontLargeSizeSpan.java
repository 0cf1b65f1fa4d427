/*
 * Sizes text by level 2 of the editor's font-size table; both line height spans search for this
 * class to choose their tallest line height.
 */
package com.miui.richeditor.style;

import android.text.style.RelativeSizeSpan;

import com.miui.richeditor.IEditorContext;

/**
 * Large size display
 */
public class FontLargeSizeSpan extends RelativeSizeSpan {
    public FontLargeSizeSpan(IEditorContext editorContext) {
        this(editorContext.getFontSizesByLevel()[2]);
    }

    public FontLargeSizeSpan(float proportion) {
        super(proportion);
    }
}
