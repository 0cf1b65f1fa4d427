/*
 * Resizes this close-button material container to a square each time the tablet state flips, on
 * devices where DeviceTraits.isFoldDevice is set. The side comes from the
 * ai_text_widget_actionbar_close_button_icon_size dimension. The constructor stores the starting
 * tablet state as 1 or 0 in both fields; each configuration change moves current into previous and
 * reads it again, and a mismatch triggers the resize. The dimension is resolved at that moment, so
 * it comes from the resources for the new configuration. The material setters are no-ops, and the
 * getters return null.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.miui.notes.R;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;

import material.Material;
import material.MaterialSpec;

import logging.AppLog;

import common.TabletUtils;

import strategy.DeviceTraits;

import logging.LogWriter;

/**
 * Close-button container that resizes when the tablet state changes, while
 * DeviceTraits.isFoldDevice is on. Material calls are no-ops.
 */
public class CloseActionBarMaterialEffectContainer extends MaterialEffectContainer {
    /**
     * 1 when tablet at the last check, else 0. Both fields stay 0 when the device is not a fold
     * device, which keeps the check below false.
     */
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public CloseActionBarMaterialEffectContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mPreFoldDisplayState = 0;
        this.mCurrentFoldDisplayState = 0;
        if (DeviceTraits.isFoldDevice) {
            boolean isTablet = TabletUtils.isTablet(context);
            this.mPreFoldDisplayState = isTablet ? 1 : 0;
            this.mCurrentFoldDisplayState = isTablet ? 1 : 0;
        }
    }

    @Override
    public void setMaterial(Material material) {
    }

    @Override
    public void setMaterial(MaterialSpec materialSpec) {
    }

    @Override
    public MaterialSpec getMaterial() {
        return null;
    }

    @Override
    public Material getCurrentMaterial() {
        return null;
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (DeviceTraits.isFoldDevice) {
            // For example, starting at 1 (tablet), a change that makes isTablet false gives
            // previous 1 and current 0, so the reset runs.
            this.mPreFoldDisplayState = this.mCurrentFoldDisplayState;
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // Width and height read the same dimension, so the container ends up square in pixels.
            int width = getResources().getDimensionPixelSize(R.dimen.ai_text_widget_actionbar_close_button_icon_size);
            int height = getResources().getDimensionPixelSize(R.dimen.ai_text_widget_actionbar_close_button_icon_size);
            LogWriter logWriter = AppLog.writer;
            AppLog.log("CloseActionBarMaterialEffectContainer", " onConfigurationChanged reset current height " + height + " current width " + width);
            // The cast assumes a RelativeLayout parent.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }
}
