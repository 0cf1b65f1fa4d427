/*
 * Declares the host UI calls the doodle core relies on, plus a NOOP default so the core runs even
 * without a host.
 */
package com.miui.doodle.bridge

import android.app.Activity
import android.content.Context
import android.view.View

/**
 * 涂鸦内核对宿主 UI 能力的最小接口。
 */
interface DoodleHostUiBridge {

    fun getActivity(view: Context): Activity?

    fun isInMultiWindowMode(activity: Activity): Boolean

    /**
     * 给 View 设置 Folme 悬浮动画。
     * @param view 要设置悬浮动画的目标 View
     */
    fun setFolmeHoverEffect(view: View)

    companion object {
        // The NOOP default returns null and false, and its hover call does nothing.
        val NOOP = object : DoodleHostUiBridge {
            override fun getActivity(view: Context): Activity? = null
            override fun isInMultiWindowMode(activity: Activity): Boolean = false
            override fun setFolmeHoverEffect(view: View) = Unit
        }
    }
}
