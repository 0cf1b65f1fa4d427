/*
 * Resets this material container's width to 106.67 dp each time the tablet state flips, on devices
 * where DeviceTraits.isFoldDevice is set, and leaves its height alone. The constructor seeds both
 * state fields with the starting tablet state. Every configuration change moves the current value
 * into the previous one and then reads the state again, so only a flip triggers the reset. The
 * material setters do nothing, and both getters return null.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.utils.DarkModeUtils;

import material.Material;
import material.MaterialSpec;

import common.TabletUtils;

import strategy.DeviceTraits;

/**
 * Resets its width when the tablet state changes, while DeviceTraits.isFoldDevice is on. It
 * applies no material of its own.
 */
public class AiWidgetTabItemMaterialEffectContainer extends MaterialEffectContainer {
    /**
     * 1 for tablet at the last check, 0 otherwise or when the device is not a fold device.
     */
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public AiWidgetTabItemMaterialEffectContainer(Context context, AttributeSet attributeSet) {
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
            // Copying current into previous first lets the comparison below see a flip, for
            // example 1 then 0 after a change where isTablet turns false.
            this.mPreFoldDisplayState = this.mCurrentFoldDisplayState;
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        // The cast assumes a LinearLayout parent; only the width changes, so the height set in the
        // layout is kept.
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            ((LinearLayout.LayoutParams) getLayoutParams()).width = DarkModeUtils.dpToPx(getContext(), 106.67f);
        }
    }
}
