/*
 * Supplies a fragment for each position and the number of positions.
 */
package com.miui.notes.adapter

import androidx.fragment.app.Fragment

/** 按位置创建 fragment 的回调接口 */
interface OnCreateFragmentCallback {
    fun onCreateFragment(position: Int): Fragment
    val itemCount: Int
}
