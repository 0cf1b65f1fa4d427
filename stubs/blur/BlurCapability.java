// Stand-in for miuix's blur capability check (package blur), which no registry serves: the backdrop blur is
// rendered by the device maker's system service, which is not rebuilt, so no device here supports it.
package blur;

public final class BlurCapability {
    private BlurCapability() {
    }

    public static boolean isSupported() {
        return false;
    }
}
