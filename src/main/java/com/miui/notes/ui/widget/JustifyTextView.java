/*
 * Redraws each line of the TextView's own layout by hand so that the leftover width is spread as
 * equal gaps between segments. onDraw walks the layout's lines. A line that ends a paragraph is
 * drawn whole from lastLineX when canDrawLastLineDirectly allows it. Any other line goes to
 * drawTextLine, which cuts it into segments with getLineOffsets and moves a running x across them
 * through drawOffset and drawGroup. These hooks and drawLastLine are the protected points that
 * subclasses override; x and the gap width are passed in and returned rather than kept in fields.
 */
package com.miui.notes.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView support justify -
 * spreads each line of text to full layout width
 * the spaces between words are stretched out
 */
public class JustifyTextView extends TextView {
    private static final String TAG = "JustifyTextView";

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        TextPaint paint = getPaint();
        // super.onDraw is never called, so the paint's color is synced from the current text color
        // on every frame here.
        paint.setColor(getCurrentTextColor());
        Layout layout = getLayout();
        final int lineCount = layout.getLineCount();
        // Inner width between the compound paddings; every stretched line is spread to fill it.
        final int layoutWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        for (int line=0; line<lineCount; line++) {
            final int paragraphDirection = layout.getParagraphDirection(line);
            boolean isLayoutRtl = paragraphDirection == Layout.DIR_RIGHT_TO_LEFT;
            // Right-to-left lines start at the inner right edge and move left; other lines start
            // at the inner left edge and move right.
            float x = isLayoutRtl ? (getWidth() - getCompoundPaddingRight()) : getCompoundPaddingLeft();
            float y = layout.getLineBaseline(line);
            int lineStart = layout.getLineStart(line);
            int lineEnd = layout.getLineEnd(line);
            // A line ending in '\n' or reaching the end of the text is a paragraph's last line and
            // is not stretched.
            boolean hasNewLineChar = isLastLineOfParagraph(text, lineStart, lineEnd);
            if (hasNewLineChar) {
                // By default this is the layout's line left, and drawText then places the whole
                // line itself.
                x = lastLineX(text, lineStart, lineEnd, isLayoutRtl, layout.getLineLeft(line), layout.getLineRight(line));
                if (canDrawLastLineDirectly(text, lineStart, lineEnd, isLayoutRtl)) {
                    drawLastLine(canvas, text, lineStart, lineEnd, x, y, paint, isLayoutRtl);
                    continue;
                }
            }
            drawTextLine(text, layout, line, lineStart, lineEnd, x, y, layoutWidth, canvas, paint, isLayoutRtl, hasNewLineChar);
        }
    }

    protected void drawLastLine(Canvas canvas, CharSequence text, int lineStart, int lineEnd, float x, float y,
                                TextPaint paint, boolean isLayoutRtl) {
        // note: no need to extend the space if it's the last line of a paragraph.
        canvas.drawText(text, lineStart, lineEnd, x, y, paint);
    }

    /**
     * The lineEnd > lineStart check guards charAt on an empty line; an empty line at the end of
     * the text still counts through the length check.
     */
    private boolean isLastLineOfParagraph(CharSequence text, int lineStart, int lineEnd) {
        return (lineEnd > lineStart && text.charAt(lineEnd - 1) == '\n') ||
                lineEnd == text.length();
    }

    /**
     * draw a line of text
     */
    private void drawTextLine(CharSequence text, Layout layout, int line, int lineStart, int lineEnd, float x, float y,
                              int layoutWidth, Canvas canvas, TextPaint paint, boolean isLayoutRtl, boolean hasNewLine) {
        List<Integer> pendingRtlOffsets = new ArrayList<>();
        List<Integer> offsets = getLineOffsets(text, layout, line, lineStart, lineEnd);
        // With one segment or none the gap is 0, so the division below never runs with a zero
        // divisor.
        int spaceSize = offsets.size();
        // Leftover width is split evenly over the gaps between segments. Example:
        // width 300, line width 260 and 5 segments give 10 each. A paragraph's last line keeps its
        // natural spacing.
        float spaceWidth = spaceSize > 1 ? (layoutWidth - layout.getLineWidth(line)) / (spaceSize - 1) : 0;
        // A paragraph's last line only gets here when canDrawLastLineDirectly declined, so it is
        // drawn by segment with no stretching.
        if (hasNewLine) {
            spaceWidth = 0;
        }
        for (int i=0; i<spaceSize; i++) {
            int start = offsets.get(i);
            int end = i < spaceSize - 1 ? offsets.get(i + 1) : lineEnd;
            // In a right-to-left line, segments starting with a non-RTL character are held back as
            // indices; the next RTL segment first flushes them through drawGroup so they keep
            // left-to-right order, then continues leftward.
            if (isLayoutRtl) {
                if (!layout.isRtlCharAt(start)) {
                    pendingRtlOffsets.add(i);
                    continue;
                }
                x = drawGroup(text, offsets, pendingRtlOffsets, lineStart, lineEnd, x, y, spaceWidth, canvas, paint);
                pendingRtlOffsets.clear();
                x = drawOffset(text, start, end, x, y, spaceWidth, canvas, paint, isLayoutRtl);
            } else {
                x = drawOffset(text, start, end, x, y, spaceWidth, canvas, paint, isLayoutRtl);
            }
        }
        // Segments still held at the end of the line are flushed; the returned x is no longer
        // needed.
        if (!pendingRtlOffsets.isEmpty()) {
            drawGroup(text, offsets, pendingRtlOffsets, lineStart, lineEnd, x, y, spaceWidth, canvas, paint);
        }
    }

    /**
     * draw a continuous space of text,
     * all ltr or all rtl
     */
    protected float drawOffset(CharSequence text, int start, int end, float x, float y, float spaceWidth,
                               Canvas canvas, TextPaint paint, boolean isLayoutRtl) {
        // For example, left to right from x 10 with word width 50 and gap 20, the word is drawn at
        // 10 and 80 is returned; right to left from x 300 it is drawn at 250 and 230 is returned.
        if (start >= 0 && end > start) {
            float wordWidth = StaticLayout.getDesiredWidth(text, start, end, paint);
            canvas.drawText(text, start, end, isLayoutRtl ? x - wordWidth : x, y, paint);
            x = isLayoutRtl ? x - (wordWidth + spaceWidth) : x + (wordWidth + spaceWidth);
        }
        return x;
    }

    /**
     * draw a group text with a space,
     * maybe some ltr and some rtl status
     */
    protected float drawGroup(CharSequence text, List<Integer> offsets, List<Integer> pendingRtlGroups,
                              int lineStart, int lineEnd, float x, float y, float spaceWidth, Canvas canvas,
                              TextPaint paint) {
        if (!pendingRtlGroups.isEmpty()) {
            final int groupRtlSize = pendingRtlGroups.size();
            final int offsetSize = offsets.size();
            // Walks the held segments from last to first, right-aligning each at x, so the last
            // one is rightmost; a segment ends at the next offset, or at lineEnd for the final
            // one.
            for (int i=groupRtlSize-1; i>=0; i--) {
                int groupIndex = pendingRtlGroups.get(i);
                int start = offsets.get(groupIndex);
                int end;
                if (groupIndex < offsetSize - 1) {
                    end = offsets.get(groupIndex + 1);
                } else {
                    end = lineEnd;
                }
                float wordWidth = StaticLayout.getDesiredWidth(text, start, end, paint);
                canvas.drawText(text, start, end, x - wordWidth, y, paint);
                x -= (wordWidth + spaceWidth);
            }
        }
        return x;
    }

    /**
     * get offsets(start: the first char of every word, end: blank space between words)
     * if the character is left to right, the offsets is from left to right
     * if the character is right to left, the offsets is from right to left
     */
    private List<Integer> getLineOffsets(CharSequence text, Layout layout, int line, int lineStart, int lineEnd) {
        String str = text.toString();
        List<Integer> wordOffsets = new ArrayList<>();
        int index = lineStart;
        final int paragraphDirection = layout.getParagraphDirection(line);
        // An RTL space is a one-character segment; any other RTL character starts a segment that
        // runs to the next space found by indexOf in the whole string, or to lineEnd if there is
        // none, and a space beyond lineEnd ends the loop.
        while (index >= lineStart && index < lineEnd) {
            wordOffsets.add(index);
            if (layout.isRtlCharAt(index)) {
                //if the char is rtl
                char c = text.charAt(index);
                if (c == ' ') {
                    index++;
                } else {
                    index++;
                    index = str.indexOf(' ', index);
                    if (index < 0) index = lineEnd;
                }
            } else {
                // Extends the segment while each step covers only printable ASCII; "ab cd" gives
                // starts 0, 2 and 3, that is "ab", the space and "cd", while a non-ASCII character
                // such as CJK becomes a one-character segment, so gaps fall between such
                // characters.
                if (paragraphDirection == Layout.DIR_LEFT_TO_RIGHT) {
                    //if the char is ltr
                    int nextIndex = layout.getOffsetToRightOf(index);
                    int lastIndex = index;
                    boolean isAscii = isAsciiTextOnly(text, index, nextIndex);
                    while (nextIndex < lineEnd && isAscii) {
                        int nextNextIndex = layout.getOffsetToRightOf(nextIndex);
                        lastIndex = nextIndex;
                        isAscii = isAsciiTextOnly(text, nextIndex, nextNextIndex);
                        nextIndex = nextNextIndex;
                    }
                    // When a non-ASCII step stops the run after at least one ASCII step, index
                    // backs up to that step so it begins the next segment instead of joining this
                    // one.
                    if (lastIndex != index && !isAscii) {
                        index = lastIndex;
                    } else {
                        index = nextIndex;
                    }
                } else {
                    //if the char is ltr
                    int nextIndex = layout.getOffsetToLeftOf(index);
                    boolean hasTextInLeft = false;
                    while (nextIndex < index) {
                        nextIndex = layout.getOffsetToLeftOf(nextIndex);
                        hasTextInLeft = true;
                    }
                    if (hasTextInLeft && wordOffsets.size() > 1) {
                        wordOffsets.remove(wordOffsets.size() - 1);
                    }
                    index = nextIndex;
                }
            }
        }
        return wordOffsets;
    }

    /**
     * True for an empty range; false for space, control characters, DEL and anything outside
     * ASCII.
     */
    private boolean isAsciiTextOnly(CharSequence text, int start, int end) {
        for (int i=start; i<end; i++) {
            char c = text.charAt(i);
            if (c <= 0x20 || c >= 0x7F) {
                return false;
            }
        }
        return true;
    }

    /**
     * By default every paragraph-ending line is drawn whole; a subclass returns false to have it
     * drawn segment by segment with a gap of 0.
     */
    protected boolean canDrawLastLineDirectly(CharSequence text, int lineStart, int lineEnd, boolean isRtl) {
        return true;
    }

    /**
     * Start x for a paragraph's last line; the default ignores direction and uses the line's left
     * edge.
     */
    protected float lastLineX(CharSequence text, int lineStart, int lineEnd, boolean isRtl, float left, float right) {
        return left;
    }
}
