/*
 * Single-method functional interface that converts an Android MotionEvent into the pen engine's
 * KspMotionEvent.
 */
package com.miui.handwrittenpreview.multipage.view

import android.view.MotionEvent
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent

fun interface MotionEventListener {
    fun obtainKspMotionEvent(event: MotionEvent): KspMotionEvent
}
