package util

import android.app.Activity
import android.content.res.Configuration

/** Window size classes of the handwriting screens: "expanded" is a window 840dp and wider. */
object ScreenUtils {
    @JvmStatic
    fun isExpanded(configuration: Configuration): Boolean = configuration.screenWidthDp >= 840

    /** The activity's own window, which in split screen is narrower than the screen. */
    @JvmStatic
    fun isExpandedWindow(activity: Activity?): Boolean {
        if (activity == null) return false
        val metrics = activity.resources.displayMetrics
        return activity.window.decorView.width / metrics.density >= 840
    }
}
