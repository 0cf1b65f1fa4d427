package prefs

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The notes settings that the settings screen writes, kept in the default shared preferences under
 * the keys of its preferences (preferences_settings.xml).
 */
class NoteSettings(context: Context) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    /** The speech recognition engine chosen in the AI settings ("pref_ai_engine_source"). */
    var asrEngine: String
        get() = prefs.getString(KEY_ASR_ENGINE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_ASR_ENGINE, value).apply()

    companion object {
        const val KEY_ASR_ENGINE = "pref_ai_engine_source"
    }
}
