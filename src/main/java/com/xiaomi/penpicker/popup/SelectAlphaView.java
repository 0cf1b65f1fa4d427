/*
 * A seek bar for choosing an alpha value from 0 to 255, whose gradient end color can be swapped at
 * run time, and which publishes neither progress changes nor selections.
 */
package com.xiaomi.penpicker.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import compat.AccessibilityHelper;

import seekbar.GradientSeekBar;

public class SelectAlphaView extends GradientSeekBar {
    public boolean accessibilityProcess = true;
    public SelectAlphaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void initialize() {
        // The range is 0..255 and the thumb starts at the top, 255, before the base seek bar runs
        // its own setup.
        setMax(255);
        setProgress(getMax());
        super.initialize();
    }
    @Override
    public void dispatchProgress(int i) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // When the flag is cleared, screen readers get the raw progress number as the state, for
        // example "128" near the middle of the range.
        if (!accessibilityProcess) {
            AccessibilityHelper.setStateDescription(this, String.valueOf(getProgress()));
        }
    }

    public void setAccessibilityProcess(boolean accessibilityProcess) {
        this.accessibilityProcess = accessibilityProcess;
    }

    // Replaces the gradient's end color and redraws it.
    public final void applyProgress(int i) {
        this.currentColor = i;
        gradientColors[1] = i;
        super.updateGradient();
    }

    @Override
    public final void onValueSelected(int i) {
    }
}
