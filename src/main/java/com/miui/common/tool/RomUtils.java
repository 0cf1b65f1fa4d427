package com.miui.common.tool;

import android.content.res.Resources;

import miui.cloud.util.InternalDeviceUtils;
import miuix.core.util.SystemProperties;
import miuix.os.Build;

/**
 * Device and ROM facts that the notes screens branch on: phone, foldable or tablet, the pad
 * layout, international build, HyperOS version and the lite device levels.
 */
public class RomUtils {
    public static String DEVICE_PHONE = "phone";
    public static String DEVICE_FOLD = "fold";
    public static String DEVICE_PAD = "pad";

    public static String LEVEL_SUPER_LITE = "superLite";
    public static String LEVEL_MIDDLE = "middle";
    public static String LEVEL_NEW_LITE = "newLite";
    public static String LEVEL_LITE = "lite";
    public static String LEVEL_MIUI = "miui";

    /**
     * Smallest screen width, in dp, from which a screen gets the pad layout.
     */
    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    public static boolean isFoldDevice() {
        return Build.IS_FOLDABLE;
    }

    public static boolean isPadDevice() {
        return miui.os.Build.IS_TABLET;
    }

    public static boolean isPhoneDevice() {
        return !isFoldDevice() && !isPadDevice();
    }

    /**
     * A tablet always shows the pad layout; a foldable shows it while its large screen is in use.
     */
    public static boolean isPadMode() {
        return isPadDevice() || (isFoldDevice()
                && Resources.getSystem().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP);
    }

    /**
     * A flip foldable is a foldable whose screen, even unfolded, stays below the pad layout.
     */
    public static boolean isFlipFoldDevice() {
        return isFoldDevice()
                && Resources.getSystem().getConfiguration().smallestScreenWidthDp < PAD_SMALLEST_WIDTH_DP;
    }

    /**
     * Tablets on HyperOS.
     */
    public static boolean isNewTablet() {
        return isPadDevice() && isHyperOS();
    }

    public static boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isRedmiDigitSeries() {
        return InternalDeviceUtils.isRedmiDigitSeries();
    }

    /**
     * Models that get the light list and animations of lite devices while being none of them:
     * devices that report low memory to the system.
     */
    public static boolean isOptimizeModel() {
        return SystemProperties.getBoolean("ro.config.low_ram", false);
    }

    public static boolean isJ18() {
        return "j18".equalsIgnoreCase(android.os.Build.DEVICE);
    }

    public static int getHyperOsVersion() {
        return miuix.core.util.RomUtils.getHyperOsVersion();
    }

    public static boolean isHyperOS() {
        return getHyperOsVersion() > 0;
    }

    public static boolean isHyperOS3Rom() {
        return getHyperOsVersion() >= 3;
    }

    /**
     * Foldable is checked before tablet, so a device flagged as both reports "fold".
     */
    public static String getModelType() {
        if (isFoldDevice()) {
            return DEVICE_FOLD;
        } else if (isPadDevice()) {
            return DEVICE_PAD;
        }
        return DEVICE_PHONE;
    }

    /**
     * The first matching level wins; "miui" when none match.
     */
    public static String getDeviceLevel() {
        if (LiteUtils.isSuperLite()) {
            return LEVEL_SUPER_LITE;
        } else if (LiteUtils.isMiddle()) {
            return LEVEL_MIDDLE;
        } else if (LiteUtils.isNewLite()) {
            return LEVEL_NEW_LITE;
        } else if (LiteUtils.isLite()) {
            return LEVEL_LITE;
        }
        return LEVEL_MIUI;
    }

    public static String getFingerprint() {
        return android.os.Build.FINGERPRINT;
    }
}
