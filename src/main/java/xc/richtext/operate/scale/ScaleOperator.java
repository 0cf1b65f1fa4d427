/*
 * Applies the viewport's zoom and pan to every span of the bound context and tells the layout
 * changer which span ids to redraw. setVisibleSize stores the viewport size and pushes the derived
 * draw ratio into the context and each span. It then rescales the current selection and requests a
 * full redraw. doScaleReal, updateSpannedScaleInfo and endScaleReal copy one shared ScaleParams
 * into all spans; the first and last also notify the changer with the ids recorded in mIdArray.
 * Visibility helpers test span bounding boxes against the viewport rectangle, set span statuses,
 * and keep the image draw model's bitmap list in step.
 */
package xc.richtext.operate.scale;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;
import xc.richtext.data.bean.BitmapBean;
import xc.richtext.data.bean.SpannedScaleInfo;
import xc.richtext.operate.edit.SpannedSelectObject;
import xc.richtext.view.SpannedLayoutChanger;
import xc.richtext.view.img.CsImageDrawModel;

public class ScaleOperator implements IScaleOperator {
    /**
     * Must be assigned from outside before the image refresh methods run; nothing in this class
     * sets it.
     */
    public CsImageDrawModel mCsImageDrawModel;
    public float mWidth;
    public float mHeight;
    public ScaleParams mScaleParams = new ScaleParams();
    private final EngineBindContext mEngineBindContext;
    /**
     * When true, getDrawRatio ignores height, and getVisibleList takes every span whose status is
     * not 3 without a bounds test.
     */
    private boolean unLimit;
    /**
     * Ids of all spans as of the last updateSpanList call, sent with scale notifications.
     */
    private int[] mIdArray;

    public ScaleOperator(EngineBindContext engineBindContext) {
        mEngineBindContext = engineBindContext;
    }

    /**
     * Builds a new rectangle at the origin on each call, so getVisibleList can widen it without
     * touching shared state.
     */
    private RectF getRectF() {
        RectF rectF = new RectF(0, 0, mWidth, mHeight);
        return rectF;
    }

    @Override
    public void setVisibleSize(float width, float height) {
        float ratio;
        // Width and height are stored first because getDrawRatio reads them.
        mWidth = width;
        mHeight = height;
        this.mEngineBindContext.setDataDrawRatio(getDrawRatio());
        for (SpannedData data : this.mEngineBindContext.getAllDataList()) {
            data.setRatioData(getDrawRatio());
        }
        SpannedSelectObject spannedSelectObject = this.mEngineBindContext.mSpannedEditOperator.mSpannedSelectObject;
        if (spannedSelectObject != null) {
            // Selection rects are scaled by the new width over the selection's previous width;
            // with a previous width of 0 the ratio is 1 and they stay put.
            if (spannedSelectObject.mWidth == 0.0f) {
                ratio = 1.0f;
            } else {
                ratio = width / spannedSelectObject.mWidth;
            }
            spannedSelectObject.mWidth = width;
            spannedSelectObject.mHeight = height;
            // Scales about the origin on both axes by that one ratio, so height changes never
            // affect it. Example: previous width 1000 and new width 1500 give 1.5, so
            // (100,100,200,200) maps to (150,150,300,300).
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            matrix.mapRect(spannedSelectObject.mSelectRectF);
            matrix.mapRect(spannedSelectObject.mDrawRectF);
            SpannedLayoutChanger spannedLayoutChanger = spannedSelectObject.mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
            if (spannedLayoutChanger != null) {
                spannedLayoutChanger.onSpannedSelected(spannedSelectObject);
            }
        }
        // With true, every span is marked status 0 and its id is sent for redraw.
        updateVisibleList(true);
    }

    /**
     * With getAll or unLimit, spans are taken without any bounds test and their status is set to
     * 0. Otherwise only spans whose rotated bounding box meets the widened viewport are taken, and
     * their status is left as is.
     */
    private List<SpannedData> getVisibleList(boolean getAll) {
        List<SpannedData> mShowList = new ArrayList<>();
        RectF rectF = getRectF();
        // Extends the test area three viewport heights above and below, so spans just off screen
        // are already included; with height 2000 the band runs from -6000 to 8000.
        rectF.top -= 3 * mHeight;
        rectF.bottom += mHeight * 3;
        for (SpannedData data : mEngineBindContext.getAllDataList()) {
            // Under unLimit, spans with status 3 fall through to the later branches.
            if (unLimit && data.mSpannedStatus != 3) {
                data.mSpannedStatus = 0;
                mShowList.add(data);
            } else if (getAll) {
                data.mSpannedStatus = 0;
                mShowList.add(data);
            } else {
                if (data.getRotatedBoundingBox(mEngineBindContext.screenRenderProvider).intersect(rectF)) {
                    mShowList.add(data);
                }
            }
        }
        return mShowList;
    }

    @Override
    public float getDrawRatio() {
        // Without a context or layout callback the ratio defaults to 1.
        if (this.mEngineBindContext == null || this.mEngineBindContext.getSpannedLayoutCallBack() == null) {
            return 1.0f;
        }
        int bottomHeight = this.mEngineBindContext.getSpannedLayoutCallBack().getToolBarHeight();
        float width = this.mWidth;
        // The reference length is the larger of width and height plus toolbar height, unless
        // unLimit is set, when only width counts; dividing by 1000 gives the draw ratio. Example:
        // 1080 wide, 2000 high and toolbar 200 give max(1080, 2200)/1000 = 2.2, or 1.08 under
        // unLimit.
        if (!unLimit) {
            float height = mHeight + bottomHeight;
            width = Math.max(width, height);
        }
        return width / 1000f;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    @Override
    public void doScaleReal(float scaleReal, PointF translatePointF, PointF pivot) {
        // Stores the gesture state and copies it into each span, then notifies the changer with
        // the last flag false; endScaleReal repeats the copy and passes true.
        mScaleParams.mTranslatePointF.set(translatePointF);
        mScaleParams.mScaleReal = scaleReal;
        updateSpanList();
        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            spannedLayoutChanger.onSpannedDataChanged(mIdArray, true, false);
        }
    }

    @Override
    public void updateSpannedScaleInfo(float scaleReal, PointF translatePointF) {
        // Same state update as doScaleReal, without notifying the changer.
        mScaleParams.mTranslatePointF.set(translatePointF);
        mScaleParams.mScaleReal = scaleReal;
        updateSpanList();
    }


    @Override
    public void endScaleReal() {
        updateSpanList();
        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            spannedLayoutChanger.onSpannedDataChanged(mIdArray, true, true);
        }
    }

    /**
     * Writes the shared translation and scale into every span and records their ids in order, so
     * mIdArray matches the span list as it was at the time of the call.
     */
    private void updateSpanList() {
        List<SpannedData> spans = mEngineBindContext.getAllDataList();
        // With no spans, mIdArray becomes an empty array.
        if (spans.isEmpty()) {
            mIdArray = new int[0];
            return;
        }
        mIdArray = new int[spans.size()];
        for (int i = 0; i < spans.size(); i++) {
            spans.get(i).mTranslatePointF.set(mScaleParams.mTranslatePointF.x,
                    mScaleParams.mTranslatePointF.y);
            spans.get(i).mScale = mScaleParams.mScaleReal;
            mIdArray[i] = spans.get(i).getId();
        }
    }

    @Override
    public SpannedScaleInfo getSpannedScaleInfo() {
        // Returns a new snapshot on each call, so later gestures do not change it.
        return new SpannedScaleInfo(mScaleParams.mTranslatePointF.x, mScaleParams.mTranslatePointF.y
                , mScaleParams.mScaleReal);
    }

    @Override
    public void setUnLimit(boolean unLimit) {
        this.unLimit = unLimit;
    }

    public void updateVisibleBlankImage(String blankPath) {
        // Among spans in the widened visible band, refreshes those of type 7 whose bitmap path
        // ends with blankPath.
        List<SpannedData> showList = getVisibleList(false);
        for (SpannedData data : showList) {
            if (data.getType() == 7 && data.mBitmapPath.endsWith(blankPath)) {
                mCsImageDrawModel.refreshBitmap(data);
            }
        }
    }

    public void updateVisibleList(boolean getAll) {
        List<SpannedData> showList = getVisibleList(getAll);
        // This local array shadows the field, so mIdArray keeps the ids from the last scale
        // update.
        int[] mIdArray = new int[showList.size()];
        for (int i = 0; i < showList.size(); i++) {
            mIdArray[i] = showList.get(i).getId();
        }
        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            spannedLayoutChanger.onSpannedDataChanged(mIdArray, true, true);
        }
    }

    public void updateVisibleImgList() {
        List<SpannedData> showList = getVisibleList(false);
        refreshImageList(showList);
    }

    public void refreshImageList(List<SpannedData> showList) {
        // Ids already in the draw model are collected once. Each type 7 span missing from them
        // gets a new BitmapBean, and every type 7 span is refreshed whether new or not; other
        // types are skipped.
        List<BitmapBean> mBitmapBeanList = mCsImageDrawModel.mBitmapBeanList;
        List<Integer> mIds = Collections.emptyList();
        if (!mBitmapBeanList.isEmpty()) {
            mIds = mBitmapBeanList.stream().map(b -> b.mId).collect(Collectors.toList());
        }
        for (SpannedData spannedData : showList) {
            if (spannedData.getType() != 7) {
                continue;
            }
            if (!mIds.contains(spannedData.mId)) {
                mBitmapBeanList.add(new BitmapBean(spannedData.mId,
                        spannedData.mBitmapPath, spannedData.getDrawRectF(mEngineBindContext.screenRenderProvider)
                        , spannedData.mDegrees, spannedData.mSpannedStatus));
            }
            mCsImageDrawModel.refreshBitmap(spannedData);
        }
    }

    public List<SpannedData> intersectData(List<SpannedData> spannedData) {
        // Takes every span given, in order, and sets its status to 0. The bounding box is computed
        // for each, but no span is filtered out, so undo and redo steps get all their ids back.
        List<SpannedData> mShowList = new ArrayList<>();
        for (SpannedData data : spannedData) {
            data.getRotatedBoundingBox(mEngineBindContext.screenRenderProvider);
            data.mSpannedStatus = 0;
            mShowList.add(data);
        }
        return mShowList;
    }

    public boolean intersectData(SpannedData spannedData) {
        // Tests against the plain viewport, without the three-height band. Status 3 is kept; any
        // other status becomes 0 if visible and 2 if not.
        RectF rect = spannedData.getRotatedBoundingBox(mEngineBindContext.screenRenderProvider);
        boolean isShow = rect.intersect(getRectF());
        if (spannedData.mSpannedStatus != 3) {
            spannedData.mSpannedStatus = isShow ? 0 : 2;
        }
        return isShow;
    }
}
