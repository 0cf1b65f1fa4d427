/*
 * Selects how the adapter update extension notifies changes: separate positions or one merged
 * range.
 */
package com.miui.notes.base.ext

enum class AdapterUpdateMode {
    DISORDER,
    RANGE,
}
