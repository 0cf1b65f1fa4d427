/*
 * Image view for an input icon that tracks the tablet state as 1 or 0, on devices where
 * DeviceTraits.isFoldDevice is set. The constructor seeds both state fields, and each
 * configuration change moves current into previous and reads the state again. On a flip, it reads
 * the ai_input_icon_size dimension for both width and height and writes them to the log.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.notes.R;

import logging.AppLog;

import common.TabletUtils;

import strategy.DeviceTraits;

import logging.LogWriter;

/**
 * Input icon that tracks the tablet state while DeviceTraits.isFoldDevice is on.
 */
public class InputIconImageView extends AppCompatImageView {
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public InputIconImageView(Context context, AttributeSet attributeSet) {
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
            // Previous takes the old current value first, so a flip such as 1 to 0 leaves the two
            // different for the check below.
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // The same dimension is used for both sides. It is read after the change, so it comes
            // from the resources for the new configuration.
            int width = getResources().getDimensionPixelSize(R.dimen.ai_input_icon_size);
            int height = getResources().getDimensionPixelSize(R.dimen.ai_input_icon_size);
            LogWriter logWriter = AppLog.writer;
            AppLog.log("InputIconImageView", " onConfigurationChanged reset current height " + height + " current width " + width);
        }
    }
}
