/*
 * Turns touch gestures on a preview page view into moves of a curve engine's camera and refreshes
 * of a layout manager. The init block builds a GestureDetector and a ScaleGestureDetector with
 * this object as their listener, and records the starting screen orientation. One- and two-finger
 * scrolls go to camera.scrollByOffsetSS, flings to camera.fling, and pinches to camera.scale
 * followed by layoutManager.notifyDataChangedNew. Many callbacks use layoutManager with !!, so it
 * must be assigned before gestures or layout arrive. Nothing in this class writes hasDownTime or
 * pointCount, yet scroll and scale are gated on them.
 */
package com.miui.libhandwritingpreview.model

import android.content.Context
import android.content.res.Configuration
import android.view.GestureDetector
import android.view.GestureDetector.OnDoubleTapListener
import android.view.GestureDetector.OnGestureListener
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ScaleGestureDetector.OnScaleGestureListener
import com.miui.libhandwritingpage.listener.PageFooterView
import com.miui.libhandwritingpage.listener.PageLoadListener
import com.miui.libhandwritingpage.listener.PageStateListener
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean
import com.miui.libhandwritingpreview.adapter.PagePreAdapter
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.manager.PagePreLayoutManager
import com.miui.libhandwritingpreview.view.CreationShieldPrePageInkView
import com.miui.libhandwritingpreview.view.PagePreDrawView
import com.miui.libhandwritingpreview.view.PagePreItemView
import xc.engine.utils.EngineConfig

/**
 * One instance implements all three listener interfaces, so both detectors report to the same
 * shared state, such as isScaling and canSingerFingerScroll.
 */
abstract class IPagePreInkModel(protected val mPageInkView: CreationShieldPrePageInkView) :
    OnGestureListener,
    OnDoubleTapListener, OnScaleGestureListener {
    var layoutManager: PagePreLayoutManager? = null
    var adapter: PagePreAdapter? = null
    var mFootView: PageFooterView? = null
    var currentPosition = 0
    var currentItemView: PagePreItemView? = null
    var isDrawing = false
    protected var mStateListener: PageStateListener? = null
    protected var hasDownTime = 0L
    var mContext: Context
    protected var mVisibleWidth = 0
    protected var mVisibleHeight = 0
    protected var pointCount = 0
    protected var isScaling = false
    protected var isDownWithNavigationBar = false
    protected var orientation: Int
    protected var isDownFlinging = false
    protected var isCancelTouch = false
    var mEntFilePath: String? = null
    var mPageBean: PageBean? = null
    protected var mIsScrollByTouch = false
    protected var mIsFirstjump = true
    protected var mFirstJumpPosition = -1
    var mDrawView: PagePreDrawView? = null
    open var engineConfig: EngineConfig = EngineConfig()
    protected var mLoadListener: PageLoadListener? = null
    protected var downPos = -1
    var mGestureDetector: GestureDetector
    open var isUnlimited = true
    var preViewClickListener: IPreviewClickListener? = null
    var mScaleGestureDetector: ScaleGestureDetector

    /**
     * Called from onSingleTapUp whenever a listener is set.
     */
    interface IPreviewClickListener {
        fun onClick()
    }

    /**
     * Returns early when the orientation is unchanged. On a real rotation it resets the view to
     * scroll 0,0 before recording the new value, so a rotated page starts at the top.
     */
    open fun onConfigurationChanged(newConfig: Configuration) {
        if (orientation == newConfig.orientation) {
            return
        }
        if (mPageInkView.scrollY != 0) {
            mPageInkView.scrollTo(0, 0)
        }
        orientation = newConfig.orientation
    }

    /**
     * The item is resized to the visible area with layoutManager.standardWidth, so layoutManager
     * must be set whenever currentItemView is. The footer branch runs only after a touch scroll in
     * limited mode, where isUnlimited is false.
     */
    fun onLayout() {
        if (currentItemView != null) {
            currentItemView!!.updateLayout(
                mVisibleWidth, mVisibleHeight,
                layoutManager!!.standardWidth
            )
        }
        if (mIsScrollByTouch && !isUnlimited && mFootView != null) {
            val engine: PreMiCurveEngine? = mDrawView?.creationEngine?.curveEngine
            if (engine != null) {
                // The footer gets the vertical viewport offset and the scaled page height. For
                // example, an allowedMaxHeight of 2000 at scaleRatio 0.5 passes 1000.
                val isVisible = mFootView!!.UpdateFootView(
                    engine.viewportOffset.y,
                    engine.pageSystem.allowedMaxHeight * engine.scaleRatio, mVisibleWidth, mVisibleHeight
                )
                //底部视图出现时强制为拖动状态
                layoutManager!!.setDraggingState(if (isVisible) 1 else 0)
            }
        }
    }

    fun computeScroll() {
        layoutManager!!.computeScroll()
    }

    /**
     * Each new gesture re-enables single-finger scrolling, clearing any block left by a previous
     * two-finger scroll.
     */
    override fun onDown(e: MotionEvent): Boolean {
        layoutManager!!.onTouchDown()
        canSingerFingerScroll = true
        return false
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (preViewClickListener != null) {
            preViewClickListener!!.onClick()
        }
        return false
    }

    /**
     * Cleared after a two-finger scroll, so the first one-pointer scroll after a finger lifts is
     * skipped instead of moving the page. It is set back to true at once.
     */
    private var canSingerFingerScroll = true
    /**
     * mIsScrollByTouch is set even when the scroll is rejected, and a hasDownTime below 100
     * rejects it. Trace: two fingers move, the page scrolls and the flag is cleared; one finger
     * lifts, the next one-pointer event is skipped and the flag is restored; later moves scroll
     * again.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        mIsScrollByTouch = true
        if (hasDownTime < 100) {
            return false
        }
        if (e2.pointerCount == 1) {
            if (canSingerFingerScroll) {
                doScroll(distanceX, distanceY)
            }
            canSingerFingerScroll = true
            return true

        }
        // With no current item, any count of two or more pointers scrolls. With an item, only
        // exactly two pointers scroll, and three or more return false.
        if (currentItemView == null || e2.pointerCount == 2) {
            doScroll(distanceX, distanceY)
            canSingerFingerScroll = false
            return true
        }
        return false
    }

    /**
     * Reaching the bottom reruns onLayout, so the footer and dragging state follow the new offset.
     */
    private fun doScroll(distanceX: Float, distanceY: Float) {
        if (mDrawView != null && mDrawView?.creationEngine != null) {
            val engine: PreMiCurveEngine? = mDrawView?.creationEngine?.curveEngine
            if (engine != null) {
                engine.camera.scrollByOffsetSS(distanceX, distanceY)
                if (engine.pageSystem.hasReachedBottom()) {
                    onLayout()
                }
            }
        }
    }

    private fun doFling(velocityX: Float, velocityY: Float) {
        if (mDrawView != null && mDrawView?.creationEngine != null) {
            val engine: PreMiCurveEngine? = mDrawView?.creationEngine?.curveEngine
            if (engine != null) {
                engine.camera.fling(velocityX, velocityY)
            }
        }
    }

    override fun onLongPress(e: MotionEvent) {}
    /**
     * Ignored while dragging or after a scale has started. In limited mode a fling runs when the
     * touch was cancelled, downPos is -1, or the first pointer is a finger. A stylus fling with a
     * valid downPos is therefore dropped. The method still returns true.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (layoutManager!!.isDragging || isScaling) {
            return false
        }
        if ((isCancelTouch ||
                    downPos == -1 ||
                    e2.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) && !isUnlimited
        ) {
            doFling(velocityX, velocityY)
        }
        return true
    }

    /**
     * Needs exactly two pointers. scaleFactor is the change since the previous event, so 1.05
     * zooms in 5% around the focus point. Setting isScaling then blocks onFling.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (pointCount != 2 || hasDownTime < 100) {
            return false
        }

        val factor = detector.scaleFactor
        val engine: PreMiCurveEngine? = mDrawView?.creationEngine?.curveEngine
        engine?.camera?.scale(factor, detector.focusX, detector.focusY)
        layoutManager!!.notifyDataChangedNew()
        isScaling = true
        return true
    }

    /**
     * Returning false here means the detector does not treat the pinch as begun. The first factor
     * is applied at once.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        if (pointCount != 2 || hasDownTime < 100) {
            return false
        }

        val factor = detector.scaleFactor
        val engine: PreMiCurveEngine? = mDrawView?.creationEngine?.curveEngine
        engine?.camera?.scale(factor, detector.focusX, detector.focusY)
        layoutManager!!.notifyDataChangedNew()
        return true
    }

    /**
     * Unlike the other two scale callbacks, this one does not check pointCount. It applies the
     * final factor whenever hasDownTime allows.
     */
    override fun onScaleEnd(detector: ScaleGestureDetector) {
        if (hasDownTime < 100) {
            return
        }
        val factor = detector.scaleFactor
        val engine: PreMiCurveEngine? = mDrawView?.creationEngine?.curveEngine
        engine?.camera?.scale(factor, detector.focusX, detector.focusY)
        layoutManager!!.notifyDataChangedNew()
    }

    /**
     * The listener is passed to the adapter only if an adapter exists at this moment.
     */
    fun setPageStateListener(listener: PageStateListener?) {
        mStateListener = listener
        if (adapter != null) {
            adapter!!.setPageStateListener(mStateListener)
        }
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        layoutManager!!.setPadding(left, top, right, bottom)
    }

    fun setClickListener(listener: IPreviewClickListener) {
        preViewClickListener = listener
    }

    fun updateTitle() {
        mPageInkView.updateHeadView()
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Read from the view on every access, not cached.
     */
    val toolViewHeight: Int
        get() = mPageInkView.toolViewHeight

    companion object {
        const val VISIBLE_SIZE = 6
    }

    /**
     * Runs after the property initializers. The stored orientation is the baseline that
     * onConfigurationChanged compares against.
     */
    init {
        mContext = mPageInkView.context
        mGestureDetector = GestureDetector(mContext, this)
        mScaleGestureDetector = ScaleGestureDetector(mContext, this)
        orientation = mContext.resources.configuration.orientation
    }
}
