/*
 * Draws repeated bitmap strips down the left or right edge of its bounds: the constructor decodes
 * the bitmaps once, setTileMode picks the sides, and draw walks those pairs.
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
 * The arty theme's side borders: the tile mode holds pairs of a bitmap index and a horizontal
 * Gravity (LEFT or RIGHT); each bitmap is repeated down that side of the bounds.
 */
public class ArtyBackgroundDrawable extends Drawable {
    private final Bitmap[] mBitmaps;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int[] mSides = new int[0];

    public ArtyBackgroundDrawable(Resources res, int[] bitmapIds) {
        mBitmaps = new Bitmap[bitmapIds.length];
        for (int i = 0; i < bitmapIds.length; i++) {
            mBitmaps[i] = BitmapFactory.decodeResource(res, bitmapIds[i]);
        }
    }

    public void setTileMode(int[] sides) {
        mSides = sides;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // An odd trailing value is ignored: {0, LEFT, 1, RIGHT, 2} draws two strips.
        for (int i = 0; i + 1 < mSides.length; i += 2) {
            Bitmap bitmap = mBitmaps[mSides[i]];
            // A zero-height bitmap would never advance y below, so it is skipped.
            if (bitmap == null || bitmap.getHeight() == 0) {
                continue;
            }
            // Masking keeps only the horizontal bits, so START and END read as LEFT and RIGHT
            // whatever the layout direction; CENTER and 0 go to the left edge.
            boolean right = (mSides[i + 1] & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            int x = right ? b.right - bitmap.getWidth() : b.left;
            // The last tile is drawn whole with no clip: with bounds 100px tall and a 30px bitmap,
            // tiles start at 0, 30, 60 and 90, and the last reaches 120.
            for (int y = b.top; y < b.bottom; y += bitmap.getHeight()) {
                canvas.drawBitmap(bitmap, x, y, mPaint);
            }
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
