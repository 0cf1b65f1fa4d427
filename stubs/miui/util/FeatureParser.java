// Stand-in for miui.util.FeatureParser (MIUI's framework reader of the device's feature file). Plain
// Android devices have no MIUI feature file, so each feature reads as its default.
package miui.util;

public class FeatureParser {

    private FeatureParser() {
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        return defaultValue;
    }
}
