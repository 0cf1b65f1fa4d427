/*
 * Draws the view's text line by line so that each line fills the full content width, except the
 * last line of a paragraph. onDraw asks the layout for each line's range and direction. Last lines
 * of paragraphs are drawn at natural spacing through the lastLineX, canDrawLastLineDirectly and
 * drawLastLine hooks; all other lines go to drawTextLine. drawTextLine gets piece starts from
 * getLineOffsets, spreads the leftover width evenly between the pieces, and draws them with
 * drawOffset. Inside right-to-left lines, left-to-right pieces are queued and drawn by drawGroup.
 * The protected hooks pass the running x in and out, so a subclass can change how pieces are
 * painted.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class JustifyTextView extends AppCompatTextView {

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
        // The colour is taken from the current text colour on every frame because onDraw draws the
        // text itself with this paint and does not call the base drawing.
        paint.setColor(getCurrentTextColor());
        Layout layout = getLayout();
        int lineCount = layout.getLineCount();

        // Content width between the compound paddings; drawTextLine stretches lines that are not
        // last lines to this width.
        int layoutWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        for (int i = 0; i < lineCount; ++i) {
            boolean lineIsRTL = layout.getParagraphDirection(i) == Layout.DIR_RIGHT_TO_LEFT;
            // Right-to-left lines start at the right content edge and move x leftwards; all other
            // lines start at the left padding.
            float startX = lineIsRTL ? getWidth() - getCompoundPaddingRight() : (float) getCompoundPaddingLeft();

            float baseline = layout.getLineBaseline(i);
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            boolean isLastLineInParagraph = isLastLineOfParagraph(text, lineStart, lineEnd);
            boolean drawLastLine = false;
            if (isLastLineInParagraph) {
                // A last line gets its start from lastLineX, which by default is the layout's left
                // position for the line. It is drawn in one call unless canDrawLastLineDirectly
                // declines.
                startX = lastLineX(text, lineStart, lineEnd, lineIsRTL, layout.getLineLeft(i), layout.getLineRight(i));
                if (drawLastLine = canDrawLastLineDirectly(text, lineStart, lineEnd, lineIsRTL)) {
                    drawLastLine(canvas, text, lineStart, lineEnd, startX, baseline, paint, lineIsRTL);
                }
            }

            // Lines not drawn directly, including last lines that a subclass declines, are drawn
            // piece by piece; for last lines, isLastLineInParagraph sets the spacing to zero.
            if (!drawLastLine) {
                drawTextLine(text, layout, i, lineStart, lineEnd, startX, baseline, layoutWidth, canvas, paint, lineIsRTL, isLastLineInParagraph);
            }
        }
    }


    protected void drawLastLine(Canvas canvas, CharSequence text, int start, int lineEnd, float startX, float baseline,
                                TextPaint paint, boolean rtlLine) {
        canvas.drawText(text, start, lineEnd, startX, baseline, paint);
    }

    private boolean isLastLineOfParagraph(CharSequence text, int start, int lineEnd) {
        // A line ends a paragraph when its last character is a newline or when it reaches the end
        // of the text, as with the final line of text that has no trailing newline.
        return (lineEnd > start && text.charAt(lineEnd - 1) == '\n') || lineEnd == text.length();
    }

    private void drawTextLine(CharSequence text, Layout layout, int line, int start, int lineEnd,
                              float startX, float baseline, int widthPx, Canvas canvas, TextPaint paint,
                              boolean rtlLine, boolean isLastLineInParagraph) {
        List<Integer> offsetsNeedDraw = new ArrayList<>();
        List<Integer> offsets = getLineOffsets(text, layout, line, start, lineEnd);
        int offsetCount = offsets.size();
        // Leftover width is shared by the gaps between pieces. For example, width 1000 with
        // line width 940 and 7 pieces gives 10 px after each piece but the last.
        float spaceWidth = offsetCount > 1 ? (widthPx - layout.getLineWidth(line)) / (offsetCount - 1) : 0;
        // Last lines keep natural spacing, even when their pieces are drawn one by one on this
        // path.
        if (isLastLineInParagraph) {
            spaceWidth = 0;
        }

        for (int k = 0; k < offsetCount; ++k) {
            int lineStart = offsets.get(k);
            int lineEndOffset;
            if (k < offsetCount - 1) {
                lineEndOffset = offsets.get(k + 1);
            } else {
                lineEndOffset = lineEnd;
            }
            // In a right-to-left line, left-to-right pieces are queued by index and drawn as one
            // block when the next right-to-left piece arrives, which keeps their order inside the
            // block left to right.
            if (rtlLine) {
                if (layout.isRtlCharAt(lineStart)) {
                    startX = drawGroup(text, offsets, offsetsNeedDraw, start, lineEnd,
                            startX, baseline, spaceWidth, canvas, paint);
                    offsetsNeedDraw.clear();
                    startX = drawOffset(text, lineStart, lineEndOffset, startX, baseline, spaceWidth, canvas, paint, rtlLine);
                } else {
                    offsetsNeedDraw.add(k);
                }
            } else {
                startX = drawOffset(text, lineStart, lineEndOffset, startX, baseline, spaceWidth, canvas, paint, rtlLine);
            }
        }
        if (!offsetsNeedDraw.isEmpty()) {
            // Draws pieces still queued at the end of the line. Nothing is drawn after them, so
            // the returned x is not kept.
            drawGroup(text, offsets, offsetsNeedDraw, start, lineEnd, startX, baseline, spaceWidth, canvas, paint);
        }
    }

    /**
     * Draws one piece and returns the x for the next one. On a right-to-left line the piece is
     * placed left of startX, and x moves left by the piece width plus the gap. An empty or
     * negative range leaves x unchanged.
     */
    protected float drawOffset(CharSequence text, int lineStart, int lineEndOffset, float startX,
                               float baseline, float spaceWidth, Canvas canvas, TextPaint paint, boolean isRTLLine) {
        if (lineStart >= 0 && lineEndOffset > lineStart) {
            float offsetWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEndOffset, paint);
            float offsetX = isRTLLine ? startX - offsetWidth : startX;
            canvas.drawText(text, lineStart, lineEndOffset, offsetX, baseline, paint);
            if (isRTLLine) {
                startX -= offsetWidth + spaceWidth;
            } else {
                startX += offsetWidth + spaceWidth;
            }
        }
        return startX;
    }

    protected float lastLineX(CharSequence text, int start, int lineEnd, boolean lineIsRTL,
                              float lineLeft, float lineRight) {
        return lineLeft;
    }

    protected boolean canDrawLastLineDirectly(CharSequence text, int lineStart, int lineEnd, boolean lineIsRTL) {
        return true;
    }

    /**
     * Draws the queued pieces from last to first, each placed left of the running x and followed
     * by a gap, so together they read left to right. A piece ends at the next offset, or at end
     * for the line's final piece.
     */
    protected float drawGroup(CharSequence text, List<Integer> offsets, List<Integer> offsetsNeedDraw,
                              int start, int end, float startX, float baseline, float spaceWidth, Canvas canvas, TextPaint paint) {
        if (!offsetsNeedDraw.isEmpty()) {
            int size = offsetsNeedDraw.size();
            int offsetCount = offsets.size();
            for (int i = size - 1; i >= 0; --i) {
                int index = offsetsNeedDraw.get(i);
                int lineStart = offsets.get(index);
                int lineEndOffset;
                if (index < offsetCount - 1) {
                    lineEndOffset = offsets.get(index + 1);
                } else {
                    lineEndOffset = end;
                }
                float offsetWidth =
                        StaticLayout.getDesiredWidth(
                                text, lineStart, lineEndOffset, paint);
                startX = startX - offsetWidth;
                canvas.drawText(text, lineStart, lineEndOffset, startX, baseline, paint);
                startX = startX - spaceWidth;
            }
        }
        return startX;
    }

    // Splits a line into the offsets between which justification space is distributed.
    private List<Integer> getLineOffsets(CharSequence text, Layout l, int line, int start, int end) {
        String fullText = text.toString();
        List<Integer> offsets = new ArrayList<>();
        int dirFlag = l.getParagraphDirection(line);
        int lineStart = start;
        // Each pass records one piece start and moves lineStart to the next one; the loop ends
        // once lineStart leaves [start, end).
        while (lineStart >= start && lineStart < end) {
            offsets.add(lineStart);
            int newStart;
            // In a left-to-right paragraph, consecutive cursor steps of printable ASCII are
            // merged into one piece, so words are not split. The first step containing a space or
            // non-ASCII closes the piece at its start.
            if (!l.isRtlCharAt(lineStart) && dirFlag == Layout.DIR_LEFT_TO_RIGHT) {
                newStart = l.getOffsetToRightOf(lineStart);
                int lastStart = lineStart;
                boolean pureTextFlag = isAsciiTextOnly(text, lineStart, newStart);
                while (newStart < end && pureTextFlag) {
                    int newLineStart = newStart;
                    newStart = l.getOffsetToRightOf(newStart);
                    pureTextFlag = isAsciiTextOnly(text, newLineStart, newStart);
                    lastStart = newLineStart;
                }
                // Example: for "ab cd", the steps for a and b merge, and the space step stops the
                // loop with lastStart at 2, so the piece is "ab". The space then forms its own
                // piece, and "cd" runs to end, giving offsets 0, 2 and 3.
                if (lastStart != lineStart && !pureTextFlag) {
                    newStart = lastStart;
                }
            } else {
                // A space at a right-to-left position is a piece of one character, and other
                // right-to-left text runs up to the next space. If there is no later space, the
                // piece runs to end; if that space lies past end, the loop also stops.
                if (l.isRtlCharAt(lineStart) && text.charAt(lineStart) == ' ') {
                    newStart = lineStart + 1;
                } else if (l.isRtlCharAt(lineStart)) {
                    newStart = fullText.indexOf(' ', lineStart + 1);
                    if (newStart < 0) {
                        newStart = end;
                    }
                } else {
                    // A left-to-right character in a right-to-left paragraph: the cursor moves
                    // left until it reaches an offset not before lineStart. If the first step
                    // landed before lineStart, the start just added is dropped, unless it is the
                    // only offset, so this stretch joins the previous piece.
                    newStart = l.getOffsetToLeftOf(lineStart);
                    boolean moved = false;
                    while (newStart < lineStart) {
                        newStart = l.getOffsetToLeftOf(newStart);
                        moved = true;
                    }
                    if (moved && offsets.size() > 1) {
                        offsets.remove(offsets.size() - 1);
                    }
                }
            }
            lineStart = newStart;
        }
        return offsets;
    }

    /**
     * True when every character lies strictly between space and 127, meaning printable ASCII other
     * than space. An empty range counts as true.
     */
    private boolean isAsciiTextOnly(CharSequence text, int start, int end) {
        for (int i = start; i < end; ++i) {
            char c = text.charAt(i);
            if (c <= ' ' || c >= 127) {
                return false;
            }
        }

        return true;
    }
}
