package com.miui.doodle.base.core

/**
 * Told when a property of a doodle item changes: 1 scale, 2 rotation, 3 pivot point.
 */
interface IDoodleItemListener {
    fun onPropertyChanged(property: Int) {}
}
