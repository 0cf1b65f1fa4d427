/*
 * Records a deletion from a span's text so it can be reinserted on undo or deleted again on redo.
 * Each operation works either on the span's stored string or on a live Editable. The constructor
 * clamps the range to the old text and keeps the removed characters. Redo deletes only when the
 * text in [start, end) still equals those characters, so text that has changed since is left
 * alone. Every operation returns the span id when the scale operator reports an intersection, else
 * an empty array.
 */
package xc.richtext.operate.step;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;

public class ReduceTextStep implements ITextChangeStep {

    public final EngineBindContext mEngineBindContext;

    public int start, end;

    public CharSequence mCharSequence = "";

    public SpannedData mSpannedData;

    public ReduceTextStep(EngineBindContext engineBindContext, SpannedData span, int start, int lengthBefore, CharSequence spanOldText) {
        mEngineBindContext = engineBindContext;
        this.mSpannedData = span;
        this.start = start;
        // lengthBefore is the count of removed characters, e.g. start 3 and lengthBefore 4 give
        // end 7.
        this.end = start + lengthBefore;
        clampRange(spanOldText.length());
        // toString keeps only the characters, dropping any spans on the old text.
        mCharSequence = spanOldText.subSequence(this.start, this.end).toString();
    }

    @Override
    public int getPageIndex() {
        return mSpannedData.getPageIndex();
    }

    @Override
    public int[] undo() {
        SpannableStringBuilder sb = new SpannableStringBuilder(mSpannedData.mText);
        // Clamps the insert point, so if the text is now shorter the removed characters are
        // appended at its end.
        int selectionStart = Math.min(start, sb.length());
        SpannableStringBuilder temp = new SpannableStringBuilder(mCharSequence);
        Selection.setSelection(sb, selectionStart);
        sb.insert(selectionStart, temp);
        // Stored back as a plain String, so markup carried by the builder is not kept.
        mSpannedData.mText = sb.toString();
        if (mEngineBindContext.mScaleOperator.intersectData(mSpannedData)) {
            return new int[]{mSpannedData.mId};
        }
        return new int[0];
    }

    @Override
    public int[] redo() {
        SpannableStringBuilder sb = new SpannableStringBuilder(mSpannedData.mText);
        deleteIfMatches(sb, start, end, mCharSequence);
        mSpannedData.mText = sb.toString();
        if (mEngineBindContext.mScaleOperator.intersectData(mSpannedData)) {
            return new int[]{mSpannedData.mId};
        }
        return new int[0];
    }

    @Override
    public int getTextId() {
        return mSpannedData.mId;
    }

    @Override
    public int[] redo(Editable editable) {
        // Same match-then-delete as redo(), but it edits the live Editable instead of
        // mSpannedData.mText.
        deleteIfMatches(editable, start, end, mCharSequence);
        if (mEngineBindContext.mScaleOperator.intersectData(mSpannedData)) {
            return new int[]{mSpannedData.mId};
        }
        return new int[0];
    }


    /**
     * Raises start to at least 0 and caps end at max; an end below start is left as it is here.
     */
    private void clampRange(int max) {
        // 修正 start/end：
        start = Math.max(0, start);
        end = Math.min(end, max);
    }

    private void deleteIfMatches(Editable editable, int start, int end, CharSequence charSequence) {
        // E.g. text "hello world" with start 5, end 20 and removed " world": end clamps to 11, the
        // substring matches, and "hello" remains.
        if (start < 0) start = 0;
        if (end > editable.length()) end = editable.length();
        // A range reversed after clamping collapses to empty, which only matches an empty removed
        // text.
        if (end < start) end = start;

        // A start past the text's end returns with nothing changed; end was already clamped above.
        if (start > editable.length() || end > editable.length()) return;

        String currentText = editable.toString();

        // Compares characters only; on a mismatch nothing is deleted and the caret is not moved.
        if (TextUtils.equals(charSequence, currentText.substring(start, end))) {
            Selection.setSelection(editable, start);
            editable.delete(start, end);
        }
    }

    @Override
    public int[] undo(Editable editable) {
        // Same clamped insert as undo(), but applied to the live Editable.
        int selectionStart = Math.min(start, editable.length());
        SpannableStringBuilder temp = new SpannableStringBuilder(mCharSequence);
        Selection.setSelection(editable, selectionStart);
        editable.insert(selectionStart, temp);
        if (mEngineBindContext.mScaleOperator.intersectData(mSpannedData)) {
            return new int[]{mSpannedData.mId};
        }
        return new int[0];
    }
}
