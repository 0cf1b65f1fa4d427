/*
 * Declares the editor render contract: theme and cache hooks, placeholder and theme drawables,
 * contact chip bitmaps, image corner metrics, annotation color and bitmap size measurement.
 */
package com.miui.richeditor.style.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Size;

import miuix.smooth.internal.SmoothDrawHelper;

public interface IEditorImageRender {

    void onThemeChanged();

    void clearSpanDrawableCache();


    Drawable getImageCoverDrawable();

    float getImagePreviewMaxSizeScale();

    float getShowBigScale();

    float getShowSmallScale();

    BitmapDrawable getDefaultImageDrawable();

    BitmapDrawable getDefaultVideoDrawable();

    Drawable getBulletDrawable();

    Drawable getCheckboxDrawable();

    Bitmap getContactImage(String displayName);

    void updateContentWidth(int contentWidth);

    SmoothDrawHelper getRadiusDrawHelper();

    int getImageRadius();

    float getImageSelectBorderWidth();

    int getAnnotationColor();

    /**
     * Writes the fitted size into outImageSize; DefaultEditorImageRender treats a non-positive
     * return as failure.
     */
    int measureBitmapSize(Context context, Size imageLimitSize, int screenWidth, Point outImageSize);
}
