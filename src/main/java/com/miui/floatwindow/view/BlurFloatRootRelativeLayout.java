/*
 * A backdrop-blurred relative layout. Its fixed styles differ from the frame-layout version in
 * using COLOR_BURN for the first blend layer. When UIUtils.isAboveAndroidS() is true, every
 * constructor sets a blur radius of 60 and a corner radius taken from a dimension resource, and
 * both style getters return null. The fixed styles are therefore returned only when that check is
 * false.
 */
package com.miui.floatwindow.view;

import android.content.Context;
import android.graphics.BlendMode;
import android.util.AttributeSet;

import com.miui.blur.sdk.backdrop.BackdropBlurRelativeLayout;
import com.miui.blur.sdk.backdrop.BlurStyle;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

/**
 * 对便签特定的样式
 */
public class BlurFloatRootRelativeLayout extends BackdropBlurRelativeLayout {

    /**
     * The first blend layer uses COLOR_BURN, while the frame-layout variant uses DARKEN.
     */
    public static final BlurStyle MY_DARK = new BlurStyle.Builder()
            .setBlurRadius(10)
            .addBlendLayer(0x75737373, BlendMode.COLOR_BURN)
            .addBlendLayer(0x8A262626, (BlendMode) null)
            .build();

    private static final BlurStyle MY_LIGHT = new BlurStyle.Builder(MY_DARK)
            .setBlurRadius(12)
            .build();

    public BlurFloatRootRelativeLayout(Context context) {
        super(context);
        // The same version check appears in all three constructors, so every inflation path gets
        // the radius settings. These setters run after super, once the base view exists.
        if (UIUtils.isAboveAndroidS()) {
            setBlurRadius(60);
            setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.pad_global_window_bg_radius));
        }
    }

    public BlurFloatRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (UIUtils.isAboveAndroidS()) {
            setBlurRadius(60);
            setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.pad_global_window_bg_radius));
        }
    }

    public BlurFloatRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (UIUtils.isAboveAndroidS()) {
            setBlurRadius(60);
            setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.pad_global_window_bg_radius));
        }
    }

    /**
     * Returns null instead of a fixed style on versions that pass the check, leaving the blur to
     * the radius set in the constructor.
     */
    @Override
    public BlurStyle getBlurStyleDayMode() {
        if (UIUtils.isAboveAndroidS()) {
            return null;
        }
        return MY_DARK;
    }

    @Override
    public BlurStyle getBlurStyleNightMode() {
        if (UIUtils.isAboveAndroidS()) {
            return null;
        }
        return MY_LIGHT;
    }
}
