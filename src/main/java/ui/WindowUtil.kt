package ui

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat

/** Window helpers of the handwriting screens. */
object WindowUtil {
    /** Sets up the screen's window: with lightBars, its status and navigation bars take dark icons. */
    @JvmStatic
    fun setUpWindow(activity: Activity, lightBars: Boolean) {
        val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        controller.isAppearanceLightStatusBars = lightBars
        controller.isAppearanceLightNavigationBars = lightBars
    }

    @JvmStatic
    fun isInMultiWindowMode(activity: Activity?): Boolean = activity != null && activity.isInMultiWindowMode
}
