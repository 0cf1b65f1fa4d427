/*
 * Draws justified text with per-character styles taken from SpannedString spans, by overriding the
 * drawing hooks that the parent's line loop calls. For each segment or group the parent passes in,
 * getRangeFlags turns the overlapping size, style and underline spans into a bit set per
 * character. The draw helpers then split the range into runs of equal bits, and getRichTextPaint
 * builds a paint for each run from the view's own paint, which onDraw stores in mPaint before the
 * parent starts drawing. Last lines of right-to-left paragraphs that carry styles go through the
 * segment path, starting at the line's right edge. Text that is not a SpannedString is drawn by
 * the parent.
 */
package com.miui.notes.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseIntArray;

import java.util.List;

/**
 * A TextView support justify -
 * spreads each line of text to full layout width
 * the spaces between words are stretched out
 * support rich text -
 * rich text means different text styles: font size, bold, italic and underline
 */
public class JustifyRichTextView extends JustifyTextView {
    private static final String TAG = "JustifyRichTextView";

    /**
     * Base paint that every styled run copies; it is set at the start of each onDraw, so
     * getRichTextPaint must not run before the first draw.
     */
    private TextPaint mPaint;

    public JustifyRichTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must be stored before super.onDraw, because the parent's loop calls back into
        // drawOffset, drawGroup and drawLastLine, which build their paints from mPaint.
        mPaint = this.getPaint();
        super.onDraw(canvas);
    }

    /**
     * draw rich text character with origin attributes
     */
    @Override
    protected float drawOffset(CharSequence text, int start, int end, float x, float y, float spaceWidth,
                               Canvas canvas, TextPaint paint, boolean isLayoutRtl) {
        // Only SpannedString instances take the styled path; any other text, including other
        // Spanned types, is drawn by the parent.
        if (text instanceof SpannedString) {
            if (start >= 0 && end > start) {
                // The segment is drawn run by run, then the justification gap is added after it in
                // the direction of travel; an empty or reversed range leaves x unchanged.
                if (isLayoutRtl) {
                    x = drawRTLRange(canvas, text, start, end, x, y, paint);
                    x = x - spaceWidth;
                } else {
                    x = drawLTRRange(canvas, text, start, end, x, y, paint);
                    x = x + spaceWidth;
                }
            }
            return x;
        }
        return super.drawOffset(text, start, end, x, y, spaceWidth, canvas, paint, isLayoutRtl);
    }

    /**
     * draw last line of a paragraph. no need to extend the space
     */
    @Override
    protected void drawLastLine(Canvas canvas, CharSequence text, int lineStart, int lineEnd, float x, float y,
                                TextPaint paint, boolean isLayoutRtl) {
        // A left-to-right last line with styles is drawn run by run from x with no added gap;
        // right-to-left styled last lines never reach here because canDrawLastLineDirectly returns
        // false for them.
        if (!isLayoutRtl && isContainRichText(text, lineStart, lineEnd)) {
            drawLTRRange(canvas, text, lineStart, lineEnd, x, y, paint);
        } else {
            super.drawLastLine(canvas, text, lineStart, lineEnd, x, y, paint, isLayoutRtl);
        }
    }

    /**
     * Each flag occupies its own bit, so a character's flags combine with OR; for example, bold
     * plus underline is 0x1001.
     */
    private static final int DEFAULT_FLAG = 0;
    private static final int BOLD_FLAG = 0x01;
    private static final int ITALIC_FLAG = 0x10;
    private static final int SIZE_FLAG = 0x100;
    private static final int UNDERLINE_FLAG = 0x1000;

    /**
     * Returns a new copy of mPaint adjusted for the given flag bits, so the view's own paint is
     * not modified. Bold and italic replace the typeface with a style of Typeface.DEFAULT; without
     * either bit the copied typeface stays.
     */
    private TextPaint getRichTextPaint(int flag) {
        TextPaint richPaint = new TextPaint(mPaint);

        boolean isBold = (flag & BOLD_FLAG) == BOLD_FLAG;
        boolean isItalic = (flag & ITALIC_FLAG) == ITALIC_FLAG;
        boolean isSize = (flag & SIZE_FLAG) == SIZE_FLAG;
        boolean isUnderline = (flag & UNDERLINE_FLAG) == UNDERLINE_FLAG;

        if (isBold && isItalic) {
            richPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        } else if (isBold) {
            richPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        } else if (isItalic) {
            richPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        }

        if (isSize) {
            // The size bit scales the base size by 1.4 whatever size the span itself carries, so a
            // 40px base draws at 56px.
            richPaint.setTextSize(mPaint.getTextSize() * 1.4f);
        }

        // Set explicitly either way, so a run without the underline bit is drawn without underline
        // even if the base paint has one.
        richPaint.setUnderlineText(isUnderline);

        return richPaint;
    }

    /**
     * draw the range text with different style in left to right direction
     */
    private float drawLTRRange(Canvas c, CharSequence text, int rangeStart, int rangeEnd, float x, float y,
                               TextPaint origin) {
        // Precondition: text is a SpannedString, since getRangeFlags casts it.
        SparseIntArray rangeFlags = getRangeFlags(text, rangeStart, rangeEnd);
        int start = rangeStart;
        // Walks the range in logical order, extending each run while the next character has the
        // same flags; for "aBBc" with BB bold this draws "a", "BB" and "c" with three paints and
        // returns x moved right by their summed widths.
        while (start < rangeEnd) {
            int rangeFlag = rangeFlags.get(start);
            int end = start + 1;
            while (end < rangeEnd) {
                if (rangeFlag == rangeFlags.get(end)) end++;
                else break;
            }
            TextPaint richPaint = getRichTextPaint(rangeFlag);
            float spaceWidth = StaticLayout.getDesiredWidth(text, start, end, richPaint);
            c.drawText(text, start, end, x, y, richPaint);
            x = x + spaceWidth;
            start = end;
        }
        return x;
    }

    /**
     * draw the range text with different style in right to left direction
     */
    private float drawRTLRange(Canvas c, CharSequence text, int rangeStart, int rangeEnd, float x, float y,
                               TextPaint origin) {
        // Same run split as drawLTRRange, but x moves left by a run's width before drawing it, so
        // the first logical run ends at the starting x and later runs sit to its left; the
        // returned x is the left edge of the last run.
        SparseIntArray rangeFlags = getRangeFlags(text, rangeStart, rangeEnd);
        int start = rangeStart;
        while (start < rangeEnd) {
            int rangeFlag = rangeFlags.get(start);
            int end = start + 1;
            while (end < rangeEnd && rangeFlag == rangeFlags.get(end)) {
                end++;
            }
            TextPaint richPaint = getRichTextPaint(rangeFlag);
            float spaceWidth = StaticLayout.getDesiredWidth(text, start, end, richPaint);
            x = x - spaceWidth;
            c.drawText(text, start, end, x, y, richPaint);
            start = end;
        }
        return x;
    }

    /**
     * flags of every char in range
     */
    private SparseIntArray getRangeFlags(CharSequence text, int start, int end) {
        // Every character in the range starts at DEFAULT_FLAG, so later lookups inside the range
        // always find an entry.
        SparseIntArray rangeFlags = new SparseIntArray();
        for (int i=start; i<end; i++) {
            rangeFlags.put(i, DEFAULT_FLAG);
        }

        SpannedString spanned = (SpannedString) text;

        AbsoluteSizeSpan[] absoluteSizeSpans = spanned.getSpans(start, end, AbsoluteSizeSpan.class);
        for (AbsoluteSizeSpan absoluteSizeSpan : absoluteSizeSpans) {
            int spanStart = spanned.getSpanStart(absoluteSizeSpan);
            int spanEnd = spanned.getSpanEnd(absoluteSizeSpan);
            // These loops cover the span's full extent, which can reach outside [start, end);
            // callers only look up indices inside the range, so those extra entries are not read.
            for (int i=spanStart; i<spanEnd; i++) {
                int flag = rangeFlags.get(i);
                flag = flag | SIZE_FLAG;
                rangeFlags.put(i, flag);
            }
        }

        StyleSpan[] styleSpans = spanned.getSpans(start, end, StyleSpan.class);
        for (StyleSpan styleSpan : styleSpans) {
            int spanStart = spanned.getSpanStart(styleSpan);
            int spanEnd = spanned.getSpanEnd(styleSpan);
            // Only styles exactly BOLD or ITALIC set a bit; a span with another style value, such
            // as BOLD_ITALIC, adds none, so bold italic here comes from two overlapping spans.
            if (styleSpan.getStyle() == Typeface.BOLD) {
                for (int i=spanStart; i<spanEnd; i++) {
                    int flag = rangeFlags.get(i);
                    flag = flag | BOLD_FLAG;
                    rangeFlags.put(i, flag);
                }
            } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                for (int i=spanStart; i<spanEnd; i++) {
                    int flag = rangeFlags.get(i);
                    flag = flag | ITALIC_FLAG;
                    rangeFlags.put(i, flag);
                }
            }
        }

        UnderlineSpan[] underlineSpans = spanned.getSpans(start, end, UnderlineSpan.class);
        for (UnderlineSpan underlineSpan : underlineSpans) {
            int spanStart = spanned.getSpanStart(underlineSpan);
            int spanEnd = spanned.getSpanEnd(underlineSpan);
            for (int i=spanStart; i<spanEnd; i++) {
                int flag = rangeFlags.get(i);
                flag = flag | UNDERLINE_FLAG;
                rangeFlags.put(i, flag);
            }
        }

        return rangeFlags;
    }

    /**
     * draw rtl text group with flag
     */
    @Override
    protected float drawGroup(CharSequence text, List<Integer> offsets, List<Integer> pendingRtlGroups, int lineStart,
                              int lineEnd, float x, float y, float spaceWidth, Canvas canvas, TextPaint paint) {
        // Same traversal as the parent's drawGroup, but each pending left-to-right segment is
        // drawn with its own styled runs.
        if (text instanceof SpannedString) {
            if (!pendingRtlGroups.isEmpty()) {
                final int groupRtlSize = pendingRtlGroups.size();
                final int offsetSize = offsets.size();
                // Pending segments are taken from last to first while x moves left, so the last
                // one lands rightmost and the group keeps its reading order; each is followed by a
                // justification gap.
                for (int i=groupRtlSize-1; i>=0; i--) {
                    int groupIndex = pendingRtlGroups.get(i);
                    int start = offsets.get(groupIndex);
                    int end;
                    if (groupIndex < offsetSize - 1) {
                        end = offsets.get(groupIndex + 1);
                    } else {
                        end = lineEnd;
                    }
                    x = drawGroupRTLRange(canvas, text, start, end, x, y, paint);
                    x = x - spaceWidth;
                }
            }
            return x;
        }
        return super.drawGroup(text, offsets, pendingRtlGroups, lineStart, lineEnd, x, y, spaceWidth, canvas, paint);
    }

    /**
     * draw a group rtl text with flag
     */
    private float drawGroupRTLRange(Canvas c, CharSequence text, int start, int end, float x, float y,
                                    TextPaint origin) {
        SparseIntArray rangeFlags = getRangeFlags(text, start, end);
        SparseIntArray spaceFlags = new SparseIntArray();
        int currentEnd = end;
        // Splits the range into equal-flag runs by scanning backward from end, recording each run
        // as start mapped to end; for "abCD" with CD bold this stores 2 to 4, then 0 to 2.
        while (currentEnd > start) {
            int rangeFlag = rangeFlags.get(currentEnd - 1);
            int currentStart = currentEnd - 1;
            int endSpaceFlag = rangeFlag;
            while (currentStart > start && endSpaceFlag == rangeFlags.get(currentStart - 1)) {
                currentStart--;
            }
            spaceFlags.put(currentStart, currentEnd);
            currentEnd = currentStart;
        }
        // SparseIntArray keeps keys ascending, so iterating from the highest key draws the last
        // run first at the right and each earlier run to its left, which keeps left-to-right order
        // inside the group.
        for (int i=spaceFlags.size()-1; i>=0; i--) {
            int tmpStart = spaceFlags.keyAt(i);
            int tmpEnd = spaceFlags.valueAt(i);
            TextPaint richPaint = getRichTextPaint(rangeFlags.get(tmpStart));
            float spaceWidth = StaticLayout.getDesiredWidth(text, tmpStart, tmpEnd, richPaint);
            x = x - spaceWidth;
            c.drawText(text, tmpStart, tmpEnd, x, y, richPaint);
        }
        return x;
    }

    /**
     * @return the right edge of the line if an rtl line contains rich text
     */
    @Override
    protected float lastLineX(CharSequence text, int lineStart, int lineEnd, boolean isRtl, float left, float right) {
        // Styled right-to-left last lines start at the line's right edge because they are drawn
        // segment by segment moving left with a gap of 0, not as one drawText call from the left.
        if (isRtl && isContainRichText(text, lineStart, lineEnd)) {
            return right;
        }
        return super.lastLineX(text, lineStart, lineEnd, isRtl, left, right);
    }

    /**
     * @return false if an rtl line contains rich text, so it can't be drawn directly
     */
    @Override
    protected boolean canDrawLastLineDirectly(CharSequence text, int lineStart, int lineEnd, boolean isRtl) {
        // Returning false sends these lines through the parent's drawTextLine, which reaches this
        // class's drawOffset and drawGroup.
        if (isRtl && isContainRichText(text, lineStart, lineEnd)) {
            return false;
        }
        return super.canDrawLastLineDirectly(text, lineStart, lineEnd, isRtl);
    }

    /**
     * judge if text range keeping font size, style or underline
     */
    private boolean isContainRichText(CharSequence text, int start, int end) {
        // True when getSpans returns any size, style or underline span for the range; unlike
        // getRangeFlags, any StyleSpan counts whatever its style. Text that is not a SpannedString
        // never counts as rich.
        if (text instanceof SpannedString) {
            SpannedString spanned = (SpannedString) text;
            AbsoluteSizeSpan[] absoluteSizeSpans = spanned.getSpans(start, end, AbsoluteSizeSpan.class);
            if (absoluteSizeSpans.length > 0) {
                return true;
            }
            StyleSpan[] styleSpans = spanned.getSpans(start, end, StyleSpan.class);
            if (styleSpans.length > 0) {
                return true;
            }
            UnderlineSpan[] underlineSpans = spanned.getSpans(start, end, UnderlineSpan.class);
            return underlineSpans.length > 0;
        }
        return false;
    }
}
