/*
 * Declares a single handler for MotionEvents returning a Boolean.
 */
package com.miui.doodle.base.core

import android.view.MotionEvent

interface IDoodleTouchDetector {
    fun onTouchEvent(motionEvent: MotionEvent): Boolean
}
