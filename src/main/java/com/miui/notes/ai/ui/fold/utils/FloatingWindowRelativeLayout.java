/*
 * Root layout of a floating window that resets its width each time the tablet state flips, on
 * devices where DeviceTraits.isFoldDevice is set. The constructor seeds the previous and current
 * state with the starting tablet state as 1 or 0, and each configuration change moves current into
 * previous before reading the state again. On a flip, the width is the ai_floating_window_width
 * dimension, cut to 92 percent when the device is now a tablet whose screen is narrower than that
 * width. The result goes into FrameLayout params, so the parent must be a FrameLayout.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miui.notes.R;
import com.miui.notes.ai.utils.DarkModeUtils;

import logging.AppLog;

import common.TabletUtils;

import strategy.DeviceTraits;

import logging.LogWriter;

/**
 * Floating window root whose width follows the tablet state while DeviceTraits.isFoldDevice is on.
 */
public class FloatingWindowRelativeLayout extends RelativeLayout {
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public FloatingWindowRelativeLayout(Context context, AttributeSet attributeSet) {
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
            // Only a change in the isTablet result makes previous and current differ.
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // Screen narrower than the default floating window width
            boolean isNarrowScreen = DarkModeUtils.getScreenMetrics(getContext()).widthPixels < getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width);
            // Example: with a 1000 px width dimension on a tablet whose screen is 900 px wide, the
            // width becomes (int)(1000 * 0.92) = 920. On a non-tablet, or on a screen at least
            // 1000 px wide, the width stays 1000.
            if (TabletUtils.isTablet(getContext()) && isNarrowScreen) {
                dimensionPixelSize = (int) (getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width) * 0.92d);
            } else {
                dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width);
            }
            LogWriter logWriter = AppLog.writer;
            AppLog.log("FloatingWindowRelativeLayout", " onConfigurationChanged reset current width " + dimensionPixelSize);
            ((FrameLayout.LayoutParams) getLayoutParams()).width = dimensionPixelSize;
        }
    }
}
