// Stand-in for miuix's smooth-corner helper under its minified name (miuix.smooth.c_2), which no registry
// serves: MIUI's smooth (continuous-curvature) corners need its renderer, which plain Android lacks, so
// a is false and b leaves a drawable with its ordinary rounded corners.
package miuix.smooth;

import android.graphics.drawable.Drawable;

public class c_2 {
    /** Whether smooth corners can be drawn here. */
    public static final boolean a = false;

    /** Turns smooth corners on or off for the drawable (ordinary corners here). */
    public static void b(Drawable drawable, boolean smooth) {
    }
}
