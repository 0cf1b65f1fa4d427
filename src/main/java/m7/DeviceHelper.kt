package m7

import android.content.Context
import android.content.res.Configuration
import com.miui.common.tool.RomUtils

/**
 * Device form checks of the new notes screens, handing on to the app's RomUtils.
 */
object DeviceHelper {

    @JvmStatic
    fun isPad(): Boolean = RomUtils.isPadDevice()

    /** True while the pad is held in landscape. */
    @JvmStatic
    fun isPadLandscape(context: Context): Boolean =
        isPad() && context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
