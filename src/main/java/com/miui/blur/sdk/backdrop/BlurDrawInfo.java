/*
 * Describes what backdrop blur needs from a view: its screen position, size, outline, owning view
 * root, blur style and sampling period, plus a way to request a redraw.
 */
package com.miui.blur.sdk.backdrop;

import android.graphics.Outline;
import android.view.ViewRootImpl;

public interface BlurDrawInfo {
    int DEFAULT_SAMPLING_PERIOD_NS = 20000000; // 20ms -> 50 HZ

    void getLocationOnScreen(int[] location);

    int getWidth();

    int getHeight();

    default BlurStyle getBlurStyle() {
        return BlurStyle.DEFAULT;
    }

    ViewRootImpl getBlurViewRootImpl();

    void getBlurOutline(Outline outline);

    void postInvalidateOnAnimation();

    default int getRequestedSamplingPeriodNs() {
        return DEFAULT_SAMPLING_PERIOD_NS;
    }
}
