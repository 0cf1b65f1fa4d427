/*
 * Lists the five brush kinds, each carrying a fixed brushName string.
 */
package com.miui.handwriting.common.view.quickMenu.base

enum class BrushDrawableType constructor(val brushName: String) {
    PENCIL("brush_pencil"),
    INK("brush_ink"),
    MARKPEN("brush_markpen"),
    BALLPOINT("brush_ballpoint"),
    WATERCOLOR("brush_watercolor"),
}
