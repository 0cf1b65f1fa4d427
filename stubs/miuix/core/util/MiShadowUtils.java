// Stand-in for miuix.core.util.MiShadowUtils (MIUI's miuix shadow helper): MIUI's coloured view shadows
// need MIUI's renderer, which plain Android lacks, so they are not supported here.
package miuix.core.util;

import android.view.View;

public class MiShadowUtils {
    public static final boolean SUPPORT_MI_SHADOW = false;

    private MiShadowUtils() {
    }

    /** Only effective where SUPPORT_MI_SHADOW; here the view keeps Android's own elevation shadow. */
    public static void setMiShadow(View view, int color, float offsetX, float offsetY, float radius) {
    }
}
