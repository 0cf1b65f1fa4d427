/*
 * Sets a view's background either to a blur drawable mixed with a colour or, when blur is off, to
 * a plain colour. The resource-id overloads resolve colours through the view's context and pass
 * them to setBlurBackgroundByColor. The alpha defaults to 225 out of 255. Blur is used only when
 * the static ENABLE_BLUR switch is on and the SDK is above O_MR1.
 */
package com.miui.common.tool;

import android.os.Build;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.miui.blur.sdk.drawable.BlurDrawable;

public class BlurHelper {
    public static boolean ENABLE_BLUR = false;
    private static int BLUR_MIX_BACKGROUND_ALPHA = 225;

    public static void setBlurBackground(View view, BlurDrawable drawable, @ColorRes int backgroundColor,
                                         @ColorRes int blurBlendColor) {
        setBlurBackground(view, drawable, backgroundColor, blurBlendColor, BLUR_MIX_BACKGROUND_ALPHA);
    }

    public static void setBlurBackground(View view, BlurDrawable drawable, @ColorRes int backgroundColor,
                                         @ColorRes int blurBlendColor, int alpha) {

        // If either colour id is 0, the background is left unchanged. Subtracting 0x06000000
        // lowers the blend colour's alpha byte by 6, for example 0xFFFFFFFF becomes 0xF9FFFFFF.
        if (backgroundColor != 0 && blurBlendColor != 0) {
            setBlurBackgroundByColor(view, drawable, view.getContext().getColor(backgroundColor),
                    view.getContext().getColor(blurBlendColor) - 0x06000000, alpha);
        }
    }

    public static void setBlurBackgroundByColor(View view, BlurDrawable drawable, @ColorInt int backgroundColor,
                                                @ColorInt int blurBlendColor) {
        setBlurBackgroundByColor(view, drawable, backgroundColor, blurBlendColor, BLUR_MIX_BACKGROUND_ALPHA);
    }

    public static void setBlurBackgroundByColor(View view, BlurDrawable drawable, @ColorInt int backgroundColor,
                                                @ColorInt int blurBlendColor, int alpha) {
        if (isEnableBlur()) {
            // Scales alpha into a 0 to 1 ratio; the default 225 gives about 0.88.
            drawable.setBlurRatio(alpha * 1.F / 255);
            drawable.clearMixColor();
            drawable.addMixColor(backgroundColor);
            view.setBackground(drawable);
        } else {
            // Without blur, the view shows the blend colour, not the background colour.
            view.setBackgroundColor(blurBlendColor);
        }
    }

    public static boolean isEnableBlur() {
        return ENABLE_BLUR && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

}
