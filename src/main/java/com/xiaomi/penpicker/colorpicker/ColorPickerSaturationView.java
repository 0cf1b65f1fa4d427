/*
 * A saturation seek bar over a gray-to-red gradient that reports its changes to the inherited
 * color listener as events of type 3.
 */
package com.xiaomi.penpicker.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import colorwidget.ColorChangeEvent;
import colorwidget.ColorSeekBar;

public class ColorPickerSaturationView extends ColorSeekBar {

    public ColorPickerSaturationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initGradient() {
        startColor = 0xFF808080;
        endColor = 0xFFFF0000;
        // Gray is the unsaturated end of the bar and red is the fully saturated end. Progress
        // starts at the bar's maximum.
        gradientColors = new int[]{startColor, endColor};
        setProgress(getMax());
        super.initGradient();
    }

    @Override
    public final void onValueChanged(int i) {
        if (colorListener != null) {
            colorListener.onColorEvent(new ColorChangeEvent(3, i));
        }
    }

    @Override
    public final void onValueSelected(int i) {
        if (colorListener != null) {
            colorListener.onColorEvent(new ColorChangeEvent(3, i, 0));
        }
    }

}
