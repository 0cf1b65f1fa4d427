// Stand-in for miuix.os.Build (MIUI's miuix library): android.os.Build plus MIUI's device flags, read from
// the system properties MIUI sets (false on a device without them).
package miuix.os;

import miuix.core.util.SystemProperties;

public class Build extends android.os.Build {
    public static final boolean IS_INTERNATIONAL_BUILD = SystemProperties.get("ro.product.mod_device", "").endsWith("_global");
    public static final boolean IS_GLOBAL_BUILD = IS_INTERNATIONAL_BUILD;
    public static final boolean IS_TABLET = "tablet".equals(SystemProperties.get("ro.build.characteristics", ""));
    public static final boolean IS_FOLDABLE = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0) == 2;
    public static final boolean IS_DEBUGGABLE = SystemProperties.getInt("ro.debuggable", 0) == 1;
    public static final boolean IS_STABLE_VERSION = "stable".equals(SystemProperties.get("ro.build.version.incremental.type", ""));
    public static final boolean IS_ALPHA_BUILD = false;
    public static final boolean IS_DEVELOPMENT_VERSION = false;
    public static final boolean IS_MIUI = !SystemProperties.get("ro.miui.ui.version.name", "").isEmpty();
}
