/*
 * Undoes or reapplies a width change of a span's box by a stored difference, keeping the left edge
 * fixed. Each change is written back through setSaveRect, and the span id is returned only when
 * the scale operator reports an intersection. The Editable overloads do nothing and return empty
 * arrays.
 */
package xc.richtext.operate.step;

import android.graphics.RectF;
import android.text.Editable;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;

public class UpdateTextBoxStep implements ITextChangeStep {

    private static final String TAG = "UpdateTextBoxStep";
    public final EngineBindContext mEngineBindContext;
    public SpannedData mSpannedData;
    /**
     * Added to the width on redo and subtracted on undo; a negative value means the box was
     * narrowed.
     */
    public float mWidthDiff;

    public UpdateTextBoxStep(EngineBindContext engineBindContext, SpannedData span, float widthDiff) {
        mEngineBindContext = engineBindContext;
        this.mSpannedData = span;
        mWidthDiff = widthDiff;
    }

    @Override
    public int getPageIndex() {
        return mSpannedData.getPageIndex();
    }

    @Override
    public int[] undo() {
        RectF rectf = mSpannedData.getRectF();
        // E.g. width 100 with diff 20 gives 80 on undo, so right = left + 80; redo restores 100.
        float undoWidth = rectf.width() - mWidthDiff;
        rectf.right = rectf.left + undoWidth;
        // Only the right edge has changed; left, top and bottom keep their values.
        mSpannedData.setSaveRect(rectf);
        if (mEngineBindContext.mScaleOperator.intersectData(mSpannedData)) {
            return new int[]{mSpannedData.mId};
        }
        return new int[0];
    }

    @Override
    public int[] redo() {
        RectF rectf = mSpannedData.getRectF();
        float redoWidth = rectf.width() + mWidthDiff;
        rectf.right = rectf.left + redoWidth;
        mSpannedData.setSaveRect(rectf);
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
    public int[] undo(Editable editable) {
        return new int[0];
    }

    @Override
    public int[] redo(Editable editable) {
        return new int[0];
    }
}
