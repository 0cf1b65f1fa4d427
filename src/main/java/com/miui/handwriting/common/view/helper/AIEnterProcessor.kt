package com.miui.handwriting.common.view.helper

import android.content.Context

/**
 * The AI pen's entry: whether the user has already been through the AI guide, which the tool box
 * shows before the first use.
 */
object AIEnterProcessor {
    private const val PREFS = "creation_ai_enter"
    private const val KEY_GUIDE_SHOWN = "ai_guide_shown"

    fun isShowGuide(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GUIDE_SHOWN, false)
}
