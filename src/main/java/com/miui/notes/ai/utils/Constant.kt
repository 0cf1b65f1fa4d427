/*
 * Holds the font file path and variable-font weight values kept as strings, which the TextView and
 * EditText extensions apply through the wght axis. The path is read from a system property, with a
 * fixed file as the fallback.
 */
package com.miui.notes.ai.utils

import miuix.core.util.SystemProperties

object Constant {
    val FONT_MIPRO_PATH: String = SystemProperties.get("ro.miui.ui.font.mi_font_path", "/system/fonts/MiSansVF.ttf")
    const val AI_BUTTOM_TEXT_WGHT = "370"
    const val AI_WIDGET_TAB_TEXT_WGHT = "380"
    const val INPUT_TEXT_WGHT = "400"
    const val PANEL_AI_TITLE_TEXT_WGHT = "400"
    const val POLISH_TITLE_TEXT_WGHT = "430"
    const val RECOMMEND_TEXT_WGHT = "400"
    const val STOP_TEXT_WGHT = "450"
}
