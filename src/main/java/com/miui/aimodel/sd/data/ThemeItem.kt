/*
 * Holds one theme string with two integers, priority and themeId.
 */
package com.miui.aimodel.sd.data

data class ThemeItem(val theme: String, val priority: Int, val themeId: Int)
