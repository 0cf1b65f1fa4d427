package util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import com.miui.aimodel.sd.ScreenModeUtils

/** Screen-size checks of the handwriting screens. */
object ScreenUtilBase {
    /** A window a third of the screen wide. */
    @JvmStatic
    fun isNarrowWindow(context: Context?): Boolean = context != null && ScreenModeUtils.isOneThird(context)

    /** A tablet-sized screen (600dp and wider at its shortest side). */
    @JvmStatic
    fun isLargeScreen(context: Context?): Boolean =
        context != null && context.resources.configuration.smallestScreenWidthDp >= 600

    /** The screen's size in pixels. */
    @JvmStatic
    val screenSize: Point
        get() {
            val metrics = Resources.getSystem().displayMetrics
            return Point(metrics.widthPixels, metrics.heightPixels)
        }
}
