package com.dordabex.GDII;

import android.graphics.Bitmap;

/**
 * A bitmap that an IDrawFactory creates and an IInkCanvas draws into.
 */
public interface IInkBitmap {
    Bitmap getBitmap();

    int getWidth();

    int getHeight();

    void recycle();

    boolean isRecycled();
}
