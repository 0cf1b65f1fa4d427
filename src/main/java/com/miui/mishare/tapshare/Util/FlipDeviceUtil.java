/*
 * Reports whether the device is a flip device currently showing its small screen by combining two
 * independent checks. A null context gives false. Otherwise a platform class loaded by name is
 * asked, through reflection, whether the hardware is a flip device. Only if it is, the screen type
 * is parsed out of the context's current Configuration text. Each check logs its outcome and falls
 * back to false or 0 instead of throwing.
 */
package com.miui.mishare.tapshare.Util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Method;

public class FlipDeviceUtil {
    private static final String TAG = "FlipDeviceUtil";

    public static boolean isFlipDeviceFolded(Context context) {
        if(context == null) {
            return false;
        }
        // The && short-circuits, so the configuration is parsed only after the reflective flip
        // check has returned true.
        return isFlipDevice() && isInSmallScreen(context);
    }

    private static boolean isInSmallScreen(Context context) {
        int screenType = getScreenType(context.getResources().getConfiguration());
        Log.i(TAG, "screen type: " + screenType);
        // Only type 1 counts as the small screen, so an unparsed configuration, which reads as 0,
        // reports not folded.
        return screenType == 1;
    }

    // The screen type is only exposed through Configuration.toString() on these devices
    private static int getScreenType(Configuration configuration) {
        String conf = configuration.toString();
        // Markers are tried in ascending order and the first match wins.
        if (conf.contains("screenType=0")) {
            return 0;
        }
        if (conf.contains("screenType=1")) {
            return 1;
        }
        if (conf.contains("screenType=2")) {
            return 2;
        }
        if (conf.contains("screenType=3")) {
            return 3;
        }
        if (conf.contains("screenType=4")) {
            return 4;
        }
        if (conf.contains("screenType=5")) {
            return 5;
        }
        // Text with none of the six markers falls through to 0, the same value as an explicit
        // screenType=0.
        return 0;
    }

    private static boolean isFlipDevice() {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("miui.util.MiuiMultiDisplayTypeInfo");
            Method isFlipDeviceMethod = clazz.getMethod("isFlipDevice");
            // Failures are all caught below and leave result false. These include a missing class
            // or method, a non-Boolean result and a null result on unboxing.
            result = (Boolean) isFlipDeviceMethod.invoke(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Log.i(TAG, "is flip device: " + result);
        return result;
    }
}
