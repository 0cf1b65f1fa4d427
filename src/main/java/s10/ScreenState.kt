package s10

import com.miui.common.tool.RomUtils

/**
 * The fold screen state (inner or outer screen) of a foldable device.
 */
object ScreenState {

    /** Only a foldable device reports screen states. */
    @JvmStatic
    val isSupported: Boolean
        get() = RomUtils.isFoldDevice()
}
