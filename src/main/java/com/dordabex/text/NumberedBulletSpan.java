/*
 * Reserves a 48-pixel margin and, on the first line of its own span, draws the paragraph's number
 * and a dot at the margin's edge, or ending at x for right-to-left text.
 */
package com.dordabex.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Number of a numbered-list paragraph ("1." ...), set on the paragraph's leading placeholder. The
 * number counts the numbered paragraphs up to this one.
 */
public class NumberedBulletSpan implements LeadingMarginSpan {
    private static final int MARGIN = 48;

    @Override
    public int getLeadingMargin(boolean first) {
        return MARGIN;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
        Spanned spanned = (Spanned) text;
        int at = spanned.getSpanStart(this);
        if (at != start) {
            return;
        }
        int number = 0;
        // Take spans at 0, 10 and 20: for the span at 20, all three start at or before 20, so it
        // draws 3 and a dot. Numbered spans in any earlier list count too.
        for (NumberedBulletSpan span : spanned.getSpans(0, at + 1, NumberedBulletSpan.class)) {
            if (spanned.getSpanStart(span) <= at) {
                number++;
            }
        }
        String label = number + ".";
        float width = p.measureText(label);
        c.drawText(label, dir > 0 ? x : x - width, baseline, p);
    }
}
