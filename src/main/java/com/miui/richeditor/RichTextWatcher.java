/*
 * Keeps the spans of a rich-text editor consistent while its text is edited; the Editable calls
 * beforeTextChanged, onTextChanged and afterTextChanged in that order, and the watcher carries
 * state between the three calls in fields. beforeTextChanged records where the change lies and
 * which whole lines it touches, storing each end as a distance from the text's end so it stays
 * valid once the length changes, and passes the change to the current undo operation.
 * onTextChanged keeps the raw start, removed and inserted counts. afterTextChanged settles the IME
 * composing region, splits, merges or trims style, alignment, size and line-height spans around
 * the change, and rebuilds lines holding images, checkboxes or bullets from a corrected copy
 * before committing the undo operation and calling the external watcher. Edits the watcher makes
 * itself are fenced by mDoReplacing or by detaching the watcher, so they are not processed a
 * second time.
 */
package com.miui.richeditor;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.inputmethod.BaseInputConnection;

import com.google.gson.Gson;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.BgHighLightSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.KeywordsSpan;
import com.miui.richeditor.style.NormalImageSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RichTextWatcher implements TextWatcher {
    private final String TAG = "RichTextWatcher";
    // content of a line holding only a media object
    private final String MEDIA_LINE_CONTENT = "\ufffc\n";

    /**
     * When the editor skips rich-text processing, onTextChanged uses this flag to give newly
     * inserted text its size spans straight away.
     */
    protected boolean mDoParse;
    /**
     * When set, afterTextChanged does its full work even for an initialising change and leaves the
     * undo operation tracked; every afterTextChanged pass clears it.
     */
    protected boolean mDoSetNull;
    /**
     * Raw arguments of the last onTextChanged call: change start, number of characters replaced,
     * number inserted.
     */
    private int mOnChangeStartIndex;
    private int mOnChangeBeforeCount;
    private int mOnChangeCount;
    /**
     * Start of the pending change and the number of characters after the replaced part; the second
     * counts from the text's end, so s.length() - mChangeEndOffset is the end of the new text
     * after the edit. Example: 20 characters with 3 replaced at 5 gives 12.
     */
    private int mChangeStartOffset;
    private int mChangeEndOffset;
    /**
     * Range the undo operation records, in the same form: start absolute, end as a distance from
     * the text's end; image and list rebuilding only widen it, through Math.min.
     */
    private int mRangeStartOffset;
    private int mRangeEndOffset;
    private RichEditTextView mRichEditor;
    /**
     * When set, the next beforeTextChanged removes bullet spans lying wholly inside the replaced
     * range and then clears the flag.
     */
    protected boolean mDoReplaceEditorBullet;
    /**
     * One-shot counterpart of mDoReplaceEditorBullet for checkbox spans.
     */
    private boolean mDoReplaceCheckbox;
    /**
     * True while this watcher edits the text itself; beforeTextChanged returns at once and
     * afterTextChanged stops before its cleanup, so the nested change is not handled twice.
     */
    private boolean mDoReplacing;
    /**
     * True when the pending change only deletes characters; shouldRemoveImage reads it.
     */
    protected boolean mDoDelete;


    /**
     * Start of the first line the change touches, and the number of characters after the last
     * touched line counted from the text's end; both are set by computeAffectedRange.
     */
    private int mFront;
    private int mBack;

    /**
     * True when beforeTextChanged saw an empty text with nothing removed or inserted;
     * afterTextChanged then stops early unless mDoSetNull is set.
     */
    private boolean mIsInitialing;
    /**
     * Cursor target counted back from the text's end, or -1 to leave the selection alone;
     * updateImageSpan sets it when it inserts a break before an image.
     */
    private int mEditCursor;
    private int mChangeStartLineStartIndexBefore;
    private int mChangeStartLineStartIndexAfter;
    /**
     * IME composing region seen in an earlier afterTextChanged, or -1 when there is none; it is
     * kept until the composition ends so its underline and list spans can be adjusted then.
     */
    private int mLastComposingStart = -1;
    private int mLastComposingEnd = -1;

    /**
     * Used only by the debug methods, to log covered text as a quoted JSON string in which line
     * breaks appear escaped.
     */
    Gson mGson = new Gson();

    public RichTextWatcher(RichEditTextView editor) {
        mRichEditor = editor;
    }

    private RichEditTextView getEditor() {
        return mRichEditor;
    }


    /**
     * Runs while the old text is still in place: count characters at start are about to be
     * replaced by after characters. A pending checkbox or bullet replacement is done here because
     * the spans to drop can only be found in the old text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d(TAG, "beforeTextChanged");
        // A pure deletion: characters go and nothing replaces them.
        mDoDelete = count > 0 && after == 0;
        // checkSkip runs only when the watcher is not replacing, so the change and undo ranges of
        // the outer change survive nested edits; it also resets those ranges for each new change.
        if (mDoReplacing || checkSkip(s, start, count, after)) {
            return;
        }
        computeAffectedRange(s, start, count, after);
        // Changes made while an undo or redo is applied are not passed to the operation; see
        // isUndoManagerSafe.
        if (isUndoManagerSafe()) {
            ((RichEditUndoOperation) getEditor().getUndoManager_2().getOperation()).track(start, count, after);
        }
        if (mDoReplaceCheckbox) {
            Editable editable = (Editable) s;
            int end = start + count;
            CheckboxSpan[] checkboxSpans = editable.getSpans(start, end, CheckboxSpan.class);
            for (CheckboxSpan checkboxSpan : checkboxSpans) {
                int spanStart = editable.getSpanStart(checkboxSpan);
                int spanEnd = editable.getSpanEnd(checkboxSpan);
                // Only spans lying wholly inside the replaced text are dropped; a checkbox span
                // reaching past it keeps its place.
                if (spanStart >= start && spanEnd <= end) {
                    editable.removeSpan(checkboxSpan);
                }
            }
            mDoReplaceCheckbox = false;
        }
        if (mDoReplaceEditorBullet) {
            Editable editable = (Editable) s;
            int end = start + count;
            EditorBulletSpan[] paragraphSpans1 = editable.getSpans(start, end, EditorBulletSpan.class);
            for (EditorBulletSpan paragraphSpan : paragraphSpans1) {
                int spanStart = editable.getSpanStart(paragraphSpan);
                int spanEnd = editable.getSpanEnd(paragraphSpan);
                if (spanStart >= start && spanEnd <= end) {
                    editable.removeSpan(paragraphSpan);
                }
            }
            mDoReplaceEditorBullet = false;
        }
    }

    /**
     * Stores start, before and count for afterTextChanged, which classifies the edit from them.
     * Beyond that it acts only when the editor skips rich text and mDoParse is on, in which case
     * the inserted range gets size spans directly.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChanged");
        mOnChangeStartIndex = start;
        mOnChangeBeforeCount = before;
        mOnChangeCount = count;
        // Outside first load this method does nothing more unless the editor skips rich text.
        if (!getEditor().isFirstLoad() && !getEditor().isSkipRichText()) {
            return;
        }

        if (getEditor().isSkipRichText() && mDoParse) {
            getEditor().setSizeSpanInRange(start, start + count);
            return;
        }
    }

    /**
     * Order matters here: composing state is settled first, then style spans are adjusted around
     * the change and the external watcher's afterTextChanged runs; nested and initialising changes
     * stop at that point. Only then are strike and foreign bullet spans dropped, image and list
     * lines rebuilt or plain text trimmed to the length limit, the undo operation committed, and
     * afterTextActuallyChanged called.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged"
                + " mOnChangeStartIndex = " + mOnChangeStartIndex
                + " mOnChangeBeforeCount = " + mOnChangeBeforeCount
                + " mOnChangeCount = " + mOnChangeCount
                + " composStart = " + BaseInputConnection.getComposingSpanStart(s)
                + " composEnd = " + BaseInputConnection.getComposingSpanEnd(s));

        // New bounds of the affected lines: start from mFront, end from the distance mBack kept
        // from the text's end. Example: mBack 7 and a new length of 50 give an end of 43.
        int frontBack = mFront;
        int backBack = s.length() - mBack;
        boolean isComposing = false;

        // track the IME composing region
        if (BaseInputConnection.getComposingSpanStart(s) >= 0) {
            // While the IME composes, its region is remembered and the undo operation is marked as
            // composing.
            mLastComposingStart = BaseInputConnection.getComposingSpanStart(s);
            mLastComposingEnd = BaseInputConnection.getComposingSpanEnd(s);
            isComposing = true;
            ((RichEditUndoOperation) getEditor().getUndoManager_2().getOperation()).setIsComposing(true);
        } else if (mOnChangeCount > 0 && mOnChangeBeforeCount > 0 && mLastComposingStart > 0) {
            // A replacement after composition ended widens the remembered region to the larger of
            // the removed and inserted lengths. Example: start 10 with 3 characters replaced by 5
            // gives an end of 15.
            mLastComposingEnd = mLastComposingStart + Math.max(mOnChangeBeforeCount, mOnChangeCount);
        }
        // Span adjustment is skipped while the editor loads its first content.
        if (!getEditor().isFirstLoad()) {
            // Composition has just ended, so its underline is removed and list spans are stretched
            // over what it produced.
            if (mLastComposingStart >= 0 && !isComposing) {
                processUncomposingStyle(s);
            }
            processNewInputModeRichStyle(s);
            processRichStyleSpanAfterChanged(s);
        }

        ExternalTextWatcher externalTextWatcher = getEditor().getExternalTextWatcher();
        if (externalTextWatcher != null) {
            externalTextWatcher.afterTextChanged(s);
        }

        // Read before mDoSetNull is reset; when the flag was set, the undo operation is not
        // untracked.
        boolean untrack = !mDoSetNull;
        // Nested edits and initialising changes end here, after the external watcher's
        // afterTextChanged but before layout, cleanup, the undo commit and
        // afterTextActuallyChanged.
        if (mDoReplacing || (mIsInitialing && !mDoSetNull)) {
            mDoSetNull = false;
            return;
        }
        mDoSetNull = false;
        getEditor().getParent().requestLayout();
        getEditor().invalidateDeeply();

        // Strikethrough spans in the changed region are removed except checkbox spans; the region
        // end is the text length minus the distance kept from the end.
        StrikethroughSpan[] oldSpans = s.getSpans(mChangeStartOffset,
                s.length() - mChangeEndOffset, StrikethroughSpan.class);
        for (StrikethroughSpan span : oldSpans) {
            if (!(span instanceof CheckboxSpan)) {
                s.removeSpan(span);
            }
        }
        // Of all bullet spans in the changed region, only EditorBulletSpan is kept.
        BulletSpan[] bulletSpans = s.getSpans(
                mChangeStartOffset, s.length() - mChangeEndOffset, BulletSpan.class);
        for (BulletSpan bulletSpan : bulletSpans) {
            if (!(bulletSpan instanceof EditorBulletSpan)) {
                s.removeSpan(bulletSpan);
            }
        }
        // Whether lines need rebuilding is decided over the whole affected lines, not only over
        // the changed characters.
        boolean hasImage = s.getSpans(frontBack, backBack, BaseImageSpan.class).length > 0;
        boolean hasCheckbox = s.getSpans(frontBack, backBack, CheckboxSpan.class).length > 0;
        boolean hasEditorBullet = s.getSpans(frontBack, backBack, EditorBulletSpan.class).length > 0;
        // Nothing is rebuilt or trimmed while the IME composes; that happens in the first pass
        // after composition ends.
        if (!isComposing) {
            ((RichEditUndoOperation) getEditor().getUndoManager_2().getOperation())
                    .setIsComposing(false);
            if (hasImage || hasCheckbox || hasEditorBullet) {
                updateImageCheckBoxAndEditorBullet(s, frontBack, backBack,
                        hasImage, hasCheckbox, hasEditorBullet);
            } else {
                // Text without images or list spans is only cut back to the length limit.
                trimPlainText(s);
            }
        }

        // If the affected lines down to the text end carry no size span, a plain one with font
        // type 0 is added from frontBack to the end.
        if (s.getSpans(frontBack, s.length(),
                RelativeSizeSpan.class).length == 0) {
            getEditor().getStyleFactory().setPlainFontSizeSpan(s, frontBack, s.length(),
                    0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The rebuild may have widened the undo range, so it is handed over before the operation
        // is committed.
        if (isUndoManagerSafe()) {
            ((RichEditUndoOperation) getEditor().getUndoManager_2().getOperation())
                    .updateRange(mRangeStartOffset, mRangeEndOffset);
            if (untrack) {
                ((RichEditUndoOperation) getEditor().getUndoManager_2().getOperation()).untrack();
            }
        }
        // The commit and clearRichTextData run whether or not undo tracking was possible.
        getEditor().getUndoManager_2().commit();
        getEditor().clearRichTextData();

        // external listener from user
        if (externalTextWatcher != null) {
            externalTextWatcher.afterTextActuallyChanged(s);
        }
    }

    /**
     * Called once the IME has finished composing in the remembered region. Underline spans flagged
     * SPAN_COMPOSING are removed, and a checkbox or bullet span ending exactly where composition
     * began is stretched over the region, because its exclusive end would leave the composed text
     * outside. Example: a checkbox span [4,5) and a region [5,9) give [4,9). The region is then
     * forgotten.
     */
    private void processUncomposingStyle(Editable s) {
        UnderlineSpan[] uSpans = s.getSpans(mLastComposingStart, mLastComposingEnd, UnderlineSpan.class);
        for (UnderlineSpan span : uSpans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            if ((s.getSpanFlags(span) & Spannable.SPAN_COMPOSING) == Spannable.SPAN_COMPOSING) {
                s.removeSpan(span);
            }
        }

        // A span ending right before the region is found by querying one character back; the guard
        // keeps that query at offset 0 or above.
        if (mLastComposingStart - 1 >= 0) {
            CheckboxSpan[] checkboxSpans = s.getSpans(mLastComposingStart - 1, mLastComposingStart, CheckboxSpan.class);
            for (CheckboxSpan span : checkboxSpans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                if (end == mLastComposingStart) {
                    s.setSpan(span, start, mLastComposingEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }


            EditorBulletSpan[] paragraphSpans = s.getSpans(mLastComposingStart - 1, mLastComposingStart, EditorBulletSpan.class);
            for (EditorBulletSpan span : paragraphSpans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                if (end == mLastComposingStart) {
                    s.setSpan(span, start, mLastComposingEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        mLastComposingStart = -1;
        mLastComposingEnd = -1;
    }

    /**
     * After an insertion while the input helper holds an input-mode style, the spans that grew
     * over the typed text lose their inclusive start, so text later typed in front of them does
     * not join them, while their inclusive end keeps growing as typing continues.
     */
    private void processNewInputModeRichStyle(Editable s) {
        if (mOnChangeCount > 0 && getEditor().getInputHelper().hasInputModeRichStyle()) {
            changeSpanFromInputModeToNormalMode(s, StyleSpan.class);
            changeSpanFromInputModeToNormalMode(s, UnderlineSpan.class);
            changeSpanFromInputModeToNormalMode(s, BgHighLightSpan.class);
            changeFontSizeSpanFromInputModeToNormalMode(s, RelativeSizeSpan.class);
            changeSpanFromInputModeToNormalMode(s, EditLineHeightSpan.class);
        }
    }

    /**
     * Switches spans in the inserted range from SPAN_INCLUSIVE_INCLUSIVE to
     * SPAN_EXCLUSIVE_INCLUSIVE; masking with 0xFF compares only the low flag bits, so composing
     * and priority bits do not stop the match.
     */
    private <T> void changeSpanFromInputModeToNormalMode(Editable editable, Class<T> clazz) {
        for (T span : editable.getSpans(mChangeStartOffset, mChangeStartOffset + mOnChangeCount, clazz)) {
            int flag = editable.getSpanFlags(span);
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            if ((flag & 0xFF) == Spannable.SPAN_INCLUSIVE_INCLUSIVE) {
                editable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Size-span version of the switch, re-flagging the first TypefaceSpan in the same range along
     * with each size span. The masks pick the point and mark bits: 0x12 matches
     * SPAN_INCLUSIVE_INCLUSIVE (0x12) but not SPAN_EXCLUSIVE_INCLUSIVE (0x22), and 0x11 matches
     * SPAN_INCLUSIVE_EXCLUSIVE (0x11), which becomes exclusive-exclusive.
     */
    private <T> void changeFontSizeSpanFromInputModeToNormalMode(Editable editable, Class<T> clazz) {
        for (T span : editable
                .getSpans(mChangeStartOffset,
                        mChangeStartOffset + mOnChangeCount, clazz)) {
            int flag = editable.getSpanFlags(span);
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            if ((flag & 0x12) == Spannable.SPAN_INCLUSIVE_INCLUSIVE) {
                editable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                TypefaceSpan typefaceSpan = null;
                try {
                    // The first TypefaceSpan found in the size span's range is taken as its
                    // partner; an empty result raises an exception that is caught and logged.
                    typefaceSpan = editable.getSpans(start, end, TypefaceSpan.class)[0];
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                editable.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if ((flag & 0x11) == Spannable.SPAN_INCLUSIVE_EXCLUSIVE) {
                editable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TypefaceSpan typefaceSpan = editable.getSpans(start, end, TypefaceSpan.class)[0];
                editable.setSpan(typefaceSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Adjusts paragraph and character spans after an edit from the onTextChanged values. A typed
     * line break splits alignment, size, line-height and character spans at the break; a deletion
     * merges the spans meeting at the deletion point; any other insertion or replacement re-lays
     * line-height, size and alignment spans line by line over the inserted text and strips rich
     * styles from lines holding only a media object.
     */
    protected void processRichStyleSpanAfterChanged(Editable s) {
        // Bounds of the paragraph containing the change start, computed on the new text.
        int lineStartIndex = getEditor().getParagraphStart(s.toString(), mOnChangeStartIndex);
        int lineEndIndex = getEditor().getParagraphEnd(s.toString(), mOnChangeStartIndex);

        boolean isDelete = mOnChangeBeforeCount > 0 && mOnChangeCount == 0;
        boolean isCreate = mOnChangeCount > 0 && mOnChangeBeforeCount == 0;
        boolean isNormalChange = mOnChangeCount > 0 && mOnChangeBeforeCount > 0;

        boolean isEnterPressed = false;
        int drawLineStart = 0;
        if (mOnChangeStartIndex < s.length()) {
            // A single inserted '\n' counts as a typed line break.
            isEnterPressed = (s.charAt(mOnChangeStartIndex) == '\n') && (mOnChangeCount == 1);
            if (isEnterPressed) {
                drawLineStart = mOnChangeStartIndex;
            } else if (isNormalChange) {
                // So does a replacement that grows by exactly one character when the character
                // right after the replaced length is '\n'. Example: 2 characters replaced by 3 at
                // 10 with '\n' at 12 gives a break at 12.
                if (mOnChangeCount - mOnChangeBeforeCount == 1) {
                    isEnterPressed = (s.charAt(mOnChangeStartIndex + mOnChangeBeforeCount) == '\n');
                    if (isEnterPressed) {
                        drawLineStart = mOnChangeStartIndex + mOnChangeBeforeCount;
                    }
                }
            }
        }
        if (isEnterPressed) {
            splitAlignSpanAfterLinebreak(s, drawLineStart);
            splitLineStyleSpanAfterLinebreak(s, drawLineStart);
            splitRichStyleSpanAfterLinebreak(s, drawLineStart, StyleSpan.class);
            splitRichStyleSpanAfterLinebreak(s, drawLineStart, UnderlineSpan.class);
            splitRichStyleSpanAfterLinebreak(s, drawLineStart, BgHighLightSpan.class);
            getEditor().refreshContainer();
        } else if (isDelete) {
            // One-character window on each side of the deletion point; if the character before it
            // is '\n', the point is a line start and the window begins at the point, so the
            // previous line's spans are not taken.
            int newStartOffset = mOnChangeStartIndex > 0 ? mOnChangeStartIndex - 1 : mOnChangeStartIndex;
            int newEndOffset = mOnChangeStartIndex < s.length() ? mOnChangeStartIndex + 1 : mOnChangeStartIndex;
            if (s.length() == 0) {
                return;
            }
            if (s.length() > newStartOffset) {
                newStartOffset = s.charAt(newStartOffset) == '\n' ? mOnChangeStartIndex : newStartOffset;
            }
            // beSpan is a line-height span starting before the deletion point and ending exactly
            // on it.
            EditLineHeightSpan[] beSpans = s.getSpans(newStartOffset, mOnChangeStartIndex, EditLineHeightSpan.class);
            EditLineHeightSpan beSpan = null;
            if (beSpans.length > 0) {
                for (int i = 0; i < beSpans.length; i++) {
                    if (s.getSpanStart(beSpans[i]) < mOnChangeStartIndex && s.getSpanEnd(beSpans[i]) == mOnChangeStartIndex) {
                        beSpan = beSpans[i];
                        Log.d(TAG, "isDelete beforeSpan start " + s.getSpanStart(beSpan) + " end " +  s.getSpanEnd(beSpan));
                        break;
                    }
                }
            }
            // aeSpan is a different line-height span starting exactly at the deletion point,
            // looked for only when beSpan exists.
            EditLineHeightSpan[] aeSpans = s.getSpans(mOnChangeStartIndex, newEndOffset, EditLineHeightSpan.class);
            EditLineHeightSpan aeSpan = null;
            if (aeSpans.length > 0 && beSpan != null) {
                for (int i = 0; i < aeSpans.length; i++) {
                    if (aeSpans[i] != beSpan && s.getSpanStart(aeSpans[i]) == mOnChangeStartIndex && s.getSpanEnd(aeSpans[i]) >= mOnChangeStartIndex) {
                        aeSpan = aeSpans[i];
                        Log.d(TAG, "isDelete afterSpan start " + s.getSpanStart(aeSpan) + " end " +  s.getSpanEnd(aeSpan));
                        break;
                    }
                }
            }

            // Two separate line-height spans meet at the deletion point, so the size and typeface
            // spans covering exactly each of them are collected.
            if (beSpan != null && aeSpan != null && beSpan != aeSpan) {
                int bs = s.getSpanStart(beSpan);
                RelativeSizeSpan[] beSizeSpans = s.getSpans(s.getSpanStart(beSpan), s.getSpanEnd(beSpan), RelativeSizeSpan.class);
                RelativeSizeSpan beSizeSpan = null;
                for(int i = 0; i < beSizeSpans.length; i++) {
                    if (s.getSpanStart(beSizeSpans[i]) >= s.getSpanStart(beSpan) && s.getSpanEnd(beSizeSpans[i]) == s.getSpanEnd(beSpan)) {
                        beSizeSpan = beSizeSpans[i];
                    }
                }
                TypefaceSpan[] beTypeFaceSpans = s.getSpans(s.getSpanStart(beSpan), s.getSpanEnd(beSpan), TypefaceSpan.class);
                TypefaceSpan beTypeFaceSpan = null;
                for (int i = 0; i < beTypeFaceSpans.length; i++) {
                    if (s.getSpanStart(beTypeFaceSpans[i]) >= s.getSpanStart(beSpan) && s.getSpanEnd(beTypeFaceSpans[i]) == s.getSpanEnd(beSpan)) {
                        beTypeFaceSpan = beTypeFaceSpans[i];
                    }
                }
                // Font type of the left line: 2 for a large size span, 1 for a medium one, 0
                // otherwise; a merged line takes this type.
                int befontType = 0;
                if (beSizeSpans.length > 0) {
                    if (beSizeSpan instanceof FontLargeSizeSpan) {
                        befontType = 2;
                    } else if (beSizeSpan instanceof FontMidSizeSpan) {
                        befontType = 1;
                    }
                }
                int ae = s.getSpanEnd(aeSpan);
                RelativeSizeSpan[] aeSizeSpans = s.getSpans(s.getSpanStart(aeSpan), s.getSpanEnd(aeSpan), RelativeSizeSpan.class);
                RelativeSizeSpan aeSizeSpan = null;
                for(int i = 0; i < aeSizeSpans.length; i++) {
                    if (s.getSpanStart(aeSizeSpans[i]) == s.getSpanStart(aeSpan) && s.getSpanEnd(aeSizeSpans[i]) == s.getSpanEnd(aeSpan)) {
                        aeSizeSpan = aeSizeSpans[i];
                    }
                }
                TypefaceSpan[] aeTypeFaceSpans = s.getSpans(s.getSpanStart(aeSpan), s.getSpanEnd(aeSpan), TypefaceSpan.class);
                TypefaceSpan aeTypeFaceSpan = null;
                for (int i = 0; i < aeTypeFaceSpans.length; i++) {
                    if (s.getSpanStart(aeTypeFaceSpans[i]) == s.getSpanStart(aeSpan) && s.getSpanEnd(aeTypeFaceSpans[i]) == s.getSpanEnd(aeSpan)) {
                        aeTypeFaceSpan = aeTypeFaceSpans[i];
                    }
                }
                // The spans are merged only when the paragraph now holding the deletion point
                // starts before aeSpan, so both lines are one paragraph. Example: deleting the
                // break of "Title\nbody" leaves "Titlebody" with aeSpan at 5; a paragraph start of
                // 0 is below 5, so body's spans go and the whole line takes the title's font type.
                if (lineStartIndex < s.getSpanStart(aeSpan)) {
                    s.removeSpan(aeSpan);
                    if (aeSizeSpan != null) {
                        s.removeSpan(aeSizeSpan);
                    }
                    if (aeTypeFaceSpan != null) {
                        s.removeSpan(aeTypeFaceSpan);
                    }
                    // The merged span ends exclusive-inclusive at the text end; if a '\n' follows,
                    // it is taken into the span and the end becomes exclusive.
                    int flag = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
                    if (ae < s.length() && s.charAt(ae) == '\n') {
                        ae += 1;
                        flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
                    }
                    // If a '\n' still lies between bs and ae, the two spans are kept apart at that
                    // break; otherwise beSpan is stretched over both lines.
                    int newLineIndex = s.toString().indexOf('\n', bs);
                    if (newLineIndex < ae && newLineIndex >= bs) {
                        s.setSpan(beSpan, bs, newLineIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        s.setSpan(aeSpan, newLineIndex, ae, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        s.setSpan(beSpan, bs, ae, flag);
                    }
                    for (int i = 0; i < aeSizeSpans.length; i++) {
                        s.removeSpan(aeSizeSpans[i]);
                    }
                    for (int i = 0; i < beSizeSpans.length; i++) {
                        s.removeSpan(beSizeSpans[i]);
                    }
                    // All size spans of both lines give way to one plain span over the paragraph
                    // with the left line's font type.
                    getEditor().getStyleFactory().setPlainFontSizeSpan(s, lineStartIndex, lineEndIndex, befontType);
                }
            }

            // Alignment and character styles are then merged or cleaned at the same point; bold
            // and italic are separate StyleSpan styles, and -1 means no style filter.
            mergeOrDeleteAlignSpanAfterDelete(s, mOnChangeStartIndex);
            mergeOrDeleteRichStyleSpanAfterDelete(s, mOnChangeStartIndex, StyleSpan.class, Typeface.BOLD);
            mergeOrDeleteRichStyleSpanAfterDelete(s, mOnChangeStartIndex, StyleSpan.class, Typeface.ITALIC);
            mergeOrDeleteRichStyleSpanAfterDelete(s, mOnChangeStartIndex, UnderlineSpan.class, -1);
            mergeOrDeleteRichStyleSpanAfterDelete(s, mOnChangeStartIndex, BgHighLightSpan.class, -1);
        } else if (isCreate || isNormalChange) {
            // Insertion or replacement: the inserted text is scanned for line breaks so the
            // touched region can be cut into lines.
            int startOffset = mChangeStartOffset;
            int endOffset = startOffset + mOnChangeCount;
            String newTxt = s.subSequence(startOffset, endOffset).toString();
            int searchIndex = 0;
            // posIndexInWholeLines holds the absolute offsets of the inserted breaks; lineCount is
            // one more than their number.
            List<Integer> posIndexInWholeLines = new ArrayList<>();
            int lineCount = 1;
            while (searchIndex >= 0) {
                searchIndex = newTxt.indexOf('\n', searchIndex);
                if (searchIndex >= 0) {
                    posIndexInWholeLines.add(mChangeStartOffset + searchIndex);
                    searchIndex++;
                    lineCount++;
                }
            }
            Log.d("AlignSpan", " lineCount " + lineCount);
            boolean isSingleLineChange = lineCount > 1 ? false : true;
            int lineStartIndexInModifidLines[] = new int[lineCount];
            int lineEndIndexInModifidLines[] = new int[lineCount];
            // Line bounds are half-open, each end just past its '\n'. Example: inserting "a\nb\nc"
            // at 10 in a paragraph starting at 8 puts breaks at 11 and 13, giving lines [8,12),
            // [12,14) and [14, paragraph end at 15).
            lineStartIndexInModifidLines[0] = lineStartIndex;
            if (!isSingleLineChange) {
                lineEndIndexInModifidLines[0] = posIndexInWholeLines.get(0) + 1;
                for (int i = 0; i < posIndexInWholeLines.size(); i++) {
                    lineStartIndexInModifidLines[i + 1] = posIndexInWholeLines.get(i) + 1;
                    if (i + 1 < posIndexInWholeLines.size()) {
                        lineEndIndexInModifidLines[i + 1] = posIndexInWholeLines.get(i + 1) + 1;
                    } else {
                        lineEndIndexInModifidLines[i + 1] = getEditor().getParagraphEnd(s.toString(), mOnChangeStartIndex + mOnChangeCount);
                    }
                }
            } else {
                // A single-line change keeps the paragraph bounds found earlier.
                lineEndIndexInModifidLines[0] = lineEndIndex;
            }

            for (int i = 0; i < lineCount; i++) {
                if (s.length() > lineStartIndexInModifidLines[i] && s.charAt(lineStartIndexInModifidLines[i]) == '\u200C') {
                    lineStartIndexInModifidLines[i]++;
                }
            }

            // realStart is where the first line's styled text begins.
            int realStart = lineStartIndexInModifidLines[0];

            // When the insertion spans several lines, every old alignment span in the range is
            // removed, and the alignment of the one that started at the first line is applied to
            // each line separately.
            if (!isSingleLineChange) {
                AlignmentSpan[] aligns = s.getSpans(lineStartIndex, mOnChangeStartIndex + mOnChangeCount, AlignmentSpan.class);
                Layout.Alignment alignment = null;
                if (aligns.length > 0) {
                    for (AlignmentSpan align : aligns) {
                        if (s.getSpanStart(align) == realStart) {
                            alignment = align.getAlignment();
                        }
                        s.removeSpan(align);
                    }
                }
                if (alignment != null) {
                    for (int i = 0; i < lineCount; i++) {
                        int start = lineStartIndexInModifidLines[i];
                        int end = lineEndIndexInModifidLines[i] - 1;
                        // only lines at the text start or right after a list marker get an alignment span
                        if (start != 0 && (start < 1 || s.length() <= start - 1 || s.charAt(start - 1) == '\u200C')) {
                            continue;
                        }
                        // An empty line gets an inclusive-inclusive span so text typed into it
                        // picks up the alignment.
                        if (start == end) {
                            s.setSpan(new AlignmentSpan.Standard(alignment), lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i] - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        } else {
                            s.setSpan(new AlignmentSpan.Standard(alignment), lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i] - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            // The paragraph's font type is read from a size span starting at its first styled
            // character or at its raw start; without one it stays 0.
            RelativeSizeSpan[] allSpans = s.getSpans(lineStartIndex, lineEndIndex, RelativeSizeSpan.class);
            RelativeSizeSpan span = null;
            if (allSpans.length > 0) {
                for (RelativeSizeSpan realSpan : allSpans) {
                    if (s.getSpanStart(realSpan) == realStart || s.getSpanStart(realSpan) == lineStartIndex) {
                        span = realSpan;
                        break;
                    }
                }
            }
            int fontType = 0;
            if (span != null) {
                if (span instanceof FontLargeSizeSpan) {
                    fontType = 2;
                } else if (span instanceof FontMidSizeSpan) {
                    fontType = 1;
                }
            }
            // Line-height spans overlapping the inserted text are cut back or dropped. The first
            // test reduces to the character at the change start being '\n', and such a span keeps
            // that break; a span crossing a line start at the change point is cut there; any other
            // is removed. Size and typeface spans in the range are all removed and rebuilt below.
            int startOffsetForLineStyle = mChangeStartOffset;
            int endOffsetForLineStyle = startOffsetForLineStyle + mOnChangeCount;
            EditLineHeightSpan[] newSpans = s.getSpans(startOffsetForLineStyle, endOffsetForLineStyle, EditLineHeightSpan.class);
            RelativeSizeSpan[] newSizeSpans = s.getSpans(startOffsetForLineStyle, endOffsetForLineStyle, RelativeSizeSpan.class);
            TypefaceSpan[] newTypeSpans = s.getSpans(startOffsetForLineStyle, endOffsetForLineStyle, TypefaceSpan.class);
            for (EditLineHeightSpan newSpan : newSpans) {
                int start = s.getSpanStart(newSpan);
                int end = s.getSpanEnd(newSpan);
                int flag = s.getSpanFlags(newSpan);
                if (start < mChangeStartOffset && end > mChangeStartOffset
                        && ((
                              s.charAt(mChangeStartOffset) == '\n'
                              ||  (mChangeStartOffset < 1 || s.charAt(mChangeStartOffset - 1) == '\n')
                            ) && s.charAt(mChangeStartOffset) == '\n')) {
                    // the span crosses the inserted line break: keep it up to and including the break
                    s.setSpan(newSpan, start, mChangeStartOffset + 1, flag);
                } else if (start < mChangeStartOffset && end > mChangeStartOffset 
                        && ((mChangeStartOffset >= 1 && s.charAt(mChangeStartOffset - 1) == '\n') || s.charAt(mChangeStartOffset) == '\n')) {
                    s.setSpan(newSpan, start, mChangeStartOffset, flag);
                } else {
                    s.removeSpan(newSpan);
                }
            }
            for (RelativeSizeSpan newSizeSpan : newSizeSpans) {
                s.removeSpan(newSizeSpan);
            }
            for (TypefaceSpan newSpan : newTypeSpans) {
                s.removeSpan(newSpan);
            }
            // Each touched line is given line-height and size spans.
            for (int i = 0; i < lineCount; i++) {
                int realStartLine = lineStartIndexInModifidLines[i];
                int realEndLine = lineEndIndexInModifidLines[i];
                if (getEditor().isNeedEditorLineHeight()) {
                    // A line ending in '\n' keeps at most one of its non-empty line-height spans
                    // and one of the empty ones sitting on its end, each stretched to the line;
                    // further ones are removed. With none, a new span with the paragraph's font
                    // type is made, inclusive-inclusive when the line is only its '\n' so typing
                    // extends it.
                    if (s.length() > realEndLine - 1 && s.charAt(realEndLine - 1) == '\n') {
                        EditLineHeightSpan[] alpls = s.getSpans(realStartLine, realEndLine, EditLineHeightSpan.class);
                        if (alpls.length > 0) {
                            boolean setEmptySpan = false;
                            boolean setNotEmptySpan = false;
                            for (int j = 0; j < alpls.length; j++) {
                                if (s.getSpanStart(alpls[j]) != realEndLine || s.getSpanEnd(alpls[j]) != realEndLine) {
                                    if (!setNotEmptySpan) {
                                        setNotEmptySpan = true;
                                        s.setSpan(alpls[j], realStartLine, realEndLine, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        s.removeSpan(alpls[j]);
                                    }
                                } else {
                                    if (!setEmptySpan) {
                                        setEmptySpan = true;
                                        s.setSpan(alpls[j], realStartLine, realEndLine, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        s.removeSpan(alpls[j]);
                                    }
                                }
                            }
                        } else {
                            if (realEndLine - realStartLine <= 1) {
                                s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), realStartLine, realEndLine, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            } else {
                                s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), realStartLine, realEndLine, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    } else {
                        // The last line of the text, with no '\n', gets an exclusive-inclusive
                        // span so text appended at the end extends it.
                        s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), realStartLine, realEndLine, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                // For a non-default font type, a plain size span is added to the line unless the
                // paragraph has a size span ending at the change start with an inclusive end.
                if (fontType != 0) {
                    RelativeSizeSpan[] lineSizeSpans = s.getSpans(lineStartIndex, lineEndIndex, RelativeSizeSpan.class);
                    boolean hasSizeSpan = false;
                    for (RelativeSizeSpan lineSizeSpan : lineSizeSpans) {
                        if (s.getSpanEnd(lineSizeSpan) == mChangeStartOffset
                                && ((s.getSpanFlags(lineSizeSpan) & 0xFF) == Spannable.SPAN_EXCLUSIVE_INCLUSIVE || (s.getSpanFlags(lineSizeSpan)
                                & 0xFF) == Spannable.SPAN_INCLUSIVE_INCLUSIVE)) {
                            hasSizeSpan = true;
                        }
                    }
                    if (!hasSizeSpan) {
                        getEditor().getStyleFactory().setPlainFontSizeSpan(s,
                                lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i],
                                fontType);
                    }
                }
            }
            // A line that is exactly a media character and '\n' loses the rich and line spans
            // covering exactly it, and list spans starting on it are moved to begin after it; a
            // line holding only '\n' just has its list spans moved.
            for (int i = 0; i < lineCount; i++) {
                String newLineStr = s.subSequence(lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i]).toString();
                if (MEDIA_LINE_CONTENT.equals(newLineStr)) {
                    // if it's media line, clear Rich style span
                    clearRichStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], StyleSpan.class);
                    clearRichStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], UnderlineSpan.class);
                    clearRichStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], BgHighLightSpan.class);
                    clearRichStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], EditLineHeightSpan.class);
                    clearRichStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], RelativeSizeSpan.class);
                    clearRichStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], TypefaceSpan.class);
                    adjustParagraphStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], CheckboxSpan.class);
                    adjustParagraphStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], EditorBulletSpan.class);
                } else if ("\n".equals(newLineStr)) {
                    adjustParagraphStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], CheckboxSpan.class);
                    adjustParagraphStyleInMediaLine(s, lineStartIndexInModifidLines[i], lineEndIndexInModifidLines[i], EditorBulletSpan.class);
                }
            }
        }
    }

    /**
     * Removes spans of the class that cover exactly [lineStart, lineEnd); spans reaching further
     * are left in place.
     */
    private <T> void clearRichStyleInMediaLine(Editable editable, int lineStart, int lineEnd, Class<T> clazz) {
        for (T span : editable.getSpans(lineStart, lineEnd, clazz)) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            if (start == lineStart && end == lineEnd) {
                editable.removeSpan(span);
            }
        }
    }

    /**
     * Spans of the class that start at lineStart and run past lineEnd are moved to start at
     * lineEnd with their end and flags unchanged, leaving the line outside them. Example: a
     * checkbox span [20,35) over a media line [20,22) becomes [22,35).
     */
    private <T> void adjustParagraphStyleInMediaLine(Editable editable, int lineStart, int lineEnd, Class<T> clazz) {
        for (T span : editable.getSpans(lineStart, lineEnd, clazz)) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            int flag = editable.getSpanFlags(span);
            if (start == lineStart && end > lineEnd) {
               editable.removeSpan(span);
               editable.setSpan(span, lineEnd, end, flag);
            }
        }
    }

    /**
     * Undo bookkeeping needs an undo manager with an open operation that is not itself applying
     * one, so changes made by undo or redo are not recorded again.
     */
    private boolean isUndoManagerSafe() {
        return getEditor().getUndoManager_2() != null
                && !getEditor().getUndoManager_2().isApplying()
                && getEditor().getUndoManager_2().getOperation() != null;
    }

    // rebuild the changed lines holding images, checkboxes or bullets from a corrected copy
    protected void updateImageCheckBoxAndEditorBullet(Editable s, int start, int end, boolean hasImage,
            boolean hasCheckbox, boolean hasEditorBullet) {
        // start and end are the new bounds of the affected lines. The corrected copy is built in
        // buffer, the old image, checkbox and bullet spans are removed from s, and s's range is
        // replaced by buffer with mDoReplacing set. Images alone take a plain replace with the
        // watcher detached, so the style pass is called by hand; list lines go through updateText.
        Log.d(TAG, "do updateImageCheckBoxAndEditorBullet  in line with Checkbox or Bullet");
        SpannableStringBuilder buffer = getBuffer(s, start, end);
        deleteKeywordsSpan(s, start, end);
        if (hasImage) {
            updateImageSpan(buffer);
            getEditor().deleteSpans(s, start, end, BaseImageSpan.class);
        }
        // With both kinds of list present, the bullet result overwrites the checkbox one; a result
        // of 1, an empty list item removed, makes updateText do a plain replace.
        int updateType = 0;
        if (hasCheckbox) {
            updateType = updateCheckboxSpan(buffer);
            getEditor().deleteSpans(s, start, end, CheckboxSpan.class);
        }
        if (hasEditorBullet) {
            updateType = updateEditorBulletSpan(buffer);
            getEditor().deleteSpans(s, start, end, EditorBulletSpan.class);
        }
        mDoReplacing = true;
        if (!hasCheckbox && !hasEditorBullet) {
            getEditor().clearTextWatcher();
            s.replace(start, end, buffer);
            processRichStyleSpanAfterChanged(s);
            getEditor().restoreTextWatcher();
        } else {
            updateText(s, buffer, start, end, updateType);
        }
        mDoReplacing = false;
        // Only spans of exactly the StrikethroughSpan class are removed here.
        deleteStrikeSpanOnly(s, start, end);
        // mEditCursor counts from the text end, so the selection lands at the same spot relative
        // to the end whatever the replacement's length; Math.max keeps it at 0 or above.
        if (mEditCursor >= 0) {
            getEditor().setSelection(Math.max(s.length() - mEditCursor, 0));
        }
        if (hasCheckbox || hasEditorBullet) {
            getEditor().forceUpdateLayout();
        }
    }

    private void debugLineHeightState(Editable s) {
        EditLineHeightSpan[] spans = s.getSpans(0, s.length(), EditLineHeightSpan.class);
        Log.d("LhTest", "debugLineHeightState spans " + spans.length);
        for (int i = 0; i < spans.length; i++) {
            int start = s.getSpanStart(spans[i]);
            int end = s.getSpanEnd(spans[i]);
            int flag = s.getSpanFlags(spans[i]) & 0xFF;
            Log.d("LhTest", "debugLineHeightState spans child " + i + " text  = " + mGson.toJson(s.subSequence(start, end).toString()));
            Log.d("LhTest", "debugLineHeightState spans child " + i + " start  = " + start + " end = " + end + " flag = " + flag);
        }
    }

    private void debugSizeSpanState(Editable s) {
        RelativeSizeSpan[] spans = s.getSpans(0, s.length(), RelativeSizeSpan.class);
        Log.d("LhTest", "debugSizeSpanState spans " + spans.length);
        for (int i = 0; i < spans.length; i++) {
            int start = s.getSpanStart(spans[i]);
            int end = s.getSpanEnd(spans[i]);
            int flag = s.getSpanFlags(spans[i]) & 0xFF;
            Log.d("LhTest", "debugSizeSpanState spans child " + i + " text  = " + mGson.toJson(s.subSequence(start, end).toString()));
            Log.d("LhTest", "debugSizeSpanState spans child " + i + " start  = " + start + " end = " + end + " flag = " + flag);
        }
    }

    private void debugImageSpanState(Editable s) {
        NormalImageSpan[] spans = s.getSpans(0, s.length(), NormalImageSpan.class);
        Log.d("CpTest", "debugImageSpanState spans " + spans.length);
        for (int i = 0; i < spans.length; i++) {
            int start = s.getSpanStart(spans[i]);
            int end = s.getSpanEnd(spans[i]);
            int flag = s.getSpanFlags(spans[i]);
            Log.d("CpTest", "debugImageSpanState spans child " + i + " file = " + ((NormalImageSpan)spans[i]).getSrcFileId());
        }
    }

    /**
     * Logs every checkbox and bullet span with its start, end and low flag bits.
     */
    public void debugListSpanState(Editable s) {
        CheckboxSpan[] checkboxSpans = s.getSpans(0, s.length(), CheckboxSpan.class);
        Log.d("ListTest", "debugListSpanState check spans " + checkboxSpans.length);
        for (int i = 0; i < checkboxSpans.length; i++) {
            int start = s.getSpanStart(checkboxSpans[i]);
            int end = s.getSpanEnd(checkboxSpans[i]);
            int flag = s.getSpanFlags(checkboxSpans[i]) & 0xFF;
            Log.d("ListTest", "debugListSpanState check spans child " + i + " start  = " + start + " end = " + end + " flag = " + flag);
        }
        EditorBulletSpan[] bulletSpans = s.getSpans(0, s.length(), EditorBulletSpan.class);
        Log.d("ListTest", "debugListSpanState bullet spans " + bulletSpans.length);
        for (int i = 0; i < bulletSpans.length; i++) {
            int start = s.getSpanStart(bulletSpans[i]);
            int end = s.getSpanEnd(bulletSpans[i]);
            int flag = s.getSpanFlags(bulletSpans[i]) & 0xFF;
            Log.d("ListTest", "debugListSpanState bullet spans child " + i + " start  = " + start + " end = " + end + " flag = " + flag);
        }
    }

    /**
     * Logs each alignment span with its alignment, bounds, low flag bits and covered text.
     */
    public void debugAlignState(Editable s) {
        AlignmentSpan[] spans = s.getSpans(0, s.length(), AlignmentSpan.class);
        Log.d("AlignTest", "debugAlignState spans " + spans.length);
        for (int i = 0; i < spans.length; i++) {
            int start = s.getSpanStart(spans[i]);
            int end = s.getSpanEnd(spans[i]);
            int flag = s.getSpanFlags(spans[i]) & 0xFF;
            Log.d("LhTest", "debugAlignState spans child " + i + " text  = " + mGson.toJson(s.subSequence(start, end).toString()));
            Log.d("AlignTest", "debugAlignState spans child " + i + " style " + spans[i].getAlignment() + " start  = " + start + " end = " + end + " flag = " + flag);
        }
    }

    /**
     * Logs each StyleSpan with its style, bounds, low flag bits and covered text.
     */
    public void debugStyleState(Editable s) {
        StyleSpan[] spans = s.getSpans(0, s.length(), StyleSpan.class);
        Log.d("StyleTest", "debugStyleState spans " + spans.length);
        for (int i = 0; i < spans.length; i++) {
            int start = s.getSpanStart(spans[i]);
            int end = s.getSpanEnd(spans[i]);
            int flag = s.getSpanFlags(spans[i]) & 0xFF;
            Log.d("StyleTest", "debugStyleState spans child " + i + " text  = " + mGson.toJson(s.subSequence(start, end).toString()));
            Log.d("StyleTest", "debugStyleState spans child " + i + " style " + spans[i].getStyle() + " start  = " + start + " end = " + end + " flag = " + flag);
        }
    }

    /**
     * Writes buffer over the range [mFront, mBack) of s; the parameters shadow the fields of the
     * same names and are absolute offsets here. For a list rebuild the watcher is detached and
     * rich-text and selection handling are suppressed, character styles in the range are switched
     * off, size and typeface spans starting at mFront and all line-height spans in the range are
     * removed, and after the replace the styles are set again over the new length.
     */
    protected void updateText(Editable s, SpannableStringBuilder buffer, int mFront, int mBack, int deleteType) {
        // a plain replacement is enough when only an empty list item was removed
        if (deleteType == 1) {
            s.replace(mFront, mBack, buffer);
            return;
        }
        Log.d(TAG, "do updateText in line with Checkbox or Bullet");
        mRichEditor.setSkipRichText(true);
        mRichEditor.setSkipSelectionChanged(true);
        mRichEditor.clearTextWatcher();
        // disable span
        mRichEditor.styleInValid(StyleSpan.class, Typeface.BOLD, mFront, mBack);
        mRichEditor.styleInValid(StyleSpan.class, Typeface.ITALIC, mFront, mBack);
        mRichEditor.styleInValid(UnderlineSpan.class, 5, mFront, mBack);
        mRichEditor.styleInValid(FontLargeSizeSpan.class, 3, mFront, mBack);
        mRichEditor.styleInValid(FontMidSizeSpan.class, 10, mFront, mBack);
        mRichEditor.styleInValid(BgHighLightSpan.class, 11, mFront, mBack);
        // remove font size first

        RelativeSizeSpan[] sizeSpans = s.getSpans(mFront, mBack, RelativeSizeSpan.class);
        for (RelativeSizeSpan sizeSpan : sizeSpans) {
            if (s.getSpanStart(sizeSpan) == mFront) {
                s.removeSpan(sizeSpan);
            }
        }
        // remove font family
        TypefaceSpan[] faceSpans = s.getSpans(mFront, mBack, TypefaceSpan.class);
        for (TypefaceSpan faceSpan : faceSpans) {
            if (s.getSpanStart(faceSpan) == mFront) {
                s.removeSpan(faceSpan);
            }
        }

        EditLineHeightSpan[] lineSpans = s.getSpans(mFront, mBack, EditLineHeightSpan.class);
        for (int i = 0; i < lineSpans.length; i++) {
            s.removeSpan(lineSpans[i]);
        }

        s.replace(mFront, mBack, buffer);
        // handle the spans of the media line
        if ( mBack < s.length() && s.charAt(mBack) == '\u200C' && mBack + 1 < s.length() && s.charAt(mBack + 1) == '\n') {
            RelativeSizeSpan[] mlSizeSpans = s.getSpans(mBack + 1, mBack + 2, RelativeSizeSpan.class);
            TypefaceSpan[] mlFaceSpans = s.getSpans(mBack + 1, mBack + 2, TypefaceSpan.class);
            if (mlSizeSpans.length > 0) {
                // remove font size
                for (RelativeSizeSpan span : mlSizeSpans) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    if (start == mBack + 1 && end == mBack + 2) {
                        s.removeSpan(span);
                    }
                }
            }
            if (mlFaceSpans.length > 0) {
                // remove font family
                for (TypefaceSpan span : mlFaceSpans) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    if (start == mBack + 1 && end == mBack + 2) {
                        s.removeSpan(span);
                    }
                }
            }
        }

        // keep a single line height span covering the paragraph
        if (mRichEditor.getParagraphStart(s.toString(), mFront)
                == mRichEditor.getParagraphStart(s.toString(), mFront + buffer.length())) {
            int lineStartLine = mRichEditor.getParagraphStart(s.toString(), mFront);
            if (lineStartLine < s.length() && s.charAt(lineStartLine) == '\u200C') {
                lineStartLine ++;
            }
            int lineEndLine = mRichEditor.getParagraphEnd(s.toString(), mFront);
            EditLineHeightSpan[] newSpans = s.getSpans(mFront, mFront + buffer.length(), EditLineHeightSpan.class);
            boolean setLineHeightEnd = false;
            for (EditLineHeightSpan span : newSpans) {
                if (s.getSpanStart(span) >= lineStartLine && s.getSpanEnd(span) <= lineEndLine) {
                    if (!setLineHeightEnd) {
                        s.setSpan(span, lineStartLine, lineEndLine,
                                s.getSpanFlags(span));
                        setLineHeightEnd = true;
                    } else {
                        s.removeSpan(span);
                    }
                }
            }
        }
        // add style span
        mRichEditor.reSetSpan(StyleSpan.class, Typeface.BOLD, mFront, mFront + buffer.length());
        mRichEditor.reSetSpan(StyleSpan.class, Typeface.ITALIC, mFront, mFront + buffer.length());
        mRichEditor.reSetSpan(UnderlineSpan.class, 5, mFront, mFront + buffer.length());
        // The watcher is attached again before the skip flags are cleared.
        mRichEditor.restoreTextWatcher();
        mRichEditor.setSkipSelectionChanged(false);
        mRichEditor.setSkipRichText(false);
    }
    /**
     * Cuts the tail of the inserted text so the content fits contentTextLengthMax; text before the
     * change is never removed because start is held at or after the change start. Example: 95
     * characters, 10 inserted at 90, limit 100: mChangeEndOffset is 5, the new length 105, end
     * 100, start 95, so [95,100) is deleted and the editor is told the limit was surpassed.
     */
    private void trimPlainText(Editable source) {
        if (source.length() > getEditor().getEditorConfig().contentTextLengthMax) {
            int end = source.length() - mChangeEndOffset;
            int start = end - (source.length() - getEditor().getEditorConfig().contentTextLengthMax);
            start = Math.max(mChangeStartOffset, start);
            int reduceNum = end - start;
            if (reduceNum > 0) {
                // The deletion fires the watcher again; mDoReplacing makes those calls skip their
                // main work.
                mDoReplacing = true;
                source.delete(start, end);
                mDoReplacing = false;
                getEditor().onSurpassContentLengthLimit();
            }
        }
    }

    /**
     * Arms a one-shot removal of checkbox spans lying inside the next replaced range.
     */
    public void setReplaceCheckbox(boolean replaceCheckbox) {
        mDoReplaceCheckbox = replaceCheckbox;
    }

    /**
     * Arms the same one-shot removal for bullet spans.
     */
    public void setReplaceParagraph(boolean replaceParagraph) {
        mDoReplaceEditorBullet = replaceParagraph;
    }

    /**
     * Lets a caller fence its own edits the way the watcher fences its nested ones.
     */
    public void setReplacing(boolean replacing) {
        mDoReplacing = replacing;
    }

    /**
     * Called from beforeTextChanged with the old text; before is the number of characters about to
     * be removed and count the number to be inserted. Any real change resets the cursor target and
     * sets both the change range and the undo range to it. Only an empty text with nothing removed
     * or inserted counts as initialising, and then true is returned.
     */
    private boolean checkSkip(CharSequence source, int start, int before, int count) {
        mIsInitialing = false;
        if (before != 0 || source.length() != 0 || count != 0) {
            mEditCursor = -1;
            mRangeStartOffset = start;
            mChangeStartOffset = start;
            mChangeEndOffset = source.length() - start - before;
            mRangeEndOffset = mChangeEndOffset;
        } else {
            mIsInitialing = true;
            if (count > 0) {
                getEditor().clearRichTextData();
            }
        }
        return mIsInitialing;
    }

    /**
     * Widens the change to whole lines of the old text: mFront is the start of the line holding
     * start, mBack the number of characters after the end of the line holding start + before.
     * Keeping the back bound as a distance from the end lets afterTextChanged use it after the
     * length has changed.
     */
    private void computeAffectedRange(CharSequence source, int start, int before, int count) {
        String string = source.toString();
        mFront = getEditor().getLineStart(string, start);
        int end = start + before;
        end = getEditor().getLineEnd(string, end);
        mBack = string.length() - end;
    }

    /**
     * Copies the affected lines into a builder to be corrected away from the editor. If the text
     * is over the limit, the overflow is removed from the end of the inserted part, with offsets
     * relative to the copy. Example: copy from 80, new length 105, limit 100, change at 90 with 5
     * characters after it: calEnd 20, calStart max(10, 15) = 15, so [15,20) is deleted.
     */
    private SpannableStringBuilder getBuffer(Editable source, int start, int end) {
        SpannableStringBuilder buffer = getEditor().getSubSequence(start, end);
        // drop the part of the change that exceeds the content length limit
        if (source.length() > getEditor().getEditorConfig().contentTextLengthMax) {
            int calEnd = source.length() - mChangeEndOffset - start;
            int calStart = calEnd - (source.length() - getEditor().getEditorConfig().contentTextLengthMax);
            calStart = Math.max(mChangeStartOffset - start, calStart);
            if (calEnd > calStart) {
                buffer.delete(calStart, calEnd);
                getEditor().onSurpassContentLengthLimit();
            }
        }
        return buffer;
    }

    /**
     * Removes keyword spans lying wholly within [start, end); min and max make the test work
     * whichever of the span's bounds is larger.
     */
    private void deleteKeywordsSpan(Editable source, int start, int end) {
        KeywordsSpan[] spans = source.getSpans(start, end, KeywordsSpan.class);
        for (KeywordsSpan span : spans) {
            int spanStart = source.getSpanStart(span);
            int spanEnd = source.getSpanEnd(span);
            if (Math.max(spanStart, spanEnd) <= end && Math.min(spanStart, spanEnd) >= start) {
                source.removeSpan(span);
            }
        }
    }

    /**
     * Makes each image stand on its own line in the copy, handling images from the last start
     * backwards. A detached span is skipped and an empty one dropped; an image not followed by
     * '\n' is either removed with its character or gets a break after it; one with other text
     * right before it gets a break before it, and the cursor target is set to that break. Each
     * removal or insertion widens the undo range, start made absolute through mFront and end kept
     * as a distance from the end through mBack.
     */
    private void updateImageSpan(SpannableStringBuilder buffer) {
        BaseImageSpan[] spans = buffer.getSpans(0, buffer.length(), BaseImageSpan.class);
        spans = sortSpans(spans, buffer);
        for (int index = spans.length - 1; index >= 0; index--) {
            BaseImageSpan newSpan = spans[index];
            int start = buffer.getSpanStart(newSpan);
            if (start < 0) {
                continue;
            }
            int end = buffer.getSpanEnd(newSpan);
            if (start == end) {
                buffer.removeSpan(newSpan);
                continue;
            }
            if (end != buffer.length() && buffer.charAt(end) == '\n') {
                // has end breakLine, we do nothing
            } else if (shouldRemoveImage(buffer, start, end)) {
                // stop the player first if the removed span is the audio being played
                if (newSpan instanceof BaseAudioSpan && newSpan == getEditor().getPlayingAudioSpan()) {
                    getEditor().stopMediaPlayerIfNeed();
                }
                buffer.removeSpan(newSpan);
                // The end distance is mBack plus the characters of the copy that follow the image.
                mRangeStartOffset = Math.min(mRangeStartOffset, mFront + start);
                mRangeEndOffset = Math.min(mRangeEndOffset, mBack + buffer.length() - end);
                buffer.delete(start, end);
                continue;
            } else if (shouldAddEndBreak(buffer, end)) {
                mRangeEndOffset = Math.min(mRangeEndOffset, mBack + buffer.length() - end);
                buffer.insert(end, "\n");
            }
            // A preceding '\n' or another media character needs no break.
            if (start != 0 && buffer.charAt(start - 1) != '\n' && buffer.charAt(start - 1) != '\uFFFC') {
                mRangeStartOffset = Math.min(mRangeStartOffset, mFront + start);
                buffer.insert(start, "\n");
                mEditCursor = mBack + (buffer.length() - start);
            }
        }
    }

    /**
     * An image at the copy's end is removed when the change ended at the end of the affected lines
     * (mChangeEndOffset equals mBack) and began after the image's start. Elsewhere it is removed
     * when a pure deletion left something other than '\n' right after it.
     */
    private boolean shouldRemoveImage(SpannableStringBuilder buffer, int start, int end) {
        return end == buffer.length() ? mChangeEndOffset == mBack && mChangeStartOffset > mFront + start : buffer.charAt(end) != '\n' && mDoDelete;
    }

    /**
     * At the copy's end a break is needed if the image ends the whole text or the character after
     * the affected lines is not '\n'; inside the copy, when the image's last character is not
     * '\n'.
     */
    private boolean shouldAddEndBreak(SpannableStringBuilder buffer, int end) {
        return end == buffer.length() ? end + mFront == getEditor().getText().length() || getEditor().getText().charAt(getEditor().getText().length() - mBack) != '\n' : buffer.charAt(end - 1) != '\n';
    }

    private int updateCheckboxSpan(SpannableStringBuilder buffer) {
        CheckboxSpan[] spans = buffer.getSpans(0, buffer.length(), CheckboxSpan.class);
        spans = sortSpans(spans, buffer);
        int updateType = 0;
        for (CheckboxSpan span : spans) {
            Log.d(TAG, "updateCheckboxSpan loop span = " + span.toString());
            int start = buffer.getSpanStart(span);
            if (start < 0) {
                continue;
            }
            int end = buffer.getSpanEnd(span);
            // An empty span at a line start belongs to an item whose content is gone; it is
            // dropped.
            if (start == end && (start == 0 || buffer.charAt(start - 1) == '\n')) {
                Log.d(TAG, "updateCheckboxSpan 0");
                buffer.removeSpan(span);
                updateType = 1;
                continue;
            }
            int lineStart = getEditor().getLineStart(buffer.toString(), start);
            getEditor().deleteSpans(buffer, lineStart, end, CheckboxSpan.class);
            Log.d(TAG, "updateCheckboxSpan 1");
            int nextLineIndex = getEditor().getLineEnd(buffer.toString(), lineStart);
            if (buffer.toString().startsWith("\u200C", lineStart)) {
                Log.d(TAG, "updateCheckboxSpan 1-1");
                getEditor().getStyleFactory().setCheckboxSpan(buffer, span, lineStart, nextLineIndex);
            }
            // The span's line ends at the copy's last character: the size, typeface and
            // line-height spans there are stretched to the end and a new unchecked checkbox is
            // placed at the copy's end, and the undo range end is widened to the end of the
            // affected lines.
            if (nextLineIndex == end && nextLineIndex == buffer.length() - 1) {
                Log.d(TAG, "updateCheckboxSpan 1-2");
                updateRichSpanAfterLineBreakInCheckboxOrBullet(buffer);
                CheckboxSpan newLineCheckboxSpan = getEditor().getStyleFactory().createCheckboxSpan(false);
                mRangeEndOffset = Math.min(mRangeEndOffset, mBack);
                int newLineNum = buffer.length();
                getEditor().getStyleFactory().setCheckboxSpan(buffer, newLineCheckboxSpan, newLineNum, newLineNum);
            } else {
                Log.d(TAG, "updateCheckboxSpan 1-3");
                // Otherwise each further line the span covered gets its own checkbox with the same
                // checked state; lines ending in an image are skipped and leading media lines
                // stepped over. setCheckboxSpan returns the line's new end; when it differs, the
                // length changed, so end and the undo range move by the difference.
                while (nextLineIndex < end && nextLineIndex <= buffer.length() - 1) {
                    Log.d(TAG, "updateCheckboxSpan 1-3 loop nextLineIndex = " + nextLineIndex);
                    nextLineIndex++;
                    int nextNextLineIndex = getEditor().getLineEnd(buffer.toString(), nextLineIndex);
                    ImageSpan imageSpan = getEditor().getSpanEndAt(buffer, BaseImageSpan.class, nextNextLineIndex);
                    if (imageSpan != null) {
                        nextLineIndex = nextNextLineIndex;
                        continue;
                    }
                    CheckboxSpan newLineCheckboxSpan = getEditor().getStyleFactory().createCheckboxSpan(span.getElement().isChecked());
                    // skip media lines
                    while (nextLineIndex < buffer.length() && buffer.charAt(nextLineIndex) == '\uFFFC') {
                        nextNextLineIndex = getEditor().getLineEnd(buffer.toString(), nextLineIndex);
                        nextLineIndex = nextNextLineIndex + 1;
                    }
                    int calculateNextLineIndex = getEditor().getStyleFactory().setCheckboxSpan(buffer, newLineCheckboxSpan, nextLineIndex, nextNextLineIndex);
                    adjustLineStyleSpanAfterInsertCheckboxOrBullet(buffer, nextLineIndex);
                    if (calculateNextLineIndex != nextNextLineIndex) {
                        mRangeStartOffset = Math.min(mRangeStartOffset, mFront + nextLineIndex);
                        mRangeEndOffset = Math.min(mRangeEndOffset, mBack + buffer.length() - calculateNextLineIndex);
                        end += calculateNextLineIndex - nextNextLineIndex;
                        nextNextLineIndex = calculateNextLineIndex;
                    }
                    nextLineIndex = nextNextLineIndex;
                    updateType = 3;
                }
            }
        }

        /* drop checkbox spans not starting at a marker and markers without a checkbox span */
        CheckboxSpan[] newSpans = buffer.getSpans(0, buffer.length(), CheckboxSpan.class);
        newSpans = sortSpans(newSpans, buffer);
        // Cleanup: spans not starting at a marker are dropped, then markers are walked from the
        // last one back and any without a checkbox span starting there is deleted; going backwards
        // keeps the earlier indices valid after a deletion.
        for (CheckboxSpan span : newSpans) {
            int start = buffer.getSpanStart(span);
            if (!buffer.toString().startsWith("\u200C", start)) {
                buffer.removeSpan(span);
            }
        }
        if (buffer.length() > 0) {
            int end = buffer.length() - 1;
            for (int index = buffer.toString().lastIndexOf("\u200C", end); index >= 0; index = buffer.toString().lastIndexOf("\u200C", index - 1)) {
                CheckboxSpan newSpan = getEditor().getSpanStartAt(buffer, CheckboxSpan.class, index);
                if (newSpan == null) {
                    mRangeStartOffset = Math.min(mRangeStartOffset, mFront + index);
                    mRangeEndOffset = Math.min(mRangeEndOffset, mBack + buffer.length() - index - 1);
                    buffer.delete(index, index + 1);
                }
            }
        }

        return updateType;
    }

    /**
     * Bullet counterpart of updateCheckboxSpan, with the same steps and return codes; new bullet
     * spans carry no checked state.
     */
    private int updateEditorBulletSpan(SpannableStringBuilder buffer) {
        EditorBulletSpan[] spans = buffer.getSpans(0, buffer.length(), EditorBulletSpan.class);
        spans = sortSpans(spans, buffer);
        int updateType = 0;
        for (EditorBulletSpan span : spans) {
            int start = buffer.getSpanStart(span);
            if (start < 0) {
                continue;
            }
            int end = buffer.getSpanEnd(span);
            if (start == end && (start == 0 || buffer.charAt(start - 1) == '\n')) {
                buffer.removeSpan(span);
                updateType = 1;
                continue;
            }
            int lineStart = getEditor().getLineStart(buffer.toString(), start);
            getEditor().deleteSpans(buffer, lineStart, end, EditorBulletSpan.class);
            int nextLineIndex = getEditor().getLineEnd(buffer.toString(), lineStart);
            if (buffer.toString().startsWith("\u200C", lineStart)) {
                getEditor().getStyleFactory().setEditorBulletSpan(buffer, span, lineStart, nextLineIndex);
            }
            // The bullet's line ends at the copy's last character, so trailing spans are stretched
            // and a new bullet is placed at the copy's end.
            if (nextLineIndex == end && nextLineIndex == buffer.length() - 1) {
                updateRichSpanAfterLineBreakInCheckboxOrBullet(buffer);
                EditorBulletSpan newLineParagraphSpan = getEditor().getStyleFactory().createEditorBulletSpan();
                mRangeEndOffset = Math.min(mRangeEndOffset, mBack);
                int newLineNum = buffer.length();
                getEditor().getStyleFactory().setEditorBulletSpan(buffer, newLineParagraphSpan, newLineNum, newLineNum);
            } else {
                // Each further covered line gets its own bullet span; end and the undo range shift
                // by any length change setEditorBulletSpan reports.
                while (nextLineIndex < end && nextLineIndex <= buffer.length() - 1) {
                    nextLineIndex++;
                    int nextNextLineIndex = getEditor().getLineEnd(buffer.toString(), nextLineIndex);
                    ImageSpan imageSpan = getEditor().getSpanEndAt(buffer, BaseImageSpan.class, nextNextLineIndex);
                    if (imageSpan != null) {
                        nextLineIndex = nextNextLineIndex;
                        continue;
                    }
                    EditorBulletSpan newLineParagraphSpan = getEditor().getStyleFactory().createEditorBulletSpan();
                    // skip media lines
                    while (nextLineIndex < buffer.length() && buffer.charAt(nextLineIndex) == '\uFFFC') {
                        nextNextLineIndex = getEditor().getLineEnd(buffer.toString(), nextLineIndex);
                        nextLineIndex = nextNextLineIndex + 1;
                    }
                    int calculateNextLineIndex = getEditor().getStyleFactory().setEditorBulletSpan(buffer, newLineParagraphSpan, nextLineIndex, nextNextLineIndex);
                    adjustLineStyleSpanAfterInsertCheckboxOrBullet(buffer, nextLineIndex);
                    if (calculateNextLineIndex != nextNextLineIndex) {
                        mRangeStartOffset = Math.min(mRangeStartOffset, mFront + nextLineIndex);
                        mRangeEndOffset = Math.min(mRangeEndOffset, mBack + buffer.length() - calculateNextLineIndex);
                        end += calculateNextLineIndex - nextNextLineIndex;
                        nextNextLineIndex = calculateNextLineIndex;
                    }
                    nextLineIndex = nextNextLineIndex;
                    updateType = 3;
                }
            }
        }

        /* drop bullet spans not starting at a marker and markers without a bullet span */
        EditorBulletSpan [] newSpans = buffer.getSpans(0, buffer.length(), EditorBulletSpan.class);
        newSpans = sortSpans(newSpans, buffer);
        for (EditorBulletSpan span : newSpans) {
            int start = buffer.getSpanStart(span);
            if (!buffer.toString().startsWith("\u200C", start)) {
                buffer.removeSpan(span);
            }
        }
        // Markers without a bullet span starting at them are deleted, scanning backwards so
        // earlier indices stay valid.
        if (buffer.length() > 0) {
            int end = buffer.length() - 1;
            for (int index = buffer.toString().lastIndexOf("\u200C", end); index >= 0; index = buffer.toString().lastIndexOf("\u200C", index - 1)) {
                EditorBulletSpan newSpan = getEditor().getSpanStartAt(buffer, EditorBulletSpan.class, index);
                if (newSpan == null) {
                    mRangeStartOffset = Math.min(mRangeStartOffset, mFront + index);
                    mRangeEndOffset = Math.min(mRangeEndOffset, mBack + buffer.length() - index - 1);
                    buffer.delete(index, index + 1);
                }
            }
        }

        return updateType;
    }

    // update style span in line with ImageSpan、Checkbox Span、Bullet Span
    private void adjustStyleSpanAfterInsertCheckboxOrBullet(SpannableStringBuilder buffer, int nextNextLineIndex) {
        // adjust RichStyle position
        int first = buffer.toString().indexOf("\u200C", nextNextLineIndex) + 1;
        StyleSpan[] styleSpans = buffer.getSpans(first, first, StyleSpan.class);
        for (StyleSpan span : styleSpans) {
            int spanStart = buffer.getSpanStart(span);
            int spanEnd = buffer.getSpanEnd(span);
            int spanFlag = buffer.getSpanFlags(span) & 0xFF;
            if (spanFlag == Spannable.SPAN_EXCLUSIVE_INCLUSIVE) {
                buffer.setSpan(span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        UnderlineSpan[] underlineSpans = buffer.getSpans(first, first, UnderlineSpan.class);
        for (UnderlineSpan span : underlineSpans) {
            int spanStart = buffer.getSpanStart(span);
            int spanEnd = buffer.getSpanEnd(span);
            int spanFlag = buffer.getSpanFlags(span) & 0xFF;
            if (spanFlag == Spannable.SPAN_EXCLUSIVE_INCLUSIVE) {
                buffer.setSpan(span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        BgHighLightSpan[] hlSpans = buffer.getSpans(first, first, BgHighLightSpan.class);
        for (BgHighLightSpan span : hlSpans) {
            int spanStart = buffer.getSpanStart(span);
            int spanEnd = buffer.getSpanEnd(span);
            int spanFlag = buffer.getSpanFlags(span) & 0xFF;
            if (spanFlag == Spannable.SPAN_EXCLUSIVE_INCLUSIVE) {
                buffer.setSpan(span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    private void adjustLineStyleSpanAfterInsertCheckboxOrBullet(SpannableStringBuilder buffer, int nextNextLineIndex) {
        // adjust RichStyle position
        int first = buffer.toString().indexOf("\u200C", nextNextLineIndex) + 1;
        RelativeSizeSpan[] sizeSpans = buffer.getSpans(first, first, RelativeSizeSpan.class);
        TypefaceSpan[] familySpans = buffer.getSpans(first, first, TypefaceSpan.class);
        EditLineHeightSpan[] lineSpans = buffer.getSpans(first, first, EditLineHeightSpan.class);


        for (RelativeSizeSpan span : sizeSpans) {
            int spanStart = buffer.getSpanStart(span);
            int spanEnd = buffer.getSpanEnd(span);
            int spanFlag = buffer.getSpanFlags(span);
            if (spanStart == first - 1 && (spanEnd >= first) && (spanStart + 1 <= spanEnd)) {
                spanStart = spanStart + 1;
            } else if (spanStart < first - 1 && (spanEnd == first)
                    && (spanStart <= spanEnd - 1)) {
                spanEnd = spanEnd - 1;
            }
            buffer.setSpan(span, spanStart, spanEnd, spanFlag);
        }

        for (TypefaceSpan span : familySpans) {
            int spanStart = buffer.getSpanStart(span);
            int spanEnd = buffer.getSpanEnd(span);
            int spanFlag = buffer.getSpanFlags(span);
            if (spanStart == first - 1 && (spanEnd >= first) && (spanStart + 1 <= spanEnd)) {
                spanStart = spanStart + 1;
            } else if (spanStart < first - 1 && (spanEnd == first)
                    && (spanStart <= spanEnd - 1)) {
                spanEnd = spanEnd - 1;
            }
            buffer.setSpan(span, spanStart, spanEnd, spanFlag);
        }

        for (EditLineHeightSpan span : lineSpans) {
            int spanStart = buffer.getSpanStart(span);
            int spanEnd = buffer.getSpanEnd(span);
            int spanFlag = buffer.getSpanFlags(span);
            if (spanStart == first - 1 && (spanEnd >= first) && (spanStart + 1 <= spanEnd)) {
                spanStart = spanStart + 1;
            } else if (spanStart < first - 1 && (spanEnd == first)
                    && (spanStart <= spanEnd - 1)) {
                spanEnd = spanEnd - 1;
            }
            buffer.setSpan(span, spanStart, spanEnd, spanFlag);
        }
    }

    /**
     * For the first large-size, medium-size, typeface and line-height span touching the copy's
     * last character, the end is moved to the copy's end with exclusive bounds, ahead of the new
     * list item placed there.
     */
    private void updateRichSpanAfterLineBreakInCheckboxOrBullet(SpannableStringBuilder buffer) {
        Log.d(TAG, "do updateRichSpanAfterLineBreakInCheckboxOrBullet");
        FontLargeSizeSpan[] bigSpans = buffer.getSpans(buffer.length() - 1, buffer.length() - 1, FontLargeSizeSpan.class);

        if (bigSpans.length > 0) {
            int start = buffer.getSpanStart(bigSpans[0]);
            int end = buffer.length();
            buffer.setSpan(bigSpans[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d(TAG, "do updateRichSpanAfterLineBreakInCheckboxOrBullet - setFontLarge");
        }

        FontMidSizeSpan[] midSpans = buffer.getSpans(buffer.length() - 1, buffer.length() - 1, FontMidSizeSpan.class);

        if (midSpans.length > 0) {
            int start = buffer.getSpanStart(midSpans[0]);
            int end = buffer.length();
            buffer.setSpan(midSpans[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d(TAG, "do updateRichSpanAfterLineBreakInCheckboxOrBullet - setFontMid");
        }

        TypefaceSpan[] typefaceSpans = buffer.getSpans(buffer.length() - 1, buffer.length() - 1, TypefaceSpan.class);

        if (typefaceSpans.length > 0) {
            int start = buffer.getSpanStart(typefaceSpans[0]);
            int end = buffer.length();
            buffer.setSpan(typefaceSpans[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d(TAG, "do updateRichSpanAfterLineBreakInCheckboxOrBullet - setFontTypeface");
        }

        EditLineHeightSpan[] ledSpans = buffer.getSpans(buffer.length() - 1, buffer.length() - 1, EditLineHeightSpan.class);

        if (ledSpans.length > 0) {
            int start = buffer.getSpanStart(ledSpans[0]);
            int lineBreakIndex = buffer.getSpanEnd(ledSpans[0]);
            int end = buffer.length();
            buffer.setSpan(ledSpans[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d(TAG, "do updateRichSpanAfterLineBreakInCheckboxOrBullet - setLineHeight");
        }
    }

    /**
     * Orders spans by start offset, ascending, and writes the result back into the given array,
     * which has room for it; arrays shorter than two come back unchanged. Subtracting offsets
     * cannot overflow as they lie within the text length, and a detached span's -1 sorts first.
     */
    protected <T> T[] sortSpans(T[] spans, final Spannable span) {
        if (spans.length < 2) {
            return spans;
        }
        List<T> spanList = new ArrayList<T>(spans.length);
        Collections.addAll(spanList, spans);
        Collections.sort(spanList, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return span.getSpanStart(o1) - span.getSpanStart(o2);
            }
        });
        return spanList.toArray(spans);
    }

    /**
     * Removes spans whose class is exactly StrikethroughSpan; the exact class comparison leaves
     * any subclass in place. The parameters shadow the fields of the same names.
     */
    private void deleteStrikeSpanOnly(Spannable source, int mFront, int mBack) {
        StrikethroughSpan[] oldSpans = source.getSpans(
                mFront, mBack, StrikethroughSpan.class);
        for (StrikethroughSpan span : oldSpans) {
            if (!span.getClass().equals(StrikethroughSpan.class)) {
                continue;
            }
            source.removeSpan(span);
        }
    }

    /**
     * Splits size, typeface and line-height spans at a typed '\n' at linebreakStartIndex;
     * paragraphEndIndex is the start of the new line. The old line keeps its spans up to and
     * including the break and the new line gets fresh ones of the same font type. An empty new
     * line, at the text end or followed straight by '\n', gets a zero-length inclusive-inclusive
     * line-height span so typing into it extends that span.
     */
    private void splitLineStyleSpanAfterLinebreak(Editable s, int linebreakStartIndex) {
        int paragraphEndIndex = linebreakStartIndex + 1;

        boolean isLightbreakEnter = false;
        if (paragraphEndIndex == s.length() || (paragraphEndIndex < s.length() && s.charAt(paragraphEndIndex) == '\n')) {
            isLightbreakEnter = true;
        }

        EditLineHeightSpan[] spans = s.getSpans(paragraphEndIndex, paragraphEndIndex, EditLineHeightSpan.class);
        RelativeSizeSpan[] sizeSpans = s.getSpans(linebreakStartIndex, paragraphEndIndex, RelativeSizeSpan.class);
        TypefaceSpan[] faceSpans = s.getSpans(paragraphEndIndex, paragraphEndIndex, TypefaceSpan.class);
        // Font type comes from the typeface family name and then, overriding it, from the size
        // span class: 2 for large, 1 for medium.
        boolean hasFont = false;
        int fontType = 0;
        if (faceSpans.length > 0) {
            for (TypefaceSpan faceSpan : faceSpans) {
                int start = s.getSpanStart(faceSpan);
                int end = s.getSpanEnd(faceSpan);
                if ("mipro-semibold".equals(faceSpan.getFamily())) {
                    fontType = 2;
                } else if ("mipro-medium".equals(faceSpan.getFamily())) {
                    fontType = 1;
                }
                // A typeface span crossing the break is cut to end just past it.
                if (start < paragraphEndIndex && end >= paragraphEndIndex) {
                    s.setSpan(faceSpan, start, paragraphEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hasFont = true;
                }
            }
        }
        if (sizeSpans.length > 0) {
            for (RelativeSizeSpan sizeSpan : sizeSpans) {
                int start = s.getSpanStart(sizeSpan);
                int end = s.getSpanEnd(sizeSpan);
                if (sizeSpan instanceof FontLargeSizeSpan) {
                    fontType = 2;
                } else if (sizeSpan instanceof FontMidSizeSpan) {
                    fontType = 1;
                }
                if (start < paragraphEndIndex && end >= paragraphEndIndex) {
                    // For a non-empty new line the size span is cut at the new line start and the
                    // rest of its old range gets a new plain span of the same type; for an empty
                    // one it is cut before the break, Math.max keeping the end no lower than the
                    // start.
                    if (!isLightbreakEnter) {
                        s.setSpan(sizeSpan, start, paragraphEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getEditor().getStyleFactory().setPlainFontSizeSpan(s, paragraphEndIndex, end, fontType);
                    } else {
                        s.setSpan(sizeSpan, start, Math.max(start, paragraphEndIndex - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    hasFont = true;
                }
            }
        }

        // With no font span crossing the break, the old line from its first styled character to
        // the break gets a plain size span of the font type found, or 0.
        if (!hasFont) {
            int lineStart = getEditor().getParagraphStart(s.toString(), linebreakStartIndex);
            int realStart = lineStart < s.length() && s.charAt(lineStart) == '\u200C' ? lineStart + 1 : lineStart;
            getEditor().getStyleFactory().setPlainFontSizeSpan(s, realStart, paragraphEndIndex, fontType, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (spans.length > 0) {
            for (EditLineHeightSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                // A span that already starts at the new line is collapsed to an empty span there,
                // and the new line gets a fresh one.
                if (start == paragraphEndIndex) {
                    // clear last span  [start -- paragraphEndIndex)
                    s.setSpan(span, start, paragraphEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (isLightbreakEnter) {
                        s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), 
                            paragraphEndIndex, paragraphEndIndex, 
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        if (end >= paragraphEndIndex) {
                            if (s.length() > end - 1 && s.charAt(end - 1) == '\n') {
                                s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), 
                                    paragraphEndIndex, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), 
                                    paragraphEndIndex, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                } else if (start < paragraphEndIndex && end >= paragraphEndIndex) {
                    // keep the next span
                    s.setSpan(span, start, paragraphEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (isLightbreakEnter) {
                        s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), 
                            paragraphEndIndex, paragraphEndIndex, 
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        if (s.length() > end - 1 && s.charAt(end - 1) == '\n') {
                            s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), 
                                paragraphEndIndex, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            s.setSpan(getEditor().getStyleFactory().createEditLineHeightSpan(fontType), 
                                paragraphEndIndex, end,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits character style spans of clazz at a typed '\n'. A span crossing the break ends at it;
     * if it ran on into a non-empty new line, a new span of the same kind, and for StyleSpan the
     * same style, covers the rest inclusive-inclusive. Zero-length spans at the break are removed.
     */
    private <T> void splitRichStyleSpanAfterLinebreak(Editable s, int linebreakStartIndex, Class<T> clazz) {
        int paragraphEndIndex = linebreakStartIndex + 1;
        Object[] spans = s.getSpans(linebreakStartIndex, linebreakStartIndex, clazz);
        if (spans.length > 0) {
            boolean isUnderline = (clazz == UnderlineSpan.class);
            for (Object span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                // An underline covering exactly the last composing region plus the new break is
                // dropped rather than split.
                if (isUnderline && start == mLastComposingStart && end == mLastComposingEnd + 1) {
                    s.removeSpan(span);
                } else if (start < linebreakStartIndex && end >= linebreakStartIndex) {
                    s.setSpan(span, start, linebreakStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (end >= paragraphEndIndex && paragraphEndIndex < s.length() && s.toString().charAt(paragraphEndIndex) != '\n') {
                        if (clazz == StyleSpan.class) {
                            int style = ((StyleSpan) span).getStyle();
                            s.setSpan(new StyleSpan(style), paragraphEndIndex, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        } else if (isUnderline) {
                            s.setSpan(new UnderlineSpan(), paragraphEndIndex, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        } else if (clazz == BgHighLightSpan.class) {
                            s.setSpan(new BgHighLightSpan(getEditor()), paragraphEndIndex, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                } else if (start == end) {
                    s.removeSpan(span);
                }
            }
            // The composing region is forgotten once underlines are handled, but only when some
            // underline span touched the break.
            if (isUnderline) {
                mLastComposingStart = -1;
                mLastComposingEnd = -1;
            }
        }
    }

    /**
     * Splits alignment at a typed '\n': a span crossing the break is reset to run from its
     * paragraph start to the break, and a copy with the same alignment covers the rest of its
     * range or, if it ended exactly at the break, sits zero-length at the new line start so the
     * empty line carries the alignment. Empty spans at the break are removed.
     */
    private void splitAlignSpanAfterLinebreak(Editable s, int linebreakStartIndex) {
        int paragraphEndIndex = linebreakStartIndex + 1;
        AlignmentSpan[] spans = s.getSpans(linebreakStartIndex, linebreakStartIndex, AlignmentSpan.class);

        if (spans.length > 0) {
            for (AlignmentSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                if (start < linebreakStartIndex && end >= linebreakStartIndex) {
                    s.setSpan(span, getEditor().getParagraphStart(s.toString(), start), linebreakStartIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (end >= paragraphEndIndex) {
                        s.setSpan(
                                new AlignmentSpan.Standard(span.getAlignment()),
                                paragraphEndIndex,
                                end,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else if (end == linebreakStartIndex) {
                        s.setSpan(
                                new AlignmentSpan.Standard(span.getAlignment()),
                                paragraphEndIndex,
                                paragraphEndIndex,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } else if (start == end) {
                    // delete the empty span
                    s.removeSpan(span);
                }
            }
        }
    }

    /**
     * After a deletion, joins the spans of clazz, and for StyleSpan of the given style, that meet
     * at the deletion point. The before span comes from the character before the point, or from
     * the point itself when that character is '\n'; the after span from the character after,
     * preferring one other than the before span. Two different spans merge into the before span;
     * when both are the same, or both absent, zero-length spans at the point are removed. Example:
     * bold "ab" and bold "cd" in "ab cd", after deleting the space at 2, become one bold span
     * [0,4).
     */
    private <T> void mergeOrDeleteRichStyleSpanAfterDelete(Editable s, int changeStartOffset, Class<T> clazz, int style) {
        int newStartOffset = changeStartOffset > 0 ? changeStartOffset - 1 : changeStartOffset;
        int newEndOffset = changeStartOffset < s.length() ? changeStartOffset + 1 : changeStartOffset;
        if (s.length() == 0) {
            return;
        }
        // if delete '\n'
        boolean isDeleteEnter = false;
        if (s.length() > newStartOffset) {
            isDeleteEnter = s.charAt(newStartOffset) == '\n';
            newStartOffset = isDeleteEnter ? changeStartOffset : newStartOffset;
        }
        Object[] beforeSpans = s.getSpans(newStartOffset, changeStartOffset, clazz);

        if (StyleSpan.class.equals(clazz)) {
            getFilterStyleSpans((StyleSpan[])beforeSpans, style);
        }

        Object beforeSpan = null;
        if (beforeSpans.length > 0) {
            beforeSpan = beforeSpans[0];
            // When a line break was deleted and several spans precede the point, a later non-empty
            // one replaces the first.
            if (s.getSpanStart(beforeSpan) != s.getSpanEnd(beforeSpan) && beforeSpans.length > 1) {
                if (isDeleteEnter) {
                    for (int index = 1; index < beforeSpans.length; index++) {
                        if (s.getSpanStart(beforeSpans[index]) != s.getSpanEnd(beforeSpans[index])) {
                            beforeSpan = beforeSpans[index];
                            break;
                        }
                    }
                }
            }
        }
        Object[] afterSpans = s.getSpans(changeStartOffset, newEndOffset, clazz);

        if (StyleSpan.class.equals(clazz)) {
            getFilterStyleSpans((StyleSpan[])afterSpans, style);
        }

        Object afterSpan = null;
        if (afterSpans.length > 0) {
            afterSpan = afterSpans[0];
            if (afterSpans.length > 1 && afterSpan == beforeSpan) {
                for (int index = 1; index < afterSpans.length; index++) {
                    if (afterSpans[index] != beforeSpan) {
                        afterSpan = afterSpans[index];
                        break;
                    }
                }
            }
        }
        // merge the spans around the deletion, otherwise remove empty spans at the deletion point
        if (beforeSpan != null && afterSpan != null && beforeSpan != afterSpan) {
            int spanStart = s.getSpanStart(beforeSpan);
            int spanEnd = s.getSpanEnd(afterSpan);
            s.removeSpan(afterSpan);
            s.setSpan(beforeSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (beforeSpan == afterSpan) {
            Object[] spans = s.getSpans(changeStartOffset, changeStartOffset, clazz);

            if (StyleSpan.class.equals(clazz)) {
                getFilterStyleSpans((StyleSpan[])spans, style);
            }

            for (Object span : spans) {
                int spanStart = s.getSpanStart(span);
                int spanEnd = s.getSpanEnd(span);
                if (spanStart == spanEnd) {
                    s.removeSpan(span);
                }
            }
        }
    }

    /**
     * Copies the spans whose style equals style to the front of spanSpans in their order; the
     * array keeps its length, and when fewer spans match, List.toArray stores null in the slot
     * after the last one copied.
     */
    private void getFilterStyleSpans(StyleSpan[] spanSpans, int style) {
        List<StyleSpan> styleSpans = new ArrayList<StyleSpan>();
        for (StyleSpan styleSpan : spanSpans) {
            if (styleSpan.getStyle() == style) {
                styleSpans.add(styleSpan);
            }
        }
        styleSpans.toArray(spanSpans);
    }

    /**
     * Alignment counterpart of the style merge, using the same before and after windows. If only
     * the following line had an alignment span it is removed; if only the preceding line had one
     * it is stretched to the end of the paragraph now holding the point; two different spans merge
     * into the first; the same span on both sides leads to removal of zero-length spans at the
     * point.
     */
    private void mergeOrDeleteAlignSpanAfterDelete(Editable s, int changeStartOffset) {
        int newStartOffset = changeStartOffset > 0 ? changeStartOffset - 1 : changeStartOffset;
        int newEndOffset = changeStartOffset < s.length() ? changeStartOffset + 1 : changeStartOffset;
        if (s.length() == 0) {
            return;
        }
        // if delete '\n'
        boolean isDeleteEnter = false;
        if (s.length() > newStartOffset) {
            isDeleteEnter = s.charAt(newStartOffset) == '\n';
            newStartOffset = isDeleteEnter ? changeStartOffset : newStartOffset;            
        }
        AlignmentSpan[] aligns = s.getSpans(newStartOffset, changeStartOffset, AlignmentSpan.class);
        AlignmentSpan alignBeforeSpan = null;
        if (aligns.length > 0) {
            alignBeforeSpan = aligns[0];
            if (s.getSpanStart(alignBeforeSpan) != s.getSpanEnd(alignBeforeSpan) && aligns.length > 1) {
                if (isDeleteEnter) {
                    for (int index = 1; index < aligns.length; index++) {
                        if (s.getSpanStart(aligns[index]) != s.getSpanEnd(aligns[index])) {
                            alignBeforeSpan = aligns[index];
                            break;
                        }
                    }
                }
            }
        }
        AlignmentSpan[] afterAligns = s.getSpans(changeStartOffset, newEndOffset, AlignmentSpan.class);
        AlignmentSpan alignAfterSpan = null;
        if (afterAligns.length > 0) {
            alignAfterSpan = afterAligns[0];
            if (afterAligns.length > 1 && alignAfterSpan == alignBeforeSpan) {
                for (int index = 1; index < afterAligns.length; index++) {
                    if (afterAligns[index] != alignBeforeSpan) {
                        alignAfterSpan = afterAligns[index];
                        break;
                    }
                }
            }
        } 
        if (alignBeforeSpan == null && alignAfterSpan != null) {
            s.removeSpan(alignAfterSpan);
        } else if (alignBeforeSpan != null && alignAfterSpan == null) {
            s.setSpan(
                    alignBeforeSpan,
                    s.getSpanStart(alignBeforeSpan),
                    getEditor().getParagraphEnd(s.toString(), changeStartOffset),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (alignBeforeSpan != null && alignAfterSpan != null && alignBeforeSpan != alignAfterSpan) {
            int spanStart = s.getSpanStart(alignBeforeSpan);
            int spanEnd = s.getSpanEnd(alignAfterSpan);
            s.removeSpan(alignAfterSpan);
            s.setSpan(alignBeforeSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (alignBeforeSpan == alignAfterSpan) {
            Object[] spans = s.getSpans(changeStartOffset, changeStartOffset, AlignmentSpan.class);
            for (Object span : spans) {
                int spanStart = s.getSpanStart(span);
                int spanEnd = s.getSpanEnd(span);
                if (spanStart == spanEnd) {
                    s.removeSpan(span);
                }
            }
        }
    }
}
