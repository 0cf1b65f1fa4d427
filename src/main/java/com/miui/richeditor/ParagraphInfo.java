/*
 * A paragraph's text range that reports whether the given EditText holds any CheckboxSpan within
 * or overlapping that range.
 */
package com.miui.richeditor;

import android.widget.EditText;

import com.miui.richeditor.style.CheckboxSpan;

class ParagraphInfo extends RegionInfo {

    public ParagraphInfo(int start, int end) {
        super(start, end);
    }

    public boolean isCheckbox(EditText editText) {
        CheckboxSpan[] spans = editText.getText().getSpans(getStart(), getEnd(), CheckboxSpan.class);
        return spans.length > 0;
    }

}
