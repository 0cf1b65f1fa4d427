/*
 * Keeps a 2D camera over the curve engine's world space, where a center point, a zoom scale and a
 * pixel size together define the visible rectangle returned by viewArea. Input reaches it through
 * scrollByOffsetSS, scale and fling for gestures, jumpOrScrollToPage for page navigation, and
 * setScreenSize for resizes. Every move goes through setCenterX and setCenterY, which also keep
 * save-space copies so that checkView can restore the position after a size or draw-ratio change.
 * In paginated mode the center is clamped to page borders and pulled back when it passes the top
 * or bottom, while in infinite mode it is clamped to the data manager's boundary. Fling,
 * bounce-back and page scrolling share one ValueAnimator, so starting any of them cancels the one
 * that was running.
 */
package com.miui.libhandwritingpreview.system

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import xc.engine.core.graphics.engine.core.MiMathUtils
import kotlin.math.abs
import kotlin.math.sqrt

class PreCamera(engine: PreMiCurveEngine) : PreBaseEngineStruct(engine) {
    companion object {
        private const val TAG = "PreCamera"
        /**
         * These limits apply to the gesture part of the scale: scale() multiplies both by
         * mScaleFactor, so with mScaleFactor 0.5 the allowed range becomes 0.275 to 1.5.
         */
        private const val SCALE_MAX = 3.0f
        private const val SCALE_MIN = 0.55f
    }

    // 屏幕中心在世界空间中的坐标
    private val center = PointF()

    // 中心坐标在存盘空间中的坐标
    private val centerInSaveSpace = PointF()

    // 屏幕顶部中心点在存储空间中的坐标，仅用于分页模式
    private val topCenterInSaveSpace = PointF()

    // 屏幕大小，单位px
    val sizeInPixel = PointF()

    // 缩放比例, 最终的缩放比例=factorScale*mScaleFactor
    private var scale = 1.0f

    // 由于屏幕比例问题，造成整个写作空间相对固定，此参数为校准比例
    private var mScaleFactor = 1.0f

    // 屏幕旋转时，需用到上一次渲染时，引擎缩放比例，屏幕尺寸可能已经发生变化
    private var lastDrawRatio = 1.0f

    //引擎缩放比例，外部设置
    var realtimeDrawRatio = 1.0f

    // 相机取景框初始化完成的标志位
    private var bViewportInitialized = false

    // 当前是否是fling状态，防止在fling结束的时候调用refreshView进行两次渲染
    private var bIsFlinging = false

    // 是否需要在切换到分页模式时重新调用checkView
    var isRefreshCheckView = false

    // 标题栏的高度在像素空间的高度，方便边界计算，每次变化，需要调用相应的接口函数
    private var titleHeightInPixels = 0f

    // 当前顶边page的索引
    private var topPageIndex = 0

    // 标记本次是否操作了Camera，只有操作过之后,fling等动作产生的滚动结束时，才会检查是否需要滚动回约束的矩形
    private var bCameraOperated = false
    /**
     * Runs from 0 to 1, and each user replaces its update listeners through
     * removeAllUpdateListeners. The end and cancel listener is added only once, in onInit.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    // 接口，由写作主界面实现，用于通知写作主界面做UI刷新，如显示隐藏标题栏
    var viewportEventListener: GLViewportEventListener? = null

    // 是否聚焦在标题上，true-不允许滚到写作内容顶部
    var isTitleFocus: Boolean = false

    //设置centerXY
    private fun setCenterX(valueX: Float) {
        // The save-space x is the world x divided by realtimeDrawRatio, so with a ratio of 2 a
        // world x of 400 is stored as 200.
        center.x = valueX
        centerInSaveSpace.x = valueX / realtimeDrawRatio
        topCenterInSaveSpace.x = valueX / realtimeDrawRatio
    }

    private fun setCenterY(valueY: Float) {
        center.y = valueY
        centerInSaveSpace.y = valueY / realtimeDrawRatio
        // Stores the viewport's top edge in save space rather than its center. With a height of
        // 1000px, a scale of 2 and valueY 800, the top is 800 - 250 = 550 before the ratio is
        // applied, which is why scale and sizeInPixel must already be current when this is called.
        topCenterInSaveSpace.y = (valueY - sizeInPixel.y * 0.5f / scale) / realtimeDrawRatio
    }

    /**
     * Registers the listener that every animation shares. Both end and cancel trigger a full
     * refresh that includes the curve update and clear the fling flag.
     */
    override fun onInit() {
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                refreshView(true) //前面的refreshView没有更新curve
                bIsFlinging = false
            }

            override fun onAnimationCancel(animation: Animator) {
                refreshView(true) // 如果被打断，需要更新一次显示
                bIsFlinging = false
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }

    fun setScreenSize(newWidth: Int, newHeight: Int) {

        Log.d(TAG, "xl-- [camera] new setScreenSize $newWidth $newHeight")

        val width: Int = newWidth
        val height: Int = newHeight

        // Non-positive sizes are ignored entirely, so the stored size and the viewport stay
        // unchanged.
        if (width <= 0 || height <= 0) {
            return
        }

        // The first valid size initializes the viewport directly, and every later size goes
        // through checkView, which rescales the camera and restores its position.
        if (!bViewportInitialized) {
            sizeInPixel.x = width.toFloat()
            sizeInPixel.y = height.toFloat()
            initViewPort()
            return
        }

        //停止滚动
        stopAnimator()

        //改变尺寸，进行相机约束管理
        checkView(width.toFloat(), height.toFloat(), false)
    }

    fun initViewPort() {

        if (!bViewportInitialized) {
            Log.d(TAG, "xl-- [Camera] initViewPort")

            // Returns without setting the initialized flag, so a later call can still perform the
            // initialization once a size is known.
            if (sizeInPixel.x <= 0.0f || sizeInPixel.y <= 0.0f) {
                return
            }

            //获取起始中心点坐标
            setCenterY((sizeInPixel.y * 0.5f))
            // The center starts at half the screen, which puts the top edge at world 0. In
            // infinite mode the left edge is also placed at 0, while paginated mode centers x on 0
            // and may shrink the scale for portrait aspect.
            if (curveEngine.isInfinite) {
                setCenterX((sizeInPixel.x * 0.5f))
                curveEngine.curveSystem.update()
            } else {
                setCenterX((0.0f))
                initIfPortraitScreen()
            }

            lastDrawRatio = realtimeDrawRatio
            bViewportInitialized = true

        }
    }

    // 从无限模式切换到分页模式
    fun onUnlimitedToPaginated() {
        // Exact float comparison: the center moves to the paginated start only if it still sits at
        // the infinite-mode start position.
        if (center.x == sizeInPixel.x * 0.5f && center.y == sizeInPixel.y * 0.5f) {
            setCenterX(0.0f)
            initIfPortraitScreen()
        }
        if (isRefreshCheckView) {
            Log.d(TAG, "refreshCheckView")
            checkView(sizeInPixel.x, sizeInPixel.y, true)
        }
    }

    // 重置取景框中心
    fun resetViewPortCenter() {
        // Divides by the current scale so the top edge lands on 0, and in infinite mode the left
        // edge does too, at any zoom level.
        setCenterX(if (curveEngine.isInfinite) sizeInPixel.x / scale * 0.5f else 0.0f)
        setCenterY(sizeInPixel.y / scale * 0.5f)
    }

    private fun initIfPortraitScreen() {
        var aspectRatio = curveEngine.aspectRatio

        // For portrait aspect the scale shrinks and the center y is recomputed so the top edge
        // stays at 0. For example, a height of 2000 with aspect 0.5 takes scale 1 to 0.5, giving a
        // center y of 2000/0.5*0.5 = 2000 and a top of 0.
        if (aspectRatio < 1.0f) {
            mScaleFactor = aspectRatio
            scale *= aspectRatio
            val centerX = sizeInPixel.y / scale * 0.5f
            setCenterY(centerX)
        }
    }

    fun resetScale(isRestRecordScale: Boolean, recordScale: Float) {
        Log.d(TAG, "xl-- [Camera] resetScale: isNeedReset:$isRestRecordScale, Scale:$recordScale")
        if (isRestRecordScale) {
            // recordScale is a gesture scale, so the portrait correction is applied again here.
            // The edges are then corrected without animation before refreshing.
            scale = recordScale * mScaleFactor
            checkAndScrollBackToTop(false)
            checkAndScrollBackToBottom(false)
            refreshView(true)
        }
    }

    // 标题栏高度，用于边界计算
    fun setTitleHeight(pixels: Float) {
        titleHeightInPixels = pixels
    }

    /**
     * Paginated mode only. When the pages are narrower than the viewport, horizontal clamping is
     * replaced by centering; refreshView and fling both depend on this choice.
     */
    private fun isNeedCentralizeView(): Boolean {
        if (curveEngine.isInfinite) {
            return false
        }

        val contentRect: RectF = curveEngine.pageSystem.currentViewportPagesArea
        val viewRect: RectF = viewArea
        return (contentRect.width() < viewRect.width())
    }

    //对取景框中心设置，使写作内容中心对齐
    private fun checkAndCentralizeView() {
        if (curveEngine.isInfinite) {
            //nothing to do
        } else {
            val pagesRect: RectF = curveEngine.pageSystem.currentViewportPagesArea
            val viewRect: RectF = viewArea
            if (pagesRect.width() < viewRect.width()) {
                setCenterX(pagesRect.centerX())  //如果不划边缘，则无需检测
            }
        }
    }

    // 如果取景框移动时超出左边距离，则限定边界距离
    // 不划左边缘 不用校验
    private fun limitLeftBorder() {
        if (!curveEngine.isInfinite) {
            val maxLeft: Float = curveEngine.pageSystem.allowedMaxLeft
            // This is the viewport's left edge in world units. With a width of 1080, a scale of 2
            // and center 100, the left edge is -170; if maxLeft is -100, the center shifts by 70
            // to 170.
            val currentLeft = center.x - sizeInPixel.x * 0.5f / scale
            if (currentLeft < maxLeft) {
                setCenterX(center.x + (maxLeft - currentLeft))   //进行边界约束
            }
        }
    }

    // 如果取景框移动不划右边的距离，显示中心应为，右边距离最大可能=allowedMaxRight-取景框的宽度
    // 不划右边缘，不用检测
    // 不划右边缘，不可以调用refreshView()，会造成死循环
    private fun limitRightBorder() {
        if (!curveEngine.isInfinite) {
            val maxRight: Float = curveEngine.pageSystem.allowedMaxRight
            val currentRight = center.x + sizeInPixel.x * 0.5f / scale // 当前的右边距离
            if (currentRight > maxRight) {
                setCenterX(center.x - (currentRight - maxRight))  //进行边界约束
            }
        }
    }

    /**
     * Unlike the paginated limits, this clamps the center point itself to the boundary rectangle,
     * not the viewport edges.
     */
    private fun limitInfinite() {
        if (curveEngine.isInfinite) {
            val contentRect: RectF = curveEngine.dataManager.infiniteBoundary

            // 左边界
            if (center.x < contentRect.left) {
                setCenterX(contentRect.left)
            }

            // 右边界
            if (center.x > contentRect.right) {
                setCenterX(contentRect.right)
            }

            // The top bound is lowered by the title height converted with the engine's scaleRatio,
            // plus 1. For example, a 120px title at ratio 2 gives contentRect.top - 61.
            val aboveTopMin: Float = contentRect.top - titleHeightInPixels / curveEngine.scaleRatio - 1
            if (center.y < aboveTopMin) {
                setCenterY(aboveTopMin)
            }

            // 底边界
            if (center.y > contentRect.bottom) {
                setCenterY(contentRect.bottom)
            }


        }
    }

    // 检测当前顶边界在哪个page
    private fun checkTopPageIndex() {
        // Picks the page with the largest vertical overlap with the viewport. With a view of
        // 0..1000, page 0 at -500..600 overlaps by 600 and page 1 at 650..1650 by 350, so page 0
        // wins. If no page overlaps, the index is 0.
        val viewRect = viewArea

        // 顶部的page的索引
        var topIndex = 0

        // 最大筛选面积
        var maxArea = 0f

        // 遍历所有page
        val pageCount = curveEngine.pageSystem.pageCount
        for (i in 0 until pageCount) {
            // 整个page的矩形区域
            val rect = curveEngine.pageSystem.getPageData(i).area
            if (rect.bottom < viewRect.top || rect.top > viewRect.bottom) {
                continue
            }

            //取最大相交区域作为筛选
            val top = rect.top.coerceAtLeast(viewRect.top)
            val bottom = rect.bottom.coerceAtMost(viewRect.bottom)
            if (bottom - top > maxArea) {
                maxArea = bottom - top
                topIndex = i
            } else if (bottom - top == maxArea) {
                if (rect.top > curveEngine.pageSystem.getPageData(topIndex).area.top) {
                    topIndex = i
                }
            }
        }

        // The listener is notified only when the index actually changes.
        if (topIndex != topPageIndex) {
            topPageIndex = topIndex
            val eventListener = viewportEventListener
            if (eventListener != null) {
                eventListener.onTopPageChanged(topIndex)
            }
        }
    }

    // 检测标题栏是否需要显示
    // 触发条件
    // 1.滚动到最顶部后，继续向上移动
    // 2.滚动到一定距离后，松手，gl会做一个回弹操作，回弹结束点
    private fun checkShouldShowTitleView() {
        // The title listener fires on every check while the distance is under 240, not just once.
        if (curveEngine.pageSystem.screenTopToPagesTopDistance < 240f) {
            val eventListener: GLViewportEventListener? = viewportEventListener
            eventListener?.onTitleChanged()
        }
    }

    // 移动取景框
    fun scrollByOffsetSS(xOffset: Float, yOffset: Float) {
        // 手指滚动时，停止回弹动画
        animator.cancel()

        // 移动中心坐标
        setCenterX(center.x + xOffset / scale)
        // Screen-pixel offsets are divided by scale to get world units, so 100px at scale 2 moves
        // the center by 50. Positive offsets increase the center coordinates.
        setCenterY(center.y + yOffset / scale)
        limitInfinite()

        checkAndCentralizeView()
        // Skips the curve update during a drag for speed. bCameraOperated makes onScrollEnd check
        // for bounce-back afterwards.
        refreshView(false)
        bCameraOperated = true
    }



    /**
     * @param bUpdateCurve 是否更新笔迹
     */
    fun refreshView(bUpdateCurve: Boolean = true) {
        // Posting defers the constraint checks and the render to the main looper, so they run
        // after the caller returns, and repeated calls queue repeated runs.
        Handler(Looper.getMainLooper()).post {

            if (!curveEngine.isInfinite) {
                if (isNeedCentralizeView()) {
                    checkAndCentralizeView()  //检测中心位置，是否可以对齐
                } else {
                    limitLeftBorder() //检测左边界，不可以超过
                    limitRightBorder() //检测右边界，不可以超过
                }
                checkTopPageIndex()
            }
            checkShouldShowTitleView()
            if (bUpdateCurve) {
                curveEngine.curveSystem.update()
            }
            // A render is requested whether or not curves were updated.
            curveEngine.requestMultiBufferRender()
        }

    }

    //手指滚动，fling，缩放产生的动作，在抬手之后
    fun onScrollEnd() {
        // Paginated only, and it acts once per operation because the flag is cleared here.
        // Bouncing to the top takes priority over the bottom. While flinging, the animator's end
        // listener does the final refresh instead of this method.
        if (!curveEngine.isInfinite) {
            if (!bCameraOperated) return
            bCameraOperated = false

            if (isNeedToScrollBackToTop()) {
                scrollBackToTop()
                return
            }

            if (isNeedToScrollBackToBottom()) {
                scrollBackToBottom()
                return
            }

            if (!bIsFlinging) {
                refreshView(true) // 操作结束后，需要refreshView()并更新笔迹
            }
        }
    }

    // 检测是否需要回退到最顶部
    private fun isNeedToScrollBackToTop(): Boolean {
        // A negative top means the viewport shows space above world 0, where content starts.
        return viewArea.top < 0f
    }

    // 检测是否需要回退到最底部
    fun isNeedToScrollBackToBottom(): Boolean {
        val maxBottom = curveEngine.pageSystem.allowedMaxHeight
        return viewArea.bottom > maxBottom
    }

    // 超出最顶部后，向上抽动回弹操作
    private fun checkAndScrollBackToTop(bAnim: Boolean = true) {
        if (isNeedToScrollBackToTop()) {
            scrollBackToTop(bAnim)
        }
    }

    private fun checkAndScrollBackToBottom(bAnim: Boolean = true, duration: Long = 300L) {
        if (isNeedToScrollBackToBottom()) {
            scrollBackToBottom(bAnim, duration)
        }

    }

    /**
     * 回到最顶部，标题栏展开时预留标题栏高度
     * @param bAnim 是否需要动画
     */
    private fun scrollBackToTop(bAnim: Boolean = true) {
        val originCenterY = center.y
        var targetCenterY = sizeInPixel.y / scale * 0.5f
        // Normally the target puts the top edge at 0. If the view is dragged above the top by more
        // than the title height in pixels, room is left for the title instead: at scale 2 with a
        // 100px title and currentTop -80, -160 > 100, so the top lands at -50.
        if (titleHeightInPixels > 0 && -currentTop * scale > titleHeightInPixels) {
            targetCenterY -= titleHeightInPixels / scale
        }
        if (bAnim) {
            animator.cancel()
            animator.setDuration(300)
            animator.removeAllUpdateListeners()
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                // Square-root easing starts fast and slows down; at value 0.25 the center has
                // covered 50% of the way. Each frame is computed from the captured origin, not
                // from the previous frame.
                val newValue = originCenterY + (targetCenterY - originCenterY) * sqrt(value.toDouble()).toFloat()
                setCenterY(newValue)
                checkShouldShowTitleView()
                curveEngine.requestMultiBufferRender(PreMiCurveEngine.ERefreshReason.Force)
            }
            animator.start()
        } else {
            setCenterY(targetCenterY)
        }
    }

    /**
     * 回到最底部
     * @param bAnim 是否需要动画
     * @param duration 动画时长
     */
    private fun scrollBackToBottom(bAnim: Boolean = true, duration: Long = 300) {
        val maxBottom = curveEngine.pageSystem.allowedMaxHeight
        val currentCenterY = center.y
        // Despite its name, this is a target center y: the one whose viewport bottom equals
        // allowedMaxHeight.
        val distanceToBottom = maxBottom - sizeInPixel.y / scale * 0.5f
        if (bAnim) {
            animator.cancel()
            animator.setDuration(duration)
            animator.removeAllUpdateListeners()
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                val newValue = currentCenterY + (distanceToBottom - currentCenterY) * sqrt(value.toDouble()).toFloat()
                setCenterY(newValue)
                curveEngine.requestMultiBufferRender(PreMiCurveEngine.ERefreshReason.Force)
                Handler(Looper.getMainLooper()).post {
                    viewportEventListener?.onScrollBack()
                }
                // Stops early once the viewport bottom is back inside the limit; the cancel
                // listener then performs the final refresh.
                if (viewArea.bottom < curveEngine.pageSystem.allowedMaxHeight) {
                    animator.cancel()
                }
            }
            animator.start()
        } else {
            setCenterY(distanceToBottom)
        }
    }

    // 缩放
    fun scale(scaleFactor: Float, scaleCenterX: Float, scaleCenterY: Float) {
        animator.cancel() // 双指的状态下，停掉回弹的动画

        val oldScale = scale
        scale *= scaleFactor
        // changedRatio is the ratio actually applied after clamping. For example, 2.8 × 1.5 = 4.2
        // is clamped to 3.0, giving a ratio of about 1.071 rather than 1.5.
        scale = MiMathUtils.clamp(scale, SCALE_MIN * mScaleFactor, SCALE_MAX * mScaleFactor)
        val changedRatio = scale / oldScale

        // 中心点在屏幕上的坐标
        val pos: PointF = PointF(scaleCenterX, scaleCenterY)

        // 转换为世界坐标
        val worldPos: PointF = curveEngine.getWorldSpacePointFromScreenSpacePoint(pos)


        // 将offset的变更乘以缩放比例，从而实现支持缩放的xy偏移
        setCenterX((worldPos.x + (center.x - worldPos.x) / changedRatio))  //worldPos保持不变
        // Scales the center's distance from the pivot so the pivot keeps its screen position. With
        // center 500, pivot 300 and ratio 2, the new center is 300 + 100 = 400.
        setCenterY((worldPos.y + (center.y - worldPos.y) / changedRatio))  //worldPos保持不变

        checkAndCentralizeView()
        refreshView(false)

        bCameraOperated = true
    }

    fun fling(velocityX: Float, velocityY: Float) {
        if (curveEngine.isInfinite) return

        // Already out of bounds: the bounce in onScrollEnd handles this case, so no fling is
        // started.
        if (isNeedToScrollBackToTop() || isNeedToScrollBackToBottom()) {
            return
        }

        if (abs(velocityX) < 5f && abs(velocityY) < 5f) {
            return
        }

        // 判断当前方向
        val bFlingVertically = abs(velocityY) > abs(velocityX)
        if (!bFlingVertically && isNeedCentralizeView()) {
            return
        }

        // 只确定其中一个方向的速度
        val deltaSpeed = if (bFlingVertically) velocityY else velocityX

        // 速度系数，数字越大，滚动越快
        val speedRatio = 0.004f

        animator.cancel()
        animator.setDuration(1000)
        animator.removeAllUpdateListeners()

        animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            val value = animation.animatedValue as Float

            // 控制初速度的变化
            var delta = deltaSpeed / curveEngine.scaleRatio * (1f - value) * speedRatio

            // 速度与距离成正比，临近边界时速度变小
            // 需要考虑边界的距离移动距离
            var offsetEage = calculateEdgeDistance(delta, bFlingVertically)

            // 1000是边界点需要经过的距离
            val offsetThreshold = 1000f
            // Slows down near the edge: at 250 units from the edge the step is scaled by 0.25.
            delta = if (offsetEage < offsetThreshold) {
                delta * (offsetEage / offsetThreshold)
            } else {
                delta
            }

            if (bFlingVertically) {
                // Subtracting the step means a positive velocity moves the center toward smaller
                // coordinates.
                setCenterY(center.y - delta)
            } else {
                setCenterX(center.x - delta)
            }

            curveEngine.requestMultiBufferRender(PreMiCurveEngine.ERefreshReason.Force)
            // Steps below 0.5 end the fling, so the end listener refreshes before the full 1000ms
            // has run.
            if (abs(delta) < 0.5f) {
                animator.cancel()
            }

            // 一轴滚动时如果另一轴需要调整，也需要停止动画
            if (!bFlingVertically && isNeedCentralizeView()) {
                animator.cancel()
            }

        })
        // Set before start so that onScrollEnd skips its own refresh; the animator listener clears
        // it.
        bIsFlinging = true //设置fling标识
        animator.start()
    }

    //计算边缘需要滚动的距离
    private fun calculateEdgeDistance(deltaSpeed: Float, bFlingVertically: Boolean): Float {
        if (bFlingVertically) {
            // For vertical flings the page system's screen-to-pages distances are used; for
            // horizontal flings the distance is measured from the viewport edge on the side the
            // content is moving toward.
            if (deltaSpeed > 0f) {  // 向下
                return curveEngine.pageSystem.screenTopToPagesTopDistance
            }
            // 向上，取绝对值
            return abs(curveEngine.pageSystem.screenBottomToPagesBottomDistance)
        } else {
            if (deltaSpeed > 0f) {  // 向右
                val leftBorder: Float = curveEngine.pageSystem.allowedMaxLeft
                val sLeft = center.x - sizeInPixel.x * 0.5f / scale
                return abs(leftBorder - sLeft)
            }
            // 向左，取绝对值
            val rightBorder: Float = curveEngine.pageSystem.allowedMaxRight
            val sRight = center.x + sizeInPixel.x * 0.5f / scale
            return abs(rightBorder - sRight)
        }
    }

    /**
     * Returns whether any animation was stopped. Cancelling triggers the listener's refresh, and
     * onScrollEnd may then start a bounce.
     */
    fun stopFling(): Boolean {
        // 有滚动动画、回弹动画，都可通过调用此函数停掉动画
        if (!animator.isRunning) {
            return false
        }
        animator.cancel()
        onScrollEnd() //fling打断之后，需调用
        return true
    }

    // 跳转或移动到指定page
    fun jumpOrScrollToPage(pageIndex: Int, bAnim: Boolean) {

        Log.d(TAG, "xl-- [Camera] jumpOrScrollToPage: $pageIndex")

        if (curveEngine.isInfinite || !curveEngine.pageSystem.isValidPageIndex(pageIndex)) {
            return
        }

        // Converts the world distance into screen pixels. Animation is used only within two screen
        // heights, so a 2000px screen scrolls for up to 4000px and jumps beyond that.
        val distance = getDistanceWSToTargetPage(pageIndex) * scale
        if (animator.isRunning) {
            animator.cancel()
        }

        // bAnim==true 距离过远也会采用jumpToPage
        if (bAnim && !(abs(distance) > 2 * sizeInPixel.y)) {
            scrollToPage(pageIndex)
        } else {
            jumpToPage(pageIndex)
        }
    }

    // 停掉滚动动画，在主线程中执行
    private fun stopAnimator() {
        // The cancel is posted, so it runs after the current call finishes. setScreenSize, for
        // example, proceeds into checkView before the animator has stopped.
        Handler(Looper.getMainLooper()).post {
            if (animator.isRunning) {
                animator.cancel()
            }
        }
    }


    // 跳转到指定page
    private fun jumpToPage(pageIndex: Int) {
        if (curveEngine.isInfinite || !curveEngine.pageSystem.isValidPageIndex(pageIndex)) {
            return
        }

        stopAnimator()
        val distance = getDistanceWSToTargetPage(pageIndex)

        // 对centerXY进行调整
        setCenterY(center.y + distance)
        refreshView() //更新笔迹并触发重新渲染

        Handler(Looper.getMainLooper()).post {
            viewportEventListener?.onScrollBack()
        }
    }

    // 滚动到指定page
    private fun scrollToPage(pageIndex: Int) {
        if (curveEngine.isInfinite || !curveEngine.pageSystem.isValidPageIndex(pageIndex)) {
            return
        }

        // 获取目标Page距离视口的距离
        val distance = getDistanceWSToTargetPage(pageIndex)
        val currentCenterY = center.y
        val targetCenterY = currentCenterY + distance
        animator.cancel()
        animator.setDuration(700)
        animator.removeAllUpdateListeners()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // Uses the same square-root easing as the bounce, but over 700ms. onScrollBack is
            // posted on every frame.
            val newCenterY = currentCenterY + (targetCenterY - currentCenterY) * sqrt(value.toDouble()).toFloat()
            setCenterY(newCenterY)
            curveEngine.requestMultiBufferRender(PreMiCurveEngine.ERefreshReason.Force)
            Handler(Looper.getMainLooper()).post {
                viewportEventListener?.onScrollBack()
            }
        }
        animator.start()
    }

    // 获取目标Page距离取景框顶部的距离
    //直接计算屏幕中心点对齐目标page则滚动距离就是相差距离
    //当滚动到Page末尾时，则需要考虑取景框底端不能超出边界
    private fun getDistanceWSToTargetPage(pageIndex: Int): Float {
        // Returns an effectively infinite distance for invalid indices; the public callers check
        // the index before reaching this.
        if (!curveEngine.pageSystem.isValidPageIndex(pageIndex)) return Float.MAX_VALUE
        val targetTop = curveEngine.pageSystem.getPageData(pageIndex).area.top //拿到对应page的部分
        val viewportHeight = sizeInPixel.y / scale // 视口高度
        val currentTop = center.y - viewportHeight * 0.5f //当前顶点的世界空间Y值

        // 目标page的top + 视口高度 > 滚动边界
        val maxBottom = curveEngine.pageSystem.allowedMaxHeight //最大底部高度
        // The target top is capped so the viewport bottom stays within maxBottom. Subtracting the
        // current top then gives the offset to add to the center: with a viewport of 1000,
        // maxBottom 5000, targetTop 4500 and currentTop 1000, the result is 4000 - 1000 = 3000.
        var distance =
            if (targetTop + viewportHeight > maxBottom) {
                maxBottom - viewportHeight
            } else {
                targetTop
            }
        distance -= currentTop
        return distance
    }

    // 当前屏幕顶点的世界空间Y值
    val currentTop: Float
        get() = center.y - sizeInPixel.y / scale * 0.5f

    // 取景框的矩形
    val viewArea: RectF
        get() {
            // Builds a new RectF on every access. Callers can modify the result without affecting
            // the camera.
            val halfWidth = sizeInPixel.x * 0.5f / scale
            val halfHeight = sizeInPixel.y * 0.5f / scale
            return RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight)
        }

    // 当前渲染所用的scale，已包含mScaleFactor
    val scaleRatio: Float
        get() = scale

    // 当前render所用scale
    val scaleToDouble: Double
        get() = scale.toDouble()

    // 当前实际的缩放系数，不考虑横竖屏校正故，是操作手势作用的缩放系数
    val factorScale: Float
        get() = scale / mScaleFactor

    // 是否处在滚动状态
    val isFlinging: Boolean
        get() = bIsFlinging

    /**
     * 设置中心点坐标，用于取景框跳转
     */
    fun trySetCenterTo(x: Float, y: Float) {
        Log.d(TAG, "xl-- [camera] trySetCenterTo: $x $y")
        // In paginated mode the requested center is centered and clamped to the top and bottom
        // without animation. checkView then recomputes the scale and restores the center from the
        // save-space copy.
        setCenterX(x)
        setCenterY(y)
        //增加左右校正
        if (!curveEngine.isInfinite) {
            checkAndCentralizeView()
            checkAndScrollBackToTop(false)
            checkAndScrollBackToBottom(false)
        }

        //刷新点
        checkView(sizeInPixel.x, sizeInPixel.y, true)
    }

    val isViewPortInitialized: Boolean
        get() = bViewportInitialized

    //根据新的尺寸调整相机，居中等
    private fun checkView(newWidth: Float, newHeight: Float, isRefresh: Boolean) {
        // Does nothing before initialization, so setScreenSize and trySetCenterTo have no effect
        // until initViewPort has succeeded.
        if (!bViewportInitialized) {
            return
        }

        sizeInPixel.x = newWidth
        sizeInPixel.y = newHeight

        // The gesture scale must be read before mScaleFactor is reset; otherwise the portrait
        // correction would be counted twice.
        val lastDrawScale = factorScale //获取实际的缩放系数

        mScaleFactor = 1.0f

        val isInfinite = curveEngine.isInfinite
        Log.d(TAG, "isInfinite = $isInfinite")
        if (isInfinite) {
            isRefreshCheckView = true
            // In infinite mode the center is restored from save space at the current ratio, so a
            // saved 300 at ratio 2 becomes 600, and the scale is left as it is. The flag set here
            // is read by onUnlimitedToPaginated.
            val saveCenter = PointF(centerInSaveSpace)
            setCenterX(saveCenter.x * realtimeDrawRatio)
            setCenterY(saveCenter.y * realtimeDrawRatio)
        } else { //分页
            isRefreshCheckView = false
            // The aspect ratio includes the toolbar height: 1080/(2340+160) = 0.432 becomes the
            // correction factor.
            val newRatio = sizeInPixel.x / (sizeInPixel.y + curveEngine.toolBarHeight)
            if (newRatio < 1.0f) {
                mScaleFactor = newRatio //对相机缩放系数的调整，使得更好的适配屏幕尺寸
            }

            scale = lastDrawScale * mScaleFactor
            val saveCenter = PointF(topCenterInSaveSpace)

            setCenterX(saveCenter.x * realtimeDrawRatio)  //还原取景框在存盘空间的位置坐标
            // The saved top edge is turned back into a center by adding half the viewport height
            // at the new scale, which is why the scale is assigned first.
            setCenterY((saveCenter.y * realtimeDrawRatio + sizeInPixel.y * 0.5f / scale)) //还原取景框在存盘空间的位置坐标
            // 检测center是否需要校正
            checkAndCentralizeView()

            // While the title has focus, the view is not pulled back to the top.
            if (!isTitleFocus) {
                checkAndScrollBackToTop(false)  // 回到顶部的跳转逻辑不需要动画
            }

            checkAndScrollBackToBottom(false)
        }

        //更新所有笔迹状态及刷新
        refreshView(isRefresh)

        //更新到当前的渲染系数
        lastDrawRatio = realtimeDrawRatio

    }

    fun getCenter(): PointF {
        // Returns a copy, so callers cannot move the camera by changing the point.
        return PointF(center)
    }
}
