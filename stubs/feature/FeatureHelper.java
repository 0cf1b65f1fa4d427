// Stand-in for feature.FeatureHelper (a switch of MIUI's miuix library, under the shortened package name
// that NavigationActionBarStrategy imports): whether the device's MIUI feature is on. No MIUI system
// feature exists on this build.
package feature;

public class FeatureHelper {

    private FeatureHelper() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
