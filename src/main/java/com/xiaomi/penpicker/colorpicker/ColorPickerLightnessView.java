/*
 * A lightness seek bar over a black-to-white gradient that reports its changes to the inherited
 * color listener as events of type 4.
 */
package com.xiaomi.penpicker.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import colorwidget.ColorChangeEvent;
import colorwidget.ColorSeekBar;

public class ColorPickerLightnessView extends ColorSeekBar {

    public ColorPickerLightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initGradient() {
        startColor = 0xFF000000;
        endColor = 0xFFFFFFFF;
        // Black is given twice, so two of the three gradient stops are black. Progress starts at
        // the bar's maximum.
        gradientColors = new int[]{startColor, startColor, endColor};
        setProgress(getMax());
        super.initGradient();
    }

    @Override
    public final void onValueChanged(int value) {
        if (colorListener != null) {
            colorListener.onColorEvent(new ColorChangeEvent(4, value));
        }
    }

    @Override
    public final void onValueSelected(int value) {
        if (colorListener != null) {
            colorListener.onColorEvent(new ColorChangeEvent(4, value, 0));
        }
    }

}
