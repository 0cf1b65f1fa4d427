/*
 * Holds one page element's content and geometry, and derives the rectangles used to draw, crop and
 * rotate it. The stored rect mRectF is kept unscaled. The drawing rect multiplies it by the
 * current draw ratio and converts it from world space to screen space. This goes through either a
 * ScreenRenderProvider or a MiCurveEngine. When that conversion yields an empty rect, the code
 * falls back to mRatioRectF, which setRatioData fills, and applies the stored translation and
 * scale to it. A crop held as fractions then narrows the result, and the rotation helpers turn it
 * around the uncropped rect's center.
 */
package xc.richtext.data;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.utils.ScreenRenderUtil;
import xc.richtext.utils.SpannedUtils;

/**
 * 单个元素数据类
 */

public class SpannedData {

    /**
     * Shared by every instance; incrementAndGet hands each new object a distinct id starting at 1,
     * even when objects are created on several threads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    public int mType = 0;
    public String mBitmapPath;
    public String mEntPath;
    public float mTextSize = 34;
    public int mTextColor = Color.BLACK;//文本颜色
    public String mTitle = "";
    public String mText = "";
    public float mDegrees;
    public int mLayer = 0;
    public int mId;
    public boolean mModified;
    public int mBgColor = 0;
    public int mSpannedStatus = 0;

    /**
     * Read only through getRectF and getSpanDataRectF, which return copies. It stays null after
     * the no-arg constructor until setSaveRect runs.
     */
    private RectF mRectF;//保存rect：基于文件无缩放f最原始的rectF
    public float mRatio = 1;
    public RectF mRatioRectF = new RectF();
    /**
     * Starts from the default mTextSize of 34; setRatioData and getRealTextSize recompute it.
     */
    public float mScaleTextSize = mTextSize;
    public PointF mPointF = new PointF();//移动距离
    public PointF mTranslatePointF = new PointF();
    public float mScale = 1;//bitmap或者字体区域放大倍数，用于辅助计算
    public Point mImagesizepoint = new Point();

    private int pageIndex;

    private ScreenRenderProvider screenRenderProvider;

    /**
     * Left, top, right and bottom are fractions of the element's rect, so (0, 0, 1, 1) is the full
     * rect and means no crop to isHadCrop.
     */
    public RectF mCropRectF = new RectF(0, 0, 1, 1);//裁剪区域，按比例表示

    /**
     * mRectF is not set here; copy() relies on this constructor and assigns mRectF itself.
     */
    public SpannedData() {
        mId = generateId();
    }

    public SpannedData(int type, RectF rect, String s, ScreenRenderProvider provider) {
        this.mType = type;
        this.mRectF = rect;
        mText = s;
        mId = generateId();
    }

    /**
     * Fixes the type to 7 and stores the given rect object itself rather than a copy.
     */
    public SpannedData(RectF rect, String path, float degrees, ScreenRenderProvider provider) {
        this.mType = 7;
        this.mRectF = rect;
        this.mBitmapPath = path;
        this.mDegrees = degrees;
        mId = generateId();
    }

    public int getType() {
        return mType;
    }

    public int getId() {
        return mId;
    }


    public RectF getRectF() {
        return new RectF(mRectF);
    }


    public float getTextSize() {
        return mTextSize;
    }

    public float getDegrees() {
        return mDegrees;
    }


    public String getText() {
        return mText;
    }


    public String getBitmapPath() {
        return mBitmapPath;
    }

    public String getEntPath() {
        return mEntPath;
    }

    /**
     * Only statuses 3 and 1 hide the element; any other value counts as visible.
     */
    public boolean isVisible() {
        return mSpannedStatus != 3
                && mSpannedStatus != 1;
    }

    public RectF getRatioRectF() {
        return mRatioRectF;
    }

    /**
     * Also refreshes mScaleTextSize as a side effect; for example, 34 at ratio 0.5 and scale 2
     * gives 34 * 0.5 * 2 = 34.
     */
    public float getRealTextSize() {
        mScaleTextSize = mTextSize * mRatio;
        return mScaleTextSize * mScale;
    }

    /**
     * Divides a ratio-scaled rect back to stored coordinates, for example left 100 at ratio 2
     * stores 50. It writes into the existing mRectF, so that field must already be set.
     */
    public void setRectF(RectF rectF) {
        mRectF.set(rectF.left / mRatio, rectF.top / mRatio,
                rectF.right / mRatio, rectF.bottom / mRatio);

    }

    /**
     * The first call adopts the passed object itself; later calls only copy its values into the
     * existing rect.
     */
    public void setSaveRect(RectF rect) {
        if (mRectF == null) {
            mRectF = rect;
        } else {
            mRectF.set(rect);
        }
    }

    public void setSaveRect(float left, float top, float right, float bottom) {
        if (mRectF == null) {
            mRectF = new RectF(left, top, right, bottom);
        } else {
            mRectF.set(left, top, right, bottom);
        }
    }

    public CountDownLatch saveRectChangeLatch;

    /**
     * 注意改方法仅用于保存，其他方法勿用
     */
    public RectF getSpanDataRectF() {
        return new RectF(mRectF);
    }

    /**
     * Copies the rect so that later edits to the caller's object do not change the crop.
     */
    public void setCropRectF(RectF rectF) {
        mCropRectF = new RectF(rectF);
    }

    public RectF getSpanDataCropRectF() {
        return new RectF(mCropRectF);
    }


    /**
     * For example, stored (10, 20, 30, 40) at ratio 2 gives mRatioRectF (20, 40, 60, 80), and a
     * text size of 34 becomes 68.
     */
    public void setRatioData(float newRatio) {
        mRatio = newRatio;
        mRatioRectF.set(mRectF.left * newRatio, mRectF.top * newRatio,
                mRectF.right * newRatio, mRectF.bottom * newRatio);
        mScaleTextSize = mTextSize * newRatio;
    }

    public void resetPoint() {
        mPointF.set(0, 0);
    }


    /**
     * Text fields are copied only for type 11, while other types copy paths and crop instead. The
     * copy gets a new id, and its ratio, translation, scale and page index stay at their defaults.
     */
    public SpannedData copy() {
        SpannedData data = new SpannedData();
        data.mType = mType;
        data.mRectF = new RectF(mRectF);
        if (mType == 11) {
            data.mTextSize = mTextSize;
            data.mTextColor = mTextColor;
            data.mText = mText;
            data.mBgColor = mBgColor;
        } else {
            data.mBitmapPath = mBitmapPath;
            data.mEntPath = mEntPath;
            data.mCropRectF = new RectF(mCropRectF);
        }
        data.mDegrees = mDegrees;
        data.mSpannedStatus = mSpannedStatus;
        return data;
    }


    /**
     * Syncs mRatio with the provider, scales the stored rect by it, then maps it to screen space.
     * When the ratio is exactly 1 and the pen engine is released, it returns an empty rect, which
     * the translate methods treat as the signal to fall back.
     */
    public RectF getDrawRectFGL(ScreenRenderProvider provider) {
        if (provider == null) return new RectF();
        updateMRatio(provider.getDrawRatio());
        if (Float.compare(mRatio, 1f) == 0) {
            if (provider.isPenEngineReleased()) {
                return new RectF();
            }
        }
        RectF rectF = scaleRectByRatio(mRectF);
        return provider.covertWSRectToSSRect(rectF);
    }

    /**
     * Follows the same steps as the provider overload, but asks the engine and its pen engine
     * directly.
     */
    public RectF getDrawRectFGL(MiCurveEngine provider) {
        if (provider == null) return new RectF();
        //处理同前
        updateMRatio(provider.getDrawRatio());
        if (Float.compare(mRatio, 1f) == 0) {
            if (provider.getPenEngine().isRelease()) {
                return new RectF();
            }
        }
        RectF rectF = scaleRectByRatio(mRectF);
        return provider.getScreenSpaceRectFromWorldSpaceRect(rectF);
    }

    /**
     * 如果更新了比例，就更新mRatio
     *
     * @param drawRatio 当前的绘制比例
     */
    private void updateMRatio(float drawRatio) {
        if (Float.compare(drawRatio, mRatio) != 0) {
            mRatio = drawRatio;
        }
    }

    private RectF scaleRectByRatio(RectF rectF) {
        return new RectF((rectF.left * mRatio), (rectF.top * mRatio),
                (rectF.right * mRatio), (rectF.bottom * mRatio));
    }


    /**
     * Unlike getDrawRectF, ignores the crop, so it gives the full element's rect; the rotation
     * helpers use its center as the pivot.
     */
    public RectF getOriginDrawRectF(ScreenRenderProvider provider) {
        RectF drawRect = getDrawRectFGL(provider);
        return translateAndScaleRectF2(drawRect);
    }

    public RectF getOriginDrawRectF(MiCurveEngine provider) {
        RectF drawRect = getDrawRectFGL(provider);
        return translateAndScaleRectF2(drawRect);
    }

    /**
     * 获取其DrawRectF，考虑调整了缩放，所以不是真正的Draw使用
     *
     * @param provider ScreenRenderProvider
     * @return RectF
     */
    public RectF getDrawRectF(ScreenRenderProvider provider) {
        RectF drawRect = getDrawRectFGL(provider);
        return translateAndScaleRectF(drawRect);
    }

    public RectF getDrawRectF(MiCurveEngine provider) {
        RectF drawRect = getDrawRectFGL(provider);
        return translateAndScaleRectF(drawRect);
    }

    /**
     * 绘制区域为空时改用mRatioRectF计算，有裁剪时按裁剪比例换算
     *
     * @param drawRect RectF
     */

    public RectF translateAndScaleRectF(RectF drawRect) {
        if (drawRect.width() == 0 || drawRect.height() == 0) {
            RectF ratioRect = new RectF(mRatioRectF);
            if (isHadCrop()) {
                ratioRect = getCropDrawRectF(ratioRect);

            }
            return applyTranslationAndScale(ratioRect);
        } else {
            if (isHadCrop()) {
                return getCropDrawRectF(drawRect);
            } else {
                return drawRect;
            }
        }
    }

    public RectF translateAndScaleRectF2(RectF drawRect) {
        if (drawRect.width() == 0 || drawRect.height() == 0) {
            RectF ratioRect = new RectF(mRatioRectF);
            return applyTranslationAndScale(ratioRect);
        } else {
            return drawRect;
        }
    }

    private RectF applyTranslationAndScale(RectF ratioRect) {
        // Skips the helper when there is no offset and the scale is 1, returning the input
        // unchanged.
        if (mTranslatePointF != null && (mTranslatePointF.x != 0 || mTranslatePointF.y != 0 || mScale != 1)) {
            return SpannedUtils.translateAndScaleRectF(ratioRect, mTranslatePointF.x, mTranslatePointF.y, mScale);
        }
        return ratioRect;
    }

    /**
     * Rotates the stored, unscaled rect around its own center.
     */
    public RectF getRotatedRectF() {
        return SpannedUtils.getRotatedBoundingBox(mRectF, mDegrees, mRectF.centerX(), mRectF.centerY());
    }

    /**
     * Rotates the cropped draw rect around the center of the uncropped one, so a crop turns with
     * the whole element rather than about its own middle.
     */
    public RectF getRotatedBoundingBox(ScreenRenderProvider provider) {
        RectF rectF = getDrawRectF(provider);
        RectF originRectF = getOriginDrawRectF(provider);
        return SpannedUtils.getRotatedBoundingBox(rectF, mDegrees, originRectF.centerX(), originRectF.centerY());
    }

    public RectF getRotatedBoundingBox() {
        RectF rectF = getDrawRectF(ScreenRenderUtil.getProvider());
        RectF originRectF = getOriginDrawRectF(ScreenRenderUtil.getProvider());
        return SpannedUtils.getRotatedBoundingBox(rectF, mDegrees, originRectF.centerX(), originRectF.centerY());

    }

    public RectF getRotatedCropBoundingBox(RectF cropRectf, ScreenRenderProvider provider) {
        RectF originRectF = getOriginDrawRectF(provider);
        return SpannedUtils.getRotatedBoundingBox(cropRectf, mDegrees, originRectF.centerX(), originRectF.centerY());
    }

    public boolean isHadCrop() {
        // Uses exact float comparisons against the full (0, 0, 1, 1) crop.
        return mCropRectF.left != 0 || mCropRectF.top != 0 || mCropRectF.right != 1 || mCropRectF.bottom != 1;
    }

    /**
     * 按裁剪比例计算裁剪后的绘制区域
     *
     * @param drawRect RectF
     * @return RectF
     */
    private RectF getCropDrawRectF(RectF drawRect) {
        // For example, draw (100, 100, 300, 200) with crop (0.25, 0, 0.75, 1) gives (150, 100,
        // 250, 200).
        return new RectF(drawRect.left + (drawRect.width() * mCropRectF.left),
                drawRect.top + (drawRect.height() * mCropRectF.top),
                drawRect.left + (drawRect.width() * mCropRectF.right),
                drawRect.top + (drawRect.height() * mCropRectF.bottom));
    }


    private int generateId() {
        return idCounter.incrementAndGet();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


}
