/*
 * Records text typed into one span so it can be undone and redone. The constructor keeps a copy of
 * the inserted range. undo removes it from the span's text only if that exact text is still at the
 * recorded range, and redo reinserts it. The Editable variants apply the same change to the editor
 * buffer first, then update the span's model text. Each result holds the span id only when the
 * span is visible.
 */
package xc.richtext.operate.step;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;

public class AddTextStep implements ITextChangeStep {
    public CharSequence mCharSequence = "";
    public SpannedData mSpannedData;
    public final EngineBindContext mEngineBindContext;
    public int mStart;
    public int mEnd;

    public AddTextStep(EngineBindContext engineBindContext, SpannedData spannedData, int start, int count, CharSequence content) {
        mEngineBindContext = engineBindContext;
        mSpannedData = spannedData;
        // Clamps start to 0 and end to the content length, copying the range as a String. Example:
        // start 5 and count 3 on a 7-character content keep characters 5 to 7; a start past the
        // content length makes subSequence throw.
        mStart = Math.max(0, start);
        mEnd = Math.min(start + count, content.length());
        mCharSequence = content.subSequence(mStart, mEnd).toString();
    }

    @Override
    public int getPageIndex() {
        return mSpannedData.getPageIndex();
    }

    @Override
    public int[] undo() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mSpannedData.mText);
        deleteSelect(spannableStringBuilder, mStart, mEnd, mCharSequence);
        mSpannedData.mText = spannableStringBuilder.toString();
        // Updates the span's status and returns its id only if the span lies in the viewport.
        if (mEngineBindContext.mScaleOperator.intersectData(mSpannedData)) {
            return new int[]{mSpannedData.mId};
        }
        return new int[0];
    }

    @Override
    public int[] redo() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mSpannedData.mText);
        int curStart = mStart;
        CharSequence contentTmp = mCharSequence;
        // An insert point past the current text is moved to its end; for "abc" a start of 5
        // becomes 3.
        if (curStart > spannableStringBuilder.length()) {
            curStart = spannableStringBuilder.length();
        }
        SpannableStringBuilder tmpStringBuilder = new SpannableStringBuilder(contentTmp);
        Selection.setSelection(spannableStringBuilder, curStart);
        spannableStringBuilder.insert(curStart, tmpStringBuilder);
        mSpannedData.mText = spannableStringBuilder.toString();
        if (mEngineBindContext.mScaleOperator.intersectData(mSpannedData)) {
            return new int[]{mSpannedData.mId};
        }
        return new int[0];
    }

    @Override
    public int[] redo(Editable editable) {
        int curStart = mStart;
        if (curStart > editable.length()) {
            curStart = editable.length();
        }
        SpannableStringBuilder tmpStringBuilder = new SpannableStringBuilder(mCharSequence);
        Selection.setSelection(editable, curStart);
        // The editable is changed first, then redo() makes the same insertion in the span's model
        // text.
        editable.insert(curStart, tmpStringBuilder);
        return redo();
    }

    @Override
    public int getTextId() {
        return mSpannedData.mId;
    }

    /**
     * Clamps both ends into the text, with end not below start, and deletes only when the text
     * there equals the recorded content. Example: "hello world" with 6, 11 and "world" leaves
     * "hello "; if the text has since changed, nothing is deleted.
     */
    private void deleteSelect(Editable spannableStringBuilder, int curStart, int curEnd, CharSequence content) {
        if (curStart < 0) {
            curStart = 0;
        }
        if (curStart > spannableStringBuilder.length()) {
            curStart = spannableStringBuilder.length();
        }
        if (curEnd > spannableStringBuilder.length()) {
            curEnd = spannableStringBuilder.length();
        }
        if (curEnd < curStart) {
            curEnd = curStart;
        }
        CharSequence text = spannableStringBuilder.toString().substring(curStart, curEnd);
        if (TextUtils.equals(content, text)) {
            Selection.setSelection(spannableStringBuilder, curStart);
            spannableStringBuilder.delete(curStart, curEnd);
        }
    }

    @Override
    public int[] undo(Editable editable) {
        // Deletes from the editor buffer, then from the model text via undo(); each side checks
        // its own text.
        deleteSelect(editable, mStart, mEnd, mCharSequence);
        return undo();
    }
}
