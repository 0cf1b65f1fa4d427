package style

import android.app.Activity
import android.graphics.Color
import com.miui.notes.R

/**
 * Styles a full-screen page drawn edge to edge: see-through status and navigation bars over the page's own colour.
 */
object WindowStyler {
    fun apply(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.decorView.setBackgroundColor(activity.getColor(R.color.page_bg_pure))
    }
}
