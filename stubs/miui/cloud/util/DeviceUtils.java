// Stand-in for miui.cloud.util.DeviceUtils (MIUI's cloud SDK): reads a system property.
package miui.cloud.util;

public class DeviceUtils {
    public static String getAndroidSystemProperties(String key, String def) {
        return miuix.core.util.SystemProperties.get(key, def);
    }
}
