/*
 * Declares drawing onto a Canvas and reporting the measured text width and height.
 */
package com.miui.duokantext;

import android.graphics.Canvas;

public interface TextRender {
    public abstract void drawText(Canvas canvas);
    public abstract int getMeasuredTextWidth();
    public abstract int getMeasuredTextHeight();
}
