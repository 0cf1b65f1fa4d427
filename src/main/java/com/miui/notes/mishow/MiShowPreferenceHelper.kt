/*
 * Stores one note id per file name in the private preferences file mishow_data, opened lazily from
 * the app instance on first access.
 */
package com.miui.notes.mishow

import android.content.Context
import android.content.SharedPreferences
import com.miui.common.app.BaseNoteApp

object MiShowPreferenceHelper {
    private const val PREF_MI_SHOW_DATA = "mishow_data"

    private val miShowDataSharedPreferences: SharedPreferences by lazy {
        val app = BaseNoteApp.getInstance()
        app.getSharedPreferences(PREF_MI_SHOW_DATA, Context.MODE_PRIVATE)
    }

    fun setNoteId(fileName: String, noteId: Long) {
        miShowDataSharedPreferences.edit().putLong(fileName, noteId).apply()
    }

    @JvmStatic
    fun getNoteId(fileName: String): Long {
        // Returns 0 when no id was saved for this name.
        return miShowDataSharedPreferences.getLong(fileName, 0L)
    }
}
