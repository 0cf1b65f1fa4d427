/*
 * A TextAppearanceSpan styled from a resource and tagged with HtmlBuilder's IIgnorable marker
 * interface.
 */
package com.miui.common.view.richtext;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

import com.miui.richeditor.schema.HtmlBuilder;

public class HighLightSpan extends TextAppearanceSpan implements HtmlBuilder.IIgnorable {
    public HighLightSpan(Context context, int i) {
        super(context, i);
    }
}
