/*
 * Contract for an element's bitmap holder. BitmapPreloadTask calls createBitmap and getCacheKey,
 * then cancelTask, setBitmap and getElement when a result arrives.
 */
package com.miui.richeditor.share.utils;

import android.graphics.Bitmap;

import com.miui.richeditor.share.element.ImageElement;
import com.miui.richeditor.share.render.Render;

public interface ImageElementPreloader {
    ImageElement getElement();

    void scheduleTask(Render.BitmapLoadListener bitmapLoadListener);

    void cancelTask();

    Bitmap createBitmap();

    void setBitmap(Bitmap bitmap);

    Bitmap getBitmap();


    String getCacheKey();
}
