/*
 * A plain View that resets its width and height each time the tablet state flips, on devices where
 * DeviceTraits.isFoldDevice is set. The sizes come from the ai_floating_window_view_width and
 * ai_floating_window_view_height dimensions. It tracks the state as 1 for tablet and 0 otherwise:
 * the constructor seeds both fields, and each configuration change copies current into previous
 * before reading the state again. Configuration changes that leave the tablet state the same leave
 * the size alone.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.notes.R;

import logging.AppLog;

import common.TabletUtils;

import strategy.DeviceTraits;

import logging.LogWriter;

/**
 * View that resets its size from resources when the tablet state changes under
 * DeviceTraits.isFoldDevice.
 */
public class FlagView extends View {
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public FlagView(Context context, AttributeSet attributeSet) {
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
            // Previous must take the old value before current is refreshed; otherwise the two
            // would always match and no reset would happen.
            this.mPreFoldDisplayState = this.mCurrentFoldDisplayState;
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // These are read after the configuration change, so the values come from the resources
            // for the new state. The cast below assumes a RelativeLayout parent.
            int width = getResources().getDimensionPixelSize(R.dimen.ai_floating_window_view_width);
            int height = getResources().getDimensionPixelSize(R.dimen.ai_floating_window_view_height);
            LogWriter logWriter = AppLog.writer;
            AppLog.log("FlagView", " onConfigurationChanged reset current width " + width + " height " + height);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }
}
