/*
 * Holds a list of theme items as a single value.
 */
package com.miui.handwriting.common.ai.data

data class ThemeData(
    val themes: List<ThemeItem>
)
