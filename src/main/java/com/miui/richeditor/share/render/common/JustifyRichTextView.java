/*
 * Draws justified text whose characters carry rich styling spans, painting each run of equally
 * styled characters with its own paint instead of the single view paint. onDraw stores the view's
 * paint in mPaint before the base drawing pass, and every run paint is copied from it, so the draw
 * hooks work only inside that pass. Each hook first checks whether the text is a SpannedString. If
 * it is, getRangeFlags turns the spans of a range into a bit set per character. drawLTRRange,
 * drawRTLRange and drawGroupRTLRange cut the range into runs of equal bits, and getRichTextPaint
 * builds the paint for each run. Any other text falls back to the base class.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseIntArray;

import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.style.lite.FontH3SizeLiteSpan;
import com.miui.richeditor.style.lite.FontLargeSizeLiteSpan;
import com.miui.richeditor.style.lite.FontMidSizeLiteSpan;

import java.util.List;

public class JustifyRichTextView extends JustifyTextView {

    private static final String TAG = "JustifyRichTextView";

    public JustifyRichTextView(Context context) {
        super(context);
    }

    /**
     * Bit flags that getRangeFlags ORs together per character and getRichTextPaint decodes.
     * DEFAULT_FLAG has no bits set, so it yields a plain paint at the base size with the normal
     * style.
     */
    private static final int DEFAULT_FLAG = 0;
    private static final int BOLD_FLAG = 1;
    private static final int ITALIC_FLAG = 1 << 1;
    private static final int LARGE_SIZE_FLAG = 1 << 2;
    private static final int MIDDLE_SIZE_FLAG = 1 << 3;
    private static final int H3_SIZE_FLAG = 1 << 4;
    private static final int UNDERLINE_FLAG = 1 << 5;
    private static final int STRIKETHROUGH_FLAG = 1 << 6;
    private static final int QUOTE_FLAG = 1 << 7;

    /**
     * Every run paint is copied from this field, so it must hold the view paint before any of the
     * hooks below runs.
     */
    private TextPaint mPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        // Assigned before super.onDraw because the base pass calls the overridden hooks, and those
        // read mPaint.
        mPaint = getPaint();
        super.onDraw(canvas);
    }

    @Override
    protected float drawOffset(CharSequence text, int lineStart, int lineEnd, float startX, float baseline, float spaceWidth,
                               Canvas canvas, TextPaint paint, boolean rtlLine) {
        // Only SpannedString text is split into styled runs; any other CharSequence is drawn by
        // the base class with one paint.
        if (text instanceof SpannedString) {
            if (lineStart >= 0 && lineEnd > lineStart) {
                // On a left-to-right line the justification gap is added after the piece; on a
                // right-to-left line, where x moves leftwards, it is subtracted. Each range helper
                // returns the x just past the last run it drew.
                return rtlLine ? drawRTLRange(canvas, text, lineStart, lineEnd, startX, baseline, paint) - spaceWidth : drawLTRRange(canvas, text, lineStart, lineEnd, startX, baseline, paint) + spaceWidth;
            } else {
                // An empty or negative range draws nothing and adds no gap, the same as the base
                // behaviour.
                return startX;
            }
        } else {
            return super.drawOffset(text, lineStart, lineEnd, startX, baseline, spaceWidth, canvas, paint, rtlLine);
        }
    }

    @Override
    protected void drawLastLine(Canvas canvas, CharSequence text, int start, int lineEnd, float startX, float baseline, TextPaint paint, boolean rtlLine) {
        // Rich left-to-right last lines are drawn run by run from startX. Rich right-to-left last
        // lines never reach this method, because canDrawLastLineDirectly returns false for them,
        // so the base call only draws lines without rich spans.
        if (!rtlLine && isContainRichText(text, start, lineEnd)) {
            drawLTRRange(canvas, text, start, lineEnd, startX, baseline, paint);
        } else {
            super.drawLastLine(canvas, text, start, lineEnd, startX, baseline, paint, rtlLine);
        }
    }

    /**
     * Builds a new paint for one flag set, copied from mPaint so that colour and other settings
     * carry over. The size flags are exclusive by priority: with a base of 40 px, large gives 60,
     * middle 50 and H3 45. If large and middle are both set, only large applies.
     */
    private TextPaint getRichTextPaint(int flag) {
        TextPaint textPaint = new TextPaint(mPaint);
        boolean boldSpan = (flag & BOLD_FLAG) == BOLD_FLAG;
        boolean italicSpan = (flag & ITALIC_FLAG) == ITALIC_FLAG;
        boolean middleSizeSpan = (flag & MIDDLE_SIZE_FLAG) == MIDDLE_SIZE_FLAG;
        boolean h3SizeSpan = (flag & H3_SIZE_FLAG) == H3_SIZE_FLAG;
        boolean underLineSpan = (flag & UNDERLINE_FLAG) == UNDERLINE_FLAG;
        boolean strikeThroughSpan = (flag & STRIKETHROUGH_FLAG) == STRIKETHROUGH_FLAG;
        boolean quoteSpan = (flag & QUOTE_FLAG) == QUOTE_FLAG;
        boolean largeSizeSpan = (flag & LARGE_SIZE_FLAG) == LARGE_SIZE_FLAG;

        if (largeSizeSpan) {
            textPaint.setTextSize(mPaint.getTextSize() * 1.5f);
        } else if (middleSizeSpan) {
            textPaint.setTextSize(mPaint.getTextSize() * 1.25f);
        } else if (h3SizeSpan) {
            textPaint.setTextSize(mPaint.getTextSize() * 1.125f);
        } else {
            textPaint.setTextSize(mPaint.getTextSize());
        }

        // Bold and italic combine into one typeface style of the same family. Every branch sets a
        // typeface, so the typeface copied from the base paint is replaced in each case.
        if (boldSpan && italicSpan) {
            textPaint.setTypeface(Typeface.create("mipro-regular", Typeface.BOLD_ITALIC));
        } else if (boldSpan) {
            textPaint.setTypeface(Typeface.create("mipro-regular", Typeface.BOLD));
        } else if (italicSpan) {
            textPaint.setTypeface(Typeface.create("mipro-regular", Typeface.ITALIC));
        } else {
            textPaint.setTypeface(Typeface.create("mipro-regular", Typeface.NORMAL));
        }

        if (quoteSpan) {
            // Quoted text is drawn at about half opacity (alpha 128 out of 255).
            textPaint.setAlpha(128);
        }

        // When the created typeface has no real italic face, italic is imitated by skewing the
        // glyphs. The isItalic check keeps a true italic face from being slanted a second time.
        if (!textPaint.getTypeface().isItalic() && italicSpan) {
            textPaint.setTextSkewX(-0.25f);
        }

        // These are set in every case, so a run without the flags clears any underline or
        // strike-through copied from mPaint.
        textPaint.setUnderlineText(underLineSpan);
        textPaint.setStrikeThruText(strikeThroughSpan);
        return textPaint;
    }

    /**
     * Draws the range as runs of identical flags, measuring each run with its own paint so the
     * next run starts where the previous one ends. Returns the x after the last run. For example,
     * 10 characters with indexes 0 to 3 bold give a bold run [0,4) and then a plain run [4,10).
     */
    private float drawLTRRange(Canvas canvas, CharSequence text, int line_start, int line_end, float startX, float baseline, TextPaint paint) {
        SparseIntArray rangeStyleMap = getRangeFlags(text, line_start, line_end);
        int start = line_start;

        while (start < line_end) {
            int style = rangeStyleMap.get(start);
            int end = start + 1;

            // Extends the run while the next character has the same flag set; end never passes
            // line_end.
            while (end < line_end && style == rangeStyleMap.get(end)) {
                end++;
            }

            TextPaint richPaint = getRichTextPaint(style);
            float width = StaticLayout.getDesiredWidth(text, start, end, richPaint);

            canvas.drawText(text, start, end, startX, baseline, richPaint);

            startX += width;
            start = end;
        }
        return startX;
    }

    /**
     * Right-to-left counterpart of drawLTRRange. Runs are taken in logical order, and each is
     * placed just left of the previous one by moving x back by its width before drawing, so the
     * first logical run sits rightmost. Returns the left edge of the last run.
     */
    private float drawRTLRange(Canvas canvas, CharSequence text, int start, int end, float startX, float baseline, TextPaint paint) {
        SparseIntArray rangeStyleMap = getRangeFlags(text, start, end);
        while (start < end) {
            int style = rangeStyleMap.get(start);
            int rangeEnd = start + 1;

            while (rangeEnd < end && style == rangeStyleMap.get(rangeEnd)) {
                rangeEnd++;
            }

            TextPaint richPaint = getRichTextPaint(style);
            float width = StaticLayout.getDesiredWidth(text, start, rangeEnd, richPaint);
            startX -= width;

            canvas.drawText(text, start, rangeEnd, startX, baseline, richPaint);
            start = rangeEnd;
        }
        return startX;
    }

    /**
     * Maps each character index in [start, end) to the OR of the flags of every supported span
     * covering it; characters with no span map to DEFAULT_FLAG. Spans returned by getSpans may
     * reach past the range, so indexes outside it can also be written, but callers read only
     * indexes inside it.
     */
    private SparseIntArray getRangeFlags(CharSequence text, int start, int end) {
        SparseIntArray rangeStyleMap = new SparseIntArray();
        for (int i = start; i < end; i++) {
            rangeStyleMap.put(i, DEFAULT_FLAG);
        }
        // Every caller reaches this cast only after an instanceof SpannedString check, made either
        // directly or through isContainRichText.
        SpannedString string = (SpannedString) text;
        for (FontLargeSizeLiteSpan span : string.getSpans(start, end, FontLargeSizeLiteSpan.class)) {
            int spanStart = string.getSpanStart(span);
            int spanEnd = string.getSpanEnd(span);
            while (spanStart < spanEnd) {
                rangeStyleMap.put(spanStart, rangeStyleMap.get(spanStart) | LARGE_SIZE_FLAG);
                spanStart++;
            }
        }
        for (FontMidSizeLiteSpan span : string.getSpans(start, end, FontMidSizeLiteSpan.class)) {
            int spanStart = string.getSpanStart(span);
            int spanEnd = string.getSpanEnd(span);
            while (spanStart < spanEnd) {
                rangeStyleMap.put(spanStart, rangeStyleMap.get(spanStart) | MIDDLE_SIZE_FLAG);
                spanStart++;
            }
        }
        for (FontH3SizeLiteSpan span : string.getSpans(start, end, FontH3SizeLiteSpan.class)) {
            int spanStart = string.getSpanStart(span);
            int spanEnd = string.getSpanEnd(span);
            while (spanStart < spanEnd) {
                rangeStyleMap.put(spanStart, rangeStyleMap.get(spanStart) | H3_SIZE_FLAG);
                spanStart++;
            }
        }
        for (EditorQuoteLiteSpan span : string.getSpans(start, end, EditorQuoteLiteSpan.class)) {
            int spanStart = string.getSpanStart(span);
            int spanEnd = string.getSpanEnd(span);
            while (spanStart < spanEnd) {
                rangeStyleMap.put(spanStart, rangeStyleMap.get(spanStart) | QUOTE_FLAG);
                spanStart++;
            }
        }
        // Each StyleSpan sets a single bit, so bold and italic coming from two separate spans over
        // the same characters end up as both bits.
        for (StyleSpan span : string.getSpans(start, end, StyleSpan.class)) {
            int spanStart = string.getSpanStart(span);
            int spanEnd = string.getSpanEnd(span);
            // Any style other than BOLD and ITALIC adds no flag.
            if (span.getStyle() == Typeface.BOLD) {
                while (spanStart < spanEnd) {
                    rangeStyleMap.put(spanStart, rangeStyleMap.get(spanStart) | BOLD_FLAG);
                    spanStart++;
                }
            } else if (span.getStyle() == Typeface.ITALIC) {
                while (spanStart < spanEnd) {
                    rangeStyleMap.put(spanStart, rangeStyleMap.get(spanStart) | ITALIC_FLAG);
                    spanStart++;
                }
            }
        }
        for (UnderlineSpan span : string.getSpans(start, end, UnderlineSpan.class)) {
            int spanStart = string.getSpanStart(span);
            int spanEnd = string.getSpanEnd(span);
            while (spanStart < spanEnd) {
                rangeStyleMap.put(spanStart, rangeStyleMap.get(spanStart) | UNDERLINE_FLAG);
                spanStart++;
            }
        }
        for (StrikethroughSpan span : string.getSpans(start, end, StrikethroughSpan.class)) {
            int spanStart = string.getSpanStart(span);
            int spanEnd = string.getSpanEnd(span);
            while (spanStart < spanEnd) {
                rangeStyleMap.put(spanStart, rangeStyleMap.get(spanStart) | STRIKETHROUGH_FLAG);
                spanStart++;
            }
        }
        return rangeStyleMap;
    }


    /**
     * On a right-to-left line, draws the queued left-to-right pieces as one block. The pieces are
     * visited from the last queued to the first, so each lands left of the one after it and the
     * block reads left to right. A piece ends at the next offset, or at end for the line's final
     * piece. Each piece is followed by a gap of spaceWidth on its left.
     */
    @Override
    protected float drawGroup(CharSequence text, List<Integer> offsets, List<Integer> offsetsNeedDraw,
                              int start, int end, float startX, float baseline, float spaceWidth, Canvas canvas, TextPaint paint) {
        if (text instanceof SpannedString) {
            // With nothing queued, startX is returned unchanged.
            if (!offsetsNeedDraw.isEmpty()) {
                int size = offsetsNeedDraw.size();
                int offsetCount = offsets.size();
                for (int i = size - 1; i >= 0; i--) {
                    int index = offsetsNeedDraw.get(i);
                    int groupStart = offsets.get(index);
                    int groupEnd;
                    if (index < offsetCount - 1) {
                        groupEnd = offsets.get(index + 1);
                    } else {
                        groupEnd = end;
                    }
                    startX = drawGroupRTLRange(canvas, text, groupStart, groupEnd, startX, baseline, paint) - spaceWidth;
                }
            }
            return startX;
        } else {
            return super.drawGroup(text, offsets, offsetsNeedDraw, start, end, startX, baseline, spaceWidth, canvas, paint);
        }
    }

    /**
     * Splits one piece into style runs in logical order and records each run's start and end in
     * process, whose keys stay sorted in ascending order. Drawing then walks the runs from last to
     * first, placing each just left of the previous, so the piece reads left to right and x ends
     * at the returned left edge. For a piece [0,5) with [0,2) bold, the plain run [2,5) is drawn
     * first and the bold run is drawn to its left.
     */
    private float drawGroupRTLRange(Canvas canvas, CharSequence text, int start, int end, float startX, float baseline, TextPaint paint) {
        SparseIntArray rangeStyleMap = getRangeFlags(text, start, end);
        SparseIntArray process = new SparseIntArray();
        while (start < end) {
            int style = rangeStyleMap.get(start);
            int rangeEnd = start + 1;
            while (rangeEnd < end && style == rangeStyleMap.get(rangeEnd)) {
                rangeEnd++;
            }
            process.put(start, rangeEnd);
            start = rangeEnd;
        }
        for (int i = process.size() - 1; i >= 0; i--) {
            int rangeStart = process.keyAt(i);
            int rangeEnd = process.valueAt(i);
            TextPaint richPaint = getRichTextPaint(rangeStyleMap.get(rangeStart));
            float width = StaticLayout.getDesiredWidth(text, rangeStart, rangeEnd, richPaint);
            startX -= width;
            canvas.drawText(text, rangeStart, rangeEnd, startX, baseline, richPaint);
        }

        return startX;
    }

    /**
     * A right-to-left last line with rich spans starts at the line's right end, so drawTextLine
     * lays its pieces out leftwards from there; other lines keep the base start.
     */
    @Override
    protected float lastLineX(CharSequence text, int start, int end, boolean rtlLine, float startX, float endX) {
        if (rtlLine && isContainRichText(text, start, end)) {
            return endX;
        } else {
            return super.lastLineX(text, start, end, rtlLine, startX, endX);
        }
    }

    /**
     * Rich right-to-left last lines are sent through drawTextLine, which places pieces and style
     * runs by direction, because drawLastLine draws right-to-left lines with the single view
     * paint.
     */
    @Override
    protected boolean canDrawLastLineDirectly(CharSequence text, int lineStart, int lineEnd, boolean lineIsRTL) {
        if (lineIsRTL && isContainRichText(text, lineStart, lineEnd)) {
            return false;
        } else {
            return super.canDrawLastLineDirectly(text, lineStart, lineEnd, lineIsRTL);
        }
    }

    /**
     * True when any of the seven supported span types overlaps [start, end). Text that is not a
     * SpannedString is never treated as rich.
     */
    private boolean isContainRichText(CharSequence text, int start, int end) {
        if (text instanceof SpannedString) {
            SpannedString spannedString = (SpannedString) text;
            return spannedString.getSpans(start, end, FontLargeSizeLiteSpan.class).length > 0 ||
                    spannedString.getSpans(start, end, FontMidSizeLiteSpan.class).length > 0 ||
                    spannedString.getSpans(start, end, FontH3SizeLiteSpan.class).length > 0 ||
                    spannedString.getSpans(start, end, StyleSpan.class).length > 0 ||
                    spannedString.getSpans(start, end, UnderlineSpan.class).length > 0 ||
                    spannedString.getSpans(start, end, StrikethroughSpan.class).length > 0 ||
                    spannedString.getSpans(start, end, EditorQuoteLiteSpan.class).length > 0;
        } else {
            return false;
        }
    }
}
