/*
 * Adds selection state, integer bounds and point or rectangle hit tests to items.
 */
package com.miui.doodle.base.core

import android.graphics.Rect
import android.graphics.RectF

interface IDoodleSelectableItem : IDoodleItem {
    var isSelected: Boolean


    val bounds: Rect

    fun contains(rect: RectF): Boolean
    fun contains(x: Float, y: Float): Boolean
}
