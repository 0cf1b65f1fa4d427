package ui

import com.miui.handwriting.common.tools.UIUtils
import com.miui.notes.NoteApp

/**
 * The app's screen size class, judged as UIUtils judges it for the app's own context.
 */
object ScreenUtils {
    @JvmStatic
    fun isSmallScreen(): Boolean = UIUtils.isSmallScreen(NoteApp.getInstance())
}
