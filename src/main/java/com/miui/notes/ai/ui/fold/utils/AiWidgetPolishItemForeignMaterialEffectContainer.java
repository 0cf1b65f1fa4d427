/*
 * Keeps this material container at a fixed 344 by 48 dp each time the tablet state flips, on
 * devices where DeviceTraits.isFoldDevice is set. The constructor records the starting tablet
 * state as 1 or 0 in both state fields. Each configuration change copies the current value into
 * the previous one and then reads the new state, so the resize runs once per flip and not on other
 * configuration changes. The four material overrides store nothing, and both getters return null.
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
 * Holds a fixed size for the current tablet state while DeviceTraits.isFoldDevice is on. It
 * applies no material of its own.
 */
public class AiWidgetPolishItemForeignMaterialEffectContainer extends MaterialEffectContainer {
    /**
     * 1 when TabletUtils.isTablet was true at the last check, else 0; it stays 0 when
     * DeviceTraits.isFoldDevice is off.
     */
    public int mCurrentFoldDisplayState;
    public int mPreFoldDisplayState;

    public AiWidgetPolishItemForeignMaterialEffectContainer(Context context, AttributeSet attributeSet) {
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
            // The shift must come before the new state is read. From states 0,0, a change that
            // makes isTablet true gives previous 0 and current 1, so the resize below runs; a
            // later change with no flip gives 1,1 and skips it.
            this.mPreFoldDisplayState = this.mCurrentFoldDisplayState;
            this.mCurrentFoldDisplayState = TabletUtils.isTablet(getContext()) ? 1 : 0;
        }
        if (DeviceTraits.isFoldDevice && this.mPreFoldDisplayState != this.mCurrentFoldDisplayState) {
            // The same size is used for both directions of the flip, converted from dp to pixels
            // for the current context. The cast below expects a LinearLayout parent.
            int width = DarkModeUtils.dpToPx(getContext(), 344.0f);
            int height = DarkModeUtils.dpToPx(getContext(), 48.0f);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }
}
