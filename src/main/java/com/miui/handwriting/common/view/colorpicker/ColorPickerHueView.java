/*
 * A hue slider from 0 to 360 that starts at 360 and reports changes to sliderListener as type-2
 * ColorPickerChangeEvents; the event sent when tracking stops also carries false.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow.ColorPickerChangeEvent;

import tc.AbstractColorSliderView;

public class ColorPickerHueView extends AbstractColorSliderView {

    public ColorPickerHueView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void setupSlider() {
        setMax(360);
        setProgress(getMax());
        // There are seven gradient stops, and the first and last are the same color, so both ends
        // of the track show the same hue.
        gradientColors = new int[] { 0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000 };
        super.setupSlider();
    }

    @Override
    public final void onStopTrackingTouch(int progress) {
        if (sliderListener != null) {
            sliderListener.onColorChange(new ColorPickerChangeEvent(2, progress, false));
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (sliderListener != null) {
            sliderListener.onColorChange(new ColorPickerChangeEvent(2, progress));
        }
    }

}
