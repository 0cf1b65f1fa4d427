/*
 * A saturation slider with a two-stop gradient from startColor to endColor that reports values to
 * sliderListener as type-3 ColorPickerChangeEvents; the event sent when tracking stops also
 * carries false.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow.ColorPickerChangeEvent;

import tc.AbstractColorSliderView;

public class ColorPickerSaturationView extends AbstractColorSliderView {

    public ColorPickerSaturationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void setupSlider() {
        startColor = 0xff808080;
        endColor = 0xffff0000;
        gradientColors = new int[] { 0xff808080, 0xffff0000 };
        // No range is set here, so progress starts at the base slider's maximum before
        // super.setupSlider runs.
        setProgress(getMax());
        super.setupSlider();
    }

    @Override
    public final void onStopTrackingTouch(int progress) {
        if (sliderListener != null) {
            sliderListener.onColorChange(new ColorPickerChangeEvent(3, progress, false));
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (sliderListener != null) {
            sliderListener.onColorChange(new ColorPickerChangeEvent(3, progress));
        }
    }
}
