/*
 * setAlignment widens the selection to whole paragraphs, drops their alignment spans and sets one
 * new span unless the type is ALIGN_NORMAL. onSelectionChanged reads the alignment back from the
 * spans and reports only when it changes. The alignment field holds both the last choice and the
 * last state read.
 */
package com.dordabex.text.texttool;

import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.widget.EditText;

import com.dordabex.text.OnSelStateChangedListener;
import com.dordabex.text.TextSpanUtil;

/**
 * Paragraph alignment of the paragraphs the selection touches (AlignmentSpan.Standard).
 */
public class AlignmentStyleTool extends StyleToolBase {

    private TextSpannedType alignment = TextSpannedType.ALIGN_NORMAL;

    public void setAlignment(TextSpannedType type) {
        alignment = type;
        EditText ets = getEditText();
        if (ets != null) {
            Editable editable = ets.getEditableText();
            // For text "ab\ncd" with the caret at 1, lead is 0 and end is 3, so the span covers
            // "ab\n". SPAN_PARAGRAPH needs such paragraph boundaries.
            int lead = TextSpanUtil.getTextLead(ets.getSelectionStart(), ets);
            int end = TextSpanUtil.getTextEnd(ets.getSelectionEnd(), ets);
            for (AlignmentSpan.Standard span : editable.getSpans(lead, end, AlignmentSpan.Standard.class)) {
                editable.removeSpan(span);
            }
            if (type != TextSpannedType.ALIGN_NORMAL) {
                // Any type other than ALIGN_CENTER becomes ALIGN_OPPOSITE, which is read back as
                // ALIGN_RIGHT.
                Layout.Alignment align = type == TextSpannedType.ALIGN_CENTER
                        ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_OPPOSITE;
                editable.setSpan(new AlignmentSpan.Standard(align), lead, end, Spannable.SPAN_PARAGRAPH);
            }
        }
        reportStyle();
    }

    @Override
    public void reportStyle() {
        OnSelStateChangedListener listener = getSelStateChangedListener();
        if (listener != null) {
            listener.onTextStyleChanged(new TextItemInfo(alignment, true));
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (getEditText() == null) return;
        AlignmentSpan.Standard[] spans = getEditText().getEditableText()
                .getSpans(selStart, selEnd, AlignmentSpan.Standard.class);
        TextSpannedType now = TextSpannedType.ALIGN_NORMAL;
        if (spans.length > 0) {
            // With several spans, the last one returned decides.
            Layout.Alignment align = spans[spans.length - 1].getAlignment();
            if (align == Layout.Alignment.ALIGN_CENTER) {
                now = TextSpannedType.ALIGN_CENTER;
            } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                now = TextSpannedType.ALIGN_RIGHT;
            }
        }
        // Reports only on a change, whereas setAlignment reports every time.
        if (now != alignment) {
            alignment = now;
            reportStyle();
        }
    }
}
