/*
 * Lays out a page-ink canvas and an optional head view, and hands all of its touch, size, layout,
 * configuration and scroll callbacks to a PageInkPreModel built around this view. After each
 * layout pass it reads how far the page top has scrolled above the screen and slides the head view
 * down by that scaled amount. Until setHeadView is called, updateHeadView returns at once and no
 * head view is shown.
 */
package com.miui.libhandwritingpreview.view

import android.content.Context
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.miui.libhandwritingpreview.model.PageInkPreModel

import kotlin.math.min

class CreationShieldPrePageInkView(context: Context) : RelativeLayout(context) {

    val pageInkFunc: PageInkPreModel = PageInkPreModel(this)

    private var mHeadView: View? = null

    init {
        // ViewGroups skip onDraw by default, so this turns drawing back on for the model's
        // rendering.
        setWillNotDraw(false)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // super is never called, so child views get touches only if the model forwards them, and
        // its return value is the result.
        return pageInkFunc.dispatchTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        pageInkFunc.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The model lays out first so that the engine's page distances are current before
        // updateHeadView reads them.
        pageInkFunc.onLayout()
        updateHeadView()
    }


    // Slides the head view in as the canvas top scrolls above the screen edge
    fun updateHeadView() {
        if (mHeadView == null) return

        var headShieldCanvasViewHeight: Float = 0f
        val engine = pageInkFunc.mDrawView?.creationEngine?.curveEngine
        engine?.run {
            // Keeps the camera's title height equal to the head view's measured height on every
            // update.
            camera.titleHeight = mHeadView!!.height

            val distance = pageSystem.screenTopToPagesTopDistance
            val curveCanvasTopOutOfScreen = distance < 0
            // Example: a distance of -30 and a scaleRatio of 2 give 60; a 100 px head then gets a
            // top margin of min(0, 60-100) = -40, so 60 px of it shows.
            headShieldCanvasViewHeight = if (curveCanvasTopOutOfScreen) -distance * scaleRatio else 0f
        }

        // The head view's layout params must be FrameLayout.LayoutParams, or this cast throws.
        val layoutParams = mHeadView!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(
            0,
            min(0.0, (headShieldCanvasViewHeight - mHeadView!!.height).toDouble()).toInt(),
            0,
            0
        )
        mHeadView!!.layoutParams = layoutParams
        mHeadView!!.requestLayout()
        // When the page top is on screen, the height stays 0, so the head is hidden with a margin
        // of minus its height.
        mHeadView!!.visibility = if (headShieldCanvasViewHeight > 0) VISIBLE else GONE
    }

    fun getToolViewHeight(): Int {
        return 0
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        pageInkFunc.onConfigurationChanged(newConfig)
    }

    override fun computeScroll() {
        super.computeScroll()
        // Scroll handling is skipped in the layout editor.
        if (isInEditMode) return
        pageInkFunc.computeScroll()
    }

    fun setHeadView(headView: View?) {
        mHeadView = headView
        // Raising the head view puts it above sibling views such as the canvas.
        headView!!.bringToFront()
    }

}
