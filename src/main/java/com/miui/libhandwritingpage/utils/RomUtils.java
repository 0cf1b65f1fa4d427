/*
 * Static device and build checks that read miui build flags, system properties, a feature flag and
 * the device codename from android.os.Build. isFoldDevice, and therefore isPhoneDevice, reads the
 * application context from CreationPageSDK.sApplication, so that must be set before they are
 * called.
 */
package com.miui.libhandwritingpage.utils;

import miui.os.Build;
import miui.util.FeatureParser;

import miuix.core.util.SystemProperties;
import miuix.os.DeviceHelper;

import xc.engine.api.CreationPageSDK;

public class RomUtils {

    public static boolean isPadDevice() {
        return Build.IS_TABLET;
    }

    public static boolean isPhoneDevice() {
        // A phone here is any device that is neither a fold nor a pad.
        return !isFoldDevice() && !isPadDevice();
    }

    public static boolean isFoldDevice() {
        // True when DeviceHelper reports type code 3 or the codename equals one of the two listed
        // strings.
        return DeviceHelper.detectType(CreationPageSDK.sApplication
                .getApplicationContext()) == 3
                || android.os.Build.DEVICE.equals("cetus")
                || android.os.Build.DEVICE.equals("zizhan");
    }

    public static boolean isN81A() {
        // This and the checks below compare the exact, case-sensitive codename string.
        return android.os.Build.DEVICE.equals("sheng");
    }


    public static boolean isN83() {
        return android.os.Build.DEVICE.equals("dizi");
    }

    public static boolean isO80() {
        return android.os.Build.DEVICE.equals("jinghu");
    }

    public static boolean isO81() {
        return android.os.Build.DEVICE.equals("muyu");
    }

    public static boolean isO82() {
        return android.os.Build.DEVICE.equals("uke");
    }

    public static boolean isP81() {
        return android.os.Build.DEVICE.equals("piano");
    }

    public static boolean isP82() {
        return android.os.Build.DEVICE.equals("yupei");
    }

    public static boolean isInternationalBuild() {
        return miuix.os.Build.IS_INTERNATIONAL_BUILD;
    }

    public static boolean isLargePad() {
        return android.os.Build.DEVICE.equals("yudi");
    }

    public static boolean isSupportStylus() {
        // Returns false when the feature flag is absent.
        return FeatureParser.getBoolean("support_stylus_gesture", false);
    }

    public static String getRegion() {
        // Returns the raw value of the region property.
        return SystemProperties.get("ro.miui.build.region");
    }

    private static Boolean isUseNewCreationAI;

    public static boolean isUseNewCreationAI() {
        // Always returns false, whatever the device.
        return false;
    }

}
