package m7

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Window set-up of the new notes screens.
 */
object WindowHelper {

    /**
     * Lets the content view be inset by the system bars, so the page sits between the status bar
     * and the navigation bar.
     */
    @JvmStatic
    fun applyInsets(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)
    }
}
