package ui

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat
import com.miui.handwriting.common.tools.UIUtils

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

    /** While a handwriting editor shows (enter), its bars take dark icons on a light page; after, light icons again. */
    @JvmStatic
    fun applyWindowStyle(activity: Activity?, enter: Boolean) {
        if (activity == null) return
        setUpWindow(activity, enter && !UIUtils.isNightMode())
    }
}
