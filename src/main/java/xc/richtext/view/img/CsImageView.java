/*
 * Draws a single image element from its CsImageViewModel. The bitmap decoded by the model's
 * LoadRunnable is scaled into the element's draw rect, offset by that rect's position inside the
 * rotated bounding box and rotated about the box's center. When the element is part of a
 * multi-selection, the rect comes from the selection object instead of the element data. Detaching
 * from the window releases the model and drops it, so any later onDraw draws nothing.
 */
package xc.richtext.view.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import xc.richtext.operate.edit.SpannedSelectObject;

/**
 * CSImage元素编辑View
 */
public class CsImageView extends View {

    public CsImageViewModel mCsImageViewModel;

    private final RectF mRectF = new RectF();

    public static final String TAG = "CsImageView";

    public CsImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // The model keeps this view as the redraw target of its load tasks.
        mCsImageViewModel = new CsImageViewModel(this);
    }

    public CsImageViewModel getImageViewModel() {
        return mCsImageViewModel;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCsImageViewModel != null && mCsImageViewModel.mLoadRunable != null) {
            // Nothing to draw yet while a decode is pending; if isNeedRelease is set the null
            // check below still prevents drawing.
            if (!mCsImageViewModel.mLoadRunable.isNeedRelease && mCsImageViewModel.mLoadRunable.mBitmap == null) {
                return;
            }
            Bitmap bitmap = mCsImageViewModel.mLoadRunable.mBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                // Any exception from the rect lookups or the draw is caught, and that frame simply
                // leaves the image out.
                try {
                    RectF rectF = mCsImageViewModel.mSpannedData
                            .getDrawRectF(mCsImageViewModel.mEngineBindContext.screenRenderProvider);
                    RectF rotatedBoundingBoxRectF = mCsImageViewModel.mSpannedData
                            .getRotatedBoundingBox(mCsImageViewModel.mEngineBindContext.screenRenderProvider);

                    // 多选时，脏逻辑，多选的时候源数据录入的是1，1的坐标信息，view上地会有变化，所以这要读取多选里的值
                    SpannedSelectObject selectObject = mCsImageViewModel.mEngineBindContext.mSpannedEditOperator.mSpannedSelectObject;
                    if (selectObject != null && selectObject.isContainId(mCsImageViewModel.mSpannedData.mId)) {
                        // 读取多选的东西
                        rectF.set(mCsImageViewModel.mEngineBindContext.mSpannedEditOperator.mSpannedSelectObject.getRectFById(mCsImageViewModel.mSpannedData.mId));
                    }
                    // The rect is moved to the origin, and drawBitmap with a null source scales
                    // the whole bitmap into it.
                    mRectF.set(0, 0, rectF.width(), rectF.height());

                    // Example: draw rect left 120, top 80 inside a bounding box at left 100, top
                    // 60 gives a translation of (20, 20); a box 200 by 100 gives a pivot of (100,
                    // 50).
                    float translateX = rectF.left - rotatedBoundingBoxRectF.left;
                    float translateY = rectF.top - rotatedBoundingBoxRectF.top;
                    float centerX = rotatedBoundingBoxRectF.width() / 2f;
                    float centerY = rotatedBoundingBoxRectF.height() / 2f;

                    // save and restore keep the rotation and translation from affecting later
                    // drawing on this canvas.
                    canvas.save();
                    // The rotation is applied before the translation, so it pivots about the
                    // bounding box center and the offset image turns with it.
                    if (mCsImageViewModel.mSpannedData.mDegrees != 0f) {
                        canvas.rotate(mCsImageViewModel.mSpannedData.mDegrees, centerX, centerY);
                    }
                    canvas.translate(translateX, translateY);
                    canvas.drawBitmap(bitmap, null, mRectF, mCsImageViewModel.mPaint);
                    canvas.restore();
                } catch (Exception ignore) {
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCsImageViewModel != null) {
            mCsImageViewModel.release();
        }
        // Cleared so onDraw and any later detach skip the released model.
        mCsImageViewModel = null;
    }
}
