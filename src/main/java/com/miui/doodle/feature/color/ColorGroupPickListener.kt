/*
 * Callback that receives the index of the color group the user picked.
 */
package com.miui.doodle.feature.color

interface ColorGroupPickListener {
    fun onGroupPick(groupIndex: Int)
}
