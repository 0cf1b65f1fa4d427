package com.miui.doodle.base.core

import android.graphics.Rect
import android.graphics.RectF

/**
 * contains has overloads for a RectF area and a single point.
 */
interface IDoodleSelectableItem : IDoodleItem {
    fun isSelected(): Boolean

    fun setSelected(selected: Boolean)

    fun getBounds() : Rect

    fun contains(rect: RectF): Boolean
    fun contains(x: Float, y: Float): Boolean
}
