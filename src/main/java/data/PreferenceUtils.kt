package data

import android.content.Context
import com.miui.common.app.BaseNoteApp

/**
 * Flags the note screens share through the app's default preferences.
 */
object PreferenceUtils {
    private fun preferences() =
        BaseNoteApp.getInstance().getSharedPreferences(BaseNoteApp.getInstance().packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences().getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        preferences().edit().putBoolean(key, value).apply()
    }
}
