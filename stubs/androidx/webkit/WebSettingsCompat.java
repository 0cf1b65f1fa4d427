// Stand-in for androidx.webkit.WebSettingsCompat (AndroidX webkit, not served by Maven Central): the one
// setting the app calls, handed on to the platform WebSettings where the platform has it (Android 13 on).
package androidx.webkit;

import android.os.Build;
import android.webkit.WebSettings;

public class WebSettingsCompat {

    private WebSettingsCompat() {
    }

    public static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            throw new UnsupportedOperationException("Algorithmic darkening needs Android 13");
        }
        settings.setAlgorithmicDarkeningAllowed(allow);
    }
}
