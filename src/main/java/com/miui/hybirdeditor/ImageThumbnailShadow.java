/*
 * Builds the drag shadow shown while an embedded image is dragged. createImageThumbnailShadow must
 * run first: it inflates an image view, loads a thumbnail of the image path, and lays the view out
 * at the element's size. The size is widened when the drag width dimension exceeds the element's
 * width and capped for very long images, and the same method prepares two shadow paints and the
 * bound they outline. updateImageThumbnailShadow then sets the view's scale from a 0-to-1 progress
 * and the touch offset, and returns a new builder. setAlpha dims the thumbnail, and the inner
 * builder draws both shadow layers under the scaled view.
 */
package com.miui.hybirdeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.UIUtils;
import com.miui.hybirdeditor.jsbridge.EmbedElementInfoBean;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

public class ImageThumbnailShadow {

    /**
     * The X and Y offsets of both layers also serve as the corner radii of the rounded rectangles
     * drawn in onDrawShadow.
     */
    private final float mShadowLayerRadius;
    private final float mShadowLayerX;
    private final float mShadowLayerY;
    private final float mShadowLayerRadiusTwo;
    private final float mShadowLayerXTwo;
    private final float mShadowLayerYTwo;
    /**
     * Offset of the touch point from the element's top-left corner; it is used both as the shadow
     * touch point and as the fixed point when scaling.
     */
    private int mDeltaX;
    private int mDeltaY;
    private AppCompatImageView mImageShadowView;
    /**
     * Scaling progress, where 0 keeps the full element size and 1 shrinks it all the way to the
     * drag width.
     */
    private float mProcess = 0.0f;
    private EmbedElementInfoBean mInfoBean;
    private String mImagePath;
    private float mScaleGap;
    private Paint mShadowPaint;
    private Paint mShadowPaintTwo;
    private RectF mBound;
    private Context mContext;
    private Drawable mShadowDrawable;
    private View.DragShadowBuilder mDragShadowBuilder = null;
    private boolean mIsNeedHeightCrop = false;
    private boolean mIsNeedWidthCrop = false;

    protected class DragShadowBuilder extends View.DragShadowBuilder {
        public DragShadowBuilder(View shadowView) {
            super(shadowView);
        }
        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
            // Keeps the size computed by super but moves the touch point, so the shadow stays
            // under the finger where the element was grabbed.
            shadowTouchPoint.set(mDeltaX, mDeltaY);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            View view = getView();
            if (view != null) {
                canvas.save();
                final Rect rect = new Rect();
                view.getDrawingRect(rect);
                final PointF p = new PointF(view.getScaleX(), view.getScaleY());
                // Translating by delta*(1-s) before scaling keeps the touch point fixed. For
                // example, with s=0.5 and mDeltaX=100, x=100 scales to 50 and is shifted back to
                // 100.
                canvas.translate(mDeltaX * (1 - p.x), mDeltaY * (1 - p.y));
                canvas.scale(p.x, p.y);
                // Both paints stroke in transparent colour, so only their shadow layers show, and
                // the view is drawn afterwards on top of them.
                canvas.drawRoundRect(mBound, mShadowLayerX, mShadowLayerY, mShadowPaint);
                canvas.drawRoundRect(mBound, mShadowLayerXTwo, mShadowLayerYTwo, mShadowPaintTwo);
                view.draw(canvas);
                canvas.restore();
            }
        }
    }

    public ImageThumbnailShadow(Context context, EmbedElementInfoBean infoBean,  String imagePath) {
        mShadowLayerRadius = NoteApp.getInstance().getResources().getDimension(
                R.dimen.image_drag_shadow_shadow_layer_radius);
        mShadowLayerX = NoteApp.getInstance().getResources().getDimension(
                R.dimen.image_drag_shadow_shadow_layer_x);
        mShadowLayerY = NoteApp.getInstance().getResources().getDimension(
                R.dimen.image_drag_shadow_shadow_layer_y);
        mShadowLayerRadiusTwo = NoteApp.getInstance().getResources().getDimension(
                R.dimen.image_drag_shadow_shadow_layer_radius_two);
        mShadowLayerXTwo = NoteApp.getInstance().getResources().getDimension(
                R.dimen.image_drag_shadow_shadow_layer_x_two);
        mShadowLayerYTwo = NoteApp.getInstance().getResources().getDimension(
                R.dimen.image_drag_shadow_shadow_layer_y_two);

        mContext = context;
        mInfoBean = infoBean;
        mImagePath = imagePath;
    }

    public View.DragShadowBuilder createImageThumbnailShadow() {
        AppCompatImageView imageView = (AppCompatImageView) View.inflate(
                mContext, R.layout.note_edit_image_drag_thumbnail, null);
        if (imageView == null) {
            throw new IllegalArgumentException("Unable to inflate text drag thumbnail");
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mImageShadowView = imageView;
        int shadowHeight = mInfoBean.getElementHeight();
        int shadowWidth = mInfoBean.getElementWidth();
        // Integer division truncates the ratio: 600x100 gives 6 and crops, while 550x100 gives 5
        // and does not. A zero width or height makes these divisions throw.
        mIsNeedHeightCrop = shadowHeight / shadowWidth > 5;
        mIsNeedWidthCrop = shadowWidth / shadowHeight > 5;
        // For example, a 300px drag width over a 150px element gives 2.0; a value above 1 means
        // the element is narrower than the drag width.
        mScaleGap = mContext.getResources()
                .getDimensionPixelSize(R.dimen.image_drag_width) * 1.0f / mInfoBean.getElementWidth();
        Bitmap bmpImage = ImageUtils.createThumbnail(mImagePath,
                true, mIsNeedHeightCrop || mIsNeedWidthCrop);
        mShadowDrawable = new BitmapDrawable(mContext.getResources(), bmpImage);
        mShadowDrawable.setAlpha(255);
        imageView.setImageDrawable(mShadowDrawable);
        imageView.measure(spec, spec);
        if (mScaleGap > 1) {
            // A cropped side is capped at five times the short side and is not multiplied by
            // mScaleGap. For example, a 100x800 element is laid out 500 tall.
            imageView.layout(0, 0, (int)(mIsNeedWidthCrop ? shadowHeight * 5: shadowWidth * mScaleGap),
                (int)(mIsNeedHeightCrop ? shadowWidth * 5: shadowHeight * mScaleGap));
        } else {
            imageView.layout(0, 0, mIsNeedWidthCrop ? shadowHeight * 5 : shadowWidth,
                    mIsNeedHeightCrop ? shadowWidth * 5 : shadowHeight);
        }
        imageView.invalidate();
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowPaint.setShadowLayer(mShadowLayerRadius,
                    mShadowLayerX, mShadowLayerY,
                    mContext.getColor(R.color.image_drag_shadow_shadow_layer_color));
        mShadowPaintTwo = new Paint();
        mShadowPaintTwo.setColor(Color.TRANSPARENT);
        mShadowPaintTwo.setStyle(Paint.Style.STROKE);
        mShadowPaintTwo.setShadowLayer(mShadowLayerRadiusTwo,
                    mShadowLayerXTwo, mShadowLayerYTwo,
                    mContext.getColor(R.color.image_drag_shadow_shadow_layer_color));
        mBound = new RectF();
        if (mScaleGap > 1) {
            // Mirrors the layout size, so the shadow outline matches the view.
            mBound.set(0, 0, (int)(mIsNeedWidthCrop ? shadowHeight * 5: shadowWidth * mScaleGap),
                    (int)(mIsNeedHeightCrop ? shadowWidth * 5: shadowHeight * mScaleGap));
        } else {
            mBound.set(0, 0, mIsNeedWidthCrop ? shadowHeight * 5: shadowWidth,
                    mIsNeedHeightCrop ? shadowWidth * 5: shadowHeight);
        }
        mProcess = 0.0f;
        // Before Android S the shadow starts fully shrunk; on S and later it starts at full size
        // and later updates raise the progress.
        if (!UIUtils.isAboveAndroidS()) {
            mProcess = 1.0f;
        }
        return updateImageThumbnailShadow(mProcess);
    }

    public View.DragShadowBuilder updateImageThumbnailShadow(float process) {
        // Cropped images ignore the given progress and always use full progress.
        mProcess = mIsNeedHeightCrop || mIsNeedWidthCrop ? 1.0f : process;
        float oldWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.image_drag_width);
        float newWidth = oldWidth * 1.0f / mInfoBean.getElementWidth();
        float scale = 1.0f;
        // Interpolates linearly from 1 down to the drag-width ratio. For example, a 300px drag
        // width over a 600px element gives 0.5, and a progress of 0.5 gives a scale of 0.75.
        scale -= (1.0f - newWidth) * mProcess;
        mDeltaX = mInfoBean.clickedXInScreen - mInfoBean.eLeft;
        if (mIsNeedHeightCrop) {
            int imageWidth = mInfoBean.getElementWidth();
            int imageHeight = mInfoBean.getElementHeight();
            // The vertical offset is divided by the truncated height/width ratio. For example, an
            // 800x100 element has ratio 8, so a click 400px below the top becomes 50.
            mDeltaY = (mInfoBean.clickedYInScreen - mInfoBean.eTop) /
                (imageHeight / imageWidth);
        } else {
            mDeltaY = mInfoBean.clickedYInScreen - mInfoBean.eTop;
        }
        mImageShadowView.setScaleX(scale);
        mImageShadowView.setScaleY(scale);
        // Each call creates a new builder, and setAlpha returns the most recent one.
        mDragShadowBuilder = new DragShadowBuilder(mImageShadowView);
        return mDragShadowBuilder;
    }

    public View.DragShadowBuilder setAlpha() {
        // Sets about half opacity (127 of 255). It depends on createImageThumbnailShadow having
        // set the drawable and view.
        mShadowDrawable.setAlpha(127);
        mImageShadowView.setImageDrawable(mShadowDrawable);
        return mDragShadowBuilder;
    }
}
