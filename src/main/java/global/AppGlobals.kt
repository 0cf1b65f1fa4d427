package global

import android.app.Application
import com.miui.notes.NoteApp

/**
 * The running application, for code that has no context of its own.
 */
object AppGlobals {
    @JvmStatic
    val application: Application
        get() = NoteApp.getInstance()
}
