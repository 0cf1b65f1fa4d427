/*
 * Widget kinds that the registered callback maps to accessibility description values.
 */
package com.miui.notes.base.accessibility

enum class AccessibilityWidgetType {
    CHECKBOX, DONE, BUTTON
}
