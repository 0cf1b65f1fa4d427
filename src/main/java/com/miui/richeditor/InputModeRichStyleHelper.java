/*
 * Adjusts span boundaries at the cursor so that text typed there does or does not take on a
 * StyleSpan, UnderlineSpan, BgHighLightSpan or size style. A span is opened by giving it an
 * inclusive end or start, which makes Android grow it over characters inserted there. It is closed
 * by making it exclusive again. mLastInputModeIndex holds the offset recorded by the last check
 * that returned true, or by updateInputModeIndex, and is -1 when none. Moving to another offset
 * drops empty inclusive spans left at the old one, while the check methods merge, split or close
 * spans at the new offset.
 */
package com.miui.richeditor;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.miui.richeditor.style.BgHighLightSpan;

public class InputModeRichStyleHelper {
    /**
     * Supplies the current text and selection, and is handed to each BgHighLightSpan this class
     * creates.
     */
    private RichEditTextView mEditor;
    private int mLastInputModeIndex = -1;

    public InputModeRichStyleHelper(RichEditTextView editor) {
        mEditor = editor;
    }

    public boolean hasInputModeRichStyle() {
        return mLastInputModeIndex != -1;
    }

    /**
     * Same index is a no-op; otherwise the empty inclusive spans at the old index are removed
     * before the new index is recorded.
     */
    public void updateInputModeIndex(int newIndex) {
        if (newIndex == mLastInputModeIndex) {
            return;
        }
        clearInputModeRichStyle(mEditor.getText());
        mLastInputModeIndex = newIndex;
    }

    public int getInputModeIndex() {
        return mLastInputModeIndex;
    }

    /**
     * Returns true only when no open span of this style touches newIndex and no merge happened,
     * recording newIndex in that case; every other path returns false.
     */
    public boolean checkStyleInputMode(Editable text, int newIndex, int style) {
        if (!hasStyleSpanOpened(text, newIndex, newIndex, style)) {
            StyleSpan[] spans = text.getSpans(newIndex, newIndex, StyleSpan.class);
            // The count covers StyleSpans of every style, so at least two spans must touch
            // newIndex before a merge is tried.
            if (spans.length > 1) {
                StyleSpan prev_span = null;
                StyleSpan next_span = null;
                for (StyleSpan span : spans) {
                    if (span.getStyle() != style) {
                        continue;
                    }
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (spanStart == spanEnd) {
                        continue;
                    }
                    // Empty spans are skipped; a span ending exactly at newIndex is the one before
                    // the cursor, and one starting there is the one after.
                    if (spanEnd == newIndex) {
                        prev_span = span;
                    } else if (spanStart == newIndex) {
                        next_span = span;
                    }
                }
                // Two same-style spans meeting at the cursor become one: bold [0,3) and [3,6) at
                // index 3 turn into a single exclusive [0,6) span, and the second span is removed.
                if (prev_span != null && next_span != null && prev_span != next_span) {
                    text.setSpan(
                            prev_span,
                            text.getSpanStart(prev_span),
                            text.getSpanEnd(next_span),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.removeSpan(next_span);
                    return false;
                }
            }
            updateInputModeIndex(newIndex);
            return true;
        }
        // if input mode is opened, we should check whether we're still in a span region
        for (StyleSpan span : text.getSpans(newIndex, newIndex, StyleSpan.class)) {
            if (span.getStyle() != style) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // Masking with 0xff keeps the inclusiveness bits. An empty inclusive span holds no
            // text and is dropped.
            if ((text.getSpanFlags(span) & 0xff) == Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    && spanStart == spanEnd) {
                text.removeSpan(span);
            } else if (spanStart < newIndex && newIndex < spanEnd) {
                text.setSpan(span, spanStart, newIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new StyleSpan(span.getStyle());
                text.setSpan(span, newIndex, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                closeStyleSpan(text, newIndex, newIndex, style);
            }
        }
        return false;
    }

    public <T> boolean checkRichStyleInputMode(Editable text, int newIndex, Class<T> clazz) {
        if (!hasRichStyleSpanOpened(text, newIndex, newIndex, clazz)) {
            Object[] spans = text.getSpans(newIndex, newIndex, clazz);
            if (spans.length > 1) {
                Object prev_span = null;
                Object next_span = null;
                for (Object span : spans) {
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (spanStart == spanEnd) {
                        continue;
                    }
                    if (spanEnd == newIndex) {
                        prev_span = span;
                    } else if (spanStart == newIndex) {
                        next_span = span;
                    }
                }
                if (prev_span != null && next_span != null && prev_span != next_span) {
                    text.setSpan(
                            prev_span,
                            text.getSpanStart(prev_span),
                            text.getSpanEnd(next_span),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.removeSpan(next_span);
                    return false;
                }
            }
            updateInputModeIndex(newIndex);
            return true;
        }
        // if input mode is opened, we should check whether we're still in a span region
        Object[] spans = text.getSpans(newIndex, newIndex, clazz);
        boolean shouldForceClose = true;
        for (Object span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (spanStart < newIndex && newIndex < spanEnd) {
                text.setSpan(span, spanStart, newIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only UnderlineSpan and BgHighLightSpan get a new tail span; a span of any other
                // class keeps only the part before newIndex.
                if (clazz == UnderlineSpan.class) {
                    text.setSpan(
                            new UnderlineSpan(),
                            newIndex,
                            spanEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (clazz == BgHighLightSpan.class) {
                    text.setSpan(
                            new BgHighLightSpan(mEditor),
                            newIndex,
                            spanEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Once any span was split, the boundary close below is skipped for all spans at
                // newIndex.
                shouldForceClose = false;
            }
        }
        if (shouldForceClose) {
            closeRichStyleSpan(text, newIndex, newIndex, clazz);
        }
        return false;
    }

    private void clearInputModeRichStyle(Editable text) {
        // Reads the stored index, so it must run before mLastInputModeIndex is overwritten; a
        // negative index means nothing is pending.
        if (mLastInputModeIndex < 0) {
            return;
        }
        checkAndClearInputModeSpans(text, mLastInputModeIndex, StyleSpan.class);
        checkAndClearInputModeSpans(text, mLastInputModeIndex, UnderlineSpan.class);
        checkAndClearInputModeSpans(text, mLastInputModeIndex, BgHighLightSpan.class);
    }

    private <T> void checkAndClearInputModeSpans(Editable text, int index, Class<T> clazz) {
        if (text == null) {
            return;
        }
        for (Object span : text.getSpans(index, index, clazz)) {
            // Only spans whose flags contain both inclusive bits are candidates, and of those only
            // spans empty at exactly index are removed; a span holding text stays.
            if ((text.getSpanFlags(span) & Spannable.SPAN_INCLUSIVE_INCLUSIVE) != Spannable.SPAN_INCLUSIVE_INCLUSIVE) {
                continue;
            }
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if (spanStart == index && spanEnd == index) {
                text.removeSpan(span);
            }
        }
    }

    /**
     * True if any span of this style in the range has an inclusive end, with either start mode;
     * spans with an exclusive end count as closed.
     */
    public boolean hasStyleSpanOpened(Editable text, int start, int end, int style) {
        if (text == null) {
            return false;
        }
        StyleSpan[] spans = text.getSpans(start, end, StyleSpan.class);
        for (Object span : spans) {
            if (((StyleSpan) span).getStyle() != style) {
                continue;
            }
            switch (text.getSpanFlags(span) & 0xff) {
                case Spanned.SPAN_EXCLUSIVE_INCLUSIVE: {
                    return true;
                }
                case Spanned.SPAN_INCLUSIVE_INCLUSIVE: {
                    return true;
                }
                default:
            }
        }
        return false;
    }

    /**
     * Class-based form of hasStyleSpanOpened, with no style filter.
     */
    public <T> boolean hasRichStyleSpanOpened(Editable text, int start, int end, Class<T> clazz) {
        if (text == null) {
            return false;
        }
        Object[] spans = text.getSpans(start, end, clazz);
        for (Object span : spans) {
            switch (text.getSpanFlags(span) & 0xff) {
                case Spanned.SPAN_EXCLUSIVE_INCLUSIVE: {
                    return true;
                }
                case Spanned.SPAN_INCLUSIVE_INCLUSIVE: {
                    return true;
                }
                default:
            }
        }
        return false;
    }

    public <T> boolean hasRichStyleSpanClosed(Editable text, int start, int end, Class<T> clazz) {
        if (text == null) {
            return false;
        }
        Object[] spans = text.getSpans(start, end, clazz);
        for (Object span : spans) {
            // The mask is SPAN_EXCLUSIVE_EXCLUSIVE itself, so a span matches when its flags
            // contain all of those bits.
            switch (text.getSpanFlags(span) & Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                case Spanned.SPAN_EXCLUSIVE_EXCLUSIVE: {
                    return true;
                }
                default:
            }
        }
        return false;
    }

    public <T> void openRichStyleSpan(Editable text, int start, int end, Class<T> clazz) {
        if (text == null) {
            return;
        }
        // Each matching span gets an inclusive end, so a character typed at its end becomes part
        // of it; its offsets stay the same.
        for (Object span : text.getSpans(start, end, clazz)) {
            switch (text.getSpanFlags(span) & Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                case Spanned.SPAN_EXCLUSIVE_EXCLUSIVE: {
                    text.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                default:
            }
        }
    }

    public void openRichStyleSpanByInfo(Editable text, SpanInfo spanInfo) {
        if (text == null) {
            return;
        }
        int flags = text.getSpanFlags(spanInfo.getSpan());
        // Opens the end only for an exclusive span with bit 0x100 clear, and only when the
        // selection is collapsed right at the span's end, so typing there continues the style.
        if ((flags & 0xff) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                && (flags & 0x100) == 0
                && mEditor.getSelectionStart() == mEditor.getSelectionEnd()
                && spanInfo.getEnd() == mEditor.getSelectionStart()) {
            text.setSpan(spanInfo.getSpan(), spanInfo.getStart(), spanInfo.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public void openRichStyleSpanByInfoOnParaStart(Editable text, SpanInfo spanInfo) {
        if (text == null) {
            return;
        }
        int flags = text.getSpanFlags(spanInfo.getSpan());
        int priority = flags & 0xff;
        // With a collapsed cursor at the span start, a span with an exclusive start becomes
        // inclusive on both sides, so text typed before it takes its style.
        if (((priority == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) || (priority == Spannable.SPAN_EXCLUSIVE_INCLUSIVE))
                && mEditor.getSelectionStart() == mEditor.getSelectionEnd()
                && spanInfo.getStart() == mEditor.getSelectionStart()) {
            text.setSpan(spanInfo.getSpan(), spanInfo.getStart(), spanInfo.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public void openFontSizeSpanByInfo(Editable text, SpanInfo spanInfo) {
        if (text == null) {
            return;
        }
        int flags = text.getSpanFlags(spanInfo.getSpan());
        // Nothing happens unless the selection is collapsed at the span start.
        if (mEditor.getSelectionStart() != mEditor.getSelectionEnd()
                || spanInfo.getStart() != mEditor.getSelectionStart()) {
            return;
        }
        int priority = flags & 0xff;
        // Makes the start inclusive and keeps the end mode: EXCLUSIVE_INCLUSIVE becomes
        // INCLUSIVE_INCLUSIVE, and EXCLUSIVE_EXCLUSIVE becomes INCLUSIVE_EXCLUSIVE. The first
        // TypefaceSpan overlapping the range is moved to the same range and flags, so it grows
        // together with the size span.
        if (priority == Spannable.SPAN_EXCLUSIVE_INCLUSIVE) {
            TypefaceSpan[] textStyleSpans = text.getSpans(spanInfo.getStart(), spanInfo.getEnd(), TypefaceSpan.class);
            text.setSpan(spanInfo.getSpan(), spanInfo.getStart(), spanInfo.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (textStyleSpans.length > 0) {
                text.setSpan(textStyleSpans[0], spanInfo.getStart(), spanInfo.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else if (priority == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) {
            TypefaceSpan[] textStyleSpans = text.getSpans(spanInfo.getStart(), spanInfo.getEnd(), TypefaceSpan.class);
            text.setSpan(
                    spanInfo.getSpan(),
                    spanInfo.getStart(),
                    spanInfo.getEnd(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (textStyleSpans.length > 0) {
                text.setSpan(
                        textStyleSpans[0],
                        spanInfo.getStart(),
                        spanInfo.getEnd(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * An exclusive-inclusive span becomes exclusive on both ends; an inclusive-inclusive span does
     * too, unless it is empty, in which case it is removed because it holds no text.
     */
    public void closeStyleSpan(Editable text, int start, int end, int style) {
        if (text == null) {
            return;
        }
        StyleSpan[] spans = text.getSpans(start, end, StyleSpan.class);
        for (Object span : spans) {
            if (((StyleSpan) span).getStyle() != style) {
                continue;
            }
            switch (text.getSpanFlags(span) & 0xff) {
                case Spanned.SPAN_EXCLUSIVE_INCLUSIVE: {
                    text.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case Spanned.SPAN_INCLUSIVE_INCLUSIVE: {
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (spanStart == spanEnd) {
                        text.removeSpan(span);
                    } else {
                        text.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
                default:
            }
        }
    }

    /**
     * Class-based form of closeStyleSpan, with no style filter; checkRichStyleInputMode uses it
     * when the cursor sits on a span boundary.
     */
    public <T> void closeRichStyleSpan(Editable text, int start, int end, Class<T> clazz) {
        if (text == null) {
            return;
        }
        for (Object span : text.getSpans(start, end, clazz)) {
            switch (text.getSpanFlags(span) & 0xff) {
                case Spanned.SPAN_EXCLUSIVE_INCLUSIVE: {
                    text.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case Spanned.SPAN_INCLUSIVE_INCLUSIVE: {
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if (spanStart == spanEnd) {
                        text.removeSpan(span);
                    } else if (spanStart < spanEnd) {
                        text.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
                default:
            }
        }
    }
}
