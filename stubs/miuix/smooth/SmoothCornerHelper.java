// Stand-in for miuix's smooth-corner helper (minified there as c_2, named here after its use), which no registry
// serves: MIUI's smooth (continuous-curvature) corners need its renderer, which plain Android lacks, so
// SUPPORTED is false and setSmoothCorners leaves a drawable with its ordinary rounded corners.
package miuix.smooth;

import android.graphics.drawable.Drawable;

public class SmoothCornerHelper {
    /** Whether smooth corners can be drawn here. */
    public static final boolean SUPPORTED = false;

    /** Turns smooth corners on or off for the drawable (ordinary corners here). */
    public static void setSmoothCorners(Drawable drawable, boolean smooth) {
    }
}
