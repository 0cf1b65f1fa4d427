/*
 * A color seek bar whose value runs from 0 to 255 and starts at 255. Callers can swap the
 * gradient's second color, and a flag decides whether accessibility services get the raw progress
 * number.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import widget.GradientSeekBar;

public class SelectAlphaView extends GradientSeekBar {
    public boolean accessibilityProcess = true;
    public SelectAlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // Range and progress are set before super.initView so the base setup already sees 0..255
        // with progress at the top.
        setMax(255);
        setProgress(getMax());
        super.initView();
    }

    @Override
    public void onValueChanged(int value) {
    }

    @Override
    public final void onValueSelected(int value) {
    }

    // Replaces the gradient's end color and refreshes the gradient.
    public final void setEndColor(int color) {
        int[] colors;
        this.gradientEndColor = color;
        colors = this.gradientColors;
        // Assumes gradientColors holds at least two entries; index 1 is the end stop of the
        // gradient.
        colors[1] = this.gradientEndColor;
        super.updateGradient();
    }

    @Override // android.view.View
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // With processing off, the state description becomes the bare progress, so a value of 128
        // is reported as "128".
        if (!accessibilityProcess) {
            info.setStateDescription(String.valueOf(getProgress()));
        }
    }

    public void setAccessibilityProcess(boolean processing) {
        accessibilityProcess = processing;
    }
}
