/*
 * Input card whose width resets each time the tablet state flips, on devices where
 * DeviceTraits.isFoldDevice is set. The constructor seeds both state fields with the starting
 * tablet state, and each configuration change copies current into previous before reading the
 * state again. On a flip, the width is the ai_floating_window_input_width dimension, cut to 92
 * percent on a tablet whose screen is narrower than the ai_floating_window_width dimension. The
 * narrow-screen test compares against the window width, not the input width.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.miui.notes.R;
import com.miui.notes.ai.utils.DarkModeUtils;


import logging.AppLog;

import common.TabletUtils;

import miuix.cardview.HyperCardView;

import strategy.DeviceTraits;

import logging.LogWriter;

/**
 * Input card whose width follows the tablet state while DeviceTraits.isFoldDevice is on.
 */
public class InputHyperCardView extends HyperCardView {
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public InputHyperCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mPreFoldDisplayState = 0;
        this.mCurrentFoldDisplayState = 0;
        if (DeviceTraits.isFoldDevice) {
            boolean isTablet = TabletUtils.isTablet(context);
            this.mPreFoldDisplayState = isTablet ? 1 : 0;
            this.mCurrentFoldDisplayState = isTablet ? 1 : 0;
        }
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        int dimensionPixelSize;
        super.onConfigurationChanged(configuration);
        if (DeviceTraits.isFoldDevice) {
            this.mPreFoldDisplayState = this.mCurrentFoldDisplayState;
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // Screen narrower than the default floating window width
            boolean isNarrowScreen = DarkModeUtils.getScreenMetrics(getContext()).widthPixels < getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width);
            // Example: with a window width of 1000 px and an input width of 800 px, a tablet
            // screen 900 px wide counts as narrow, so the width is (int)(800 * 0.92) = 736. A 1200
            // px screen keeps 800.
            if (TabletUtils.isTablet(getContext()) && isNarrowScreen) {
                dimensionPixelSize = (int) (getResources().getDimensionPixelSize(R.dimen.ai_floating_window_input_width) * 0.92d);
            } else {
                dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.ai_floating_window_input_width);
            }
            LogWriter logWriter = AppLog.writer;
            AppLog.log("InputHyperCardView", " onConfigurationChanged reset current width " + dimensionPixelSize);
            // This uses the base LayoutParams type, so setting the width assumes no particular
            // parent class.
            getLayoutParams().width = dimensionPixelSize;
        }
    }
}
