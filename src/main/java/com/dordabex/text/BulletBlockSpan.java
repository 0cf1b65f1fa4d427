/*
 * Draws a filled square once per paragraph in a leading margin of SIZE plus GAP pixels, 24 in all,
 * with the square at the margin's edge and the gap before the text.
 */
package com.dordabex.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Square bullet of a list paragraph, set on the paragraph's leading placeholder.
 */
public class BulletBlockSpan implements LeadingMarginSpan {
    private static final int SIZE = 8;

    private static final int GAP = 16;

    @Override
    public int getLeadingMargin(boolean first) {
        return SIZE + GAP;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
        // Lines that do not begin at the span's start return here, so a wrapped paragraph shows
        // one square.
        if (((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        Paint.Style style = p.getStyle();
        p.setStyle(Paint.Style.FILL);
        // The square is centred between top and bottom: top 0 and bottom 40 give a square from 16
        // to 24.
        float centerY = (top + bottom) / 2f;
        c.drawRect(x, centerY - SIZE / 2f, x + dir * SIZE, centerY + SIZE / 2f, p);
        p.setStyle(style);
    }
}
