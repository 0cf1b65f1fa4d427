/*
 * Caches device tier checks from DeviceUtils in static Booleans, each computed on first request
 * and reused afterwards. The combined checks reuse the cached single values. Nothing is
 * synchronized, so concurrent first calls may query DeviceUtils more than once, but they store the
 * same result.
 */
package com.miui.common.tool;

import miuix.device.DeviceUtils;

public class LiteUtils {
    private static final String TAG = "LiteUtils";

    private static Boolean IS_SUPER_LITE;
    private static Boolean IS_LITE;
    private static Boolean IS_NEW_LITE;
    private static Boolean IS_MIDDLE;

    public static boolean isSuperLite() {
        if (IS_SUPER_LITE == null) {
            IS_SUPER_LITE = DeviceUtils.isMiuiLiteV2();
        }

        return IS_SUPER_LITE;
    }

    public static boolean isNewLiteOrMiddle() {
        return isNewLite() || isMiddle();
    }

    public static boolean isLiteOrMiddle() {
        return isLite() || isMiddle();
    }

    public static boolean isNewLite() {
        if (IS_NEW_LITE == null) {
            // Builds on the cached isLite value; when that is false, DeviceUtils.isLiteV1Stock is
            // not queried at all.
            IS_NEW_LITE = isLite() && !DeviceUtils.isLiteV1Stock();
        }

        return IS_NEW_LITE;
    }

    public static boolean isMiddle() {
        if (IS_MIDDLE == null) {
            IS_MIDDLE = DeviceUtils.isMiuiMiddle();
        }

        return IS_MIDDLE;
    }

    public static boolean isLite() {
        if (IS_LITE == null) {
            IS_LITE = DeviceUtils.isMiuiLiteRom();
        }

        return IS_LITE;
    }
}
