// Stand-in for miuix's blur settings check (package blur), which no registry serves: blur is allowed only where
// the device supports it (see BlurCapability), which no device here does.
package blur;

import android.content.Context;

public final class BlurUtils {
    private BlurUtils() {
    }

    public static boolean isBlurSupported(Context context) {
        return BlurCapability.isSupported();
    }
}
