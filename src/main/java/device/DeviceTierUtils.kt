package device

import com.miui.notes.ai.utils.LiteUtils

/**
 * The device tier of the AI text features: the ROM's own tier flags, and the caches of the
 * hardware checks (DeviceInfo) that callers fill on first need.
 */
object DeviceTierUtils {
    @JvmStatic
    var lowEndCache: Boolean? = null

    @JvmStatic
    var liteCache: Boolean? = null

    @JvmStatic
    fun isLowTier(): Boolean = LiteUtils.isSuperLite()

    @JvmStatic
    fun isLiteTier(): Boolean = LiteUtils.isNewLite()
}
