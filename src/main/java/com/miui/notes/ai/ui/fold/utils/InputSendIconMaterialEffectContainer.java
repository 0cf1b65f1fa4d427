/*
 * On foldable devices, watches whether the screen is in narrow mode and, when that mode flips,
 * resets this send-icon container's layout width and height from a dimension resource. Each
 * constructor records the starting mode in both fields. onConfigurationChanged moves the current
 * value into lastNarrow, reads the new value and compares the two.
 */
package com.miui.notes.ai.ui.fold.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.miui.ai.text.widget.R;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.base.utils.Logger;

public class InputSendIconMaterialEffectContainer extends MaterialEffectContainer {
    private static final String TAG = "InputSendIconMaterialEffectContainer";
    /**
     * Holds 1 when narrow and 0 otherwise; both fields are written only on fold devices, so they
     * stay 0 on other devices and never trigger a resize.
     */
    private int currentNarrow = 0;
    private int lastNarrow = 0;

    public InputSendIconMaterialEffectContainer(Context context) {
        super(context, null);
        if (RomUtils.isFoldDevice()) {
            lastNarrow = ScreenPosistionUtils.isInNarrowScreen(context) ? 1 : 0;
            currentNarrow = lastNarrow;
        }
    }

    public InputSendIconMaterialEffectContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (RomUtils.isFoldDevice()) {
            lastNarrow = ScreenPosistionUtils.isInNarrowScreen(context) ? 1 : 0;
            currentNarrow = lastNarrow;
        }
    }

    public InputSendIconMaterialEffectContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet);
        if (RomUtils.isFoldDevice()) {
            lastNarrow = ScreenPosistionUtils.isInNarrowScreen(context) ? 1 : 0;
            currentNarrow = lastNarrow;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (RomUtils.isFoldDevice()) {
            // The old value is shifted before the new one is read, so the comparison is always
            // between the previous and the current configuration.
            lastNarrow = currentNarrow;
            currentNarrow = ScreenPosistionUtils.isInNarrowScreen(getContext()) ? 1 : 0;
        }
        // Only a flip triggers the resize: unfolding from 1 to 0 resizes, while a rotation that
        // keeps the value at 1 does not.
        if (RomUtils.isFoldDevice() && lastNarrow != currentNarrow) {
            int width = getResources().getDimensionPixelSize(R.dimen.ai_recommend_layout_send_icon_width);
            int height = getResources().getDimensionPixelSize(R.dimen.ai_recommend_layout_send_icon_width);
            Logger.INSTANCE.i(TAG, " onConfigurationChanged reset current height " + height + " current width " + width);
            // The parent must be a RelativeLayout, or this cast throws ClassCastException; the new
            // size is written into the existing params object.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }
}
