package s10

import com.miui.common.tool.RomUtils
import miuix.os.Build

/**
 * The build and device facts that decide which help pages the app opens.
 */
object AppConfig {

    /** An international (global) build rather than the China one. */
    @JvmStatic
    val isGlobal: Boolean
        get() = Build.IS_INTERNATIONAL_BUILD

    @JvmStatic
    val isPad: Boolean
        get() = RomUtils.isPadDevice()
}
