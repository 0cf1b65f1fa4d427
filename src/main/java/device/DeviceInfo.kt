package device

import com.miui.common.tool.RomUtils

/**
 * The device's form, as the app's RomUtils reads it.
 */
object DeviceInfo {
    @JvmStatic
    fun isTablet(): Boolean = RomUtils.isPadDevice()

    @JvmStatic
    fun isFoldable(): Boolean = RomUtils.isFoldDevice()
}
