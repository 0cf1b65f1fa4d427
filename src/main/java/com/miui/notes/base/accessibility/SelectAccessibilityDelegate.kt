package com.miui.notes.base.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Reports a view as selected or not selected to accessibility services.
 */
class SelectAccessibilityDelegate(private val selected: Boolean) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isSelected = selected
    }
}
