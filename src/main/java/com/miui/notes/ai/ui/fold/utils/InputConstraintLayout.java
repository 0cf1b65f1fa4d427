/*
 * Input area that resets its width to the ai_floating_window_width dimension each time the tablet
 * state flips, on devices where DeviceTraits.isFoldDevice is set. Both state fields start at the
 * initial tablet state, 1 or 0. Each configuration change shifts current into previous and reads
 * the state again, so the reset runs once per flip in either direction. No narrow-screen cut is
 * applied here, and the height is left alone.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.notes.R;

import logging.AppLog;

import common.TabletUtils;

import strategy.DeviceTraits;

import logging.LogWriter;

/**
 * Input area whose width resets to the floating window width when the tablet state flips under
 * DeviceTraits.isFoldDevice.
 */
public class InputConstraintLayout extends ConstraintLayout {
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public InputConstraintLayout(Context context, AttributeSet attributeSet) {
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
        super.onConfigurationChanged(configuration);
        if (DeviceTraits.isFoldDevice) {
            // From states 0,0, a change that makes isTablet true yields 0,1 at this step, and the
            // reset below runs.
            this.mPreFoldDisplayState = this.mCurrentFoldDisplayState;
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // The cast below assumes a RelativeLayout parent.
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.ai_floating_window_width);
            LogWriter logWriter = AppLog.writer;
            AppLog.log("InputConstraintLayout", " onConfigurationChanged reset current width " + dimensionPixelSize);
            ((RelativeLayout.LayoutParams) getLayoutParams()).width = dimensionPixelSize;
        }
    }
}
