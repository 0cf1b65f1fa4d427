/*
 * A lightness slider with a dark-to-light gradient that reports each value to sliderListener as a
 * type-4 ColorPickerChangeEvent; the event sent when tracking stops also carries false.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow.ColorPickerChangeEvent;

import tc.AbstractColorSliderView;

public class ColorPickerLightnessView extends AbstractColorSliderView {

    public ColorPickerLightnessView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void setupSlider() {
        startColor = 0xff000000;
        endColor = 0xffffffff;
        // The dark stop is listed twice and the light stop once. No maximum is set here, so
        // setProgress uses the base slider's maximum.
        gradientColors = new int[] { 0xff000000, 0xff000000, 0xffffffff };
        setProgress(getMax());
        super.setupSlider();
    }

    @Override
    public final void onStopTrackingTouch(int progress) {
        if (sliderListener != null) {
            sliderListener.onColorChange(new ColorPickerChangeEvent(4, progress, false));
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (sliderListener != null) {
            sliderListener.onColorChange(new ColorPickerChangeEvent(4, progress));
        }
    }

}
