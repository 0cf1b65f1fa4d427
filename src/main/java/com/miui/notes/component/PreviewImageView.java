/*
 * Image view for note previews that paints its bitmap through a shader clipped to a rounded
 * rectangle, with either the top two corners or all four rounded. Incoming bitmaps are first
 * flattened onto an opaque white copy. When a BitmapDecoder is set, onMeasure derives the height
 * from the decoder's scaled height for the measured width and clamps it between a floor set by
 * setRadius and a maximum taken from resources or setMaxHeightSize. onDraw then uses that measured
 * size as the draw area.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import miuix.smooth.internal.SmoothDrawHelper;
import com.miui.notes.R;
import com.miui.notes.tool.BitmapDecoder;

import miuix.util.Log;

public class PreviewImageView extends AppCompatImageView {

    public static final int RADIUS_TYPE_TOP_ROUND = 0;
    public static final int RADIUS_TYPE_ALL_ROUND = 1;

    private float mRadius;
    private int mWidthSize;
    private int mHeightSize;
    private int mRadiusType = -1;
    private BitmapShader mBitmapShader;
    private Paint mPaint;
    private int mMinHeightSize;
    private int mMaxHeightSize;
    private BitmapDecoder mBitmapDecoder;
    private SmoothDrawHelper mSmoothDrawHelper;
    private Matrix mMatrix;
    /**
     * -1 means no override; any other value replaces mMaxHeightSize on each later measure, and
     * setting -1 again does not restore the resource maximum.
     */
    private int mSetupMaxHeightSize = -1;
    private Path mRoundPath;
    private int mDensityDpi;
    private float[] roundRadii;
    private RectF mDrawRectF;

    public PreviewImageView(Context context) {
        super(context);
        init();
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mMatrix = new Matrix();
        mMaxHeightSize = (int) getContext().getResources().getDimension(R.dimen.item_grid_image_max_height);
        mSmoothDrawHelper = new SmoothDrawHelper();
        mRoundPath = new Path();
        this.mDensityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
        mDrawRectF = new RectF();
    }

    public void setBitmapDecoder(BitmapDecoder bitmapDecoder) {
        this.mBitmapDecoder = bitmapDecoder;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null or zero-width bitmap is replaced by a blank placeholder resource, so the copy
        // below always has pixels to draw.
        if (bm == null || bm.getWidth() == 0) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_common_note_content_blank);
        }
        Rect rect = new Rect();
        rect.set(0, 0, bm.getWidth(), bm.getHeight());
        Canvas newCanvas = new Canvas();
        // Drawing onto a same-sized ARGB_8888 bitmap erased to white turns transparent areas white
        // before rounding; both bitmaps are then tagged with the display density.
        Bitmap finalBm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_8888);
        Log.d("PreviewImageView", "finalBm.Density = " + finalBm.getDensity() + " bm.Density = " + bm.getDensity());
        finalBm.setDensity(mDensityDpi);
        bm.setDensity(mDensityDpi);
        finalBm.eraseColor(Color.WHITE);
        newCanvas.setBitmap(finalBm);
        newCanvas.drawBitmap(bm, rect, rect, null);
        newCanvas.setBitmap(null);
        super.setImageBitmap(finalBm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitmapDecoder != null) {
            if (mSetupMaxHeightSize != -1) {
                mMaxHeightSize = mSetupMaxHeightSize;
            }
            // With an EXACTLY spec this is the spec size; under AT_MOST or UNSPECIFIED it falls
            // back to the padding or the suggested minimum width, so callers need an exact width.
            mWidthSize = resolveSize(Math.max(getPaddingLeft() + getPaddingRight() + 0,
                    getSuggestedMinimumWidth()), widthMeasureSpec);
            mHeightSize = mBitmapDecoder.getPolishedScaledHeight(mWidthSize);
            mHeightSize += getPaddingTop() + getPaddingBottom();
            // The cap is applied before the floor, so the floor wins if it exceeds the cap. For
            // example, with max 600 a decoded 800 becomes 600, and with radius 20 (floor 50) a
            // decoded 30 becomes 50.
            if (mHeightSize > mMaxHeightSize)
                mHeightSize = mMaxHeightSize;

            if (mHeightSize < mMinHeightSize) {
                mHeightSize = mMinHeightSize;
            }
            setMeasuredDimension(mWidthSize, mHeightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        float radii[] = getRadiusArray(mRadius, mRadiusType);
        mRoundPath.reset();
        if (drawable != null) {
            // The drawable must be a BitmapDrawable, as setImageBitmap produces; other drawable
            // types fail this cast.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            mDrawRectF.set(0, 0, mBitmapDecoder != null ? mWidthSize : getWidth(),
                    mBitmapDecoder != null ? mHeightSize : getHeight());
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Reusing the image matrix keeps the scale type's scaling and offset, while the path
            // decides what is painted; CLAMP repeats edge pixels past the bitmap. super.onDraw is
            // skipped in this branch.
            mBitmapShader.setLocalMatrix(getImageMatrix());
            mPaint.setShader(mBitmapShader);
            canvas.save();
            mRoundPath.addRoundRect(mDrawRectF, new float[]{radii[0], radii[1], radii[2], radii[3],
                    radii[4], radii[5], radii[6], radii[7]}, Path.Direction.CW);
            canvas.drawPath(mRoundPath, mPaint);
            canvas.restore();
        } else {
            Paint backPaint = new Paint();
            backPaint.setColor(getContext().getColor(R.color.v12_theme_content_bg_color));
            backPaint.setStyle(Paint.Style.FILL);
            // Without an image, a rounded block in the background colour and of the minimum height
            // is drawn; mWidthSize is only set by the decoder branch of onMeasure, so without a
            // decoder it stays 0.
            mDrawRectF.set(0, 0, mWidthSize, mMinHeightSize);
            mRoundPath.addRoundRect(mDrawRectF, new float[]{radii[0], radii[1], radii[2], radii[3],
                    radii[4], radii[5], radii[6], radii[7]}, Path.Direction.CW);
            canvas.drawPath(mRoundPath, backPaint);
            super.onDraw(canvas);
        }
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
        // The floor leaves room for a top and a bottom corner of this radius: twice the radius
        // plus 10, so radius 12 gives 34.
        mMinHeightSize = (int) (radius * 2) + 10;
    }

    public void setRadiusType(int type) {
        this.mRadiusType = type;
    }

    public void setMaxHeightSize(int maxHeightSize) {
        this.mSetupMaxHeightSize = maxHeightSize;
    }

    public void setRoundRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        roundRadii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
    }

    /**
     * Returns eight values in Path.addRoundRect order, an x and y radius each for top-left,
     * top-right, bottom-right and bottom-left. Only type 1 (RADIUS_TYPE_ALL_ROUND) rounds all four
     * corners; every other value, including the default -1 and RADIUS_TYPE_TOP_ROUND, rounds the
     * top two.
     */
    public float[] getRadiusArray(float radius, int type) {
        if (type != 1) {
            return new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        } else {
            return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        }
    }
}
