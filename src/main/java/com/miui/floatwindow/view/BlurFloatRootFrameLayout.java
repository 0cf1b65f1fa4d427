/*
 * A backdrop-blurred frame layout that hands the blur base class two fixed styles, one for day
 * mode and one for night mode.
 */
package com.miui.floatwindow.view;

import android.content.Context;
import android.graphics.BlendMode;
import android.util.AttributeSet;

import com.miui.blur.sdk.backdrop.BackdropBlurFrameLayout;
import com.miui.blur.sdk.backdrop.BlurStyle;

public class BlurFloatRootFrameLayout extends BackdropBlurFrameLayout {

    /**
     * Blur radius 10 with two blend layers. The second layer has no blend mode.
     */
    public static final BlurStyle MY_DARK = new BlurStyle.Builder()
            .setBlurRadius(10)
            .addBlendLayer(0x75737373, BlendMode.DARKEN)
            .addBlendLayer(0x8A262626, (BlendMode) null)
            .build();

    /**
     * Built from a builder seeded with MY_DARK, with only the blur radius changed to 12.
     */
    private static final BlurStyle MY_LIGHT = new BlurStyle.Builder(MY_DARK)
            .setBlurRadius(12)
            .build();

    public BlurFloatRootFrameLayout(Context context) {
        super(context);
    }

    public BlurFloatRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurFloatRootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Day mode returns MY_DARK, and night mode below returns MY_LIGHT.
     */
    @Override
    public BlurStyle getBlurStyleDayMode() {
        return MY_DARK;
    }

    @Override
    public BlurStyle getBlurStyleNightMode() {
        return MY_LIGHT;
    }
}
