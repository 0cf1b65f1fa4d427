/*
 * Draws a tiled frame. The constructor decodes two bitmap sets, setTileMode sets the index
 * patterns that cycle through them, and draw lays those patterns along the four edges of the
 * bounds. setPadding stores the padding and getPadding reports it; it is not derived from the
 * bitmap sizes. One Paint carries the alpha and color filter for every tile.
 */
package com.miui.notes.theme.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A frame of bitmaps around its bounds: the top and bottom edges repeat the horizontal bitmaps in
 * the order of the horizontal pattern (indices), the left and right edges the vertical ones. The
 * padding is what the content keeps clear of the frame.
 */
public class RectBitmapDrawable extends Drawable {
    private final Bitmap[] mHorizontal;
    private final Bitmap[] mVertical;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mPadding = new Rect();
    private int[] mHorizontalPattern = {0};
    private int[] mVerticalPattern = {0};

    public RectBitmapDrawable(Resources res, int[] horizontalIds, int[] verticalIds) {
        mHorizontal = decode(res, horizontalIds);
        mVertical = decode(res, verticalIds);
    }

    private static Bitmap[] decode(Resources res, int[] ids) {
        Bitmap[] bitmaps = new Bitmap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(res, ids[i]);
        }
        return bitmaps;
    }

    /**
     * Patterns must not be empty, since draw takes i modulo their length.
     */
    public void setTileMode(int[] horizontalPattern, int[] verticalPattern) {
        mHorizontalPattern = horizontalPattern;
        mVerticalPattern = verticalPattern;
        invalidateSelf();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(mPadding);
        // The padding is copied either way; the result is true only when some side is nonzero.
        return mPadding.left != 0 || mPadding.top != 0 || mPadding.right != 0 || mPadding.bottom != 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        // The clip cuts the last tile on each edge at the bounds.
        canvas.clipRect(b);
        int i = 0;
        // x advances by each tile's own width: pattern {0, 1} with widths 20 and 30 over a 90px
        // width draws at 0, 20, 50 and 70, and the last tile is clipped at 90.
        for (int x = b.left; x < b.right; i++) {
            Bitmap bitmap = mHorizontal[mHorizontalPattern[i % mHorizontalPattern.length]];
            if (bitmap == null || bitmap.getWidth() == 0) {
                // A missing or zero-width bitmap ends that edge, since x could not advance.
                break;
            }
            canvas.drawBitmap(bitmap, x, b.top, mPaint);
            canvas.drawBitmap(bitmap, x, b.bottom - bitmap.getHeight(), mPaint);
            x += bitmap.getWidth();
        }
        i = 0;
        for (int y = b.top; y < b.bottom; i++) {
            Bitmap bitmap = mVertical[mVerticalPattern[i % mVerticalPattern.length]];
            if (bitmap == null || bitmap.getHeight() == 0) {
                break;
            }
            // The side strips are drawn after the top and bottom ones, so they cover them at the
            // corners.
            canvas.drawBitmap(bitmap, b.left, y, mPaint);
            canvas.drawBitmap(bitmap, b.right - bitmap.getWidth(), y, mPaint);
            y += bitmap.getHeight();
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
