// Stand-in for miuix.device.DeviceUtils (MIUI's device-tier checks, which no registry serves): a device is
// "lite" (and not high-end) when Android marks it low-RAM (ro.config.low_ram). MIUI's compatibility mode (an app
// shown in a phone-sized window on a large screen) is a MIUI system mode that this build lacks: never on.
package miuix.device;

import android.content.Context;

import miuix.core.util.SystemProperties;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    private static boolean isLowRam() {
        return SystemProperties.getBoolean("ro.config.low_ram", false);
    }

    public static boolean isMiuiLiteRom() {
        return isLowRam();
    }

    public static boolean isMiuiLiteV2() {
        return isLowRam();
    }

    public static boolean isLiteV1Stock() {
        return isLowRam();
    }

    public static boolean isMiuiMiddle() {
        return isLowRam();
    }

    public static boolean isCompatMode(Context context) {
        return false;
    }
}
