/*
 * Contract for a group picker: its view and calls that set or select groups.
 */
package com.miui.doodle.feature.color

import android.view.View

interface IColorGroupPicker {
    val view: View?
    fun setGroup(groupIndex: Int)
    fun selectGroup(groupIndex: Int)
    fun unSelectGroup(groupIndex: Int)
}
