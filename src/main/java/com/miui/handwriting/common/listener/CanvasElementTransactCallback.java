/*
 * Declares a two-method callback that receives a rectangle and a CanvasMaskEntity, either with
 * image, scale, type and flag details or with text alone.
 */
package com.miui.handwriting.common.listener;

import android.graphics.RectF;

import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;

public interface CanvasElementTransactCallback {
    void onTransactCanvasElement(RectF rect, CanvasMaskEntity canvasMaskEntity, float scale, int type, String imagePath, boolean isAi, String text, boolean needReplace);

    void onTransactCanvasElementFromText(RectF rect, CanvasMaskEntity canvasMaskEntity, String text);
}
