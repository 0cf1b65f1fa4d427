/*
 * Supplies the editor's drawing resources: theme bullet and checkbox drawables cached until the
 * theme changes, missing-image and video placeholders scaled to the content width, a contact chip
 * bitmap rendered from an inflated view, and image size measurement with a memory-based limit. The
 * constructor captures the editor context's theme, falling back to a default theme, and reads the
 * corner radius and border width. onThemeChanged swaps the theme and drops the drawable caches so
 * the next getter reloads them. Placeholders are cached once built, so they keep the content width
 * that was current at their first request.
 */
package com.miui.richeditor.style.render;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miui.notes.R;
import com.miui.notes.theme.DefaultTheme;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.EditImageUtils;
import miuix.smooth.internal.SmoothDrawHelper;

import java.io.IOException;

public class DefaultEditorImageRender implements IEditorImageRender {

    /**
     * Width and height factors packed into mBitmapSizeConstraint and passed on to
     * EditImageUtils.measureBitmapSize.
     */
    private static final float IMAGE_MAX_SCREEN_WIDTH_FACTOR = 1.0f;
    private static final float IMAGE_MAX_SCREEN_HEIGHT_FACTOR = 2.0f;

    protected IEditorContext mEditorContext;
    protected int mContentWidth;
    protected Context mContext;
    protected int mBitmapDataSizeLimit;
    protected SizeF mBitmapSizeConstraint;
    protected SmoothDrawHelper mSmoothDrawHelper = new SmoothDrawHelper();
    /**
     * Never null after construction or onThemeChanged, because both fall back to DefaultTheme(0).
     */
    protected Theme mLastEditorTheme;

    protected int mImageRadius;
    protected float mImageSelectBorderWidth;
    protected Drawable mImageCoverDrawable;
    protected BitmapDrawable mDefaultImageDrawable;
    protected BitmapDrawable mDefaultVideoDrawable;

    //当前主题的资源
    protected Drawable mCheckboxDrawableCache = null;

    /**
     * Bullet icon from the current theme's editor style; getBulletDrawable loads it lazily and
     * clearSpanDrawableCache resets it to null.
     */
    protected Drawable mBulletDrawableCache = null;

    public DefaultEditorImageRender(IEditorContext editorContext, int contentWidth) {
        mEditorContext = editorContext;
        mContext = editorContext.getContext();
        mContentWidth = contentWidth;
        mLastEditorTheme = editorContext.getEditorTheme();
        if (mLastEditorTheme == null) {
            mLastEditorTheme = new DefaultTheme(0);
        }
        mImageCoverDrawable = ContextCompat.getDrawable(mContext, R.drawable.picture_frame);
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // One thirty-second of the heap memory class converted from megabytes; for example, a
        // memory class of 256 gives 1024 * 1024 * 256 / 32 = 8,388,608.
        mBitmapDataSizeLimit = (int) (1024 * 1024 * activityManager.getMemoryClass() / 32);
        mBitmapSizeConstraint = new SizeF(IMAGE_MAX_SCREEN_WIDTH_FACTOR, IMAGE_MAX_SCREEN_HEIGHT_FACTOR);
        initImageParams();
    }

    /**
     * getDimensionPixelSize yields whole pixels, so the border width is stored as a float but
     * always holds an integer value.
     */
    protected void initImageParams() {
        Resources resources = mContext.getResources();
        //获取圆角裁切半径
        mImageRadius = resources.getDimensionPixelSize(R.dimen.note_edit_image_span_shape_radius);
        //获取选中边框粗细
        mImageSelectBorderWidth = resources.getDimensionPixelSize(R.dimen.note_edit_image_span_select_border_width);
    }

    @Override
    public void onThemeChanged() {
        mLastEditorTheme = mEditorContext.getEditorTheme();
        if (mLastEditorTheme == null) {
            mLastEditorTheme = new DefaultTheme(0);
        }
        // The cover drawable and the cached placeholders are kept; only the bullet and checkbox
        // drawables are reloaded from the new theme.
        clearSpanDrawableCache();
    }

    @Override
    public void clearSpanDrawableCache() {
        mCheckboxDrawableCache = null;
        mBulletDrawableCache = null;
    }

    @Override
    public Drawable getImageCoverDrawable() {
        return mImageCoverDrawable;
    }

    @Override
    public float getImagePreviewMaxSizeScale() {
        return 1.0f;
    }

    @Override
    public float getShowBigScale() {
        return 1.0f;
    }

    @Override
    public float getShowSmallScale() {
        return 0.5f;
    }

    @Override
    public BitmapDrawable getDefaultImageDrawable() {
        if (mDefaultImageDrawable == null) {
            Bitmap bitmap = adjustBitmapSize(R.drawable.picture_missing);
            // When loading fails, a drawable around a null bitmap is returned without being
            // cached, so each later call tries the load again.
            if (bitmap == null) {
                return new BitmapDrawable(mContext.getResources(), bitmap);
            }
            mDefaultImageDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            // Bounds match the scaled bitmap's pixel size so the placeholder draws at its fitted
            // dimensions.
            mDefaultImageDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return mDefaultImageDrawable;

    }

    @Override
    public BitmapDrawable getDefaultVideoDrawable() {
        if (mDefaultVideoDrawable == null) {
            // Follows the same lazy load and uncached failure path as the image placeholder, using
            // the video resource.
            Bitmap bitmap = adjustBitmapSize(R.drawable.picture_video);
            if (bitmap == null) {
                return new BitmapDrawable(mContext.getResources(), bitmap);
            }
            mDefaultVideoDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            mDefaultVideoDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return mDefaultVideoDrawable;
    }


    @Override
    public Drawable getBulletDrawable() {
        if (mBulletDrawableCache == null) {
            mBulletDrawableCache = mLastEditorTheme.getEditorStyle(mContext).getBulletsIcon();
        }
        return mBulletDrawableCache;
    }

    @Override
    public Drawable getCheckboxDrawable() {
        if (mCheckboxDrawableCache == null) {
            mCheckboxDrawableCache = mLastEditorTheme.getCheckboxResource(mContext);
        }
        return mCheckboxDrawableCache;
    }

    @Override
    public Bitmap getContactImage(String displayName) {

        //绘制联系人背景块
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.contact_span_view, null);
        tv.setText(displayName);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditorContext.getTextSize());

        //外层嵌套一层帧布局
        FrameLayout parent = new FrameLayout(mContext);
        parent.addView(tv);

        //把空出来的高度去除
        int bottomMargin = (int) (float) mEditorContext.getLineSpacing() - mEditorContext.getPaint().getFontMetricsInt().bottom;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv.getLayoutParams();
        lp.bottomMargin = bottomMargin;

        // The cache must be enabled before measuring and laying out, so that getDrawingCache
        // renders the chip at its measured size.
        parent.setDrawingCacheEnabled(true);
        parent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());

        return parent.getDrawingCache();
    }

    @Override
    public void updateContentWidth(int contentWidth) {
        // Affects only placeholders built after this call, because getDefaultImageDrawable and
        // getDefaultVideoDrawable cache their first result.
        mContentWidth = contentWidth;
    }

    @Override
    public SmoothDrawHelper getRadiusDrawHelper() {
        return mSmoothDrawHelper;
    }

    @Override
    public int getImageRadius() {
        return mImageRadius;
    }

    @Override
    public float getImageSelectBorderWidth() {
        return mImageSelectBorderWidth;
    }

    @Override
    public int getAnnotationColor() {
        // The editor style holds a color resource id, which is resolved through the context on
        // every call.
        return mContext.getColor(mLastEditorTheme.getEditorStyle(mContext).mTextColor);
    }

    @Override
    public int measureBitmapSize(Context context, Size imageLimitSize, int screenWidth, Point outImageSize) {
        return EditImageUtils.measureBitmapSize(context, imageLimitSize, screenWidth, mBitmapSizeConstraint, mBitmapDataSizeLimit, outImageSize);
    }


    private Bitmap adjustBitmapSize(int resId) {
        // Builds an android.resource URI from the package name and resource id so the URI-based
        // loaders below can read a bundled drawable.
        String Path = "android.resource://" + mContext.getPackageName() + "/" + resId;
        Uri imageUri = Uri.parse(Path);
        try {
            BitmapFactory.Options options = miuix.graphics.BitmapFactory.getBitmapSize(mContext, imageUri);
            Point outSize = new Point();
            Size imageLimitSize = new Size(options.outWidth, options.outHeight);
            // A non-positive measurement means the image cannot be fitted, so no bitmap is decoded
            // and null is returned.
            if (measureBitmapSize(mContext, imageLimitSize, mContentWidth, outSize) <= 0) {
                return null;
            }
            return EditImageUtils.resizeImageByUri(mContext, outSize.x, outSize.y, imageUri);
        } catch (IOException ie) {
            Log.e("DefaultImageStyle", "Fail to load image from resource: " + resId, ie);
            return null;
        }
    }
}
