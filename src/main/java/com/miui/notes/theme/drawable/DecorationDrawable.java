/*
 * Draws each decoration bitmap once, at its natural size, at a spot that Gravity.apply works out
 * from its placement. The constructors fix the bitmaps, setTileMode sets the placements, and one
 * Paint applies alpha and color filter to all of them.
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
import android.view.Gravity;

/**
 * Places decoration bitmaps in its bounds. The tile mode holds four values per placement: the
 * bitmap's index, a Gravity (0 is top left) and the x and y offsets from that edge.
 */
public class DecorationDrawable extends Drawable {
    private final Bitmap[] mBitmaps;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused by draw for every placement, so drawing allocates no Rect.
     */
    private final Rect mTmpRect = new Rect();
    private int[] mPlacements = new int[0];

    public DecorationDrawable(Resources res, int[] bitmapIds) {
        mBitmaps = new Bitmap[bitmapIds.length];
        for (int i = 0; i < bitmapIds.length; i++) {
            mBitmaps[i] = BitmapFactory.decodeResource(res, bitmapIds[i]);
        }
    }

    public DecorationDrawable(Resources res, Bitmap[] bitmaps) {
        // The array is used as given, not copied.
        mBitmaps = bitmaps;
    }

    public void setTileMode(int[] placements) {
        mPlacements = placements;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A trailing group of fewer than four values is ignored.
        for (int i = 0; i + 3 < mPlacements.length; i += 4) {
            Bitmap bitmap = mBitmaps[mPlacements[i]];
            if (bitmap == null) {
                continue;
            }
            int gravity = mPlacements[i + 1] == Gravity.NO_GRAVITY
                    ? Gravity.TOP | Gravity.LEFT : mPlacements[i + 1];
            // With RIGHT the x offset moves the bitmap in from the right edge: bounds 0 to 1080, a
            // 200px bitmap and offset 40 give left = 1080 - 40 - 200 = 840.
            Gravity.apply(gravity, bitmap.getWidth(), bitmap.getHeight(), bounds,
                    mPlacements[i + 2], mPlacements[i + 3], mTmpRect);
            canvas.drawBitmap(bitmap, mTmpRect.left, mTmpRect.top, mPaint);
        }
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
