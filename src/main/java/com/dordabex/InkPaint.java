/*
 * Every setter writes straight into a single Paint created with this object, and getPaint returns
 * that same Paint. So the settings made through the interface are what the Android canvas draws
 * with.
 */
package com.dordabex;

import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Xfermode;

import com.dordabex.GDII.IInkPaint;

/**
 * IInkPaint over an android.graphics.Paint, which the Android canvas draws with.
 */
public class InkPaint implements IInkPaint {
    /**
     * Built with a plain new Paint(), so any setting not made through these setters keeps Paint's
     * default.
     */
    private final Paint paint = new Paint();

    public Paint getPaint() {
        return paint;
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setAntiAlias(boolean aa) {
        paint.setAntiAlias(aa);
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
    }

    @Override
    public void setMaskFilter(MaskFilter maskFilter) {
        paint.setMaskFilter(maskFilter);
    }

    @Override
    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    @Override
    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    @Override
    public void setStyle(Style style) {
        // Maps the style by constant name, for example STROKE to Paint.Style.STROKE. valueOf
        // throws IllegalArgumentException if Paint has no constant with that name, and a null
        // style throws before that.
        paint.setStyle(Paint.Style.valueOf(style.name()));
    }

    @Override
    public void setTextAlign(Align align) {
        // Uses the same name mapping as setStyle, onto Paint.Align.
        paint.setTextAlign(Paint.Align.valueOf(align.name()));
    }

    @Override
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    @Override
    public void setXfermode(Xfermode xfermode) {
        paint.setXfermode(xfermode);
    }

    @Override
    public Paint.FontMetrics getFontMetrics() {
        // The metrics follow the text size set on this paint.
        return paint.getFontMetrics();
    }
}
