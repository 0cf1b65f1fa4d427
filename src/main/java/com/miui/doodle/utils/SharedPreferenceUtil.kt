/*
 * Tracks, in the private "doodle" preferences, whether the quick shape guide dialog was shown; the
 * flag defaults to false and is only ever set to true.
 */
package com.miui.doodle.utils

import android.content.Context

object SharedPreferenceUtil {
    private const val DOODLE_SHARED_PREFERENCES = "doodle"

    private const val KEY_SHOW_QUICK_SHAPE_GUIDE_DIALOG = "show_quick_shape_guide_dialog"

    fun hasShowGuideDialog(context: Context): Boolean = context.getSharedPreferences(
        DOODLE_SHARED_PREFERENCES,
        Context.MODE_PRIVATE
    ).getBoolean(KEY_SHOW_QUICK_SHAPE_GUIDE_DIALOG, false)

    fun setShowGuideDialog(context: Context) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        context.getSharedPreferences(DOODLE_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_SHOW_QUICK_SHAPE_GUIDE_DIALOG, true)
            .apply()
    }

}
