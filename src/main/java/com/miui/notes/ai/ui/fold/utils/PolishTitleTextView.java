/*
 * Title text view that resets its height to the polish_title_height dimension each time the tablet
 * state flips, on devices where DeviceTraits.isFoldDevice is set. Both state fields start at the
 * initial tablet state, 1 for tablet or 0. Each configuration change shifts current into previous
 * before reading the state again, so only a flip triggers the reset. The width is left as laid
 * out.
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
 * Polish title whose height resets from resources when the tablet state flips under
 * DeviceTraits.isFoldDevice.
 */
public class PolishTitleTextView extends AppCompatTextView {
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public PolishTitleTextView(Context context, AttributeSet attributeSet) {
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
            // For example, previous 1 and current 0 after a change where isTablet turns false
            // means the reset runs. The next change with no flip gives 0,0 and skips it.
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // The cast below assumes a RelativeLayout parent.
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.polish_title_height);
            LogWriter logWriter = AppLog.writer;
            AppLog.log("PolishTitleTextView", " onConfigurationChanged reset current height " + dimensionPixelSize);
            ((RelativeLayout.LayoutParams) getLayoutParams()).height = dimensionPixelSize;
        }
    }
}
