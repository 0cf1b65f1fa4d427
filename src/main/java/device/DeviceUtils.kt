package device

import com.miui.common.tool.RomUtils
import m7.DeviceHelper

object DeviceUtils {
    /** A tablet's screen, where the screens may turn with the device. */
    @JvmStatic
    fun isLargeScreen(): Boolean = DeviceHelper.isPad()

    /** The device's form: 3 a foldable, 2 a tablet, 1 a phone. */
    @JvmStatic
    fun getDeviceType(): Int = if (RomUtils.isFoldDevice()) 3 else if (RomUtils.isPadDevice()) 2 else 1
}
