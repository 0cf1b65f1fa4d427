/*
 * Applies a text appearance style resource to text, adding only the HtmlBuilder.IIgnorable type to
 * TextAppearanceSpan.
 */
package com.miui.richeditor.style;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

import com.miui.richeditor.schema.HtmlBuilder;

public class TextColorSpan extends TextAppearanceSpan implements HtmlBuilder.IIgnorable {

    public TextColorSpan(Context context, int appearance) {
        super(context, appearance);
    }
}
