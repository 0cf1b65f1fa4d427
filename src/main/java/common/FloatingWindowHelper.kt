package common

import android.app.Activity
import logging.AppLogger

/**
 * Hears of the handwriting floating windows closing.
 */
object FloatingWindowHelper {
    @JvmStatic
    fun onWindowClosed(activity: Activity) {
        AppLogger.i("FloatingWindowHelper", "closed: ${activity.javaClass.simpleName}")
    }
}
