/*
 * Answers device-tier questions and caches each answer in a Boolean field that stays null until
 * first use. After that, the stored value is returned without asking DeviceUtils or the system
 * properties again. The combined checks OR the single ones together.
 */
package com.miui.notes.ai.utils;

import miuix.core.util.SystemProperties;
import miuix.device.DeviceUtils;

public class LiteUtils {
    private static final String TAG = "LiteUtils";

    private static Boolean IS_NEW_LITE;

    private static Boolean IS_LITE;

    private static Boolean IS_MISHOW_ROM;

    private static Boolean IS_MIDDLE;

    private static Boolean IS_SUPER_LITE;

    public static boolean isSuperLite() {
        if (IS_SUPER_LITE == null) {
            IS_SUPER_LITE = DeviceUtils.isMiuiLiteV2();
        }
        return IS_SUPER_LITE;
    }

    /**
     * Evaluation short-circuits, so later checks, and their caching, run only while the earlier
     * ones are false.
     */
    public static boolean isAllLiteOrMiddle() {
        return isLite() || isNewLite() || isSuperLite() || isMiddle();
    }

    public static boolean isNewLiteOrMiddle() {
        return isNewLite() || isMiddle();
    }

    public static boolean isLiteOrMiddle() {
        return isLite() || isMiddle();
    }

    /**
     * Built on isLite, so calling it also fills IS_LITE. True only for a lite ROM that is not the
     * stock lite V1 variant.
     */
    public static boolean isNewLite() {
        if (IS_NEW_LITE == null) {
            IS_NEW_LITE = LiteUtils.isLite() && !DeviceUtils.isLiteV1Stock();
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

    /**
     * True when the ro.product.mod_device property contains demo. A null value gives false, and
     * the result is cached like the others.
     */
    public static boolean isMishowRom() {
        if (IS_MISHOW_ROM == null) {
            String miModDevice = SystemProperties.get("ro.product.mod_device");
            IS_MISHOW_ROM = miModDevice != null && miModDevice.contains("demo");
        }
        return IS_MISHOW_ROM;
    }
}
