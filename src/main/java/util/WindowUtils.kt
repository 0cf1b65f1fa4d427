package util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import com.miui.common.tool.RomUtils
import com.miui.common.tool.UIUtils

/**
 * Window and screen facts of the newer screens, handing on to the app's UIUtils and RomUtils.
 */
object WindowUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = UIUtils.getStatusBarHeight(context)

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = UIUtils.getNavigationBarHeight(context)

    @JvmStatic
    fun isFoldDevice(): Boolean = RomUtils.isFoldDevice()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun convertPxToDp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun isMultiWindow(activity: Activity): Boolean = activity.isInMultiWindowMode

    /** The window's current metrics. */
    @JvmStatic
    fun getDisplayMetrics(activity: Activity): DisplayMetrics = activity.resources.displayMetrics

    /** Lays the window out over the whole screen again, as after a change of window mode. */
    @JvmStatic
    fun refreshWindow(activity: Activity) {
        activity.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Hides the status and navigation bars (sticky immersive) and lays the content out under them. */
    @JvmStatic
    fun setImmersive(activity: Activity, immersive: Boolean) {
        val decorView = activity.window.decorView
        val flags = 2 or 4 or 256 or 512 or 1024 or 4096
        decorView.systemUiVisibility = if (immersive) decorView.systemUiVisibility or flags
        else decorView.systemUiVisibility and flags.inv()
    }
}
