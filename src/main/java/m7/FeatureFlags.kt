package m7

import android.os.Build

/**
 * Platform features that the new notes screens switch on or off.
 */
object FeatureFlags {

    /** WebView's algorithmic darkening setting exists from Android 13 on. */
    @JvmStatic
    fun isAlgorithmicDarkSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
