/*
 * Shares one Editable.Factory that wraps each source text in
 * com.miui.notes.tool.util.SafeSpannableStringBuilder instead of a plain SpannableStringBuilder.
 */
package com.miui.richeditor.util;

import android.text.Editable;

public class EditableFactory extends Editable.Factory {
    private static Editable.Factory sInstance = new EditableFactory();

    public static Editable.Factory getInstance() {
        return sInstance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        return new com.miui.notes.tool.util.SafeSpannableStringBuilder(source);
    }
}
