/*
 * Contract for an object that owns one ImageElement's bitmap: scheduling and cancelling its load,
 * building it, keeping the result and naming it by a cache key.
 */
package com.miui.notes.share.utils;

import android.graphics.Bitmap;

import com.miui.notes.share.element.ImageElement;
import com.miui.notes.share.render.Render;

public interface ImageElementPreloader {
    public void scheduleTask(Render.BitmapLoadListener listener);

    public void cancelTask();

    public Bitmap createBitmap();

    public void setBitmap(Bitmap bitmap);

    public String getCacheKey();

    public Bitmap getBitmap();

    public ImageElement getElement();
}
