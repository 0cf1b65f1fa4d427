/*
 * EditText that reapplies miuix Linkify with the view's autoLink mask after construction and after
 * each setText and append call.
 */
package com.miui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import miuix.text.util.Linkify;

public class LinkifyEditText extends AppCompatEditText {

    public LinkifyEditText(Context context) {
        super(context);
        init();
    }

    public LinkifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A mask of 0 means auto-linking is off, so nothing is done.
     */
    private void init() {
        if (getAutoLinkMask() != 0) {
            Linkify.addLinks(this, getAutoLinkMask());
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // super runs first, so links are computed over the new text.
        super.setText(text, type);
        if (getAutoLinkMask() != 0) {
            Linkify.addLinks(this, getAutoLinkMask());
        }
    }

    @Override
    public void append(CharSequence text, int start, int end) {
        // Rescans the whole buffer, not just the appended range.
        super.append(text, start, end);
        if (getAutoLinkMask() != 0) {
            Linkify.addLinks(this, getAutoLinkMask());
        }
    }
}
