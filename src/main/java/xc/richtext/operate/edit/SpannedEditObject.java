/*
 * Edits the SpannedData of one text box. While a resize drag runs, doEditParam rebuilds the screen
 * rectangle from the x offset. It then lays out the text again to find the new height and asks the
 * layout changer to redraw the span. stopAction commits the change: it maps the screen rectangle
 * back through the translation and real scale into the data's ratio rectangle, records an
 * UpdateTextBoxStep with the width change and clears the offset. delete marks the span DELETE,
 * records a DeleteStep and notifies the changer.
 */
package xc.richtext.operate.edit;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;
import xc.richtext.data.type.SpannedStatus;
import xc.richtext.operate.scale.ScaleParams;
import xc.richtext.operate.step.DeleteStep;
import xc.richtext.operate.step.UpdateTextBoxStep;
import xc.richtext.utils.SpannedUtils;
import xc.richtext.utils.TextLayoutUtil;
import xc.richtext.view.SpannedLayoutChanger;

/**
 * 整体文本框的编辑和操作
 */
public class SpannedEditObject implements ISpannedEditObject {

    /**
     * Only EDIT_ACTION_PARAM makes stopAction commit a resize; every path through stopAction
     * resets this to EDIT_ACTION_NULL.
     */
    private int mAction = EDIT_ACTION_NULL;
    private final EngineBindContext mEngineBindContext;
    /**
     * Held weakly so this object does not keep the EditText alive; doEditParam reads its layout
     * height and falls back to 0 when the view or its layout is gone.
     */
    private final WeakReference<EditText> mEditTextWeakReference;


    /**
     * Screen-space box: it holds the drag result while the offset is non-zero, otherwise
     * getEditRectF refreshes it from the data.
     */
    public RectF mRectF;
    public SpannedData mSpannedData;
    /**
     * Computed once at construction from the text size in data units; doEditParam multiplies it
     * into screen units.
     */
    public int mLimitWidth;

    /**
     * The latest drag offset; zero means no resize is pending, which is what isOffsetEmpty tests
     * and what stopAction restores.
     */
    private float mEditParamOffsetX;

    public SpannedEditObject(EngineBindContext mEngineBindContext, EditText editText, SpannedData spannedData) {
        this.mEngineBindContext = mEngineBindContext;
        mSpannedData = spannedData;
        mRectF = spannedData.getRatioRectF();
        mEditTextWeakReference = new WeakReference<>(editText);
        checkTextLimitWidth(spannedData.getTextSize());
    }

    @Override
    public void startAction(int action) {
        mAction = action;
    }

    @Override
    public RectF getEditRectF() {
        if (isOffsetEmpty()) {
            mRectF = mSpannedData.getDrawRectF(mEngineBindContext.screenRenderProvider);
        }
        return mRectF;
    }

    @Override
    public void delete() {
        mSpannedData.mSpannedStatus = SpannedStatus.DELETE;
        ArrayList<SpannedData> dataList = new ArrayList<>();
        dataList.add(mSpannedData);

        mEngineBindContext.mLocalStepManager.addStep(new DeleteStep(mEngineBindContext, dataList));
        SpannedLayoutChanger changer = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (changer != null) {
            changer.onSpannedEdited(null);
            changer.onSpannedDataChanged(new int[]{mSpannedData.mId}, true, false);
        }
    }

    @Override
    public void doEditParam(float offsetX) {
        // Stays 0 when the EditText is missing or not laid out yet; when the text is non-empty,
        // the bottom is replaced further down anyway.
        int height = 0;
        if (mEditTextWeakReference.get() != null && mEditTextWeakReference.get().getLayout() != null) {
            height = mEditTextWeakReference.get().getLayout().getHeight();
        }
        mEditParamOffsetX = offsetX;
        // Screen factor, draw ratio times real zoom, used to convert the limit width into screen
        // units.
        float scaleInvert = mEngineBindContext.mScaleOperator.getDrawRatio() * mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal;
        mRectF = SpannedUtils.transformRect(mSpannedData, 0, 0, offsetX, 0, scaleInvert * mLimitWidth, height, mEngineBindContext.screenRenderProvider);
        // Removes the same factor to get the box width in data units, e.g. 600 screen px at ratio
        // 2 and zoom 1.5 gives 200.
        float scaleOrigin = (mRectF.width() / mEngineBindContext.mScaleOperator.getDrawRatio()) / mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal;
        StaticLayout.Builder mBuilder = null;
        TextLayoutUtil textLayoutUtil = new TextLayoutUtil();
        // text is laid out at a fixed width of 1000 and scaled to the box width
        final float textScale = scaleOrigin / 1000.0F;
        float mUseTextSize = mSpannedData.mTextSize;
        String tempText = mSpannedData.mText;
        if (!TextUtils.isEmpty(tempText)) {
            // Dividing by textScale keeps the glyphs in proportion at layout width 1000: with a
            // width of 200, textScale is 0.2, so text size 20 is laid out at 100.
            textLayoutUtil.mTextPaint.setTextSize(mUseTextSize / textScale);
            textLayoutUtil.mTextPaint.setColor(mSpannedData.mTextColor);
            mBuilder = StaticLayout.Builder.obtain(tempText, 0, tempText.length(), textLayoutUtil.mTextPaint, 1000)
                    .setLineSpacing(0f, 1.0f)
                    .setUseLineSpacingFromFallbacks(true)
                    .setTextDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        }

        // With empty text the builder stays null, so the height given to transformRect is kept.
        if (mBuilder != null) {
            StaticLayout tempLayout = mBuilder.build();
            // Scales the layout height by box width over layout width; the box width is first
            // truncated to int through Rect. E.g. a 300-tall layout in a 150-wide box gives 45.
            float layoutHeight = tempLayout.getHeight() * ((float) new Rect((int) mRectF.left, (int) mRectF.top, (int) mRectF.right, (int) mRectF.bottom).width() / tempLayout.getWidth());
            mRectF.bottom = mRectF.top + layoutHeight;
        }
        onRefreshByIds(new int[]{mSpannedData.mId});
    }

    @Override
    public void stopAction() {
        // Other actions commit nothing and only reset mAction.
        if (mAction == EDIT_ACTION_PARAM) {
            // Copied before setRectF so the width change can be measured afterwards.
            RectF mOldRectF = new RectF(mSpannedData.getRectF());
            ScaleParams scaleParams = mEngineBindContext.mScaleOperator.mScaleParams;
            PointF point = scaleParams.mTranslatePointF;
            // Removes the current translation and real scale to bring the screen box back into
            // ratio space.
            RectF originRectF = SpannedUtils.unTranslateAndScaleRectF(mRectF, point.x, point.y, scaleParams.mScaleReal);
            mSpannedData.mRatioRectF.set(originRectF);
            // Called with the just-updated mRatioRectF, so the data rect is taken from the
            // committed box.
            mSpannedData.setRectF(mSpannedData.mRatioRectF);
            float deltaWidth = new RectF(mSpannedData.getRectF()).width() - mOldRectF.width();
            // Clearing the offset makes getEditRectF derive the box from the data again.
            mEditParamOffsetX = 0;
            // Records the width change, e.g. a box going from 120 to 150 wide records 30.
            mEngineBindContext.mLocalStepManager.addStep(new UpdateTextBoxStep(mEngineBindContext, mSpannedData, deltaWidth));
        }
        mAction = EDIT_ACTION_NULL;
    }

    @Override
    public void finishEdit() {
        // Exits edit mode on the operator first, then lets the math system finish its own edit
        // when one is present.
        mEngineBindContext.mSpannedEditOperator.exitEditMode();
        if (mEngineBindContext.screenRenderProvider.getMathSystem() != null) {
            mEngineBindContext.screenRenderProvider.getMathSystem().finishEdit();
        }
    }


    @Override
    public SpannedData getEditData() {
        return mSpannedData;
    }

    public final boolean isOffsetEmpty() {
        return mEditParamOffsetX == 0;
    }

    // minimum box width: the width of two CJK characters at the given size
    private void checkTextLimitWidth(float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        // Rounded up, so a measured 27.3 becomes 28.
        mLimitWidth = (int) Math.ceil(textPaint.measureText("汉字"));
    }

    /**
     * Shared redraw path; it does nothing when no layout changer is attached.
     */
    private void onRefreshByIds(int[] ids) {
        SpannedLayoutChanger changer = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (changer != null) {
            changer.onSpannedDataChanged(ids, true, false);
        }
    }

    public EngineBindContext getEngineBindContext() {
        return mEngineBindContext;
    }
}
