/*
 * Checkbox span with fixed PC sizing: scale 1, end margin 10 and default size 24. With those
 * values getImageSize yields 24 * 1 = 24. The boolean constructors wrap the mode in a new
 * CheckBoxElement, and all four constructors end in the element constructor.
 */
package com.miui.pc.richeditor.style;

import android.content.Context;

import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.CheckboxSpan;

public class PcCheckboxSpan extends CheckboxSpan {
    public PcCheckboxSpan(IEditorContext editorContext, boolean mode) {
        this(editorContext.getContext(), editorContext, new HtmlParser.CheckBoxElement(mode));
    }

    public PcCheckboxSpan(Context context, IEditorContext editorContext, boolean mode) {
        this(context, editorContext, new HtmlParser.CheckBoxElement(mode));
        mSpScale = 1;
        mMarginEnd = 10;
        mDefaultSize = 24;
    }

    public PcCheckboxSpan(IEditorContext editorContext, HtmlParser.CheckBoxElement checkBoxElement) {
        this(editorContext.getContext(), editorContext, checkBoxElement);
    }

    public PcCheckboxSpan(Context context, IEditorContext editorContext,
                          HtmlParser.CheckBoxElement checkBoxElement) {
        // The fields are assigned after super returns, so they replace any values the base
        // constructor set.
        super(editorContext, checkBoxElement);
        mSpScale = 1;
        mMarginEnd = 10;
        mDefaultSize = 24;
    }

    @Override
    protected int getImageSize() {
        // The product is truncated to an int, so a fractional scale rounds toward zero, for
        // example 24 * 1.1 = 26.4 gives 26.
        return (int) (mDefaultSize * mSpScale);
    }
}
