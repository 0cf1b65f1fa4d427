/*
 * Mutable brush settings that default to fully opaque black at stroke level 1.
 */
package com.miui.doodle.feature.tools

import android.graphics.Color

data class BrushParams(var alpha: Float = 1f, var colorInt: Int = Color.BLACK, var strokeLevel: Int = 1)
