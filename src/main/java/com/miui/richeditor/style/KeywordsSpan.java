/*
 * Applies the editor's keyword text appearance resource to a text range and is marked
 * HtmlBuilder.IIgnorable; the one-argument constructor takes both the context and the style
 * resource from the editor.
 */
package com.miui.richeditor.style;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlBuilder;

/**
 * Style for keywords
 */

public class KeywordsSpan extends TextAppearanceSpan implements HtmlBuilder.IIgnorable {
    public KeywordsSpan(IEditorContext editorContext) {
        this(editorContext.getContext(), editorContext.getKeywordStyle());
    }

    public KeywordsSpan(Context context, int textAppearanceResId) {
        super(context, textAppearanceResId);
    }
}
