/*
 * Edit text that re-runs the miuix Linkify pass with the view's own auto-link mask after
 * construction, after every setText and after every append, so text added later also gets links;
 * with a mask of 0 nothing is linked.
 */
package com.miui.richeditor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import miuix.text.util.Linkify;

public class LinkifyEditText extends FloatingCompatEditText {
    public LinkifyEditText(Context context) {
        super(context);
        init();
    }

    public LinkifyEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public LinkifyEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Runs after the super constructor, so an auto-link mask set from XML attributes is already in
     * place.
     */
    private void init() {
        if (getAutoLinkMask() != 0) {
            Linkify.addLinks(this, getAutoLinkMask());
        }
    }

    public void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        super.setText(charSequence, bufferType);
        if (getAutoLinkMask() != 0) {
            Linkify.addLinks(this, getAutoLinkMask());
        }
    }

    public void append(CharSequence text, int start, int end) {
        super.append(text, start, end);
        if (getAutoLinkMask() != 0) {
            Linkify.addLinks(this, getAutoLinkMask());
        }
    }
}
