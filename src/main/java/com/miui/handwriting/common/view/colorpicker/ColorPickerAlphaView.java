/*
 * A slider over alpha values from 3 to 255 whose track fades from startColor to the current base
 * color. It reports each change to sliderListener as a type-1 ColorPickerChangeEvent, and the
 * event sent when tracking stops also carries false.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import m7.ColorUtils;

import com.miui.notes.R;

import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow.ColorPickerChangeEvent;

import tc.AbstractColorSliderView;

public class ColorPickerAlphaView extends AbstractColorSliderView {
    public float heightScale = 1.0f;

    public ColorPickerAlphaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ColorPickerAlphaView);
        try {
            // Attribute index 0, default 1, scales the measured height in onMeasure.
            heightScale = typedArray.getFloat(0, 1.0f);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public final void setupSlider() {
        setMax(255);
        // Progress is set to the maximum before the minimum is raised, so the slider starts fully
        // opaque.
        setProgress(getMax());
        setMin(3); // 控制拖动到底后最小的 alpha
        gradientColors = new int[]{startColor, endColor};
        super.setupSlider();
    }

    @Override
    public final void onStopTrackingTouch(int progress) {
        if (sliderListener != null) {
            sliderListener.onColorChange(new ColorPickerChangeEvent(1, progress, false));
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (sliderListener != null) {
            sliderListener.onColorChange(new ColorPickerChangeEvent(1, progress));
        }
    }

    public final void setBaseColor(int color) {
        int opaqueColor = ColorUtils.withAlpha(255, color);
        endColor = opaqueColor;
        // This writes slot 1 of the two-element array built in setupSlider, so setupSlider must
        // run first; updateShader then repaints the track with the new end color.
        gradientColors[1] = opaqueColor;
        updateShader();
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is scaled; a scale of 0.8 turns 50 px into 40.
        setMeasuredDimension(getMeasuredWidth(), (int) (heightScale * getMeasuredHeight()));
    }

}
