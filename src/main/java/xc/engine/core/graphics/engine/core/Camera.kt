/*
 * Keeps a 2D viewport over either a paged document or an infinite canvas, as a center point, a
 * zoom scale and a screen size in pixels, and maps gestures and page requests onto that center.
 * All position changes go through setCenterX/setCenterY, which also store copies divided by
 * realtimeDrawRatio so the position can be restored when the draw ratio or screen size changes
 * (checkView). After a move, paged mode clamps the view to page borders or centers narrow pages,
 * infinite mode clamps to the data boundary, and refreshView posts listener checks, curve updates
 * and a render request to the main looper. One shared ValueAnimator drives fling, scroll-back and
 * page scrolling, so starting one of these cancels the one in progress. setScreenSize needs a
 * positive size before the viewport initializes, and onInit must run for the end/cancel handling
 * of that animator to exist.
 */
package xc.engine.core.graphics.engine.core

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import xc.engine.core.graphics.curve.CurveDataManager
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.MiCurveEngine.ERefreshReason

class Camera(engine: MiCurveEngine) : BaseEngineStruct(engine) {
    /**
     * Screen size in pixels; it stays zero until setScreenSize gets a positive size, and
     * initViewPort does nothing while either component is not positive.
     */
    val sizeInPixel: PointF = PointF()

    // 相机中心
    private val center = PointF()
    // 相机中心在实际绘制比例下的坐标位置
    private val centerInSaveSpace = PointF()
    // 相机顶部中心在实际绘制比例下的坐标位置
    private val topCenterInSaveSpace = PointF()

    /**
     * Nullable; every call on it uses a safe call, so nothing is notified while it is unset.
     */
    var viewportEventListener: GLViewportEventListener? = null

    // 相机缩放比例
    private var scale: Float = 1.0f
    // 相机缩放因子, 一般为1，竖屏时为宽高比
    private var mScaleFactor = 1.0f
    // 上次的绘制比例
    private var lastDrawRatio = 1f
    // 实时绘制比例
    var realtimeDrawRatio = 1f

    /**
     * Set once by initViewPort; until then checkView returns early, so a resize only stores the
     * size.
     */
    private var bViewportInitialized = false
    /**
     * Set when a fling starts and cleared by the animator's end or cancel handler; onScrollEnd
     * skips its own refresh while it is set.
     */
    private var bIsFlinging = false
    /**
     * Set by scroll and zoom gestures and consumed by onScrollEnd, so scroll-back runs at most
     * once per gesture.
     */
    private var bCameraOperated = false
    /**
     * Runs from 0 to 1; each user replaces the duration and update listeners before starting, and
     * maps t with sqrt(t) for an ease-out or with (1 - t) for a decaying speed.
     */
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
    private var titleHeightInPixels = 0f
    /**
     * Starts at 0, so page 0 being on top is never reported until another page has been reported
     * first.
     */
    private var topPageIndex = 0

    val isFlinging: Boolean get() = bIsFlinging
    val isViewPortInitialized: Boolean get() = bViewportInitialized
    val scaleRatio get() = scale
    /**
     * Set when a scroll-back animation starts; only the end handler clears it, not the cancel
     * handler.
     */
    var currentIsScrollToTopOrBottom:Boolean = false

    /**
     * Sizes that are zero or negative are ignored. The first valid size initializes the viewport;
     * later ones stop any animation and rerun checkView, whose refresh skips the curve update.
     */
    fun setScreenSize(newWidth: Int, newHeight: Int) {
        Log.d(TAG, "xl-- [camera] new setScreenSize $newWidth $newHeight")
        if (newWidth <= 0 || newHeight <= 0) {
            return
        }
        if (!bViewportInitialized) {
            sizeInPixel.x = newWidth.toFloat()
            sizeInPixel.y = newHeight.toFloat()
            initViewPort()
            return
        }
        // The cancel is posted to the main looper, so it runs after checkView below.
        stopAnimator()
        checkView(newWidth.toFloat(), newHeight.toFloat(), false)
    }

    /**
     * Save-space values divide out the draw ratio: with ratio 2, x = 400 stores 200, and if the
     * ratio later becomes 1.5, checkView restores x = 300.
     */
    private fun setCenterX(value: Float) {
        center.x = value
        centerInSaveSpace.x = value / realtimeDrawRatio
        topCenterInSaveSpace.x = value / realtimeDrawRatio
    }

    /**
     * The top copy stores the view's top edge rather than its center: height 1000, scale 2, y =
     * 600 and ratio 1 give (600 - 250) / 1 = 350. It reads the current scale, so it must be called
     * after the scale changes.
     */
    private fun setCenterY(value: Float) {
        center.y = value
        centerInSaveSpace.y = value / realtimeDrawRatio
        topCenterInSaveSpace.y = (value - 0.5f * sizeInPixel.y / scale) / realtimeDrawRatio
    }

    /**
     * Both end and cancel refresh with a curve update and clear the fling flag, so an interrupted
     * animation still leaves the curves current.
     */
    override fun onInit(context: Context) {
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                refreshView(true)
                currentIsScrollToTopOrBottom = false
                bIsFlinging = false
            }

            override fun onAnimationCancel(animation: Animator) {
                refreshView(true)
                bIsFlinging = false
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }

    /**
     * Runs only once, and only with a positive size. Infinite mode centers on the data rectangle
     * scaled by the draw ratio, or on the screen center when there is no data; paged mode puts x
     * at 0 and the view top at world y 0.
     */
    fun initViewPort() {
        if (bViewportInitialized) return
        Log.d(TAG, "xl-- [Camera] initViewPort")

        if (sizeInPixel.x <= 0 || sizeInPixel.y <= 0) {
            return
        }
        setCenterY(sizeInPixel.y * 0.5f)
        if (curveEngine.isInfinite) {
            val dataRectF = dataRectF
            if (dataRectF.isEmpty || dataRectF.width() <= 0 || dataRectF.height() <= 0) {
                setCenterX(sizeInPixel.x * 0.5f)
            } else {
                var dataCenter = PointF(dataRectF.centerX(), dataRectF.centerY())
                setCenterX(dataCenter.x * realtimeDrawRatio)
                setCenterY(dataCenter.y * realtimeDrawRatio)
            }

            // update curves after entering infinite mode
            curveEngine.curveSystem.update()
        } else {
            setCenterX(0f)
            initIfPortraitScreen()
        }
        // Recording the ratio here makes the first checkView pass a ratio change of 1 to the math
        // system when the draw ratio has not moved.
        lastDrawRatio = realtimeDrawRatio
        bViewportInitialized = true
    }

    /**
     * Resets only when the center is still exactly at the default screen center from infinite
     * init, using exact float equality, so any earlier pan keeps its position.
     */
    fun onUnlimitedToPaginated(){
        if(center.x == sizeInPixel.x * 0.5f && center.y == sizeInPixel.y * 0.5f){
            setCenterX(0f)
            initIfPortraitScreen()
        }
    }

    /**
     * Puts the view's top edge at world y 0 in both modes; in infinite mode the left edge also
     * goes to x 0.
     */
    fun resetViewPortCenter(){
        val newCenterX = if (curveEngine.isInfinite) {
            0.5f * sizeInPixel.x / scale
        } else {
            0.0f
        }
        setCenterX(newCenterX)
        setCenterY(0.5f * sizeInPixel.y / scale)
    }

    /**
     * For a portrait aspect of 0.5 the factor becomes 0.5 and the scale halves, which also makes
     * scale() clamp to 0.275..1.5 instead of 0.55..3.0. Y is then set again so the top stays at 0
     * under the new scale.
     */
    private fun initIfPortraitScreen() {
        val widthHeightRatio: Float = curveEngine.getAspectRatio()
        if (widthHeightRatio < 1.0f) {
            mScaleFactor = widthHeightRatio
            scale *= widthHeightRatio

            setCenterY(0.5f * sizeInPixel.y / scale)
        }
    }

    /**
     * Infinite mode rebuilds the center from its save-space copy at the current draw ratio. Paged
     * mode derives the portrait factor from width / (height + toolbar height), keeps the user
     * zoom, and anchors the view top. For example, top y 100, ratio 1, height 1000 and scale 0.5
     * give center y 100 + 1000 = 1100. It then clamps and scrolls back without animation.
     */
    private fun checkView(newWidth: Float, newHeight: Float, isRefresh: Boolean) {
        if (!bViewportInitialized) {
            return
        }
        sizeInPixel.x = newWidth
        sizeInPixel.y = newHeight

        // update scale
        val factorScale = getFactorScale()
        mScaleFactor = 1.0f
        if (curveEngine.isInfinite) {
            val centerInSaveSpace = PointF(centerInSaveSpace.x, centerInSaveSpace.y)
            val newCenterX = centerInSaveSpace.x * realtimeDrawRatio
            val newCenterY = centerInSaveSpace.y * realtimeDrawRatio
            setCenterX(newCenterX)
            setCenterY(newCenterY)
        } else {
            val widthHeightRatio = newWidth / (newHeight + curveEngine.getToolBarHeight())
            if (widthHeightRatio < 1.0f) {
                mScaleFactor = widthHeightRatio
            }
            // In infinite mode the factor is reset to 1 but the scale itself is not recomputed.
            scale = factorScale * mScaleFactor
            val topCenterInSaveSpace = PointF(topCenterInSaveSpace.x, topCenterInSaveSpace.y)
            val newCenterX = topCenterInSaveSpace.x * realtimeDrawRatio
            val newCenterY = topCenterInSaveSpace.y * realtimeDrawRatio + 0.5f * sizeInPixel.y / scale
            setCenterX(newCenterX)
            setCenterY(newCenterY)

            // 自动平移
            checkAndCentralizeView()
            checkAndScrollBackToTop(false)
            checkAndScrollBackToBottom(false)
        }

        // update MathSystem
        curveEngine.mathSystem.onScreenResize(realtimeDrawRatio / lastDrawRatio)
        refreshView(isRefresh)
        // update lastDrawRatio
        lastDrawRatio = realtimeDrawRatio
    }

    /**
     * Paged mode clamps and scrolls back without animation, then checkView redoes the save-space
     * conversion at the current size and refreshes with a curve update.
     */
    fun trySetCenterTo(x: Float, y: Float) {
        Log.d(TAG, "xl-- [camera] trySetCenterTo: $x $y")
        setCenterX(x)
        setCenterY(y)
        if (!curveEngine.isInfinite) {
            checkAndCentralizeView()
            checkAndScrollBackToTop(false)
            checkAndScrollBackToBottom(false)
        }

        checkView(sizeInPixel.x, sizeInPixel.y, true)
    }

    /**
     * Returns a copy, so changing the result does not move the camera.
     */
    fun getCenter(): PointF {
        return PointF(center.x, center.y)
    }

    fun setTitleHeight(pixels: Float) {
        titleHeightInPixels = pixels
    }

    /**
     * True in paged mode when the pages are narrower than the visible area. Horizontal position is
     * then locked to the pages' center and horizontal flings are refused.
     */
    private fun isNeedCentralizeView(): Boolean {
        if (curveEngine.isInfinite) {
            return false
        }
        val allPagesAreaInWS = curveEngine.pageSystem.getCurrentViewportPagesArea()
        val visibleAreaInWS = viewArea
        return allPagesAreaInWS.width() < visibleAreaInWS.width()
    }

    private fun checkAndCentralizeView() {
        if (curveEngine.isInfinite) {
            return
        }
        val allPagesAreaInWS = curveEngine.pageSystem.getCurrentViewportPagesArea()
        val visibleAreaInWS = viewArea
        if (allPagesAreaInWS.width() < visibleAreaInWS.width()) {
            setCenterX(allPagesAreaInWS.centerX())
        }
    }

    /**
     * Shifts the view right until its left edge is inside the allowed left: allowed -100, center
     * 0, width 1000 and scale 1 give a left edge of -500, so the center moves by 400 to 400.
     */
    private fun limitLeftBorder() {
        if (curveEngine.isInfinite) {
            return
        }
        val limitationInWS = curveEngine.pageSystem.getAllowedMaxLeft()
        val leftInWS = center.x - 0.5f * sizeInPixel.x / scale
        if (leftInWS < limitationInWS) {
            setCenterX(center.x + (limitationInWS - leftInWS))
        }
    }

    /**
     * Mirror of the left limit, shifting the view left until its right edge is at or inside the
     * allowed right.
     */
    private fun limitRightBorder() {
        if (curveEngine.isInfinite) {
            return
        }
        val limitationInWS = curveEngine.pageSystem.getAllowedMaxRight()
        val rightInWS = center.x + 0.5f * sizeInPixel.x / scale
        if (rightInWS > limitationInWS) {
            setCenterX(center.x - (rightInWS - limitationInWS))
        }
    }

    /**
     * Keeps the center within the infinite boundary widened by 2000 on each side. The top limit is
     * raised by the title height converted to world units, plus 1.
     */
    private fun limitInfinite() {
        if (curveEngine.isInfinite) {
            val updatedBoundary: RectF = curveEngine.dataManager.infiniteBoundary
            updatedBoundary.inset(-2000f, -2000f)
            if (center.x < updatedBoundary.left) {
                setCenterX(updatedBoundary.left)
            }
            if (center.x > updatedBoundary.right) {
                setCenterX(updatedBoundary.right)
            }
            val top = updatedBoundary.top - titleHeightInPixels / curveEngine.getScaleRatio() - 1
            if (center.y < top) {
                setCenterY(top)
            }
            if (center.y > updatedBoundary.bottom) {
                setCenterY(updatedBoundary.bottom)
            }
        }
    }

    /**
     * Picks the page with the most vertical overlap with the view. For a view of 0..1000, page 0
     * at -500..400 overlaps 400 and page 1 at 420..1320 overlaps 580, so page 1 wins. On equal
     * overlap the page with the larger top replaces the current pick, including pages that only
     * touch an edge with zero overlap. The listener fires only when the pick changes.
     */
    private fun checkTopPageIndex() {
        val viewRect = viewArea
        var detectedTopPageIndex = 0
        var maxOverlap = 0f
        for (i in 0 until curveEngine.pageSystem.getPageCount()) {
            val pageRect = curveEngine.pageSystem.getPageData(i).area
            if (pageRect.bottom < viewRect.top || pageRect.top > viewRect.bottom) continue
            val currOverlap = min(
                pageRect.bottom, viewRect.bottom
            ) - max(pageRect.top, viewRect.top)
            if (currOverlap > maxOverlap) {
                maxOverlap = currOverlap
                detectedTopPageIndex = i
            } else if (currOverlap == maxOverlap && pageRect.top > curveEngine.pageSystem.getPageData(
                    detectedTopPageIndex
                ).area.top
            ) {
                detectedTopPageIndex = i
            }
        }
        if (detectedTopPageIndex != topPageIndex) {
            topPageIndex = detectedTopPageIndex
            viewportEventListener?.onTopPageChanged(topPageIndex)
        }
    }

    /**
     * Fires on every call while the distance is below 240, not only when it first crosses.
     */
    private fun checkShouldShowTitleView() {
        val screenTopToPagesTopDistance =
            curveEngine.pageSystem.getScreenTopToPagesTopDistance()
        if (screenTopToPagesTopDistance < 240) {
            viewportEventListener?.onTitleChanged()
        }
    }

    /**
     * Screen offsets become world offsets by dividing by scale, so 100 px at scale 2 moves 50
     * units. The refresh skips the curve update, which is left to onScrollEnd.
     */
    fun scrollByOffsetSS(xOffset: Float, yOffset: Float) {
        animator.cancel()
        setCenterX(center.x + xOffset / scale)
        setCenterY(center.y + yOffset / scale)

        limitInfinite()
        checkAndCentralizeView()
        refreshView(false)

        bCameraOperated = true
    }

    /**
     * Clamping runs at once on the caller's thread; centering and border limits exclude each
     * other. Page tracking, title check, curve update and render are posted to the main looper.
     */
    fun refreshView(bUpdateCurve: Boolean = true) {
        if (!curveEngine.isInfinite) {
            if (isNeedCentralizeView()) {
                checkAndCentralizeView()
            } else {
                limitLeftBorder()
                limitRightBorder()
            }
        }
        Handler(Looper.getMainLooper()).post {
            if (!curveEngine.isInfinite) {
                checkTopPageIndex()
            }
            checkShouldShowTitleView()
            if (bUpdateCurve) {
                curveEngine.curveSystem.update()
            }
            curveEngine.requestMultiBufferRender()
        }
    }

    /**
     * Paged mode only, and only once after a scroll or zoom gesture. Top overscroll wins over
     * bottom; with neither, it refreshes with a curve update unless a fling is running, whose end
     * handler does that refresh.
     */
    fun onScrollEnd() {
        if (curveEngine.isInfinite) return
        if (bCameraOperated) {
            bCameraOperated = false
        } else {
            return
        }
        if (isNeedToScrollBackToTop) {
            scrollBackToTop()
            return
        }
        if (isNeedToScrollBackToBottom) {
            scrollBackToBottom()
            return
        }
        if (!bIsFlinging) {
            refreshView(true)
        }
    }

    /**
     * Cancels whatever animation is running, not only a fling. It returns true if one was
     * cancelled; onScrollEnd may then start a scroll-back.
     */
    fun stopFling(): Boolean {
        if (animator.isRunning) {
            animator.cancel()
            onScrollEnd()
            return true
        }
        return false
    }

    val currentTop: Float get() = center.y - 0.5f * sizeInPixel.y / scale
    /**
     * True when the view's top edge is above world y 0.
     */
    private val isNeedToScrollBackToTop: Boolean
        get() = viewArea.top < 0

    val isNeedToScrollBackToBottom: Boolean
        get() {
            val allowedMaxHeight = curveEngine.pageSystem.getAllowedMaxHeight()
            return viewArea.bottom > allowedMaxHeight
        }

    /**
     * The target puts the view top at 0. When the overscroll in pixels exceeds the title height,
     * the target leaves room for the title: title 120 px, scale 2 and currentTop -100 give 200 px
     * > 120, so endY drops by 60 and the view top ends at -60. The non-animated path only moves
     * the center and does not refresh.
     */
    private fun scrollBackToTop(bAnim: Boolean = true) {
        val startY = center.y
        var endY = 0.5f * sizeInPixel.y / scale
        if (titleHeightInPixels > 0 && -currentTop * scale > titleHeightInPixels) {
            endY -= titleHeightInPixels / scale
        }

        if (!bAnim) {
            setCenterY(endY)
            return
        }

        animator.cancel()
        animator.duration = 300L
        animator.removeAllUpdateListeners()
        animator.addUpdateListener {
            val t: Float = it.animatedValue as Float
            setCenterY(startY + (endY - startY) * sqrt(t))
            checkShouldShowTitleView()
            curveEngine.requestMultiBufferRender(ERefreshReason.Force)
        }
        currentIsScrollToTopOrBottom = true
        animator.start()
    }

    /**
     * The target puts the view bottom at the allowed max height. Each frame posts onScrollBack,
     * and the animation cancels itself once the view bottom is back under the limit.
     */
    private fun scrollBackToBottom(bAnim: Boolean = true, duration: Long = 300L) {
        val maxHeightInWS = curveEngine.pageSystem.getAllowedMaxHeight()
        val startY = center.y
        val endY = maxHeightInWS - 0.5f * sizeInPixel.y / scale
        if (!bAnim) {
            setCenterY(endY)
            return
        }

        animator.cancel()
        animator.duration = duration
        animator.removeAllUpdateListeners()
        animator.addUpdateListener {
            val t: Float = it.animatedValue as Float
            setCenterY(startY + (endY - startY) * sqrt(t))
            curveEngine.requestMultiBufferRender(
                ERefreshReason.Force
            )
            Handler(Looper.getMainLooper()).post {
                viewportEventListener?.onScrollBack()
            }
            if (viewArea.bottom < curveEngine.pageSystem.getAllowedMaxHeight()) {
                animator.cancel()
            }
        }
        currentIsScrollToTopOrBottom = true
        animator.start()
    }

    private fun checkAndScrollBackToTop(bAnim: Boolean = true) {
        if (isNeedToScrollBackToTop) {
            scrollBackToTop(bAnim)
        }
    }

    private fun checkAndScrollBackToBottom(bAnim: Boolean = true, duration: Long = 300L) {
        if (isNeedToScrollBackToBottom) {
            scrollBackToBottom(bAnim, duration)
        }
    }

    /**
     * Zooms about a screen point. deltaScale is the ratio actually applied after clamping, and the
     * center is pulled toward the focus by it: focus 100, center 300 and delta 2 give a new center
     * of 200.
     */
    fun scale(scaleFactor: Float, scaleCenterX: Float, scaleCenterY: Float) {
        animator.cancel()
        val lastScale = scale
        scale *= scaleFactor
        scale = MiMathUtils.clamp(scale, SCALE_MIN * mScaleFactor, SCALE_MAX * mScaleFactor)
        val deltaScale = scale / lastScale
        val scaleCenterInWS =
            curveEngine.getWorldSpacePointFromScreenSpacePoint(PointF(scaleCenterX, scaleCenterY))
        setCenterX(scaleCenterInWS.x + (center.x - scaleCenterInWS.x) / deltaScale)
        setCenterY(scaleCenterInWS.y + (center.y - scaleCenterInWS.y) / deltaScale)

        checkAndCentralizeView()
        refreshView(false)
        bCameraOperated = true
    }

    /**
     * velocityX, velocityY 方向和焦点移动一致, 刷新的时候应该反向
     *
     * @param velocityX in screen space
     * @param velocityY in screen space
     */
    fun fling(velocityX: Float, velocityY: Float) {
        // Ignored in infinite mode and while overscrolled, so the scroll-back from onScrollEnd is
        // not overridden.
        if (curveEngine.isInfinite) return

        if (isNeedToScrollBackToTop || isNeedToScrollBackToBottom) {
            return
        }
        // Returns when both velocity components are below 5 in magnitude.
        if (Math.abs(velocityX) < 5.0f && Math.abs(velocityY) < 5.0f) {
            return
        }
        // Only the dominant axis moves; a horizontal fling is refused while pages are centered.
        val bFlingVertically = Math.abs(velocityY) > Math.abs(velocityX)
        if (!bFlingVertically && isNeedCentralizeView()) {
            return
        }
        val deltaSpeed = if (bFlingVertically) velocityY else velocityX
        animator.cancel()
        animator.duration = 1000L
        animator.removeAllUpdateListeners()
        animator.addUpdateListener {
            val t: Float = it.animatedValue as Float
            // Step per frame = velocity / scale ratio × (1 - t) × 0.004, falling linearly to 0.
            // Velocity 3000 at ratio 1 gives 12 units at t = 0 and 6 at t = 0.5. Within 1000 units
            // of the edge ahead the step is scaled down in proportion, so at 250 it is a quarter.
            // It is subtracted because the velocity follows the finger.
            val scaleLimitedDelta = (deltaSpeed / curveEngine.getScaleRatio()
                    * (1.0f - t) * 0.004f)
            var delta = scaleLimitedDelta
            var edgeDistance = calculateEdgeDistance(delta, bFlingVertically)
            if (edgeDistance < 1000f) {
                delta *= edgeDistance / 1000f
            }
            if (bFlingVertically) {
                setCenterY(center.y - delta)
            } else {
                setCenterX(center.x - delta)
            }
            curveEngine.requestMultiBufferRender(ERefreshReason.Force)
            // Stops early once the step is under half a unit, rather than running the full 1000
            // ms.
            if (Math.abs(delta) < 0.5f) {
                animator.cancel()
            }
            if (!bFlingVertically && isNeedCentralizeView()) {
                animator.cancel()
            }
        }
        bIsFlinging = true

        animator.start()
    }

    /**
     * A positive speed moves the view toward the top or left edge, so that distance is returned;
     * otherwise the distance to the bottom or right edge. The top distance is returned without
     * abs.
     */
    private fun calculateEdgeDistance(deltaSpeed: Float, bFlingVertically: Boolean): Float {
        if (bFlingVertically) {
            if (deltaSpeed > 0) {
                return curveEngine.pageSystem.getScreenTopToPagesTopDistance()
            } else {
                return abs(curveEngine.pageSystem.getScreenBottomToPagesBottomDistance())
            }
        } else {
            if (deltaSpeed > 0) {
                return abs(curveEngine.pageSystem.getAllowedMaxLeft() - (center.x - 0.5f * sizeInPixel.x / scale))
            } else {
                return abs(curveEngine.pageSystem.getAllowedMaxRight() - (center.x + 0.5f * sizeInPixel.x / scale))
            }
        }
    }

    /**
     * Animates only when asked to and the distance is at most two screen heights in pixels;
     * otherwise it jumps. Screen 2000 px, 3500 world units at scale 1.5 gives 5250 > 4000, so it
     * jumps.
     */
    fun jumpOrScrollToPage(pageIndex: Int, bAnim: Boolean) {
        Log.d(TAG, "xl-- [Camera] jumpOrScrollToPage: $pageIndex")
        if (curveEngine.isInfinite || !curveEngine.pageSystem.isValidPageIndex(pageIndex)) return
        val distanceWSToTargetPage: Float = getDistanceWSToTargetPage(pageIndex)
        val distanceSSToTargetPage = distanceWSToTargetPage * scale
        if (animator.isRunning) {
            animator.cancel()
        }
        val performScroll = bAnim && !(Math.abs(distanceSSToTargetPage) > 2 * sizeInPixel.y)
        if (performScroll) {
            scrollToPage(pageIndex)
        } else {
            jumpToPage(pageIndex)
        }
    }

    private fun stopAnimator() {
        Handler(Looper.getMainLooper()).post {
            if (animator.isRunning) {
                animator.cancel()
            }
        }
    }

    /**
     * Moves instantly, refreshes with a curve update, then posts onScrollBack.
     */
    private fun jumpToPage(pageIndex: Int) {
        if (curveEngine.isInfinite || !curveEngine.pageSystem.isValidPageIndex(pageIndex)) {
            return
        }
        stopAnimator()
        val distanceWSToTargetPage = getDistanceWSToTargetPage(pageIndex)
        setCenterY(center.y + distanceWSToTargetPage)
        refreshView()
        Handler(Looper.getMainLooper()).post {
            viewportEventListener?.onScrollBack()
        }
    }

    /**
     * Eases over 700 ms and posts onScrollBack each frame. It sets neither the fling flag nor
     * currentIsScrollToTopOrBottom.
     */
    private fun scrollToPage(pageIndex: Int) {
        if (curveEngine.isInfinite || !curveEngine.pageSystem.isValidPageIndex(pageIndex)) {
            return
        }

        val distanceWSToTargetPage = getDistanceWSToTargetPage(pageIndex)
        val startY = center.y
        val endY = startY + distanceWSToTargetPage

        animator.cancel()
        animator.duration = 700L
        animator.removeAllUpdateListeners()
        animator.addUpdateListener {
            val t: Float = it.animatedValue as Float
            setCenterY(startY + (endY - startY) * sqrt(t))
            curveEngine.requestMultiBufferRender(
                ERefreshReason.Force
            )
            Handler(Looper.getMainLooper()).post {
                viewportEventListener?.onScrollBack()
            }
        }
        animator.start()
    }

    /**
     * Signed distance from the current view top to the target top. The target is pulled up so the
     * view never passes the allowed max height: max 5000, visible 1200 and page top 4200 give a
     * target of 3800. An invalid index gives Float.MAX_VALUE.
     */
    private fun getDistanceWSToTargetPage(pageIndex: Int): Float {
        if (!curveEngine.pageSystem.isValidPageIndex(pageIndex)) {
            return Float.MAX_VALUE
        }
        val pageTopInWS: Float = curveEngine.pageSystem.getPageData(pageIndex).area.top
        val visibleHeight: Float = sizeInPixel.y / scale
        val currentTop = center.y - 0.5f * visibleHeight
        val maxHeight = curveEngine.pageSystem.getAllowedMaxHeight()

        val allowedTarget = if (pageTopInWS + visibleHeight > maxHeight) {
            maxHeight - visibleHeight
        } else {
            pageTopInWS
        }
        return allowedTarget - currentTop
    }

    /**
     * Applies the current portrait factor to the stored user zoom, the inverse of getFactorScale.
     * It does not clamp and does not move the center.
     */
    fun resetScale(isRestRecordScale: Boolean, recordScale: Float) {
        Log.d(TAG, "xl-- [Camera] resetScale: isNeedReset:$isRestRecordScale, Scale:$recordScale")
        if (isRestRecordScale) {
            scale = recordScale * mScaleFactor
            refreshView(true)
        }
    }

    /**
     * @return ScreenSize / scale, in WorldSpace
     */
    val viewArea: RectF
        get() {
            // Builds a new RectF on every access, so callers may change it freely.
            val halfWidth = 0.5f * sizeInPixel.x / scale
            val halfHeight = 0.5f * sizeInPixel.y / scale
            return RectF(
                center.x - halfWidth,
                center.y - halfHeight,
                center.x + halfWidth,
                center.y + halfHeight
            )
        }

    /**
     * The zoom with the portrait factor divided out, as resetScale expects.
     */
    fun getFactorScale(): Float {
        return scale / mScaleFactor
    }

    fun getScaleToDouble(): Double {
        return scale.toDouble()
    }

    /**
     * Does nothing before initialization. Otherwise it centers on the data rectangle at the
     * current draw ratio and refreshes without a curve update.
     */
    fun resetDataCenter() {
        Log.d(TAG, "resetDataCenter: $bViewportInitialized")
        val dataRectF = dataRectF
        if (bViewportInitialized) {
            setCenterX(dataRectF.centerX() * realtimeDrawRatio)
            setCenterY(dataRectF.centerY() * realtimeDrawRatio)
            refreshView(false)
        }
    }

    /**
     * An empty RectF when the pen engine's data manager is not a CurveDataManager.
     */
    private val dataRectF: RectF
        get() {
            var dataRectF = RectF()
            val iCurveDataManager = curveEngine.penEngine.mCurveDataManager
            if (iCurveDataManager is CurveDataManager) {
                dataRectF = iCurveDataManager.currentDataRectF
            }
            Log.d(TAG, "getDataRectF: $dataRectF")
            return dataRectF
        }

    companion object {
        private const val TAG = "Camera"
        /**
         * scale() multiplies both limits by the portrait factor before clamping.
         */
        private const val SCALE_MAX = 3.0f
        private const val SCALE_MIN = 0.55f
    }
}
