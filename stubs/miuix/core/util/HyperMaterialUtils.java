// Stand-in for miuix.core.util.HyperMaterialUtils (MIUI's miuix material-effect switch): HyperOS's
// material effects need its renderer, which plain Android lacks; nothing is cached, so clearing does nothing.
package miuix.core.util;

public class HyperMaterialUtils {

    private HyperMaterialUtils() {
    }

    public static void clearFeatureEnable() {
    }
}
