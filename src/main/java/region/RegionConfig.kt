package region

import miuix.os.Build

/**
 * Region of the build: an international (global) build or the domestic one.
 */
object RegionConfig {
    @JvmField
    val IS_INTERNATIONAL: Boolean = Build.IS_INTERNATIONAL_BUILD

    @JvmStatic
    val isGlobalRegion: Boolean get() = IS_INTERNATIONAL
}
