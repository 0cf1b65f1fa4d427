package com.miui.doodle.feature.action

import com.miui.doodle.base.core.IDoodleItem

/**
 * @param item the removed item
 * @param index removed item in which index in list
 * @param lastRemoved the removed item is remove item last
 */
data class SubRemovedItemInfo(
    val item: IDoodleItem,
    val index: Int,
    val lastRemoved: Boolean
)
