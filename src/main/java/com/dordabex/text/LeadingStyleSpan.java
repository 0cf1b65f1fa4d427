package com.dordabex.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indent of a paragraph: first-line and rest margins, and the leading type that set it (1 indent,
 * 2 bullet, 3 block bullet, 4 numbered list).
 */
public class LeadingStyleSpan implements LeadingMarginSpan {
    private final int first;

    private final int rest;

    private final int leadingType;

    public LeadingStyleSpan(int first, int rest, int leadingType) {
        this.first = first;
        this.rest = rest;
        this.leadingType = leadingType;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? this.first : this.rest;
    }

    public int getLeadingType() {
        return leadingType;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
