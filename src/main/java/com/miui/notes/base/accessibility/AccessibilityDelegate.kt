package com.miui.notes.base.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Announces a view by the talkback string (a string resource id) that the registered
 * callback returns for its AccessibilityWidgetType.
 */
class AccessibilityDelegate(private val descriptionRes: Int) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        AccessibilityNodeInfoCompat.wrap(info).roleDescription = host.context.getString(descriptionRes)
    }
}
