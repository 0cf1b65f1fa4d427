/*
 * Implements a rich-text note editor on top of RichEditView: bold, italic, underline, a large size
 * and highlight are kept as character spans, and center or right alignment as one AlignmentSpan
 * per paragraph. Checked flags come from the toolbar setters and are recomputed from the spans
 * under each selection, then pushed to mToolBar. These flags decide both what the style commands
 * leave on a selection and what RichTextListener adds to newly typed text. styleValid adds spans
 * and merges them with touching or covering ones, while removeSpan and styleInValid cut a range
 * out of existing spans and restore the rest. mIsRichTextSKip and mIsFirstLoad stop the listener
 * from restyling text during loading, base-class rewrites and the undo or redo steps of
 * RichTextUndoOperation.
 */
package com.miui.notes.editor;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NoteEditorImp extends RichEditView implements NoteEditor, NoteEditor.RichText {

    /**
     * While true, RichTextListener.onTextChanged applies no styles; it is raised around
     * toggleReplace, updateText and undo replacements so rebuilt text is not restyled from the
     * checked flags.
     */
    private boolean mIsRichTextSKip;

    /**
     * Receives the checked state computed from each selection; while null, selection changes only
     * update the flags below.
     */
    private NoteEditor.ToolBar mToolBar;

    private static final String TAG = "NoteEditorImp";
    /**
     * Checked flags: set by the boolean setters and by selection changes, and read by the style
     * commands and by RichTextListener to style text as it is typed.
     */
    private boolean mIsBoldChecked = false;
    private boolean mIsItalicChecked = false;
    private boolean mIsCenterChecked = false;
    private boolean mIsSizeChecked = false;
    private boolean mIsUnderlineChecked = false;
    private boolean mIsRightChecked = false;
    /**
     * Set only from the selection; when true, typed text gets a HighlightSpan (style code 7), and
     * no setter here changes it.
     */
    private boolean mIsHighLight = false;
    /**
     * Starts true so text changes before doSetRichText are not styled; update sets it again and
     * doSetRichText clears it.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Pixel size of the large-text style, kept at 1.4 times the text size, e.g. a text size of 44
     * gives 61.6; updateFontSize rewrites the size spans when it drifts.
     */
    public float mLargeSize = 61.6f;


    public NoteEditorImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteEditorImp(Context context) {
        this(context, null);
    }

    @Override
    public void setFontSizeId(int sizeId) {
        super.setFontSizeId(sizeId);
        updateFontSize();
    }

    /**
     * Recomputes mLargeSize and replaces every AbsoluteSizeSpan with one at the new size over the
     * same range; the 0.01 tolerance skips the rebuild when nothing changed. Example: the text
     * size moves from 44 to 40, the target 56.0 differs from 61.6, so all size spans are rebuilt
     * at 56 unless isForce already asked for it.
     */
    private void updateFontSize(boolean isForce) {
        if (isForce || Math.abs(getTextSize() * 1.4f - mLargeSize) > 0.01f) {
            mLargeSize = getTextSize() * 1.4f;
            Editable editable = getEditableText();
            int len = getEditableText().length();
            for (AbsoluteSizeSpan span : getAbsoluteSizeSpans(editable, 0, len)) {
                SpanInfo spanInfo = getSpanInfo(span);
                // The old span is removed first, otherwise styleValid would find it covering the
                // range and add nothing.
                removeSpan(span);
                if (spanInfo.isValid()) {
                    styleValid(3, spanInfo.getStart(), spanInfo.getEnd());
                }
            }
        }
    }

    private void updateFontSize() {
        updateFontSize(false);
    }

    @Override
    protected int getLineTextHeight(boolean useLargerFont) {
        int lineTextHeight = super.getLineTextHeight(useLargerFont);

        // Extra spacing of a line: the line height minus the top-to-bottom height of the current
        // paint's font metrics.
        float expandHeight = getLineHeight() - (getPaint().getFontMetrics().bottom
                - getPaint().getFontMetrics().top);
        if (useLargerFont) {
            // A separate paint leaves the view's own paint untouched.
            TextPaint paint = new TextPaint();
            float textSize = 1.4f * getTextSize();
            paint.setTextSize(textSize);
            lineTextHeight = Math.max(lineTextHeight,
                    (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top
                            + expandHeight));
        }

        return lineTextHeight;
    }

    @Override
    protected RichEditView.AllInOneTextWatcher getTextWatcher() {
        return new RichTextListener();
    }

    public void setToolBar(ToolBar toolBar) {
        this.mToolBar = toolBar;
    }

    @Override
    public void bold() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        setStyleSpan(android.graphics.Typeface.BOLD, selectionStart, selectionEnd);
        if (selectionEnd - selectionStart > 0) {
            clearFocus();
            performClick();

            refreshRichText();

            this.mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
    }

    @Override
    public void underline() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        setStyleSpan(UnderlineSpan.class, selectionStart, selectionEnd);
        if (selectionEnd - selectionStart > 0) {
            refreshRichText();

            this.mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
    }

    @Override
    public void right() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        rightWithPosition(start, end);
    }

    /**
     * Right-aligns the paragraphs touched by start..end; the rich text is rebuilt and reported
     * only when align changed a span, while focus, redraw and layout refresh always run.
     */
    public void rightWithPosition(int start, int end) {
        if (right(start, end))
        {
            refreshRichText();

            this.mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        clearFocus();
        performClick();
        invalidate();
        forceUpdateLayout();
    }

    /**
     * Removes span, then restores the parts of it outside start..end, clamped to the span's own
     * bounds. Example: bold over 0..10 removed for 3..6 leaves bold on 0..3 and 6..10; for 0..12
     * the end clamps to 10, both leftover parts are empty and styleValid adds nothing.
     */
    public void removeSpan(Object span, int start, int end) {
        int spanStart = getText().getSpanStart(span);
        int spanEnd = getText().getSpanEnd(span);
        getText().removeSpan(span);

        end = end > spanEnd ? spanEnd : end;
        start = start > spanStart ? start : spanStart;

        // Only bold, italic, size and underline spans are split; any other span, such as an
        // alignment span, is dropped whole.
        if (span instanceof StyleSpan) {
            if (((StyleSpan) span).getStyle() == android.graphics.Typeface.BOLD) {
                styleValid(new StyleSpan(android.graphics.Typeface.BOLD), spanStart, start);
                styleValid(new StyleSpan(android.graphics.Typeface.BOLD), end, spanEnd);
            } else if (((StyleSpan) span).getStyle() == android.graphics.Typeface.ITALIC) {
                styleValid(new StyleSpan(android.graphics.Typeface.ITALIC), spanStart, start);
                styleValid(new StyleSpan(android.graphics.Typeface.ITALIC), end, spanEnd);
            }
        } else if (span instanceof AbsoluteSizeSpan) {
            styleValid(3, spanStart, start);
            styleValid(3, end, spanEnd);
        } else if (span instanceof UnderlineSpan) {
            styleValid(5, spanStart, start);
            styleValid(5, end, spanEnd);
        }
    }

    @Override
    public void italic() {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        setStyleSpan(android.graphics.Typeface.ITALIC, selectionStart, selectionEnd);
        if (selectionEnd > selectionStart) {
            refreshRichText();

            this.mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
    }

    /**
     * Toggles one StyleSpan style: spans of that style are cut out of start..end, then the style
     * is put back over the current selection only if its checked flag is set. Spans of other
     * styles in the range stay as they are.
     */
    private void setStyleSpan(int style, int start, int end) {
        if (end - start > 0)
        {
            for (StyleSpan styleSpan : getEditableText().getSpans(start, end, StyleSpan.class)) {
                if (styleSpan.getStyle() == style)
                {
                    removeSpan(styleSpan, start, end);
                }
            }
            if (style == android.graphics.Typeface.BOLD && this.mIsBoldChecked)
            {
                styleValid(new StyleSpan(style), getSelectionStart(), getSelectionEnd());
            }
            if (style == android.graphics.Typeface.ITALIC && this.mIsItalicChecked)
            {
                styleValid(new StyleSpan(style), getSelectionStart(), getSelectionEnd());
            }
        }
    }

    /**
     * True when any CheckableSpan overlaps start..end; such paragraphs never receive an alignment
     * span.
     */
    private boolean hasCheckbox(int start, int end) {
        Object[] checkboxes = getText().getSpans(start, end, RichEditView.CheckableSpan.class);
        return checkboxes.length > 0;
    }

    private boolean center(int start, int end) {
        return align(Layout.Alignment.ALIGN_CENTER, start, end);
    }

    private boolean right(int start, int end) {
        return align(Layout.Alignment.ALIGN_OPPOSITE, start, end);
    }

    private boolean normal(int start, int end) {
        return align(Layout.Alignment.ALIGN_NORMAL, start, end);
    }

    /**
     * Every AlignmentSpan in the paragraphs overlapping start..end is removed, then a new one is
     * added only when the flag matching this alignment is checked and the paragraph is non-empty
     * with no checkbox. Returns true when any span was removed or added, which tells callers to
     * rebuild the rich text.
     */
    private boolean align(Layout.Alignment alignment, int start, int end) {
        boolean isNeedReset = false;
        String rawText = getText().toString();

        // On empty text the content is reset to an empty string with the skip flag held and
        // isSetNull raised, and nothing is aligned.
        if ( rawText.length() == 0 ) {
            mIsRichTextSKip = true;
            isSetNull = true;
            setText("");
            mIsRichTextSKip = false;
            return false;
        }
        // A caret at the very end after a non-newline character is moved back one place into the
        // last paragraph; a caret at the end just after a newline aligns nothing.
        if (start == end) {
            if (start == rawText.length()) {
                if (rawText.charAt(start - 1) != '\n') {
                    return align(alignment, start - 1, end - 1);
                }
            }
            else {
                // Bounds run from just after the previous newline to the next newline or the text
                // end. Example: text "ab\ncd" with caret 4 gives 3 (newline at 2) and 5.
                int paragraphStart = rawText.lastIndexOf('\n', start - 1) + 1 ;
                paragraphStart = (paragraphStart == -1) ? 0 : paragraphStart;
                int paragraphEnd = rawText.indexOf('\n', end);
                paragraphEnd = (paragraphEnd == -1) ? rawText.length() : paragraphEnd;

                // An empty paragraph sitting on the final newline is widened by one, e.g. "ab\n\n"
                // with caret 3 gives 3..4 instead of 3..3, so it can hold a span.
                if ((paragraphStart == paragraphEnd) && (paragraphEnd == rawText.length() - 1)) {
                    paragraphEnd = rawText.length();
                }

                for (AlignmentSpan alignmentSpan : getText().getSpans(paragraphStart, paragraphEnd,
                        AlignmentSpan.class)) {
                    getText().removeSpan(alignmentSpan);
                    isNeedReset = true;
                }

                if (((mIsCenterChecked && alignment == Layout.Alignment.ALIGN_CENTER) ||
                        (mIsRightChecked && alignment == Layout.Alignment.ALIGN_OPPOSITE))
                        && !hasCheckbox(paragraphStart, paragraphEnd) && paragraphEnd > paragraphStart) {
                    getText().setSpan(new AlignmentSpan.Standard(alignment), paragraphStart, paragraphEnd,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    isNeedReset = true;
                }
            }

        }
        else {
            // The selection is widened to whole paragraphs, each then aligned on its own. Example:
            // "ab\ncd\nef" with selection 1..4 covers 0..5 and yields paragraphs 0..2 and 3..5.
            int paragraphStart = rawText.lastIndexOf('\n', start - 1) + 1;
            paragraphStart = (paragraphStart == -1) ? 0 : paragraphStart;
            int paragraphEnd = rawText.indexOf('\n', end);
            paragraphEnd = (paragraphEnd == -1) ? rawText.length() : paragraphEnd;

            for (AlignmentSpan alignmentSpan : getText().getSpans(paragraphStart, paragraphEnd,
                    AlignmentSpan.class)) {
                getText().removeSpan(alignmentSpan);
                isNeedReset = true;
            }

            // A zero-width paragraph range falls back to the caret path.
            if (paragraphStart == paragraphEnd) {
                isNeedReset = align(alignment, paragraphStart, paragraphEnd);
            }
            else {
                int paraStart = paragraphStart;
                while (paraStart < paragraphEnd) {
                    int len = rawText.indexOf('\n', paraStart);
                    int paraEnd = (len == -1) ? rawText.length() : len;

                    if (((mIsCenterChecked && alignment == Layout.Alignment.ALIGN_CENTER) ||
                            (mIsRightChecked && alignment == Layout.Alignment.ALIGN_OPPOSITE))
                            && !hasCheckbox(paraStart, paraEnd) && paraEnd > paraStart) {
                        getText().setSpan(new AlignmentSpan.Standard(alignment), paraStart, paraEnd,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        isNeedReset = true;
                    }

                    // Steps past the newline; the loop stops once beyond paragraphEnd.
                    paraStart = paraEnd + 1;
                }
            }
        }
        return isNeedReset;
    }

    @Override
    public void center() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        centerWithPosition(start, end);
    }

    /**
     * Same flow as rightWithPosition with center alignment.
     */
    public void centerWithPosition(int start, int end) {
        if (center(start, end)) {
            refreshRichText();

            this.mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        clearFocus();
        performClick();
        invalidate();
        forceUpdateLayout();
    }

    /**
     * With the flag cleared, center() only strips AlignmentSpans from the selected paragraphs,
     * since align adds a span only for the alignment it was asked for.
     */
    private void cancelCenter() {
        this.mIsCenterChecked = false;
        center();
    }

    /**
     * align never adds ALIGN_NORMAL, as only the center and right flags lead to a new span, so
     * this removes alignment from the selected paragraphs.
     */
    private void normal() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        normalWithPosition(start, end);
    }

    private void normalWithPosition(int start, int end) {
        if (normal(start, end)) {
            refreshRichText();

            this.mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        clearFocus();
        performClick();
        invalidate();
        forceUpdateLayout();
    }

    /**
     * Both alignment flags are cleared before the selected paragraphs lose their alignment, so
     * text typed next is not aligned either.
     */
    protected void audioInsertFormatCancel() {
        center(false);
        right(false);
        normal();
    }

    @Override
    public void toggleCheckableState() {
        // Alignment is stripped first, as paragraphs holding a CheckableSpan are never aligned.
        cancelCenter();
        super.toggleCheckableState();
    }

    @Override
    protected void toggleReplace(SpannableStringBuilder spannable, int start, int end) {
        // The skip flag keeps onTextChanged from restyling the replaced text from the checked
        // flags.
        mIsRichTextSKip = true;
        super.toggleReplace(spannable, start, end);
        mIsRichTextSKip = false;
    }

    /**
     * Re-applies, through styleValid so it merges with neighbours, spans of type that start
     * exactly at start or end exactly at end. StyleSpans must also match spanType, while
     * AbsoluteSizeSpans are taken whatever spanType is.
     */
    private <T> void reSetSpan(Class<T> type, int spanType, int start, int end) {
        if ( start >= end ) {
            return;
        }

        // All regions are collected and their spans removed before any re-add, so styleValid does
        // not see them as already covering.
        List<RegionInfo> regionInfos = new ArrayList<RegionInfo>();
        for (Object span : getEditableText().getSpans(start, end, type)) {
            SpanInfo spanInfo = getSpanInfo(span);
            if ((spanInfo.getStart() == start) || (spanInfo.getEnd() == end)) {
                if (((span.getClass() == StyleSpan.class))
                        && ((StyleSpan)span).getStyle() == spanType) {
                    regionInfos.add(spanInfo);
                    removeSpan(span);
                }
                else if (span.getClass() == AbsoluteSizeSpan.class) {
                    regionInfos.add(spanInfo);
                    removeSpan(span);
                }
            }

        }

        for (RegionInfo regionInfo : regionInfos) {
            if (regionInfo.isValid()) {
                styleValid(spanType, regionInfo.getStart(), regionInfo.getEnd());
            }
        }
    }

    @Override
    public void size() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        setStyleSpan(AbsoluteSizeSpan.class, start, end);
        if (end - start > 0) {
            clearFocus();
            performClick();
            refreshRichText();
            this.mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        invalidate();
        forceUpdateLayout();
    }

    /**
     * Table lookup: each span class maps to its style code and checked flag. Spans of that class
     * in the range are trimmed out, then the code is applied to the current selection if its flag
     * is set; a class not in the table does nothing.
     */
    private <T> void setStyleSpan(Class<T> type, int start, int end) {
        if (end - start > 0) {
            Class[] types = {AbsoluteSizeSpan.class, AlignmentSpan.Standard.class, UnderlineSpan.class};
            int typeNumber[] = {3, 4, 5};
            // Flags are read once, at call time.
            boolean flag[] = {mIsSizeChecked, mIsCenterChecked, mIsUnderlineChecked};

            for (int i = 0; i < types.length; i++) {
                if (type == types[i]) {
                    for (Object spanObj : getEditableText().getSpans(start, end, types[i])) {
                        removeSpan(spanObj, start, end);
                    }
                    if (flag[i]) {
                        styleValid(typeNumber[i], getSelectionStart(), getSelectionEnd());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void bold(boolean ling) {
        this.mIsBoldChecked = ling;
    }

    @Override
    public void italic(boolean ling) {
        this.mIsItalicChecked = ling;
    }

    @Override
    public void center(boolean ling) {
        this.mIsCenterChecked = ling;
        if (this.mIsCenterChecked) {
            right(false);
        }
    }

    @Override
    public void size(boolean ling) {
        this.mIsSizeChecked = ling;
    }

    @Override
    public void underline(boolean ling) {
        this.mIsUnderlineChecked = ling;
    }

    @Override
    public void right(boolean ling) {
        this.mIsRightChecked = ling;
        if (this.mIsRightChecked) {
            center(false);
        }
    }

    @Override
    public void resetRichTextStatus() {
        bold(false);
        italic(false);
        center(false);
        size(false);
        underline(false);
        right(false);
    }

    /**
     * Adds span over start..end, merging it with matching spans of the same class and, for
     * StyleSpan, the same style. Empty or negative ranges are ignored. If a matching span already
     * covers the range it returns without adding; matching spans strictly inside are removed; a
     * matching span ending at start or starting at end is removed and its range absorbed. Example:
     * bold on 0..3, then bold on 3..6 gives one bold span 0..6. AlignmentSpan.Standard skips all
     * of this.
     */
    private void styleValid(Object span, int start, int end) {
        if ((start >= end) || (start < 0) || (end < 0)) {
            return;
        }
        if (span.getClass() != AlignmentSpan.Standard.class) {
            for (Object spanObj : getText().getSpans(start, end, span.getClass())) {
                SpanInfo spanInfo = getSpanInfo(spanObj);
                boolean spanEquals = true;
                if (span instanceof StyleSpan) {
                    if (((StyleSpan)span).getStyle() != ((StyleSpan)spanObj).getStyle()) spanEquals = false;
                }
                if (spanEquals && spanInfo.isValid()) {
                    if ((spanInfo.getStart() <= start) && (spanInfo.getEnd() >= end)) {
                        // A one-character range on a newline forces a layout pass even though
                        // nothing is added.
                        if (end - start == 1 && getText().charAt(start) == '\n') {
                            forceUpdateLayout();
                        }
                        return;
                    } else if ((spanInfo.getStart() > start) && (spanInfo.getEnd() < end)) {
                        removeSpan(spanObj);
                    }
                }
            }

            SpanInfo spanInfoBefore = getBeforeAdjacentSpan(span, start);
            if (null != spanInfoBefore) {
                if (spanInfoBefore.isValid()) {
                    start = spanInfoBefore.getStart();
                    removeSpan(spanInfoBefore.getSpan());
                }
            }
            SpanInfo spanInfoAfter = getAfterAdjacentSpan(span, end);
            if (null != spanInfoAfter) {
                if (spanInfoAfter.isValid()) {
                    end = spanInfoAfter.getEnd();
                    removeSpan(spanInfoAfter.getSpan());
                }
            }
        }

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span; typed text is
        // styled by RichTextListener instead.
        getText().setSpan(span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Finds a span of the same class, and same style for StyleSpan, that ends exactly at start.
     * Returns null for start at 0 or at or past the text end, so nothing is merged there.
     */
    private SpanInfo getBeforeAdjacentSpan(Object span, int start) {
        if ((start <= 0) || (start >= getText().length())) {
            return null;
        }

        for (Object spanObj : getText().getSpans(0, start, span.getClass())) {
            boolean spanEquals = true;
            if (span.getClass() == StyleSpan.class) {
                if (((StyleSpan) spanObj).getStyle() != ((StyleSpan) span).getStyle()) {
                    spanEquals = false;
                }
            }
            if (!spanEquals) {
                continue;
            }
            SpanInfo spanInfo = getSpanInfo(spanObj);
            if (spanInfo.isValid() && spanInfo.getEnd() == start) {
                return spanInfo;
            }
        }
        return null;
    }

    /**
     * Mirror of getBeforeAdjacentSpan for a span starting exactly at end; end at 0 or at the text
     * end returns null.
     */
    private SpanInfo getAfterAdjacentSpan(Object span, int end) {
        if ((end <= 0) || (end >= getText().length())) {
            return null;
        }

        for (Object spanObj : getText().getSpans(end, getText().length(),
                span.getClass())) {
            boolean spanEquals = true;
            if (span.getClass() == StyleSpan.class) {
                if (((StyleSpan) spanObj).getStyle() != ((StyleSpan) span).getStyle()) {
                    spanEquals = false;
                }
            }
            if (!spanEquals) {
                continue;
            }
            SpanInfo spanInfo = getSpanInfo(spanObj);
            if (spanInfo.isValid() && spanInfo.getStart() == end) {
                return spanInfo;
            }
        }
        return null;
    }

    /**
     * Maps a style code to its span: 1 bold and 2 italic (the Typeface constants), 3 large size at
     * mLargeSize, 4 center, 5 underline, 6 right, 7 highlight. Codes 4 and 6 go through align and
     * so depend on the center and right flags; other codes do nothing.
     */
    private void styleValid(int spanType, int start, int end) {
        switch (spanType)
        {
            case 1:
            case 2: {
                styleValid(new StyleSpan(spanType), start, end);
                break;
            }
            case 5: {
                styleValid(new UnderlineSpan(), start, end);
                break;
            }
            case 3: {
                styleValid(new AbsoluteSizeSpan((int) mLargeSize, false), start, end);
                break;
            }
            case 4: {
                center(start, end);
                break;
            }
            case 6: {
                right(start, end);
                break;
            }
            case 7: {
                styleValid(new HighlightSpan(), start, end);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears a style from start..end while keeping it outside. Matching spans overlapping the
     * range are removed, their regions merged per kind, and each part of a region lying before
     * start or after end is restored with style code spanType. Example: bold 0..10 cleared over
     * 4..6 leaves bold 0..4 and 6..10.
     */
    private <T> void styleInValid(Class<T> type, int spanType, int start, int end) {
        if ( start >= end ) {
            return;
        }
        Object[] spans = getEditableText().getSpans(start, end, type);

        List<RegionInfo> reSetRegions = new ArrayList<RegionInfo>();
        List<SpanInfo> sizeRegions = new ArrayList<SpanInfo>();
        List<SpanInfo> boldRegions = new ArrayList<SpanInfo>();
        List<SpanInfo> italicRegions = new ArrayList<SpanInfo>();
        List<SpanInfo> underLineRegions = new ArrayList<SpanInfo>();
        for ( Object span : spans ) {
            SpanInfo spanInfo = getSpanInfo(span);
            if (spanInfo.isValid()) {
                // A StyleSpan counts only when it has the requested style; others are left in
                // place.
                if ((span instanceof StyleSpan)
                        && ((StyleSpan)span).getStyle() == spanType) {
                    if (spanType == 1) {
                        if (!boldRegions.contains(spanInfo)) {
                            boldRegions.add(spanInfo);
                        }
                    }
                    else if (spanType == 2) {
                        if (!italicRegions.contains(spanInfo)) {
                            italicRegions.add(spanInfo);
                        }
                    }
                    removeSpan(span);
                }
                else if ((span instanceof AbsoluteSizeSpan) || (span instanceof RelativeSizeSpan)) {
                    if (!sizeRegions.contains(spanInfo)) {
                        sizeRegions.add(spanInfo);
                    }
                    removeSpan(span);
                }
                else if (span instanceof AlignmentSpan) {
                    AlignmentSpan alignmentSpan = (AlignmentSpan) span;
                    if (alignmentSpan.getAlignment() == Layout.Alignment.ALIGN_CENTER ||
                            alignmentSpan.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                        removeSpan(span);
                    }
                }
                else if (span instanceof UnderlineSpan) {
                    if (!underLineRegions.contains(spanInfo)) {
                        underLineRegions.add(spanInfo);
                    }
                    removeSpan(span);
                }
            }
        }
        // Merging first makes touching or overlapping regions come back as one span instead of
        // several.
        makeSpanContinuous(sizeRegions, boldRegions, italicRegions, underLineRegions);
        reSetRegions.addAll(sizeRegions);
        reSetRegions.addAll(boldRegions);
        reSetRegions.addAll(italicRegions);
        reSetRegions.addAll(underLineRegions);

        for (RegionInfo regionInfo : reSetRegions) {
            if (regionInfo.getStart() < start) {
                styleValid(spanType, regionInfo.getStart(), start);
            }
            if (regionInfo.getEnd() > end) {
                styleValid(spanType, end, regionInfo.getEnd());
            }
        }
    }

    @Override
    protected void doSetRichText(CharSequence text, Spanned richText) {
        super.doSetRichText(text, richText);
        mIsFirstLoad = false;
        updateFontSize(true);
    }

    @Override
    void setIsRichTextSkip(boolean isRichTextSKip) {
        mIsRichTextSKip = isRichTextSKip;
    }

    @Override
    public void update(CharSequence oldText, String newText) {
        mIsFirstLoad = true;
        super.update(oldText, newText);
    }

    @Override
    public void onSelectionChanged(int selectionStart, int selectionEnd) {
        super.onSelectionChanged(selectionStart, selectionEnd);

        if (selectionStart < 0 || selectionEnd < 0 || selectionStart > selectionEnd)
            return;

        changeStyleStatus(selectionStart, selectionEnd);
        changeAlignStatus(selectionStart, selectionEnd);
    }

    /**
     * A caret is widened to one character: the one before it, or the one after it at position 0 or
     * right after a newline. Example: caret 5 in "hello world" reads 4..5. A style counts as
     * checked only when one of its spans covers the whole range.
     */
    private void changeStyleStatus(int start, int end) {
        String rawText = getText().toString();

        if (rawText.length() == 0)
            return;

        if (start == end) {
            if (start == rawText.length()) {
                changeStyleStatus(start - 1, end);
            } else if (start == 0) {
                changeStyleStatus(start, end+1);
            } else {
                if (rawText.charAt(start - 1) == '\n')
                    changeStyleStatus(start, end+1);
                else
                    changeStyleStatus(start - 1, end);
            }
        } else {
            List<Object> spans = new ArrayList<>();
            Collections.addAll(spans, getStyleSpans(getText(), start, end));
            Collections.addAll(spans, getAbsoluteSizeSpans(getText(), start, end));
            Collections.addAll(spans, getUnderlineSpans(getText(), start, end));
            Collections.addAll(spans, getHighLightSpans(getText(), start, end));

            final HashMap<String, Integer> styleNumMap = new HashMap<>();
            styleNumMap.put("BoldSpanCtr", 0);
            styleNumMap.put("ItalicSpanCtr", 0);
            styleNumMap.put("AbsoluteSizeSpanCtr", 0);
            styleNumMap.put("UnderlineSpanCtr", 0);
            styleNumMap.put("HighlightSpanCtr", 0);
            for (Object span : spans) {
                SpanInfo spanInfo = getSpanInfo(span);
                // Spans that only partly cover the range are skipped, so a selection half in bold
                // reads as not bold.
                if (!spanInfo.isValid() || spanInfo.getStart() > start || spanInfo.getEnd() < end)
                    continue;

                if (span instanceof StyleSpan) {
                    if (((StyleSpan) span).getStyle() == android.graphics.Typeface.BOLD) {
                        styleNumMap.put("BoldSpanCtr", styleNumMap.get("BoldSpanCtr") + 1);
                    } else if (((StyleSpan) span).getStyle() == android.graphics.Typeface.ITALIC) {
                        styleNumMap.put("ItalicSpanCtr", styleNumMap.get("ItalicSpanCtr") + 1);
                    }
                } else if (span instanceof AbsoluteSizeSpan) {
                    styleNumMap.put("AbsoluteSizeSpanCtr", styleNumMap.get("AbsoluteSizeSpanCtr") + 1);
                } else if (span instanceof UnderlineSpan) {
                    styleNumMap.put("UnderlineSpanCtr", styleNumMap.get("UnderlineSpanCtr") + 1);
                } else if (span instanceof HighlightSpan) {
                    styleNumMap.put("HighlightSpanCtr", styleNumMap.get("HighlightSpanCtr") + 1);
                }
            }

            mIsBoldChecked = (styleNumMap.get("BoldSpanCtr") > 0) ? true : false;
            mIsItalicChecked = (styleNumMap.get("ItalicSpanCtr") > 0) ? true : false;
            mIsSizeChecked = (styleNumMap.get("AbsoluteSizeSpanCtr") > 0) ? true : false;
            mIsUnderlineChecked = (styleNumMap.get("UnderlineSpanCtr") > 0) ? true : false;
            mIsHighLight = (styleNumMap.get("HighlightSpanCtr") > 0) ? true : false;
            // The toolbar gets four style flags; mIsHighLight is kept only in the editor.
            if (this.mToolBar != null) {
                this.mToolBar.bold(mIsBoldChecked);
                this.mToolBar.italic(mIsItalicChecked);
                this.mToolBar.size(mIsSizeChecked);
                this.mToolBar.underline(mIsUnderlineChecked);
            }
        }
    }

    /**
     * A caret reads the alignment of its own paragraph, and a caret on an empty line keeps the
     * previous flags. A selection counts as centered or right only when at least one paragraph has
     * that alignment and their number reaches the paragraphs without a checkbox. Example: three
     * paragraphs, one with a checkbox and two centered, gives 3 - 1 = 2 and 2 centered, so center
     * is checked.
     */
    private void changeAlignStatus(int start, int end) {
        String rawText = getText().toString();
        if (rawText.length() == 0) {
            return;
        }

        boolean isCursorInEmptyLine = false;
        if (start == end) {
            // At the text end the caret is stepped back: after a trailing newline to a caret just
            // before it, otherwise to a one-character selection of the last character.
            if (start == rawText.length()) {
                if (rawText.charAt(start - 1) == '\n') {
                    changeAlignStatus(start - 1, end - 1);
                } else {
                    changeAlignStatus(start - 1, end);
                }
                return;
            }
            else {
                int paragraphStart = rawText.lastIndexOf('\n', start - 1) + 1;
                paragraphStart = (paragraphStart == -1) ? 0 : paragraphStart;
                int paragraphEnd = rawText.indexOf('\n', end);
                paragraphEnd = (paragraphEnd == -1) ? rawText.length() : paragraphEnd;

                // Equal bounds mean paragraphEnd is at most start, which is below the length here,
                // so charAt stays in range.
                if (paragraphStart == paragraphEnd && rawText.charAt(paragraphEnd) == '\n') {
                    isCursorInEmptyLine = true;
                }

                if (!isCursorInEmptyLine) {
                    mIsCenterChecked = isParagraphCentered(paragraphStart, paragraphEnd);
                    mIsRightChecked = isParagraphRighted(paragraphStart, paragraphEnd);
                }
            }
        }
        else {
            int paragraphStart = rawText.lastIndexOf('\n', start - 1) + 1;
            int paragraphEnd = rawText.indexOf('\n', end);
            paragraphEnd = (paragraphEnd == -1) ? rawText.length() : paragraphEnd;

            int paraStart = paragraphStart;
            int calculateAlignLines = 0;
            int centeredLines = 0;
            int checkboxLines = 0;
            int rightedLines = 0;
            while (paraStart < paragraphEnd) {
                int len = rawText.indexOf('\n', paraStart);
                int paraEnd = (len == -1) ? rawText.length() : len;

                ++calculateAlignLines;
                if (isParagraphCentered(paraStart, paraEnd)) {
                    ++centeredLines;
                }

                if (isParagraphRighted(paraStart, paraEnd)) {
                    ++rightedLines;
                }

                if (hasCheckbox(paraStart, paraEnd)) {
                    ++checkboxLines;
                }
                paraStart = paraEnd + 1;
            }
            // Checkbox paragraphs are taken off the total, so they neither block nor count toward
            // the result.
            if (calculateAlignLines > 0) {
                calculateAlignLines -= checkboxLines;
                mIsCenterChecked = (centeredLines < calculateAlignLines || centeredLines == 0) ? false : true;
                mIsRightChecked = (rightedLines < calculateAlignLines || rightedLines == 0) ? false : true;
            }
        }

        if (this.mToolBar != null) {
            this.mToolBar.center(mIsCenterChecked);
            this.mToolBar.right(mIsRightChecked);
            if (mIsCenterChecked && mIsRightChecked) {
                Log.e(TAG, "paragraph is both centered and righted. impossible!");
            }
        }
    }

    /**
     * True when any AlignmentSpan that getSpans returns for start..end is centered.
     */
    private boolean isParagraphCentered(int start, int end) {
        AlignmentSpan[] spans = getText().getSpans(start, end, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any AlignmentSpan that getSpans returns for start..end is right-aligned
     * (ALIGN_OPPOSITE).
     */
    private boolean isParagraphRighted(int start, int end) {
        AlignmentSpan[] spans = getText().getSpans(start, end, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty array instead of null, so callers can add the result to a list directly.
     */
    private StyleSpan[] getStyleSpans(Spannable sequence, int start, int end) {
        final StyleSpan[] spans = sequence.getSpans(start, end, StyleSpan.class);
        final StyleSpan[] nullStyleSpans = (StyleSpan[]) Array.newInstance(StyleSpan.class, 0);
        return (spans == null) ? nullStyleSpans : spans;
    }

    private HighlightSpan[] getHighLightSpans(Spannable sequence, int start, int end) {
        final HighlightSpan[] spans = sequence.getSpans(start, end, HighlightSpan.class);
        final HighlightSpan[] nullHighlightSpans = (HighlightSpan[]) Array.newInstance(HighlightSpan.class, 0);
        return (spans == null) ? nullHighlightSpans : spans;
    }

    private AbsoluteSizeSpan[] getAbsoluteSizeSpans(Spannable sequence, int start, int end) {
        final AbsoluteSizeSpan[] spans = sequence.getSpans(start, end, AbsoluteSizeSpan.class);
        final AbsoluteSizeSpan[] nullAbsoluteSpans = (AbsoluteSizeSpan[]) Array.newInstance(
                AbsoluteSizeSpan.class, 0);
        return (spans == null) ? nullAbsoluteSpans : spans;
    }

    private UnderlineSpan[] getUnderlineSpans(Spannable sequence, int start, int end) {
        final UnderlineSpan[] spans = sequence.getSpans(start, end, UnderlineSpan.class);
        final UnderlineSpan[] nullUnderlineSpans = (UnderlineSpan[]) Array.newInstance(
                UnderlineSpan.class, 0);
        return (spans == null) ? nullUnderlineSpans : spans;
    }

    @Override
    public SpanInfo getSpanInfo(Object span) {
        return getSpanInfo(getText(), span);
    }

    @Override
    public SpanInfo getSpanInfo(Spannable spannable, Object span) {
        return new SpanInfo(span, spannable.getSpanStart(span), spannable.getSpanEnd(span));
    }

    @Override
    public void removeSpan(Object span) {
        getText().removeSpan(span);
    }

    private ArrayList<Paragraph> getParagraphs(final int start, final int end) {
        return getParagraphs(getText().toString(), start, end);
    }

    /**
     * Unlike align, a paragraph here ends at its newline index or, for the last paragraph, at the
     * index of the last character. Example: "ab\ncd" with caret 0 gives 0..2; selection 0..4 gives
     * 0..2 and 3..4. A caret at the end after a newline gives an empty list.
     */
    @Override
    public ArrayList<Paragraph> getParagraphs(final String rawText,
                                                     final int start,
                                                     final int end) {
        ArrayList<Paragraph> paragraphArrayList = new ArrayList<Paragraph>();

        if (rawText.length() == 0) {
            return paragraphArrayList;
        }
        else if (start == end) {
            if (start == rawText.length()) {
                if (rawText.charAt(start - 1) == '\n') {
                    return paragraphArrayList;
                } else {
                    // The end-of-text caret is stepped back one character and resolved against the
                    // current text.
                    return getParagraphs(start - 1, end - 1);
                }
            } else {
                int paragraphStart = rawText.lastIndexOf('\n', start - 1) + 1;
                int paragraphEnd = rawText.indexOf('\n', end);
                paragraphEnd = (paragraphEnd == -1) ? rawText.length() - 1: paragraphEnd;

                Paragraph paragraph = new Paragraph(paragraphStart, paragraphEnd);
                paragraphArrayList.add(paragraph);
            }
        } else {
            int paragraphStart = rawText.lastIndexOf('\n', start - 1) + 1;
            int paragraphEnd = rawText.indexOf('\n', end);
            paragraphEnd = (paragraphEnd == -1) ? rawText.length() - 1: paragraphEnd;

            while (paragraphStart < paragraphEnd) {
                int len = rawText.indexOf('\n', paragraphStart);
                int paraEnd = (len == -1) ? rawText.length() - 1: len;

                Paragraph paragraph = new Paragraph(paragraphStart, paraEnd);
                paragraphArrayList.add(paragraph);

                paragraphStart = paraEnd + 1;
            }
        }
        return paragraphArrayList;
    }

    @Override
    public CharSequence refreshRichText() {
        // Clears mRichText, then returns what getRichText yields; callers run it after span edits.
        mRichText = null;
        return getRichText();
    }

    /**
     * Sorts the regions and merges those that overlap or touch, in place.
     * All regions must share one defined style.
     */
    @Override
    public void makeSpanContinuous(List<SpanInfo> spanInfos) throws IllegalArgumentException {
        if (spanInfos.size() <= 1) {
            return;
        }
        Collections.sort(spanInfos);

        // The first region fixes the style every other one must share; -1 is rejected.
        SpanInfo prevSpanInfo = spanInfos.get(0);
        int style = prevSpanInfo.getStyle();
        if (style == -1) {
            throw new IllegalArgumentException("Span style in List<SpanInfo> must be defined ");
        }
        List<Integer> mergedIndexes = new ArrayList<>();
        for (int i = 1; i < spanInfos.size(); i++) {
            SpanInfo spanInfo = spanInfos.get(i);
            if (spanInfo.getStyle() != style) {
                throw new IllegalArgumentException("Span style in List<SpanInfo> must be same");
            }
            // Example: after sorting, 0..3, 2..5, 5..6 and 7..9 become 0..6 and 7..9; touching
            // regions merge because the test is <=.
            if (spanInfo.getStart() <= prevSpanInfo.getEnd()) {
                prevSpanInfo.setEnd(Math.max(prevSpanInfo.getEnd(), spanInfo.getEnd()));
                mergedIndexes.add(i);
            } else {
                prevSpanInfo = spanInfo;
            }
        }
        // Removed from the back so earlier indexes stay valid; intValue selects remove(int) rather
        // than remove(Object).
        for (int i = mergedIndexes.size() - 1; i >= 0; i--) {
            spanInfos.remove(mergedIndexes.get(i).intValue());
        }
    }

    /**
     * Each list is merged on its own, so different lists may hold different styles.
     */
    private void makeSpanContinuous(List<SpanInfo>... spanLists)
            throws IllegalArgumentException {
        for (List<SpanInfo> list : spanLists) {
            makeSpanContinuous(list);
        }
    }

    /**
     * If an AlignmentSpan ends at start or begins at end, it is removed and center() rebuilds
     * alignment for the selected paragraphs from the center flag.
     */
    private void makeParagraphContinuous(int start, int end) {
        boolean isCenterChecked = false;
        SpanInfo spanInfoBefore = getBeforeAdjacentParagraphSpan(start);
        if (null != spanInfoBefore) {
            if (spanInfoBefore.isValid()) {
                removeSpan(spanInfoBefore.getSpan());
                isCenterChecked = true;
            }
        }
        SpanInfo spanInfoAfter = getAfterAdjacentParagraphSpan(end);
        if (null != spanInfoAfter) {
            if (spanInfoAfter.isValid()) {
                removeSpan(spanInfoAfter.getSpan());
                isCenterChecked = true;
            }
        }
        if (isCenterChecked) {
            center();
        }
    }

    /**
     * Returns null at position 0 or at the text end, like getBeforeAdjacentSpan.
     */
    private SpanInfo getBeforeAdjacentParagraphSpan(int start) {
        if ((start <= 0) || (start >= getText().length())) {
            return null;
        }

        for (Object spanObj : getText().getSpans(0, start, AlignmentSpan.class)) {
            SpanInfo spanInfo = getSpanInfo(spanObj);
            if (spanInfo.isValid() && spanInfo.getEnd() == start) {
                return spanInfo;
            }
        }
        return null;
    }

    private SpanInfo getAfterAdjacentParagraphSpan(int end) {
        if ((end <= 0) || (end >= getText().length())) {
            return null;
        }

        for (Object spanObj : getText().getSpans(end, getText().length(),
                AlignmentSpan.class)) {
            SpanInfo spanInfo = getSpanInfo(spanObj);
            if (spanInfo.isValid() && spanInfo.getStart() == end) {
                return spanInfo;
            }
        }
        return null;
    }

    /**
     * Undo and redo steps that keep rich styles: styles in the range are cleared, the text
     * swapped, the alignment of the touched paragraph re-synced, and the size, bold, italic and
     * underline spans carried in deltaText re-applied at their place in the text.
     */
    private class RichTextUndoOperation extends TextUndoOperation{
        @Override
        public void undo() {
            super.undo();
            // The skip flag is cleared after every step, whatever state replace left it in.
            mIsRichTextSKip = false;
        }

        @Override
        public void redo() {
            super.redo();
            mIsRichTextSKip = false;
        }

        @Override
        protected void replace(int start, int count) {
            // The skip flag keeps onTextChanged from restyling the swapped text; count is passed
            // where the end position goes.
            mIsRichTextSKip = true;
            styleInValid(AbsoluteSizeSpan.class, 3, start, count);
            styleInValid(StyleSpan.class, 1, start, count);
            styleInValid(StyleSpan.class, 2, start, count);
            styleInValid(UnderlineSpan.class, 5, start, count);

            int prevAlignment = 0;
            if (isParagraphCentered(start, count)) {
                prevAlignment = 1;
            } else if (isParagraphRighted(start, count)) {
                prevAlignment = 2;
            }

            super.replace(start, count);
            // End of deltaText once placed at start; the character before it decides which
            // paragraph is checked.
            int delete_end = start + deltaText.length();

            // After the replacement, the paragraph holding the last written character is compared
            // with the alignment recorded before it (0 none, 1 centered, 2 right). Only a change
            // is re-applied through the position methods, after the checked flags are set to
            // match.
            if (delete_end > 0 && !getText().subSequence(delete_end - 1, delete_end).toString().equals(System.lineSeparator())) {
                if (isParagraphCentered(delete_end - 1, delete_end)) {
                    if (prevAlignment != 1) {
                        mIsCenterChecked = true;
                        mIsRightChecked = false;
                        centerWithPosition(delete_end - 1, delete_end);
                    }
                } else if (isParagraphRighted(delete_end - 1, delete_end)) {
                    if (prevAlignment != 2) {
                        mIsCenterChecked = false;
                        mIsRightChecked = true;
                        rightWithPosition(delete_end-1, delete_end);
                    }
                } else {
                    if (prevAlignment != 0) {
                        normalWithPosition(delete_end - 1, delete_end);
                        mIsCenterChecked = false;
                        mIsRightChecked = false;
                    }
                }
            }

            // Spans in deltaText are relative to it, so start is added; styleValid merges them
            // with their neighbours.
            for (AbsoluteSizeSpan span : deltaText.getSpans(0, deltaText.length(), AbsoluteSizeSpan.class)) {
                SpanInfo spanInfo = getSpanInfo(deltaText, span);
                styleValid(span, spanInfo.getStart()+start,
                        spanInfo.getEnd()+start);
            }
            
            for (StyleSpan span : deltaText.getSpans(0, deltaText.length(), StyleSpan.class)) {
                SpanInfo spanInfo = getSpanInfo(deltaText, span);
                styleValid(span, spanInfo.getStart()+start,
                        spanInfo.getEnd()+start);
            }
            
            for (UnderlineSpan span : deltaText.getSpans(0, deltaText.length(), UnderlineSpan.class)) {
                SpanInfo spanInfo = getSpanInfo(deltaText, span);
                styleValid(span, spanInfo.getStart()+start,
                        spanInfo.getEnd()+start);
            }
            
            mIsRichTextSKip = false;
        }
    }

    @Override
    protected UndoManager getUndoManager_2() {
        return new UndoManager<RichTextUndoOperation>(
                new UndoManager.UndoOperationCreator<RichTextUndoOperation>() {

                    @Override
                    public RichTextUndoOperation createOperation() {
                        return new RichTextUndoOperation();
                    }
                }, 10);
    }

    @Override
    protected SpannableStringBuilder subSequence(int start, int end) {
        SpannableStringBuilder builder = super.subSequence(start, end);

        List<SpanInfo>[] spans = new List[] {
                new ArrayList<SpanInfo>(),
                new ArrayList<SpanInfo>(),
                new ArrayList<SpanInfo>(),
        };
        // Collect size, bold and italic regions, then re-apply them merged.
        for(AbsoluteSizeSpan span:
                builder.getSpans(0, builder.length(), AbsoluteSizeSpan.class)){
            SpanInfo info = getSpanInfo(builder, span);
            if (info.isValid() && !spans[0].contains(info)){
                spans[0].add(info);
            }
            // Each span is removed even when invalid or a duplicate, so only the rebuilt spans
            // remain.
            builder.removeSpan(span);
        }
        for(StyleSpan span:
                builder.getSpans(0, builder.length(), StyleSpan.class)){
            SpanInfo info = getSpanInfo(builder, span);
            if (info.isValid()) {
                if (span.getStyle() == android.graphics.Typeface.BOLD
                        && !spans[1].contains(info)) {
                    spans[1].add(info);
                } else if (span.getStyle() == android.graphics.Typeface.ITALIC
                        && !spans[2].contains(info)) {
                    spans[2].add(info);
                }
            }
            builder.removeSpan(span);
        }
        makeSpanContinuous(spans[0], spans[1], spans[2]);
        for(SpanInfo info:spans[0]) {
            builder.setSpan(new AbsoluteSizeSpan((int) mLargeSize, false),
                    info.getStart(), info.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for(SpanInfo info:spans[1]) {
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    info.getStart(), info.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for(SpanInfo info:spans[2]) {
            builder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
                    info.getStart(), info.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Counts characters other than newlines, spaces, U+200C and U+FFFC (the object replacement
     * character). Example: "a b\n" has length 4, minus one space and one newline gives 2; the
     * result never goes below 0.
     */
    public int getReadableTextCount() {
        Spannable spannable = getText();
        char obj = "\u200c".charAt(0);
        int newLineNum = 0;
        int spaceNum = 0;
        int objNum = 0;
        int rect = 0;
        for (int i = 0; i< spannable.length(); i++) {
            newLineNum += spannable.charAt(i) == '\n' ? 1 : 0;
            spaceNum += spannable.charAt(i) == ' ' ? 1 : 0;
            objNum += spannable.charAt(i) == obj ? 1 : 0;
            rect += spannable.charAt(i) == '\uFFFC' ? 1 : 0;
        }

        // rect is reused: first the U+FFFC count, then the result.
        rect = spannable.length() - (objNum + rect + newLineNum + spaceNum);
        return rect > 0 ? rect : 0;
    }

    /**
     * Styles text as it is typed from the checked flags, and keeps styles in place when the base
     * watcher rewrites a range.
     */
    public class RichTextListener extends AllInOneTextWatcher {

        protected RichTextListener() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            super.beforeTextChanged(s, start, count, after);

            // Deleting a single newline while any style flag is on forces a layout pass.
            if ((mIsHighLight || mIsBoldChecked || mIsItalicChecked || mIsSizeChecked || mIsUnderlineChecked) &&
                    start < length() && count == 1 && getText().charAt(start) == '\n') {
                forceUpdateLayout();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            super.onTextChanged(s, start, before, count);
            // Loading and programmatic replacements keep their spans untouched.
            if (mIsFirstLoad || mIsRichTextSKip) {
                return;
            }

            // RelativeSizeSpans are removed from the new text; any part outside it comes back as
            // the large absolute size.
            styleInValid(RelativeSizeSpan.class, 3, start, start + count);
            // Each style is added over the inserted range when checked and cleared from it
            // otherwise; for a pure deletion count is 0, and styleValid and styleInValid ignore
            // the empty range.
            if (mIsBoldChecked) {
                styleValid(new StyleSpan(android.graphics.Typeface.BOLD),
                        start, start + count);
            } else {
                styleInValid(StyleSpan.class, 1, start, start + count);
            }
            if (mIsItalicChecked) {
                styleValid(new StyleSpan(android.graphics.Typeface.ITALIC),
                        start, start + count);
            } else {
                styleInValid(StyleSpan.class, 2, start, start + count);
            }


            if (mIsSizeChecked) {
                styleValid(new AbsoluteSizeSpan((int) mLargeSize, false),
                        start, start + count);
            } else {
                styleInValid(AbsoluteSizeSpan.class, 3, start, start + count);
            }

            // Alignment goes through align, which covers the whole paragraph around the inserted
            // text.
            if (mIsCenterChecked) {
                styleValid(4, start, start + count);
            }
            // When the change starts at the last character and that character is not a newline,
            // alignment spans touching it are rejoined.
            if (start == s.length() - 1 && s.charAt(start) != '\n') {
                makeParagraphContinuous(start, start + count);
            }

            if (mIsRightChecked) {
                styleValid(6, start, start + count);
            }
            if (start == s.length() - 1 && s.charAt(start) != '\n') {
                makeParagraphContinuous(start, start + count);
            }

            if (mIsUnderlineChecked) {
                styleValid(5, start, start + count);
            } else {
                styleInValid(UnderlineSpan.class, 5, start, start + count);
            }

            // Highlight is only added here, never cleared.
            if (mIsHighLight) {
                styleValid(7, start, start + count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
        }

        @Override
        protected void updateText(Editable editable, SpannableStringBuilder spannable,
                                  int start, int end) {
            mIsRichTextSKip = true;
            styleInValid(AbsoluteSizeSpan.class, 3, start, end);
            styleInValid(StyleSpan.class, 1, start, end);
            styleInValid(StyleSpan.class, 2, start, end);
            styleInValid(UnderlineSpan.class, 5, start, end);
            super.updateText(editable, spannable, start, end);

            // End of the new text, which differs from end when the length changes.
            int reset_end = start + spannable.length();
            reSetSpan(AbsoluteSizeSpan.class, 3, start, reset_end);
            reSetSpan(StyleSpan.class, 1, start, reset_end);
            reSetSpan(StyleSpan.class, 2, start, reset_end);
            reSetSpan(UnderlineSpan.class, 5, start, reset_end);
            mIsRichTextSKip = false;
        }
    }
}
