/*
 * Tiles a drawable's padded area with decoded bitmaps in a repeating grid. The constructor decodes
 * every resource once, and setTileMode and setPadding change the layout and ask for a redraw. draw
 * walks rows from top to bottom and tiles from left to right. It advances by each bitmap's own
 * width and by the tallest tile of the row, and it clips to the padded area so the edge tiles are
 * cut off.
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
 * Fills its bounds (less its padding) with bitmap tiles laid out by a pattern: the tile at row r,
 * column c is the bitmap whose index stands at pattern[r % rows][c % columns].
 */
public class TileDrawable extends Drawable {
    private final Bitmap[] mBitmaps;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mPadding = new Rect();
    /**
     * The default tiles bitmap 0 everywhere, so at least one id must be given.
     */
    private int[][] mPattern = {{0}};

    public TileDrawable(Resources res, int[] bitmapIds) {
        mBitmaps = new Bitmap[bitmapIds.length];
        for (int i = 0; i < bitmapIds.length; i++) {
            mBitmaps[i] = BitmapFactory.decodeResource(res, bitmapIds[i]);
        }
    }

    /**
     * Each entry must be a valid index into the bitmap ids. Rows may differ in length, and each
     * row wraps on its own length. An empty pattern or an empty row makes the modulo in draw
     * throw.
     */
    public void setTileMode(int[][] pattern) {
        mPattern = pattern;
        invalidateSelf();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(mPadding);
        return mPadding.left != 0 || mPadding.top != 0 || mPadding.right != 0 || mPadding.bottom != 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int left = bounds.left + mPadding.left;
        int top = bounds.top + mPadding.top;
        int right = bounds.right - mPadding.right;
        int bottom = bounds.bottom - mPadding.bottom;
        // Padding that meets or crosses itself leaves no area, so nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        int row = 0;
        for (int y = top; y < bottom; row++) {
            // With pattern {{0, 1}, {2}}, rows 0, 1 and 2 use {0, 1}, {2} and {0, 1}, so row 0
            // draws bitmaps 0, 1, 0, 1 and so on until x reaches right.
            int[] rowPattern = mPattern[row % mPattern.length];
            int rowHeight = 0;
            int column = 0;
            for (int x = left; x < right; column++) {
                Bitmap tile = mBitmaps[rowPattern[column % rowPattern.length]];
                // A bitmap that failed to decode ends the drawing, and restore balances the save
                // above.
                if (tile == null) {
                    canvas.restore();
                    return;
                }
                canvas.drawBitmap(tile, x, y, mPaint);
                x += tile.getWidth();
                rowHeight = Math.max(rowHeight, tile.getHeight());
            }
            // Zero-height tiles would never move y, so the loop stops here.
            if (rowHeight == 0) {
                break;
            }
            y += rowHeight;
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
