/*
 * Records one undoable edit of a RichEditTextView as a swap buffer. The constructor snapshots the
 * whole spanned text, track() widens a changed range kept as an offset from the start plus a
 * distance from the end, and commit() cuts the snapshot down to the old content of that range.
 * undo() and redo() each replace the current range with the buffered text and then keep the text
 * they removed, so the two calls alternate on one buffer. replace() does the swap with the
 * editor's watchers and rich-text handling switched off, then rebuilds paragraph spans and
 * character styles around the seams. The expected order is construct, paired track/untrack calls,
 * commit, then alternating undo and redo.
 */
package com.miui.richeditor;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.FontNormalSizeSpan;
import com.miui.richeditor.util.SafeSpannableStringBuilder;

import java.util.Objects;

public class RichEditUndoOperation implements UndoOperation {
    private final String TAG = RichEditUndoOperation.class.getSimpleName();

    /**
     * Start offset of the changed region, counted from the text start; track() and updateRange()
     * only lower it, so merged edits keep the earliest start.
     */
    private int mRangeStart;
    /**
     * Distance from the end of the changed region to the end of the text; counting from the end
     * keeps it valid whether the edit grew or shrank the text, and merging only lowers it.
     */
    private int mRangeEnd;
    /**
     * Kind of the first tracked edit, coded as in the comment above track(); 0 means nothing
     * recorded yet, which is what hasData() tests.
     */
    private int mMode;

    /**
     * Nesting depth of track()/untrack(); while above zero, further track() calls only widen the
     * range instead of checking the edit kind or splitting the operation.
     */
    private int mCounter;

    /**
     * Cursor position restored after undo: the end of the region the first tracked edit replaced.
     */
    private int mCursorStart;
    /**
     * Cursor position restored after redo, taken from the editor selection at commit() time and
     * clamped to the text length in redo().
     */
    private int mCursorEnd;

    /**
     * Full text snapshot until commit() trims it to the old content of the range; after each undo
     * or redo it holds the content that call replaced.
     */
    protected SpannableStringBuilder mDeltaText;
    private RichEditTextView mRichEditor;
    /**
     * While true, track() skips the edit-kind checks and merges every change into this operation.
     */
    private boolean mIsComposing;


    /**
     * The snapshot is taken with selection-change handling suppressed, so copying the text does
     * not trigger selection callbacks.
     */
    public RichEditUndoOperation(RichEditTextView richEditor) {
        mRichEditor = richEditor;
        getRichEditor().setSkipSelectionChanged(true);
        mDeltaText = new SafeSpannableStringBuilder(getRichEditor().getText());
        getRichEditor().setSkipSelectionChanged(false);
        mIsComposing = false;
    }

    private RichEditTextView getRichEditor() {
        return mRichEditor;
    }

    /**
     * Swaps the current range back to the buffered old content and places the cursor at
     * mCursorStart.
     */
    public void undo() {
        mRichEditor.stopMediaPlayerIfNeed();
        int start = mRangeStart;
        // The end is rebuilt from the current length minus the stored tail distance; e.g. text
        // "heXYllo" (7) with mRangeStart 2 and mRangeEnd 3 gives region 2..4, the inserted "XY".
        int end = Objects.requireNonNull(getRichEditor().getText()).length() - mRangeEnd;

        // Negative bounds mean the stored range does not fit the current text, so nothing is
        // changed.
        if (start < 0 || end < 0) {
            return;
        }

        // If the text is shorter than the recorded head plus tail, the region collapses to an
        // empty range at start, turning the swap into a pure insertion.
        if (end < start) {
            Log.w(TAG, "undo error  start = " + start + " end = " + start);
            end = start;
        }

        Log.i(TAG, "undo, index:" + start + "-" + end);

        // Captured before replacing so the next redo() can put it back.
        SpannableStringBuilder oldText = getRichEditor().getSubSequence(start, end);
        try {
            replace(start, end);
        } catch (Exception ex) {
            Log.w(TAG, "undo error " + ex.toString());
            getRichEditor().setSkipRichText(false);
            getRichEditor().restoreTextWatcher();
            getRichEditor().refreshExternalTextWatcher();
            return;
        }

        getRichEditor().setSelection(mCursorStart);
        // Swapping the buffer makes the next redo() reinsert what this undo removed.
        mDeltaText = oldText;

        getRichEditor().setSkipRichText(false);
        getRichEditor().refreshContainer();
    }

    /**
     * Replaces start..end with mDeltaText and repairs spans around it; callers must pass bounds
     * inside the current text. Bold, italic and underline are cleared from the old region first,
     * so only the styles re-applied from mDeltaText at the end cover the new text.
     */
    protected void replace(int start, int end) {
        //clear mRichEditor's watcher,avoid to intercept the calling of undo\redo
        getRichEditor().clearTextWatcher();
        getRichEditor().setSkipRichText(true);

        //clear span
        getRichEditor().styleInValid(StyleSpan.class, Typeface.BOLD, start, end);
        getRichEditor().styleInValid(StyleSpan.class, Typeface.ITALIC, start, end);
        getRichEditor().styleInValid(UnderlineSpan.class, 5, start, end);

        // Alignment of the old region before replacement: 0 normal, 1 centered, 2 right; compared
        // after the swap so alignment is re-applied only when the new text's alignment differs.
        int oldAlign = 0;
        if (getRichEditor().isParagraphCentered(start, end)) {
            oldAlign = 1;
        } else if (getRichEditor().isParagraphRighted(start, end)) {
            oldAlign = 2;
        }

        Editable text = getRichEditor().getText();
        if (getRichEditor().getText() == null) {
            return;
        }
        Log.d(TAG, "debugFontSizeSpan before replace" + " start = " + start + " end = " + end
                + " mDeltaText = " + mDeltaText);
        text.replace(start, end, mDeltaText);
        Editable editable = getRichEditor().getText();

        // Set spans for linespacing
        EditLineHeightSpan[] elhSpans = mDeltaText.getSpans(0, mDeltaText.length(),
                EditLineHeightSpan.class);
        // Line-height spans of the buffer are set again at their buffer offsets shifted by start,
        // keeping their original flags.
        for (EditLineHeightSpan span : elhSpans) {
            editable.setSpan(span,
                    mDeltaText.getSpanStart(span) + start,
                    mDeltaText.getSpanEnd(span) + start,
                    mDeltaText.getSpanFlags(span));
        }
        // Simplifies to start + mDeltaText.length(), the end of the inserted text; e.g. start 2,
        // end 4 and an empty buffer give newEnd 2.
        int newEnd = (mDeltaText.length() + end) - (end - start);
        // When the inserted text starts and ends in one paragraph, only that paragraph's font size
        // and line height are rebuilt; otherwise the first and last touched paragraphs are fixed
        // separately.
        if (getRichEditor().getParagraphStart(editable.toString(), start) == getRichEditor()
                .getParagraphStart(editable.toString(), newEnd)) {

            int oldParagraphStart = getRichEditor().getParagraphStart(editable.toString(), start);
            int oldParagraphEnd = getRichEditor().getParagraphEnd(editable.toString(), start);
            int oldSpanType = adjustFontSizeSpanInParagraph(editable,
                    oldParagraphStart, oldParagraphEnd, oldParagraphStart, oldParagraphEnd);
            adjustLineHeightSpanInParagraph(editable,
                    oldParagraphStart, oldParagraphEnd, oldParagraphStart, oldParagraphEnd,
                    oldSpanType);

            if (oldParagraphStart < editable.length()
                    && oldParagraphStart >= 0
                    && editable.charAt(oldParagraphStart) == '\u200c'
                    && start != newEnd) {
                getRichEditor().getRichTextWatcher().updateImageCheckBoxAndEditorBullet(
                        editable, oldParagraphStart, oldParagraphEnd,
                        false, true, false);
            }
        } else {
            //remove old style & list
            int oldParagraphStart = getRichEditor().getParagraphStart(editable.toString(), start);
            // This range runs from the paragraph at start to the end of the paragraph at newEnd,
            // covering every paragraph the new text touches.
            int oldParagraphEnd = getRichEditor().getParagraphEnd(editable.toString(), newEnd);

            // Skipping the header marker matches where the adjust methods below start their
            // paragraph spans.
            if (oldParagraphStart < editable.length()
                    && oldParagraphStart >= 0
                    && editable.charAt(oldParagraphStart) == '\u200c') {
                oldParagraphStart = oldParagraphStart + 1;
            }

            // Only line-height, relative-size and typeface spans covering exactly this whole range
            // are removed; spans of single inner paragraphs stay for the per-paragraph passes.
            EditLineHeightSpan[] lineHeightSpan = editable.getSpans(oldParagraphStart,
                    oldParagraphEnd, EditLineHeightSpan.class);
            for (int i = 0; i < lineHeightSpan.length; i++) {
                int spanStart = editable.getSpanStart(lineHeightSpan[i]);
                int spanEnd = editable.getSpanEnd(lineHeightSpan[i]);
                int flag = editable.getSpanFlags(lineHeightSpan[i]);
                if (spanStart != oldParagraphStart || spanEnd != oldParagraphEnd) {
                    continue;
                }
                editable.removeSpan(lineHeightSpan[i]);
            }
            RelativeSizeSpan[] relativeSizeSpans = editable.getSpans(oldParagraphStart,
                    oldParagraphEnd, RelativeSizeSpan.class);
            for (int i = 0; i < relativeSizeSpans.length; i++) {
                int spanStart = editable.getSpanStart(relativeSizeSpans[i]);
                int spanEnd = editable.getSpanEnd(relativeSizeSpans[i]);
                int flag = editable.getSpanFlags(relativeSizeSpans[i]);
                if (spanStart != oldParagraphStart || spanEnd != oldParagraphEnd) {
                    continue;
                }
                editable.removeSpan(relativeSizeSpans[i]);
            }
            TypefaceSpan[] typefaceSpans = editable.getSpans(oldParagraphStart,
                    oldParagraphEnd, TypefaceSpan.class);
            for (int i = 0; i < typefaceSpans.length; i++) {
                int spanStart = editable.getSpanStart(typefaceSpans[i]);
                int spanEnd = editable.getSpanEnd(typefaceSpans[i]);
                int flag = editable.getSpanFlags(typefaceSpans[i]);
                if (spanStart != oldParagraphStart || spanEnd != oldParagraphEnd) {
                    continue;
                }
                editable.removeSpan(typefaceSpans[i]);
            }
            //set old style & list
            oldParagraphStart = getRichEditor().getParagraphStart(editable.toString(), start);
            // Rebuild the first touched paragraph, looking only at spans overlapping start up to
            // its end.
            oldParagraphEnd = getRichEditor().getParagraphEnd(editable.toString(), start);
            // The font size type found in the paragraph feeds the line-height span, so line
            // spacing follows the rebuilt font size.
            adjustLineHeightSpanInParagraph(editable,
                    oldParagraphStart, oldParagraphEnd, start, oldParagraphEnd,
                    adjustFontSizeSpanInParagraph(editable,
                            oldParagraphStart, oldParagraphEnd, start, oldParagraphEnd));
            adjustListSpanInParagraph(editable,
                    oldParagraphStart, oldParagraphEnd, start, oldParagraphEnd);
            adjustAlignSpanInParagraph(editable,
                    oldParagraphStart, oldParagraphEnd, start, oldParagraphEnd);

            //set new style & list
            int newParagraphStart = getRichEditor().getParagraphStart(editable.toString(), newEnd);
            // Same rebuild for the paragraph holding newEnd, limited to spans overlapping its
            // start up to newEnd.
            int newParagraphEnd = getRichEditor().getParagraphEnd(editable.toString(), newEnd);
            adjustLineHeightSpanInParagraph(editable,
                    newParagraphStart, newParagraphEnd, newParagraphStart, newEnd,
                    adjustFontSizeSpanInParagraph(editable,
                            newParagraphStart, newParagraphEnd, newParagraphStart, newEnd));
            adjustListSpanInParagraph(editable,
                    newParagraphStart, newParagraphEnd, newParagraphStart, newEnd);
            adjustAlignSpanInParagraph(editable,
                    newParagraphStart, newParagraphEnd, newParagraphStart, newEnd);
        }

        // One past the last inserted character; with an empty buffer it equals start, so the check
        // below looks at the character before the replaced region.
        int alignEnd = (mDeltaText.length() + start);
        //set center & right align
        if (alignEnd > 0 && getRichEditor().getText().length() >= 1) {
            CharSequence charText = getRichEditor().getText().subSequence(alignEnd - 1, alignEnd);
            // Alignment is reconsidered only when the last inserted character is not a line
            // separator; e.g. oldAlign 0 with centered new text calls centerWithPosition on that
            // character.
            if (!charText.toString().equals(System.lineSeparator())) {
                if (getRichEditor().isParagraphCentered(alignEnd - 1, alignEnd)) {
                    if (oldAlign != 1) {
                        getRichEditor().centerWithPosition(alignEnd - 1, alignEnd);
                    }
                } else if (getRichEditor().isParagraphRighted(alignEnd - 1, alignEnd)) {
                    if (oldAlign != 2) {
                        getRichEditor().rightWithPosition(alignEnd - 1, alignEnd);
                    }
                } else {
                    if (oldAlign != 0) {
                        getRichEditor().normalWithPosition(alignEnd - 1, alignEnd);
                    }
                }
            }
        }

        //set span
        StyleSpan[] styleSpan = mDeltaText.getSpans(0, mDeltaText.length(), StyleSpan.class);
        // Bold/italic and underline spans of the buffer are re-applied through styleValid at
        // buffer offsets shifted by start, since they were cleared from the region above.
        for (StyleSpan span : styleSpan) {
            SpanInfo spanInfo = getRichEditor().getSpanInfo(mDeltaText, span);
            getRichEditor().styleValid(span,
                    spanInfo.getStart() + start,
                    spanInfo.getEnd() + start);
        }

        UnderlineSpan[] underlineSpan = mDeltaText.getSpans(0, mDeltaText.length(),
                UnderlineSpan.class);
        for (UnderlineSpan span : underlineSpan) {
            SpanInfo spanInfo = getRichEditor().getSpanInfo(mDeltaText, span);
            getRichEditor().styleValid(span,
                    spanInfo.getStart() + start,
                    spanInfo.getEnd() + start);
        }

        // Runs after all span moves so any checkbox or bullet no longer on a header marker, and
        // any marker left without one, is dropped.
        clearInvalidParagraphSpans(getRichEditor().getText());
        getRichEditor().setSkipRichText(false);

        // Layout is rebuilt after the rich-text flag is lifted, and watchers come back last so
        // none of the edits above reach them.
        getRichEditor().forceUpdateLayout();

        //refresh mRichEditor's watcher
        getRichEditor().restoreTextWatcher();
        getRichEditor().refreshExternalTextWatcher();
    }

    //start>=paragraphStart, end<=paragraphEnd, find a right fontSize
    // font size type: 0 normal, 1 mid, 2 large
    private int adjustFontSizeSpanInParagraph(Editable editable,
            int paragraphStart, int paragraphEnd, int start, int end) {
        // Normalizes a paragraph's font size: relative-size and typeface spans overlapping
        // start..end and lying fully inside the paragraph are removed, then one plain font-size
        // span is laid over the paragraph. Returns 0 normal, 1 mid or 2 large from the last
        // matching span in getSpans order, or 0 when none exists.
        boolean hasParagraphStartHeader = paragraphStart < editable.length() && paragraphStart >= 0
                && editable.charAt(paragraphStart) == '\u200c';
        RelativeSizeSpan[] relativeSizeSpans = editable.getSpans(start, end,
                RelativeSizeSpan.class);
        boolean existFontSizeSpan = false;
        int type = 0;
        for (int i = 0; i < relativeSizeSpans.length; i++) {
            int spanStart = editable.getSpanStart(relativeSizeSpans[i]);
            int spanEnd = editable.getSpanEnd(relativeSizeSpans[i]);
            int flag = editable.getSpanFlags(relativeSizeSpans[i]);
            // Spans reaching outside the paragraph belong to a neighbour and are left alone.
            if (spanStart >= paragraphStart && spanEnd <= paragraphEnd) {
                RelativeSizeSpan span = relativeSizeSpans[i];
                if (span instanceof FontLargeSizeSpan) {
                    type = 2;
                } else if (span instanceof FontMidSizeSpan) {
                    type = 1;
                } else if (span instanceof FontNormalSizeSpan) {
                    type = 0;
                }
                editable.removeSpan(span);
                existFontSizeSpan = true;
            }
        }
        TypefaceSpan[] typefaceSpans = editable.getSpans(start, end, TypefaceSpan.class);
        for (int i = 0; i < typefaceSpans.length; i++) {
            int spanStart = editable.getSpanStart(typefaceSpans[i]);
            int spanEnd = editable.getSpanEnd(typefaceSpans[i]);
            int flag = editable.getSpanFlags(typefaceSpans[i]);
            if (spanStart < paragraphStart || spanEnd > paragraphEnd) {
                continue;
            }
            editable.removeSpan(typefaceSpans[i]);
        }
        // No font-size span is created when the paragraph had none, so plain paragraphs stay
        // without one.
        if (existFontSizeSpan) {
            int startPos = paragraphStart;
            if (hasParagraphStartHeader) {
                startPos += 1;
            }
            int endPos = paragraphEnd - 1;
            // A paragraph ending in '\n' gets an exclusive end; otherwise the end is inclusive so
            // text typed at the paragraph end takes the same size.
            int flag = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
            if (endPos < editable.length() && endPos >= 0
                    && editable.charAt(endPos) == '\n') {
                flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            }
            getRichEditor().getStyleFactory().setPlainFontSizeSpan(
                    editable, startPos, paragraphEnd, type, flag);
        }
        return type;
    }

    /**
     * Removes line-height spans lying fully inside the paragraph and overlapping start..end, then
     * sets one span from the style factory for the given font size type; unlike the font-size step
     * it always adds a span, even when none was removed.
     */
    private void adjustLineHeightSpanInParagraph(Editable editable,
            int paragraphStart, int paragraphEnd, int start, int end, int type) {
        boolean hasParagraphStartHeader = paragraphStart < editable.length() && paragraphStart >= 0
                && editable.charAt(paragraphStart) == '\u200c';
        EditLineHeightSpan[] lineHeightSpans = editable.getSpans(start, end, EditLineHeightSpan.class);
        for (int i = 0; i < lineHeightSpans.length; i++) {
            int spanStart = editable.getSpanStart(lineHeightSpans[i]);
            int spanEnd = editable.getSpanEnd(lineHeightSpans[i]);
            int flag = editable.getSpanFlags(lineHeightSpans[i]);
            if (spanStart < paragraphStart || spanEnd > paragraphEnd) {
                continue;
            }
            editable.removeSpan(lineHeightSpans[i]);
        }
        int startPos = paragraphStart;
        if (hasParagraphStartHeader) {
            startPos += 1;
        }
        int endPos = paragraphEnd - 1;
        // Same end-flag rule as the font-size span, so both stretch together when text is typed at
        // the paragraph end.
        int flag = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
        if (endPos < editable.length() && endPos >= 0
                && editable.charAt(endPos) == '\n') {
            flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
        editable.setSpan(getRichEditor().getStyleFactory().createEditLineHeightSpan(type),
                startPos, paragraphEnd, flag);
    }

    /**
     * Snaps checkbox and bullet spans overlapping start..end to exactly
     * paragraphStart..paragraphEnd, keeping their flags.
     */
    private void adjustListSpanInParagraph(Editable editable,
            int paragraphStart, int paragraphEnd, int start, int end) {
        CheckboxSpan[] checkboxSpans = editable.getSpans(start, end, CheckboxSpan.class);
        for (int i = 0; i < checkboxSpans.length; i++) {
            int spanStart = editable.getSpanStart(checkboxSpans[i]);
            int spanEnd = editable.getSpanEnd(checkboxSpans[i]);
            int flag = editable.getSpanFlags(checkboxSpans[i]);
            // Matches spans that begin at or before the paragraph and end inside it, or begin
            // inside it and run past its end; e.g. for paragraph 5..12, spans 3..9 and 7..20
            // become 5..12, while 6..10 stays.
            if ((spanStart <= paragraphStart && spanEnd > paragraphStart && spanEnd <= paragraphEnd)
                    || (spanStart >= paragraphStart && spanEnd > paragraphEnd)) {
                editable.setSpan(checkboxSpans[i], paragraphStart, paragraphEnd, flag);
            }
        }
        EditorBulletSpan[] editorBulletSpans = editable.getSpans(start, end, EditorBulletSpan.class);
        for (int i = 0; i < editorBulletSpans.length; i++) {
            int spanStart = editable.getSpanStart(editorBulletSpans[i]);
            int spanEnd = editable.getSpanEnd(editorBulletSpans[i]);
            int flag = editable.getSpanFlags(editorBulletSpans[i]);
            if ((spanStart <= paragraphStart && spanEnd > paragraphStart && spanEnd <= paragraphEnd)
                    || (spanStart >= paragraphStart && spanEnd > paragraphEnd)) {
                editable.setSpan(editorBulletSpans[i], paragraphStart, paragraphEnd, flag);
            }
        }
    }

    /**
     * Collects alignment spans from paragraphStart to end and removes all of them, keeping the
     * alignment of one that starts at paragraphStart or at end (the last such wins) to lay a
     * single span over the paragraph.
     */
    private void adjustAlignSpanInParagraph(Editable editable,
            int paragraphStart, int paragraphEnd, int start, int end) {
        AlignmentSpan[] alignmentSpans = editable.getSpans(paragraphStart, end, AlignmentSpan.class);

        Layout.Alignment align = null;
        if (alignmentSpans.length > 0) {
            for (AlignmentSpan span : alignmentSpans) {
                if (editable.getSpanStart(span) == paragraphStart
                        || editable.getSpanStart(span) == end) {
                    align = span.getAlignment();
                }
                editable.removeSpan(span);
            }
        }
        if (align != null) {
            // A trailing '\n' is left outside the new span.
            int endPos = paragraphEnd - 1;
            if (endPos >= 0) {
                if (editable.charAt(endPos) == '\n') {
                    paragraphEnd = endPos;
                }
            }
            if (paragraphStart == 0 || (paragraphStart >= 1
                    && editable.charAt(paragraphStart - 1) != '\u200c')) {
                // An empty paragraph gets an inclusive end so text typed into it picks up the
                // alignment; otherwise the end is exclusive.
                if (paragraphStart == paragraphEnd) {
                    editable.setSpan(new AlignmentSpan.Standard(align), paragraphStart, paragraphEnd,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(new AlignmentSpan.Standard(align), paragraphStart, paragraphEnd,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Mirror of undo(): swaps the buffered content in, keeps what it replaced for the next undo,
     * and places the cursor at mCursorEnd.
     */
    public void redo() {
        mRichEditor.stopMediaPlayerIfNeed();
        int start = mRangeStart;
        Editable text = getRichEditor().getText();
        if (text == null) {
            Log.e(TAG, "redo text =null ");
            return;
        }
        int end = getRichEditor().getText().length() - mRangeEnd;

        if (start < 0 || end < 0) {
            return;
        }
        if (end < start) {
            Log.e(TAG, "redo error  start = " + start + " end = " + start);
            end = start;
        }

        SpannableStringBuilder oldText = getRichEditor().getSubSequence(start, end);
        Log.i(TAG, "redo, index:" + start + "-" + end);

        replace(start, end);

        // mCursorEnd was read at commit() and can exceed the current length; clamping keeps
        // setSelection in range.
        if (mCursorEnd > getRichEditor().getText().length()) {
            mCursorEnd = getRichEditor().getText().length();
        }
        getRichEditor().setSelection(mCursorEnd);
        mDeltaText = oldText;
        getRichEditor().setSkipRichText(false);
        getRichEditor().refreshContainer();
    }

    /**
     * While set, track() merges every change into this operation without splitting it.
     */
    public void setIsComposing(boolean composing) {
        mIsComposing = composing;
    }

    // mode: 0 none, 1 insert, 2 delete, 3 replace
    public void track(int start, int beforeLength, int afterLength) {
        // Edit-kind checks run only for top-level, non-composing calls; nested or composing calls
        // fall to the else branch and just widen the range.
        if (!mIsComposing && mCounter == 0) {
            int mode;

            // e.g. beforeLength 3 with afterLength 0 is a delete (2); 0 and 0 counts as an insert
            // (1).
            if (beforeLength > 0) {
                if (afterLength > 0) {
                    mode = 3;
                } else {
                    mode = 2;
                }
            } else {
                mode = 1;
            }
            // First edit: stores range and cursor and tells the undo manager the state changed.
            if (mMode == 0) {
                mRangeStart = start;
                // With text length 5, track(2, 0, 2) gives mRangeEnd 3 and mCursorStart 2.
                mRangeEnd = getRichEditor().getText().length() - (start + beforeLength);
                mCursorStart = start + beforeLength;
                mMode = mode;
                getRichEditor().getUndoManager_2().notifyStateChanged();
            } else if (mMode != mode
                    || mode == 3
                    || (mode == 1
                    && start != (getRichEditor().length() - mRangeEnd))
                    || (mode == 2
                    && start + beforeLength != (getRichEditor().length() - mRangeEnd))) {
                // A different kind of edit, any replace, an insert not at the region end, or a
                // delete whose end is not the region end closes this operation: it is committed
                // and the same call is forwarded to the operation the undo manager then returns,
                // before this counter changes. E.g. with length 7 and mRangeEnd 3, an insert at 4
                // merges but one at 0 splits.
                getRichEditor().getUndoManager_2().commit();
                ((RichEditUndoOperation) getRichEditor().getUndoManager_2().getOperation())
                        .track(start, beforeLength, afterLength);
                return;
            } else {
                // Contiguous edit of the same kind: the range grows by taking the smaller head and
                // tail; an insert at 4 with length 7 keeps mRangeStart min(2, 4) = 2 and mRangeEnd
                // min(3, 3) = 3.
                mRangeStart = Math.min(mRangeStart, start);
                mRangeEnd = Math.min(mRangeEnd,
                        getRichEditor().getText().length() - (start + beforeLength));
            }
        } else {
            mRangeStart = Math.min(mRangeStart, start);
            mRangeEnd = Math.min(mRangeEnd, getRichEditor().getText().length() - (start + beforeLength));
        }
        // Every path that does not forward the call increments the counter, which a matching
        // untrack() must undo.
        mCounter++;
    }

    /**
     * Widens the range with a head offset and a tail distance; both can only shrink via min.
     */
    public void updateRange(int start, int end) {
        mRangeStart = Math.min(mRangeStart, start);
        mRangeEnd = Math.min(mRangeEnd, end);
    }

    public boolean hasData() {
        return (mMode != 0);
    }

    /**
     * Must pair with each track() that was not forwarded, or later edits keep merging without kind
     * checks.
     */
    public void untrack() {
        mCounter--;
    }

    /**
     * Cuts the snapshot down to the old content of the tracked range and records the selection end
     * for redo(). The snapshot still has its full length here, so e.g. "hello" (5) with head 2 and
     * tail 3 gives 2..2, an empty buffer for a pure insertion.
     */
    public void commit() {
        getRichEditor().setSkipSelectionChanged(true);
        int start = mRangeStart;
        int end = mDeltaText.length() - mRangeEnd;
        // Negative bounds leave the snapshot untrimmed.
        if (start < 0 || end < 0) {
            return;
        }

        if (end < start) {
            Log.e(TAG, "commit error  start = " + start + " end = " + start);
            end = start;
        }
        // SpannableStringBuilder.subSequence returns a SpannableStringBuilder with the spans
        // copied, so the cast holds.
        mDeltaText = (SpannableStringBuilder) mDeltaText.subSequence(start, end);
        getRichEditor().setSkipSelectionChanged(false);
        mCursorEnd = getRichEditor().getSelectionEnd();

    }

    protected void clearInvalidParagraphSpans(Editable editable) {
        EditorBulletSpan[] bulletSpans = editable.getSpans(0, editable.length(),
                EditorBulletSpan.class);
        bulletSpans = getRichEditor().sortSpans(bulletSpans, editable);
        for (EditorBulletSpan bulletSpan : bulletSpans) {
            int start = editable.getSpanStart(bulletSpan);
            // startsWith at the span start tests whether the span's first character is the marker.
            if (!editable.toString().startsWith("\u200c", start)) {
                editable.removeSpan(bulletSpan);
            }
        }

        CheckboxSpan[] checkSpanArray = editable.getSpans(0, editable.length(),
                CheckboxSpan.class);
        checkSpanArray = getRichEditor().sortSpans(checkSpanArray, editable);
        for (CheckboxSpan checkSpan : checkSpanArray) {
            int start = editable.getSpanStart(checkSpan);
            if (!editable.toString().startsWith("\u200c", start)) {
                editable.removeSpan(checkSpan);
            }
        }
        if (editable.length() > 0) {
            int lastHeaderIndex = editable.toString().lastIndexOf(
                    "\u200c", editable.length() - 1);
            // Scanning backwards means a deletion never shifts the markers still to be visited,
            // which all lie earlier.
            while (lastHeaderIndex >= 0) {
                boolean hasSpans = getRichEditor().getSpanStartAt(editable, CheckboxSpan.class,
                        lastHeaderIndex) != null;
                hasSpans |= getRichEditor().getSpanStartAt(editable, EditorBulletSpan.class,
                        lastHeaderIndex) != null;

                if (!hasSpans) {
                    editable.delete(lastHeaderIndex, lastHeaderIndex + 1);
                }
                // The next search starts one before the current marker, so the same position is
                // not found again.
                lastHeaderIndex = lastHeaderIndex - 1;
                if (lastHeaderIndex < 0) {
                    break;
                }
                lastHeaderIndex = editable.toString().lastIndexOf(
                        "\u200c", lastHeaderIndex);
            }
        }
    }
}
