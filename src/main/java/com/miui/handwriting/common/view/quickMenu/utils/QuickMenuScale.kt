/*
 * Enumerates four quick-menu scale levels; their declaration order, and so their ordinals, are not
 * in ascending size order.
 */
package com.miui.handwriting.common.view.quickMenu.utils

enum class QuickMenuScale {
    ZERO_POINT_EIGHT, ZERO_POINT_NINE, ZERO_POINT_SEVEN, ONE
}
