/*
 * Lays out and paints an image element, and also acts as the preload target for a background
 * BitmapPreloadTask that fills mBitmap through setBitmap. The constructor reads the image's size
 * through BitmapDecoder to fix the height before any pixels are loaded. draw paints only a bitmap
 * that is already loaded, splitting tall images into screen-height strips. render instead decodes
 * on the spot when nothing is loaded and paints the whole bitmap in one call.
 */
package com.miui.notes.share.render.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Display;
import android.view.WindowManager;

import com.miui.notes.share.element.ImageElement;
import com.miui.notes.share.render.Render;
import com.miui.notes.share.utils.BitmapPreloadTask;
import com.miui.notes.share.utils.ImageElementPreloader;
import com.miui.notes.tool.BitmapDecoder;

import java.util.Locale;

public class ImageElementRender extends ElementRender<ImageElement> implements ImageElementPreloader {

    private BitmapDecoder mDecoder;
    private Bitmap mBitmap;
    private BitmapPreloadTask mTask;
    private int mScreenHeight;

    public ImageElementRender(Context context, ImageElement element, int startTop, int relativeWidth) {
        super(context, element, startTop, relativeWidth);

        // Layout below needs the decoder, so it must be created first.
        mDecoder = new BitmapDecoder(mContext, element.getUri());

        layout();

        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Strip height for draw; very tall bitmaps are drawn in pieces no taller than this.
        mScreenHeight = display.getHeight();
    }

    @Override
    public ImageElement getElement() {
        return mElement;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void scheduleTask(Render.BitmapLoadListener listener) {
        if (mTask == null) {
            mTask = new BitmapPreloadTask(this, listener);
            mTask.commit();
        }
    }

    @Override
    public void cancelTask() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @Override
    public Bitmap createBitmap() {
        return mDecoder.getScaledBitmap(getBitmapWidth(), 0);
    }

    @Override
    public String getCacheKey() {
        return String.format(Locale.US, "%s:%d", mDecoder.getUri(), getBitmapWidth());
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            int bitmapHeight = mBitmap.getHeight();
            if (bitmapHeight <= mScreenHeight) {
                drawBitmap(canvas, mBitmap, mElement.getMarginLeft(), mElement.getMarginTop());
            } else {
                int count = bitmapHeight / mScreenHeight;
                int numLeft = bitmapHeight % mScreenHeight;

                Bitmap region;
                for (int i = 0; i < count; ++i) {
                    region = Bitmap.createBitmap(mBitmap, 0, i * mScreenHeight, mBitmap.getWidth(), mScreenHeight);
                    drawBitmap(canvas, region, mElement.getMarginLeft(), mElement.getMarginTop() + i * mScreenHeight);
                    // Bitmap.createBitmap can return the source itself when the region covers all
                    // of it, so only a distinct strip is recycled.
                    if (region != mBitmap) {
                        region.recycle();
                    }
                }

                if (numLeft > 0) {
                    int yOffset = count * mScreenHeight;
                    region = Bitmap.createBitmap(mBitmap, 0, yOffset, mBitmap.getWidth(), numLeft);
                    drawBitmap(canvas, region, mElement.getMarginLeft(), mElement.getMarginTop() + yOffset);
                    if (region != mBitmap) {
                        region.recycle();
                    }
                }
            }
        }
    }

    @Override
    public void render(Canvas canvas) {
        Bitmap bitmap = mBitmap != null ? mBitmap : createBitmap();
        canvas.drawBitmap(bitmap, mElement.getMarginLeft(), mElement.getMarginTop(), null);
    }

    private void layout() {
        // The reserved height is the scaled image height plus the element's top and bottom
        // margins.
        int imageWidth = getBitmapWidth();
        int imageHeight = mDecoder.getScaleHeight(imageWidth, 0);
        mHeight = mElement.getMarginTop() + imageHeight + mElement.getMarginBottom();
    }

    /**
     * Scaled images get 48-pixel rounded corners by filling a round rect with a bitmap shader; the
     * shader's matrix is translated to the same offset so the pixels line up with the rectangle.
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top) {
        if (mElement.isScaled()) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(left, top);
            bitmapShader.setLocalMatrix(matrix);

            RectF destRectF = new RectF(left, top,
                    left + bitmap.getWidth(), top + bitmap.getHeight());

            Paint paint = new Paint();
            paint.setShader(bitmapShader);

            canvas.drawRoundRect(destRectF, 48, 48, paint);
        } else {
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

    /**
     * Scaled images fill the width between the margins; unscaled ones keep the decoder's own
     * width.
     */
    private int getBitmapWidth() {
        if (mElement.isScaled()) {
            return mWidth - mElement.getMarginLeft() - mElement.getMarginRight();
        } else {
            return mDecoder.getWidth();
        }
    }
}
