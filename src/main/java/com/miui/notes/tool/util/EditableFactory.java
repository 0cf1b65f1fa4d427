/*
 * Shared Editable factory whose newEditable wraps the source in a SafeSpannableStringBuilder
 * instead of the default editable type.
 */
package com.miui.notes.tool.util;

import android.text.Editable;

public class EditableFactory extends Editable.Factory {

    private static Editable.Factory sInstance = new EditableFactory();

    public static Editable.Factory getInstance() {
        return sInstance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        return new SafeSpannableStringBuilder(source);
    }

}
