/*
 * Action bar title that resets its height to the ai_widget_actionbar_height dimension each time
 * the tablet state flips, on devices where DeviceTraits.isFoldDevice is set. The constructor
 * stores the starting tablet state as 1 or 0 in both fields. Every configuration change moves
 * current into previous before reading the state again, and a mismatch means a flip and triggers
 * the reset. Other configuration changes get only the superclass handling.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.notes.R;

import logging.AppLog;

import common.TabletUtils;

import strategy.DeviceTraits;

import logging.LogWriter;

/**
 * Action bar title whose height resets when the tablet state flips, while
 * DeviceTraits.isFoldDevice is on.
 */
public class TitleActionBarTextView extends AppCompatTextView {
    /**
     * 1 for tablet at the last check, 0 otherwise; never changes when the device is not a fold
     * device.
     */
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public TitleActionBarTextView(Context context, AttributeSet attributeSet) {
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
            this.mPreFoldDisplayState = this.mCurrentFoldDisplayState;
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // Resolved after the change, so the dimension matches the new configuration. The cast
            // below assumes a RelativeLayout parent.
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.ai_widget_actionbar_height);
            LogWriter logWriter = AppLog.writer;
            AppLog.log("TitleActionBarTextView", " onConfigurationChanged reset current height " + dimensionPixelSize);
            ((RelativeLayout.LayoutParams) getLayoutParams()).height = dimensionPixelSize;
        }
    }
}
