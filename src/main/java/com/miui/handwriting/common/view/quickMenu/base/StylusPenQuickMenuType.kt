/*
 * Names the two quick-menu kinds: the parameter disk and the color disk.
 */
package com.miui.handwriting.common.view.quickMenu.base

enum class StylusPenQuickMenuType {
    PARAMETER_DISK,
    COLOR_DISK
}
