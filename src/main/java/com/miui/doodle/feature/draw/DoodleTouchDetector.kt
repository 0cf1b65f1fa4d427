/*
 * Configures the touch gesture detector for doodling. Scale gestures use a span slop and minimum
 * span of 1, and long press and scrolling after a scale are turned off.
 */
package com.miui.doodle.feature.draw

import android.content.Context
import com.miui.doodle.base.TouchGestureDetector
import com.miui.doodle.base.core.IDoodleTouchDetector

class DoodleTouchDetector(context: Context, listener: TouchGestureDetector.IOnTouchGestureListener) :
    TouchGestureDetector(context, listener), IDoodleTouchDetector {
    init {
        this.scaleSpanSlop = 1
        this.scaleMinSpan = 1
        this.setLongpressEnabled(false)
        this.setScrollAfterScaled(false)
    }
}
