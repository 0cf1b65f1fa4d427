package m7

import android.app.Activity
import android.content.res.Configuration
import androidx.core.view.WindowCompat

/**
 * Theme helpers of the new notes screens.
 */
object ActivityHelper {

    /**
     * Makes the status and navigation bar icons follow the current day/night mode: dark icons on
     * the light theme, light icons on the dark one.
     */
    @JvmStatic
    fun applyTheme(activity: Activity) {
        val night = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.isAppearanceLightStatusBars = !night
        controller.isAppearanceLightNavigationBars = !night
    }
}
