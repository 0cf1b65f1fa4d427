/*
 * This is a transparent view that copies the position and size of a FloatFullWindow and forwards
 * every touch to it. The view is meant to be added through its own WindowManager layout params.
 * The constructor copies the float window's params and then overrides the type, size and position.
 * updateWindowParams re-syncs the view after the float window moves or resizes, and it can only
 * run once the view has been added to the window manager.
 */
package com.miui.floatwindow.feature.root

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.miui.notes.base.utils.Logger

class FloatFullCoverView : View {
    protected var mContext: Context? = null
    protected var windowManager: WindowManager? = null
    private var mFloatFullWindow: FloatFullWindow? = null

    var windowParams: WindowManager.LayoutParams? = null
        private set

    /**
     * With this constructor alone, the float window, the window manager and the params stay null,
     * so touch handling and updateWindowParams would throw on their !! calls.
     */
    constructor(context: Context?) : super(context)

    constructor(context: Context?, floatFullWindow: FloatFullWindow?) : this(context) {
        this.mContext = context

        this.mFloatFullWindow = floatFullWindow
        this.setBackgroundColor(Color.TRANSPARENT)
        this.windowManager = this.mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowParams = WindowManager.LayoutParams()
        windowParams!!.copyFrom(mFloatFullWindow!!.floatWindowParams)
        windowParams!!.type = 2026
        // The size comes from the float window's measured size, so it is 0 if that window has not
        // been measured yet.
        windowParams!!.width = mFloatFullWindow!!.measuredWidth
        windowParams!!.height = mFloatFullWindow!!.measuredHeight

        windowParams!!.x = mFloatFullWindow!!.floatWindowParams.x
        windowParams!!.y = mFloatFullWindow!!.floatWindowParams.y
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val xInScreen = event.rawX
        val yInScreen = event.rawY

        Logger.d(
            TAG,
            "onTouchEvent: action = " + event.action + " " +
                "xInScreen = " + xInScreen + " yInScreen = " + yInScreen
        )
        // Event coordinates are passed through unchanged. Because this view shares the float
        // window's x, y and size, local coordinates line up with it.
        return mFloatFullWindow!!.dispatchTouchEvent(event)
    }

    fun updateWindowParams() {
        windowParams!!.width = mFloatFullWindow!!.measuredWidth
        windowParams!!.height = mFloatFullWindow!!.measuredHeight
        windowParams!!.x = mFloatFullWindow!!.floatWindowParams.x
        windowParams!!.y = mFloatFullWindow!!.floatWindowParams.y
        com.miui.common.tool.Logger.v(
            TAG,
            "updateWindowParams: width = " + windowParams!!.width +
                " height = " + windowParams!!.height + " x = " + windowParams!!.x +
                " y = " + windowParams!!.y
        )
        // updateViewLayout requires this view to be attached to the window manager already.
        // Otherwise it throws IllegalArgumentException.
        windowManager!!.updateViewLayout(this, windowParams)
    }

    companion object {
        private const val TAG = "FloatFullCoverView"
    }
}
