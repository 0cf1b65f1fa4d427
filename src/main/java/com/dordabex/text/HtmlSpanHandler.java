package com.dordabex.text;

import android.text.Spannable;
import android.text.style.UnderlineSpan;

/**
 * Turns the spans that parsing gives back into the text tool's own: underlines become
 * UnderlineStyleSpan, which the underline tool toggles.
 */
public class HtmlSpanHandler {

    public void handleSpans(Spannable text) {
        for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class)) {
            if (span instanceof UnderlineStyleSpan) {
                continue;
            }
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new UnderlineStyleSpan(), start, end, flags);
        }
    }
}
