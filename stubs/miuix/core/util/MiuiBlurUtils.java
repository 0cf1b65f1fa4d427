// Stand-in for miuix.core.util.MiuiBlurUtils (MIUI's miuix library): MIUI's window blur, which plain
// Android lacks: never enabled.
package miuix.core.util;

import android.content.Context;

public class MiuiBlurUtils {
    public static boolean isEnable() {
        return false;
    }

    public static boolean isEffectEnable(Context context) {
        return false;
    }

    public static void clearEffectEnable() {
    }

    /** The device's blur level: 0, no blur. */
    public static int getBlurLevel() {
        return 0;
    }
}
