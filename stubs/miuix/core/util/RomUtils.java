// Stand-in for miuix.core.util.RomUtils (MIUI's miuix library): which ROM this is, from system properties.
package miuix.core.util;

public class RomUtils {
    public static boolean isMiuiRom() {
        return !SystemProperties.get("ro.miui.ui.version.name", "").isEmpty();
    }

    public static boolean isInternationalBuild() {
        return SystemProperties.get("ro.product.mod_device", "").endsWith("_global");
    }

    public static int getHyperOsVersion() {
        return SystemProperties.getInt("ro.mi.os.version.code", 0);
    }
}
