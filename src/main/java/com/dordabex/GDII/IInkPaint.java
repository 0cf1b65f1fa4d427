/*
 * Holds the colour, stroke, text and compositing settings that canvases read when drawing. It has
 * its own Style and Align, so callers need not name Android enums.
 */
package com.dordabex.GDII;

import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Xfermode;

/**
 * Paint settings that an IInkCanvas draws with.
 */
public interface IInkPaint {
    /**
     * Constant names must match Paint.Style and Paint.Align exactly, because InkPaint maps them by
     * name; a renamed or added constant would throw there.
     */
    enum Style {
        FILL, STROKE, FILL_AND_STROKE
    }

    enum Align {
        LEFT, CENTER, RIGHT
    }

    /** The android.graphics.Paint that this paint draws with. */
    Paint getPaint();

    int getAlpha();

    void setAlpha(int alpha);

    void setAntiAlias(boolean aa);

    void setColor(int color);

    void setColorFilter(ColorFilter filter);

    void setDither(boolean dither);

    void setFilterBitmap(boolean filter);

    void setMaskFilter(MaskFilter maskFilter);

    void setShader(Shader shader);

    void setStrokeWidth(float width);

    void setStyle(Style style);

    void setTextAlign(Align align);

    void setTextSize(float textSize);

    void setXfermode(Xfermode xfermode);

    Paint.FontMetrics getFontMetrics();
}
