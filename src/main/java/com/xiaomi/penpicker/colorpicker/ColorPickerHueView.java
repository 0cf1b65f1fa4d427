/*
 * A hue seek bar from 0 to 360 that reports its changes to the inherited color listener as events
 * of type 2.
 */
package com.xiaomi.penpicker.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import colorwidget.ColorChangeEvent;
import colorwidget.ColorSeekBar;

public class ColorPickerHueView extends ColorSeekBar {

    public ColorPickerHueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initGradient() {
        setMax(360);
        setProgress(getMax());
        // The seven stops run red, yellow, green, cyan, blue, magenta and back to red, so the bar
        // wraps around the hue circle. Progress starts at 360, which is the same red as 0.
        gradientColors = new int[]{
                0xFFFF0000,
                0xFFFFFF00,
                0xFF00FF00,
                0xFF00FFFF,
                0xFF0000FF,
                0xFFFF00FF,
                0xFFFF0000};
        super.initGradient();
    }

    @Override
    public final void onValueChanged(int value) {
        if (colorListener != null) {
            colorListener.onColorEvent(new ColorChangeEvent(2, value));
        }
    }

    @Override
    public final void onValueSelected(int value) {
        if (colorListener != null) {
            colorListener.onColorEvent(new ColorChangeEvent(2, value, 0));
        }
    }
}
