/*
 * A ViewPager2 whose touch paging stays off until setScroll(true) is called. While paging is off,
 * onTouchEvent consumes every event without moving a page. While it is on, events go to
 * ViewPager2, and any exception it throws is logged with the event reported as consumed.
 */
package com.miui.notes.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import logging.AppLog
import miuix.viewpager2.widget.ViewPager2

class HomepageViewPager(
    context: Context,
    attrs: AttributeSet?,
) : ViewPager2(context, attrs) {

    val TAG = "HomepageViewPager"

    /**
     * Built on the first intercepted touch. Because onDown returns false, ACTION_DOWN is not
     * claimed, and child views receive the start of each gesture.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean = false
            },
        )
    }



    /**
     * Starts false, so a freshly inflated pager ignores swipes until setScroll(true) is called.
     */
    private var scrollEnabled = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = if (scrollEnabled) {
        try {
            super.onTouchEvent(event)
        } catch (e: Exception) {
            AppLog.log(TAG, "onTouchEvent with exception ${e.message}")
            true
        }
    } else {
        true
    }

    fun setScroll(scroll: Boolean) {
        scrollEnabled = scroll
    }

    companion object {
        private const val DEFAULT_VALUE = 0

    }

    init {
        ViewConfiguration.get(context).scaledTouchSlop
    }
}
