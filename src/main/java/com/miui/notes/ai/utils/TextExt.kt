/*
 * Builds a new Typeface from Constant.FONT_MIPRO_PATH on every call, with the wght variation set
 * to the given string, and applies it. For example, "400" yields the setting "'wght' 400".
 */
package com.miui.notes.ai.utils

import android.graphics.Typeface
import android.widget.EditText
import android.widget.TextView

/**
 * 根据传入字重给TextView 设置字体
 */
fun TextView.setTextProperty(value: String) {
    val tf = Typeface.Builder(Constant.FONT_MIPRO_PATH)
        .setFontVariationSettings("'wght' $value").build()
    this.typeface = tf
}

/**
 * 根据传入字重给EditText 设置字体
 */
fun EditText.setEditProperty(value: String) {
    val tf = Typeface.Builder(Constant.FONT_MIPRO_PATH)
        .setFontVariationSettings("'wght' $value").build()
    this.typeface = tf
}
