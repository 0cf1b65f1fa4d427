package com.miui.pad.feature.notes.multihandwrite

/**
 * The crop handle that a touch in [LeaveBlankWhiteCropView] grabbed.
 */
enum class CropHandle {
    NONE,
    LEFT,
    RIGHT
}
