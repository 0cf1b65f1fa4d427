package device

import m7.DeviceHelper

object DeviceUtils {
    /** A tablet's screen, where the screens may turn with the device. */
    @JvmStatic
    fun isLargeScreen(): Boolean = DeviceHelper.isPad()
}
