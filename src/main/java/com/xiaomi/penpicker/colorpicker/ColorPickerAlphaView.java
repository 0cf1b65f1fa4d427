/*
 * A seek bar for the alpha of the picked color, running from a start color up to the opaque base
 * color set by setBaseColor. It sends value changes to an AlphaColorListener as events of type 1.
 * Its measured height is scaled by a styled attribute.
 */
package com.xiaomi.penpicker.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import util.AlphaColorUtils;

import colorwidget.AlphaColorListener;
import colorwidget.ColorChangeEvent;
import colorwidget.ColorSeekBar;

import penres.PenStyleable;

public class ColorPickerAlphaView extends ColorSeekBar {
    public float scale;
    public AlphaColorListener listener;

    public ColorPickerAlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = 1;

        TypedArray ta = context.obtainStyledAttributes(attrs, PenStyleable.colorPickerAlphaView);
        try {
            scale = ta.getFloat(0, 1.0f);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public final void initGradient() {
        // The range is 0 to 255, progress starts at full opacity, and the minimum is set to 3.
        setMax(255);
        setProgress(getMax());
        setMinCompat(3);
        gradientColors = new int[]{startColor, endColor};
        super.initGradient();
    }

    @Override
    public final void onValueChanged(int value) {
        if (listener != null) {
            listener.onColorEvent(new ColorChangeEvent(1, value));
        }
    }

    @Override
    public final void onValueSelected(int value) {
        if (listener != null) {
            listener.onColorEvent(new ColorChangeEvent(1, value, 0));
        }
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the height is scaled. For example, 40 px at a scale of 0.8 gives 32 px.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * scale));
    }

    public final void setBaseColor(int i) {
        // The alpha is forced to 255, so the end of the bar shows the opaque base color.
        // gradientColors must already hold two entries, as initGradient sets them.
        endColor = AlphaColorUtils.withAlpha(255, i);
        gradientColors[1] = endColor;
        updateGradient();
    }
}
