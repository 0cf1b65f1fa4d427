/*
 * Image view that clips its content to a smooth rounded path and can stroke that same path. Images
 * load through Glide either from a location string or from Base64 bytes, and the source string is
 * kept in mImageDir so holders can tell whether a reload is needed. With a bitmap decoder
 * attached, onMeasure takes the width from the measure spec. The height comes from the decoder for
 * that width plus vertical padding, clamped to the max height (dimen or setMaxHeightSize) and then
 * to the min height that setRadius sets.
 */
package com.miui.aimodel.sd;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.miui.aimodel.AiNoteApplication;
import com.miui.aimodel.R;
import com.miui.handwriting.common.ai.BitmapDecoder;

import miuix.smooth.internal.SmoothDrawHelper;

/**
 * A {@link android.widget.ImageView} impl that clips its content
 * to a smooth rounded shape and can draw a stroke around it.
 * When a bitmap decoder is attached by calling
 * {@link #setBitmapDecoder(BitmapDecoder)}, the measured height
 * follows the decoder's scaled height for the measured width.
 */
public class PreviewImageView extends AppCompatImageView {
    public static final int RADIUS_TYPE_TOP_ROUND = 0x00;
    public static final int RADIUS_TYPE_ALL_ROUND = 0x01;
    private float[] rids;
    private static final String TAG = "PreviewImageView";
    private BitmapDecoder mBitmapDecoder;
    private int mMaxHeightSize;
    private int mWidthSize;
    private int mHeightSize;
    private int mMinHeightSize;
    private float mRadius;
    private int mRadiusType = -1;
    private SmoothDrawHelper mSmoothDrawHelper;
    private BitmapShader mBitmapShader;
    private Paint mPaint;
    private Matrix mMatrix;
    private Path mRoundPath;
    private int mDensityDpi;
    private RectF mDrawRectF;
    private Rect mDrawRect;
    /**
     * -1 means no max was set through setMaxHeightSize, so the dimen value from init stays in use.
     */
    private int mSetupMaxHeightSize = -1;
    private boolean useStroke = false;
    private float mStrokeWidth;
    private int mStrokeColor;
    private String mImageDir = null;

    public PreviewImageView(Context context) {
        super(context);
        init(null);
    }

    public PreviewImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init(attr);
    }

    public PreviewImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(attr);
    }

    private void init(AttributeSet attr) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mMatrix = new Matrix();
        mMaxHeightSize = (int) getContext().getResources().getDimension(R.dimen.item_grid_image_max_height);
        mSmoothDrawHelper = new SmoothDrawHelper();
        mRoundPath = new Path();
        mDensityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
        mDrawRectF = new RectF();
        mDrawRect = new Rect();
        // With a null attribute set this still works and yields defaults, so the code constructor
        // ends with a radius of 0 until setRadius or setRoundRadius is called.
        TypedArray arr = getContext().obtainStyledAttributes(attr, R.styleable.RoundImageView);
        float cornerRadius = arr.getDimension(R.styleable.RoundImageView_cornerRadius, 0);
        arr.recycle();
        mRadius = cornerRadius;

        mSmoothDrawHelper.setRadius(cornerRadius);
    }

    /**
     * Attach a {@link BitmapDecoder} to this <code>PreviewImageView</code>.
     */
    public void setBitmapDecoder(BitmapDecoder decoder) {
        mBitmapDecoder = decoder;
    }


    public void setImageBitmap(Bitmap bm) {
        // A missing or zero-width bitmap is swapped for a bundled resource, so the copy below
        // always has a nonzero size.
        if (bm == null || bm.getWidth() == 0) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background);
        }
        Rect rect = new Rect();
        rect.set(0, 0, bm.getWidth(), bm.getHeight());
        Canvas canvas = new Canvas();
        // Drawing the source over a white ARGB_8888 bitmap of the same size makes transparent
        // pixels show as white. Both bitmaps, including the caller's, get the display density so
        // the one-to-one rect copy is not rescaled.
        Bitmap finalBm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Log.d(TAG, "finalBm.Density = " + finalBm.getDensity() + " bm.Density = " + bm.getDensity());
        finalBm.setDensity(mDensityDpi);
        bm.setDensity(mDensityDpi);
        finalBm.eraseColor(Color.WHITE);
        canvas.setBitmap(finalBm);
        canvas.drawBitmap(bm, rect, rect, null);
        // Detaching the canvas lets it drop its reference to finalBm before the bitmap is handed
        // to the view.
        canvas.setBitmap(null);
        super.setImageBitmap(finalBm);
    }

    public void setBitmap(String url, long timeStamp) {
        // The source is recorded before loading starts. Using the timestamp as the Glide signature
        // makes a call with a new timestamp miss earlier cached results for the same url.
        mImageDir = url;
        Glide.with(this)
                .load(url)
                .signature(new ObjectKey(timeStamp))
                .into(this);
    }

    public void setBitmapWithBase64(String url, long timeStamp) {
        mImageDir = url;
        // The string is treated as Base64 image bytes and decoded on the calling thread. Malformed
        // input makes Base64.decode throw before Glide is reached, after mImageDir has already
        // been set.
        byte[] decodedString = Base64.decode(url, Base64.DEFAULT);

        Glide.with(this)
                .load(decodedString)
                .signature(new ObjectKey(timeStamp))
                .into(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a decoder, measuring is left entirely to ImageView.
        if (mBitmapDecoder == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Once copied, the configured max replaces the dimen value for all later passes.
        if (mSetupMaxHeightSize != -1) {
            mMaxHeightSize = mSetupMaxHeightSize;
        }
        final int minimumWidth = getSuggestedMinimumWidth();
        // Content adds no width, so the wanted width is only the padding or the suggested minimum.
        // resolveSize then lets an exact or at-most spec decide. For example, an exact 300px spec
        // gives mWidthSize 300.
        int width = Math.max(getPaddingLeft() + getPaddingRight() + 0,
                minimumWidth);
        mWidthSize = resolveSize(width, widthMeasureSpec);
        // Calculate the scaled height first
        mHeightSize = mBitmapDecoder.getPolishedScaledHeight(mWidthSize);
        mHeightSize += getPaddingTop() + getPaddingBottom();
        // Worked case: the decoder returns 200 for width 300, and top plus bottom padding of 20
        // gives 220. With a max of 180 the height becomes 180.
        if (mHeightSize > mMaxHeightSize) { // Set to at most max height
            mHeightSize = mMaxHeightSize;
        }
        // The min check runs after the max check, so when the min exceeds the max, the min wins.
        if (mHeightSize < mMinHeightSize) { // Set to at least min height
            mHeightSize = mMinHeightSize;
        }

        setMeasuredDimension(mWidthSize, mHeightSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawRect.set(0, 0, getWidth(), getHeight());
        // Clipping happens before super.onDraw so the image is cut to the smooth shape. The clip
        // is not restored, so it also applies to the stroke below.
        canvas.clipPath(mSmoothDrawHelper.getSmoothPath(mDrawRect));
        super.onDraw(canvas);
        if (useStroke) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setColor(mStrokeColor);
            // The stroke is centered on the same path as the clip, so only its inner half,
            // strokeWidth / 2, shows inside the clipped area.
            canvas.drawPath(mSmoothDrawHelper.getSmoothPath(mDrawRect), mPaint);
        }
    }

    public void setRadius(float radius) {
        this.mRadius = radius;
        // For example, a radius of 20 gives a min height of 50. This value is used only while a
        // decoder drives onMeasure.
        mMinHeightSize = (int) (2 * radius) + 10;
    }

    public void setRadiusType(int radiusType) {
        this.mRadiusType = radiusType;
    }

    public void setMaxHeightSize(int maxHeightSize) {
        this.mSetupMaxHeightSize = maxHeightSize;
    }

    public void setRoundRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each corner's value is repeated as its x and y radius, in the order top-left, top-right,
        // bottom-right, bottom-left, which is the eight-value radii layout the helper receives.
        rids = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        mSmoothDrawHelper.setRadii(rids);
    }

    public void useStroke(boolean useStroke, float strokeWidth, int color) {
        this.useStroke = useStroke;
        this.mStrokeWidth = strokeWidth;
        this.mStrokeColor = color;
    }

    public String getImageDir() {
        return mImageDir;
    }

    public void setImageDir(String imageDir) {
        this.mImageDir = imageDir;
    }

    /**
     * Any type other than RADIUS_TYPE_ALL_ROUND rounds only the two top corners and leaves the
     * bottom pairs at 0.
     */
    public float[] getRadiusArray(float radius, int radiusType) {
        if (radiusType != RADIUS_TYPE_ALL_ROUND) {
            return new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};
        }
        return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }
}
