/*
 * Receives property-change callbacks for doodle items and reads the fragment's touch gesture
 * listener's currently selected item on each one.
 */
package com.miui.notes.doodle.feature

import com.miui.doodle.base.core.IDoodleItemListener
import com.miui.doodle.feature.DoodleFragment

internal class DoodleItemPropertyListener(
    private val fragment: DoodleFragment,
) : IDoodleItemListener {
    override fun onPropertyChanged(property: Int) {
        fragment.touchGestureListener.selectedItem
    }
}
