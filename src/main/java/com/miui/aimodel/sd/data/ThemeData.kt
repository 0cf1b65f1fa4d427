/*
 * Wraps a list of ThemeItem values under the themes field.
 */
package com.miui.aimodel.sd.data

data class ThemeData(val themes: List<ThemeItem>)
