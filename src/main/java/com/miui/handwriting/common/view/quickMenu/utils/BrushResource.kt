/*
 * Groups the head, body and shadow drawable ids that are layered into one brush icon.
 */
package com.miui.handwriting.common.view.quickMenu.utils

data class BrushResource(
    val headId: Int,
    val bodyId: Int,
    val shadowId: Int
)
