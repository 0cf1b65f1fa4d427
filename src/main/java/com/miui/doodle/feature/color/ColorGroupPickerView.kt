/*
 * Draws a horizontal strip of color groups with a movable selector tab and reports the group the
 * user picks. updateDrawParams splits the width into one rectangle per color, createBlurColorBar
 * paints those cells into a blurred bitmap, and buildPath shapes a white panel with a tab under
 * the selector, plus the selector's own rounded rectangle. Touches drive a Folme value named
 * transX, which is an offset from mLastSelectorX. TransitionListenerImpl feeds each animated value
 * back into buildPath, and during drags it also checks which cell lies under the selector to fire
 * haptics and onGroupPick. Paths and the bar bitmap are created on the first dispatchDraw, so
 * setSelectGroup and setColorData only reshape them after a first draw, and color data must be set
 * before drawing.
 */
package com.miui.doodle.feature.color

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.MaskFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import com.miui.doodle.R
import com.miui.doodle.utils.HapticFeedbackTool

import java.lang.ref.WeakReference

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import miuix.animation.Folme
import miuix.animation.IStateStyle
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo

/**
 * @brief 颜色分组选取器。
 * 内部颜色分组块的绘制主要采用高斯模糊实现。
 * 手势事件中主要是处理跟随手指移动或停留和滑块划过颜色分组时震动。
 * 绘制方面会存在圆角矩形，高斯模糊，外部滑块移动等不同的效果，需要频繁刷新，所有的效果合并后最后存为一个统一的bitmap。
 */
class ColorGroupPickerView : FrameLayout {

    companion object {
        /**
         * Control-point factor for every quarter-corner cubic in buildPath: each corner's control
         * points sit radius * RC_C away from the corner's straight ends, and the literal
         * 0.44808495 used there equals 1 - RC_C.
         */
        private const val RC_C = 0.55191505f
    }

    /**
     * Corner radius of the panel outline; initView replaces this default with a dimension
     * resource.
     */
    private var mRadius = 40
    private var mSelectorRadius = 20
    /**
     * Width of the hanging tab; updateDrawParams recalculates it as one cell width plus 2 *
     * mSelectorRadius, overriding the resource value read in initView.
     */
    private var mSelectorWidth = 0
    private var mSelectorHeight = 0
    /**
     * Horizontal gap between the tab's outer edge and the inner selector; when snapped to a group,
     * mSelectorX is that cell's left minus this value.
     */
    private val mSelectorOffsetX = 20
    private var mColorItemWidth = 0
    /**
     * Distance from the top of the tab band (height - mSelectorHeight) down to the top of the
     * color cells.
     */
    private val mBarOffsetY = 30
    private var mBarHeight = 80
    private val mBarRadius = 40
    private var mBgPath: Path? = null
    private var mSelectorPath: Path? = null
    private var mSelectorPaint: Paint? = null
    private var mColorData: IntArray? = null
    private var mTransXAnim: IStateStyle? = null
    private var mTransXMoveAnimConfig: AnimConfig? = null
    private var mTransXClickAnimConfig: AnimConfig? = null
    private var mBgXfermode: PorterDuffXfermode? = null
    private var mBgMaskFilter: MaskFilter? = null
    /**
     * Current left edge of the tab: mLastSelectorX plus the latest transX offset, clamped by
     * buildPath.
     */
    private var mSelectorX = 0f
    private var mSelectorY = 0f
    /**
     * Base x from which animated transX offsets are measured; reset to mSelectorX on every
     * ACTION_DOWN and set to the selected cell's snap position on the first draw.
     */
    private var mLastSelectorX = 200f
    private var mDownX = 0f
    private var mDownY = 0f
    private var mLastUpX = 0f
    private var mLastUpY = 0f
    private var mGroupPickListener: ColorGroupPickListener? = null
    /**
     * Index into both mColorData and mRects for the group currently shown in the selector.
     */
    private var mSelectGroup = 0
    private var mScaledTouchSlop = 0
    /**
     * Size last used to lay out mRects; dispatchDraw compares the width against it to detect a
     * resize.
     */
    private var mViewWidth = 0
    private var mViewHeight = 0
    private var bgPaint: Paint? = null
    /**
     * Scratch bitmaps that drawBlurFgBmp reallocates on every frame after recycling the previous
     * pair.
     */
    private var bgBitmap: Bitmap? = null
    private var fgBitmap: Bitmap? = null
    private val bgBmpCanvas = Canvas()
    private val fgCanvas = Canvas()
    private val fgBmpPaint = Paint()
    private val tmpRect = Rect()
    /**
     * One hit and drawing rectangle per color, built by updateDrawParams in color order.
     */
    private val mRects = ArrayList<Rect>()
    /**
     * Reusable points for buildPath, so rebuilding the outline during animation allocates no
     * PointF objects; initPoints fills all 32 slots.
     */
    private val mPathPoint: MutableList<PointF> = ArrayList(32)
    private var colorBarBmp: Bitmap? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        bgPaint = Paint()
        bgPaint!!.setAntiAlias(true)
        mBgXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)
        // Built here, before mRadius is reassigned below, so the blur radius comes from mRadius's
        // initial value.
        mBgMaskFilter = BlurMaskFilter(mRadius.toFloat(), BlurMaskFilter.Blur.NORMAL)
        mSelectorPaint = Paint()
        mSelectorPaint!!.setAntiAlias(true)
        mSelectorHeight =
            context.getResources().getDimensionPixelOffset(R.dimen.color_selector_height)
        mSelectorWidth =
            context.getResources().getDimensionPixelOffset(R.dimen.color_selector_width)
        mBarHeight =
            getContext().getResources().getDimensionPixelOffset(R.dimen.color_selector_content_height)
        mRadius =
            getContext().getResources().getDimensionPixelOffset(R.dimen.color_group_picker_view_radius)
        mSelectorRadius =
            getContext().getResources().getDimensionPixelOffset(R.dimen.color_group_picker_selector_radius)
        // The selector starts at the default base until the first draw moves it onto the selected
        // cell.
        mSelectorX = mLastSelectorX
        // The move config's listener passes isTouch = false, so drag animations also re-check the
        // group under the selector; the click config passes true and only reshapes the path.
        mTransXMoveAnimConfig = AnimConfig().addListeners(
            TransitionListenerImpl(this, false)
        ).setEase(-2, 0.95f, 0.4f)
        mTransXClickAnimConfig = AnimConfig().addListeners(
            TransitionListenerImpl(this, true)
        ).setEase(-2, 0.95f, 0.4f)
        // Animates a single named value, transX, bound to this view; all slider motion goes
        // through it.
        mTransXAnim = Folme.useValue(this)
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop()
        initPoints()
    }

    private fun initPoints() {
        for (i in 0..31) {
            mPathPoint.add(PointF())
        }
    }

    fun setGroupPickListener(listener: ColorGroupPickListener?) {
        mGroupPickListener = listener
    }

    /**
     * Colors come first because setSelectGroup looks up the cell rectangles that setColorData lays
     * out.
     */
    fun setData(colorData: IntArray?, selectGroup: Int) {
        setColorData(colorData)
        setSelectGroup(selectGroup)
    }

    fun setColorData(colorData: IntArray?) {
        mColorData = colorData
        // Layout uses the current view size; before layout the width is 0, so every cell gets
        // width 0.
        updateDrawParams(forceUpdate = true)
        // Before the first draw there are no paths yet; dispatchDraw then builds the bar itself.
        if (mBgPath != null) {
            createBlurColorBar()
        }
        invalidate()
    }

    fun setSelectGroup(selectGroup: Int) {
        mSelectGroup = selectGroup
        val rect = getRectByGroupIndex(selectGroup)
        if (mSelectorPath != null && rect != null) {
            // Passes the offset that puts mSelectorX at the cell's left minus mSelectorOffsetX,
            // without animating and without changing mLastSelectorX; an index past the last cell
            // leaves the selector where it is.
            buildPath(rect.left - mLastSelectorX - mSelectorOffsetX)
            invalidate()
        }
    }

    private fun updateDrawParams(forceUpdate: Boolean) {
        if (!forceUpdate && mViewWidth == getWidth() && mViewHeight == getHeight()) {
            return
        }
        mViewWidth = getWidth()
        mViewHeight = getHeight()
        if (mColorData == null) {
            return
        }
        // Example: width 1000 with 6 colors gives 166 px cells and a remainder of 4, split 2 and
        // 2, so the rects are [0,168], [168,334], [334,500], [500,666], [666,832] and [832,1000].
        mColorItemWidth = mViewWidth / mColorData!!.size
        // The tab spans the cell plus one selector radius on each side.
        mSelectorWidth = mColorItemWidth + mSelectorRadius * 2
        val remainWidth = mViewWidth % mColorData!!.size
        val remainPart1 = remainWidth / 2
        val remainPart2 = remainWidth - remainPart1

        // The leftover pixels widen the first and last cells, so the cells cover the full width
        // from 0 to mViewWidth.
        val firstRight = remainPart1 + mColorItemWidth
        var xOffset = firstRight
        // The cells sit inside the tab band below the panel's upper body, starting mBarOffsetY
        // below its top.
        val top = mViewHeight - mSelectorHeight + mBarOffsetY
        val bottom = mViewHeight - mSelectorHeight + mBarOffsetY + mBarHeight

        mRects.clear()
        val rectFirst = Rect()
        rectFirst[0, top, firstRight] = bottom
        mRects.add(rectFirst)

        // A first and a last cell are always added, so there are exactly n rects only for n >= 2;
        // createBlurColorBar skips drawing when the counts differ.
        for (i in 1 until mColorData!!.size - 1) {
            val rect = Rect()
            val left = firstRight + (i - 1) * mColorItemWidth
            val right = left + mColorItemWidth
            rect[left, top, right] = bottom
            xOffset = right
            mRects.add(rect)
        }
        val right = xOffset + mColorItemWidth + remainPart2
        val rectEnd = Rect()
        rectEnd[xOffset, top, right] = bottom
        mRects.add(rectEnd)
    }

    private fun checkSelectGroupOnClick(x: Float, y: Float) {
        val targetGroup = getGroupIndexByTouchPos(x, y)
        // A tap on the current group or outside all cells fires no feedback, but the selector is
        // still animated back onto the current group's snap position.
        if (targetGroup >= 0 && mSelectGroup != targetGroup) {
            HapticFeedbackTool.performHapticFeedback(this)
            // The listener must be set before a tap can pick a new group, since it is dereferenced
            // with !!.
            mGroupPickListener!!.onGroupPick(targetGroup)
            mSelectGroup = targetGroup
        }
        val rect = getRectByGroupIndex(mSelectGroup)
        if (rect != null) {
            clickToPosition(rect.left - mLastSelectorX - mSelectorOffsetX)
        }
    }

    /**
     * Called on each drag animation frame with the selector's center, so haptics and onGroupPick
     * fire once each time that center enters a different cell.
     */
    private fun checkSelectGroupOnMove(x: Float, y: Float) {
        val targetGroup = getGroupIndexByTouchPos(x, y)
        if (targetGroup >= 0 && mSelectGroup != targetGroup) {
            HapticFeedbackTool.performHapticFeedback(this)
            mGroupPickListener!!.onGroupPick(targetGroup)
            mSelectGroup = targetGroup
        }
    }

    /**
     * After a drag, springs the selector to the snap position of whichever group the drag last
     * selected.
     */
    private fun checkSelectGroupAfterMove() {
        val rect = getRectByGroupIndex(mSelectGroup)
        if (rect != null) {
            smoothToPosition(rect.left - mLastSelectorX - mSelectorOffsetX)
        }
    }

    /**
     * 根据手指点击位置，计算黏住到的区域分组索引。
     *
     * @param x 点击位置x
     * @param y 点击位置y
     * @return 对应区域所在分组
     */
    private fun getGroupIndexByTouchPos(x: Float, y: Float): Int {
        for (i in mRects.indices) {
            val rect = mRects[i]
            // Rect.contains excludes the right and bottom edges, so x equal to the view width
            // matches no cell and yields -1.
            if (rect.contains(x.toInt(), y.toInt())) {
                return i
            }
        }
        return -1
    }

    /**
     * 根据分组索引获取对应的区域矩形
     *
     * @param groupIndex 分组索引
     * @return 对应分组的区域矩形，索引越界时为null
     */
    private fun getRectByGroupIndex(groupIndex: Int): Rect? {
        // Returns null while mRects is still empty, which is how callers skip moving the selector
        // before layout.
        return if (groupIndex < mRects.size) {
            mRects[groupIndex]
        } else null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Rebases the animation: the selector's current x becomes the origin and transX
                // jumps to 0 without animating, so later offsets are measured from where the
                // finger went down.
                mLastSelectorX = mSelectorX
                mTransXAnim!!.setTo("transX", 0f)
                mDownX = x
                mDownY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val transMoveX = x - mDownX
                // Only horizontal distance from the down point counts, and nothing moves until
                // that distance reaches the touch slop.
                if (abs(transMoveX) >= mScaledTouchSlop) {
                    // The returned value is an offset from mLastSelectorX, not an absolute x.
                    val posiAfterTrans = getPositionAfterTrans(transMoveX)
                    smoothToPosition(posiAfterTrans)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                mLastUpX = x
                mLastUpY = y
                val transX = abs(mLastUpX - mDownX)
                val transY = Math.abs(mLastUpY - mDownY)
                // A gesture that stayed within the slop on both axes counts as a tap; a cancelled
                // gesture is handled the same way as a lift.
                if (transX < mScaledTouchSlop && transY < mScaledTouchSlop) {
                    // The y is replaced by a fixed row 30 px below the cells' top, which lies
                    // inside the cells when mBarHeight exceeds 30, so a tap selects by its x
                    // alone.
                    checkSelectGroupOnClick(
                        mLastUpX,
                        height - mSelectorHeight + 60f
                    )
                } else {
                    checkSelectGroupAfterMove()
                }
            }
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Paths, layout and the blurred bar are built here on the first draw and rebuilt when the
        // width changes after a layout; a height change alone does not trigger this.
        if (mBgPath == null || (mViewWidth != 0 && mViewWidth != width)) {
            mBgPath = Path()
            mSelectorPath = Path()
            updateDrawParams(forceUpdate = true)
            val rect = getRectByGroupIndex(mSelectGroup)
            if (rect != null) {
                // Snaps the selector so its inner rounded rect starts at the selected cell's left
                // edge.
                mSelectorX = rect.left - mSelectorOffsetX.toFloat()
                mLastSelectorX = mSelectorX
            }
            // Zero offset, because mLastSelectorX already holds the snapped position.
            buildPath(0f)
            createBlurColorBar()
        }
        // Without a usable bar bitmap only the panel is drawn, since drawBlurFgBmp reads
        // colorBarBmp.
        if (colorBarBmp != null) {
            if (!colorBarBmp!!.isRecycled) {
                drawPanelShadowBg(canvas)
                drawBlurFgBmp(canvas)
            } else {
                drawPanelShadowBg(canvas)
            }
        } else {
            drawPanelShadowBg(canvas)
        }
        // The selector is drawn after the panel and bar but before the children, so child views
        // appear above it.
        drawSelectorContent(canvas)
        super.dispatchDraw(canvas)
    }

    private fun touchOrMoveSlider(isTouch: Boolean, value: Float) {
        if (isTouch) {
            buildPath(value)
        } else {
            moveSliderToPosition(value)
        }
    }

    /**
     * Drag frames rebuild and redraw, then test the cell under the selector's horizontal center at
     * the same hit row used for taps.
     */
    private fun moveSliderToPosition(targetX: Float) {
        buildPath(targetX)
        invalidate()
        checkSelectGroupOnMove(
            (mSelectorX + mSelectorWidth * 1.0f / 2),
            (height - mSelectorHeight + 60).toFloat()
        )
    }

    /**
     * 平滑移动到指定位置
     *
     * @param targetX 移动的动画目标值
     */
    private fun smoothToPosition(targetX: Float) {
        mTransXAnim!!.to("transX", targetX, mTransXMoveAnimConfig)
    }

    /**
     * 平滑移动到指定位置
     *
     * @param targetX 移动的动画目标值
     */
    private fun clickToPosition(targetX: Float) {
        // Same target as smoothToPosition but with the click config, whose listener only rebuilds
        // the path and never changes the selected group.
        mTransXAnim!!.to("transX", targetX, mTransXClickAnimConfig)
    }

    private fun drawPanelShadowBg(canvas: Canvas) {
        // On API 27 and lower, the outline is a 2 px gray stroke under a white fill instead of a
        // shadow layer.
        if (Build.VERSION.SDK_INT <= 27) {
            bgPaint!!.setXfermode(null)
            bgPaint!!.setMaskFilter(null)
            bgPaint!!.setStyle(Paint.Style.STROKE)
            bgPaint!!.setColor(Color.GRAY)
            bgPaint!!.setStrokeWidth(2f)
            canvas.drawPath(mBgPath!!, bgPaint!!)
            bgPaint!!.setStyle(Paint.Style.FILL)
            bgPaint!!.setColor(Color.WHITE)
            canvas.drawPath(mBgPath!!, bgPaint!!)
        } else {
            bgPaint!!.setXfermode(null)
            bgPaint!!.setStyle(Paint.Style.FILL)
            bgPaint!!.setColor(Color.WHITE)
            bgPaint!!.setMaskFilter(null)
            // The shadow's blur radius follows the view's elevation, offset 10 px downward; the
            // layer is cleared afterwards so later draws with bgPaint have no shadow.
            bgPaint!!.setShadowLayer(getElevation(), 0f, 10f, 0x20000000)
            canvas.drawPath(mBgPath!!, bgPaint!!)
            bgPaint!!.clearShadowLayer()
        }
    }

    private fun drawBlurFgBmp(canvas: Canvas) {
        // Runs every frame: the two scratch bitmaps from the previous frame are recycled and
        // reallocated at view size.
        if (fgBitmap != null) {
            if (!fgBitmap!!.isRecycled) {
                fgBitmap!!.recycle()
            }
        }
        if (bgBitmap != null) {
            if (!bgBitmap!!.isRecycled) {
                bgBitmap!!.recycle()
            }
        }
        fgBitmap = Bitmap.createBitmap(
            mViewWidth, mViewHeight,
            Bitmap.Config.ARGB_8888
        )
        // 绘制前景元素的bitmap
        fgBmpPaint.setStyle(Paint.Style.FILL)
        fgBmpPaint.setColor(Color.WHITE)
        fgCanvas.setBitmap(fgBitmap)
        // Copies the blurred bar 1:1 into the foreground bitmap.
        tmpRect[0, 0, colorBarBmp!!.getWidth()] = colorBarBmp!!.getHeight()
        // bgPaint carries no mask filter or shadow at this point, since drawPanelShadowBg cleared
        // them just before.
        fgCanvas.drawBitmap(colorBarBmp!!, tmpRect, tmpRect, bgPaint)
        bgBitmap = Bitmap.createBitmap(
            mViewWidth, mViewHeight,
            Bitmap.Config.ARGB_8888
        )
        // 绘制背景面板轮廓的图片
        bgBmpCanvas.setBitmap(bgBitmap)
        fgBmpPaint.setStyle(Paint.Style.FILL)
        fgBmpPaint.setColor(Color.WHITE)
        // The background bitmap holds the panel outline as an opaque white shape on transparent
        // pixels.
        bgBmpCanvas.drawPath(mBgPath!!, fgBmpPaint)
        // With DST_ATOP the result takes the panel's alpha: inside the panel the bar's colors are
        // kept and bare pixels become white, while bar pixels outside the panel are removed.
        fgBmpPaint.setXfermode(mBgXfermode)
        // 前景元素块和选择器区域的重合部分
        tmpRect[0, 0, bgBitmap!!.getWidth()] = bgBitmap!!.getHeight()
        // Composites the outline over the bar in place, leaving fgBitmap as the clipped,
        // panel-shaped bar.
        fgCanvas.drawBitmap(bgBitmap!!, null, tmpRect, fgBmpPaint)
        // Restores bgPaint to a plain white fill for the next draw pass.
        bgPaint!!.clearShadowLayer()
        bgPaint!!.setXfermode(null)
        bgPaint!!.setStyle(Paint.Style.FILL)
        bgPaint!!.setColor(Color.WHITE)
        bgPaint!!.setMaskFilter(null)
        // tmpRect now covers the full bitmap, so fgBitmap is drawn unscaled at the view's origin.
        canvas.drawBitmap(fgBitmap!!, null, tmpRect, null)
    }

    private fun drawSelectorContent(canvas: Canvas) {
        mSelectorPaint!!.setStyle(Paint.Style.FILL)
        // mColorData must be set and mSelectGroup must be within its bounds before the first draw.
        mSelectorPaint!!.setColor(mColorData!![mSelectGroup])
        canvas.drawPath(mSelectorPath!!, mSelectorPaint!!)
    }

    /**
     * 计算移动后滑块应该到达的位置。
     *
     * @param targetMoveX 手指移动的距离x（但实际上未合法化，后续会有计算）
     * @return 移动后应该达到的目标x的位置
     */
    private fun getPositionAfterTrans(targetMoveX: Float): Float {
        var targetMoveX = targetMoveX
        // Base for the result: the selector's center when the gesture started, since the returned
        // offset is added to mLastSelectorX.
        var transX = mLastSelectorX
        transX += mSelectorWidth * 1.0f / 2

        //计算滑块目标坐标
        var positionX = mLastSelectorX + mSelectorOffsetX + targetMoveX
        if (positionX < 0f) {
            positionX = 0f
        }
        if (positionX > mViewWidth) {
            positionX = mViewWidth.toFloat()
        }
        var groupIndex = getGroupIndexByTouchPos(positionX, height - mSelectorHeight + 60f)
        // Outside every cell, including x equal to the width, the current group is used.
        if (groupIndex == -1) {
            groupIndex = mSelectGroup
        }
        val rect = getRectByGroupIndex(groupIndex)
        if (rect != null) {
            // Normalized distance from the cell's center: -1 at its left edge and 1 at its right.
            var offset =
                max(-1.0f, min(1.0f, (positionX - rect.centerX()) / (rect.width() * 1.0f / 2)))
            offset *= 0.5f
            // The two scalings allow at most a quarter of the cell width from center, or a
            // twentieth toward the outer end of the first or last cell. Example: for cell
            // [168,334] and positionX 300, (300-251)/83 ≈ 0.59, times 0.25 ≈ 0.148, so the center
            // target is about 251 + 24.5 = 275.5.
            if (groupIndex == 0 && offset < 0.0f || groupIndex == mRects.size - 1 && offset > 0.0f) {
                //到达首尾时，减弱偏移效果。
                offset *= 0.1f
            } else {
                offset *= 0.5f
            }
            val rectCenterX = rect.centerX()
            val rectWidthOffset = rect.width() * offset
            val moveEndX = rectCenterX + rectWidthOffset
            // Converts back to an offset, so that mLastSelectorX plus the result puts the
            // selector's center at moveEndX.
            targetMoveX = moveEndX - transX
        }
        // If no rect exists, the raw finger distance is returned unchanged.
        return targetMoveX
    }

    /**
     * 根据滑块位置构建背景面板的轮廓路径和选择器的圆角矩形路径。
     *
     * @param moveX 为基于上一次的偏移位置
     */
    private fun buildPath(moveX: Float) {
        // Clamped so the whole tab stays within 0 and the view width.
        mSelectorX = mLastSelectorX + moveX
        if (mSelectorX < 0) {
            mSelectorX = 0f
        }
        if (mSelectorX + mSelectorWidth > getWidth()) {
            mSelectorX = getWidth() - mSelectorWidth.toFloat()
        }
        // The panel's upper body ends at height - mSelectorHeight; the tab fills the band below
        // it.
        mSelectorY = getHeight() - mSelectorHeight.toFloat()
        val rectF = RectF()
        rectF[0f, 0f, getWidth()
            .toFloat()] = getHeight() - mSelectorHeight.toFloat()
        mSelectorPath!!.reset()
        mBgPath!!.reset()

        //从左上角圆角的末端#0出发，顺时针绘制
        val p0 = mPathPoint[0]
        p0.x = mRadius.toFloat()
        p0.y = 0f
        val p1 = mPathPoint[1]
        p1.x = getWidth() - mRadius.toFloat()
        p1.y = 0f
        val p2 = mPathPoint[2]
        // Each rounded corner is a cubic from a point one radius before the corner to one radius
        // after it, with control arms of radius * RC_C.
        p2.x = p1.x + mRadius * RC_C
        p2.y = 0f
        val p3 = mPathPoint[3]
        p3.x = getWidth().toFloat()
        p3.y = mRadius * 0.44808495f
        val p4 = mPathPoint[4]
        p4.x = getWidth().toFloat()
        p4.y = mRadius.toFloat()
        mBgPath!!.moveTo(p0.x, p0.y)
        mBgPath!!.lineTo(p1.x, p1.y)
        mBgPath!!.cubicTo(p2.x, p2.y, p3.x, p3.y, p4.x, p4.y)
        // Right end of the concave fillet that joins the tab to the panel bottom, capped at the
        // view width.
        val depModeOffsetRightX =
            if (mSelectorX + mSelectorWidth + mSelectorRadius > getWidth()) getWidth()
                .toFloat() else mSelectorX + mSelectorWidth + mSelectorRadius
        val p5 = mPathPoint[5]
        p5.x = getWidth().toFloat()
        p5.y = getHeight() - mSelectorHeight.toFloat() - mRadius
        val p6 = mPathPoint[6]
        p6.x = getWidth().toFloat()
        p6.y = getHeight() - mSelectorHeight - mRadius + mRadius * RC_C
        val p7 = mPathPoint[7]
        p7.x = getWidth() - mRadius + mRadius * RC_C
        p7.y = getHeight() - mSelectorHeight.toFloat()
        val p8 = mPathPoint[8]
        p8.x = getWidth() - mRadius.toFloat()
        p8.y = getHeight() - mSelectorHeight.toFloat()
        mBgPath!!.lineTo(p5.x, p5.y)
        // The panel's bottom-right corner is drawn only when the fillet ends at least mRadius
        // before the right edge; otherwise the corner and fillet are merged below.
        if (depModeOffsetRightX <= getWidth() - mRadius) {
            mBgPath!!.cubicTo(p6.x, p6.y, p7.x, p7.y, p8.x, p8.y)
        }
        val p9 = mPathPoint[9]
        p9.x = depModeOffsetRightX
        p9.y = getHeight() - mSelectorHeight.toFloat()
        val p10 = mPathPoint[10]
        p10.x = depModeOffsetRightX - mSelectorRadius * RC_C
        p10.y = getHeight() - mSelectorHeight.toFloat()
        val p11 = mPathPoint[11]
        p11.x = mSelectorX + mSelectorWidth
        p11.y = getHeight().let { it - mSelectorHeight }.toFloat() + mSelectorRadius - mSelectorRadius * RC_C
        val p12 = mPathPoint[12]
        p12.x = mSelectorX + mSelectorWidth
        p12.y = getHeight().let { it - mSelectorHeight }.toFloat() + mSelectorRadius
        //处理滑块越界，超出末端一些大小矩边圆角的情况。
        if (depModeOffsetRightX <= getWidth() - mRadius) {
            mBgPath!!.lineTo(p9.x, p9.y)
            mBgPath!!.cubicTo(p10.x, p10.y, p11.x, p11.y, p12.x, p12.y)
        } else {
            //矩边圆角是逆向偏移的效果，有一定的计算公式制定。
            //本质上是为了实现矩边圆角大小的交替变化。
            p8.x =
                getWidth() - (getWidth() - mSelectorX - mSelectorWidth) * mRadius / (mRadius + mSelectorRadius)
            // p8 divides the gap between the tab's right side and the edge in the ratio mRadius to
            // mSelectorRadius; for example, with radii 40 and 20 and a 30 px gap, p8.x sits 20 px
            // from the edge.
            if (p8.x > getWidth()) {
                p8.x = getWidth().toFloat()
            }
            // Arm scale runs from 1 down to 0 as the fillet's end nears the edge, so both curves
            // flatten into a straight join when the tab touches the right edge.
            val offsetIntervalSlider =
                (getWidth() - depModeOffsetRightX) / mRadius.toFloat()
            p7.x =
                p8.x + mRadius * RC_C * offsetIntervalSlider
            p10.x =
                p8.x - mSelectorRadius * RC_C * offsetIntervalSlider
            mBgPath!!.cubicTo(p6.x, p6.y, p7.x, p7.y, p8.x, p8.y)
            mBgPath!!.cubicTo(p10.x, p10.y, p11.x, p11.y, p12.x, p12.y)
        }
        val p13 = mPathPoint[13]
        p13.x = mSelectorX + mSelectorWidth
        p13.y = getHeight() - mSelectorRadius.toFloat()
        val p14 = mPathPoint[14]
        p14.x = mSelectorX + mSelectorWidth
        p14.y = getHeight() - mSelectorRadius + mSelectorRadius * RC_C
        val p15 = mPathPoint[15]
        p15.x = mSelectorX + mSelectorWidth - mSelectorRadius + mSelectorRadius * RC_C
        p15.y = getHeight().toFloat()
        val p16 = mPathPoint[16]
        p16.x = mSelectorX + mSelectorWidth - mSelectorRadius
        p16.y = getHeight().toFloat()
        // The tab's right side and its rounded bottom-right and bottom-left corners all use
        // mSelectorRadius.
        mBgPath!!.lineTo(p13.x, p13.y)
        mBgPath!!.cubicTo(p14.x, p14.y, p15.x, p15.y, p16.x, p16.y)
        val p17 = mPathPoint[17]
        p17.x = mSelectorX + mSelectorRadius
        p17.y = getHeight().toFloat()
        val p18 = mPathPoint[18]
        p18.x = mSelectorX + mSelectorRadius - mSelectorRadius * RC_C
        p18.y = getHeight().toFloat()
        val p19 = mPathPoint[19]
        p19.x = mSelectorX
        p19.y = getHeight() - mSelectorRadius + mSelectorRadius * RC_C
        val p20 = mPathPoint[20]
        p20.x = mSelectorX
        p20.y = getHeight() - mSelectorRadius.toFloat()
        mBgPath!!.lineTo(p17.x, p17.y)
        mBgPath!!.cubicTo(p18.x, p18.y, p19.x, p19.y, p20.x, p20.y)
        val p21 = mPathPoint[21]
        p21.x = mSelectorX
        p21.y = getHeight().let { it - mSelectorHeight }.toFloat() + mSelectorRadius
        val p22 = mPathPoint[22]
        p22.x = mSelectorX
        p22.y = getHeight().let { it - mSelectorHeight }.toFloat() + mSelectorRadius - mSelectorRadius * RC_C
        // Left counterpart of depModeOffsetRightX, floored at 0.
        var depModeOffsetLeft =
            mSelectorX - mSelectorRadius
        if (depModeOffsetLeft < 0) {
            depModeOffsetLeft = 0f
        }
        val p23 = mPathPoint[23]
        p23.x = mSelectorRadius * RC_C + depModeOffsetLeft
        p23.y = getHeight() - mSelectorHeight.toFloat()
        val p24 = mPathPoint[24]
        p24.x = depModeOffsetLeft
        p24.y = getHeight() - mSelectorHeight.toFloat()
        mBgPath!!.lineTo(p21.x, p21.y)
        if (depModeOffsetLeft >= mRadius) {
            mBgPath!!.cubicTo(p22.x, p22.y, p23.x, p23.y, p24.x, p24.y)
        }
        val p25 = mPathPoint[25]
        p25.x = if (depModeOffsetLeft < mRadius) depModeOffsetLeft else mRadius.toFloat()
        p25.y = getHeight() - mSelectorHeight.toFloat()
        val p26 = mPathPoint[26]
        p26.x = p25.x * 0.44808495f
        p26.y = getHeight() - mSelectorHeight.toFloat()
        val p27 = mPathPoint[27]
        p27.x = 0f
        p27.y = getHeight() - mSelectorHeight - mRadius + mRadius * RC_C
        val p28 = mPathPoint[28]
        p28.x = 0f
        p28.y = getHeight() - mSelectorHeight.toFloat() - mRadius
        //处理滑块越界，超出首端一些大小矩边圆角的情况。
        if (depModeOffsetLeft >= mRadius) {
            mBgPath!!.lineTo(p25.x, p25.y)
            mBgPath!!.cubicTo(p26.x, p26.y, p27.x, p27.y, p28.x, p28.y)
        } else {
            // Mirror of the right-edge case: p24 splits mSelectorX in the ratio mRadius to
            // mSelectorRadius. Example: mSelectorX 30 with radii 40 and 20 gives p24.x 20 and an
            // arm factor of (30 - 20) / 40 = 0.25.
            p24.x = mSelectorX * mRadius / (mRadius + mSelectorRadius)
            if (p24.x < 0f) {
                p24.x = 0f
            }
            val offsetIntervalSlider = depModeOffsetLeft / mRadius
            p23.x = p24.x + mSelectorRadius * RC_C * offsetIntervalSlider
            p26.x = p24.x - mRadius * RC_C * offsetIntervalSlider
            mBgPath!!.cubicTo(p22.x, p22.y, p23.x, p23.y, p24.x, p24.y)
            mBgPath!!.cubicTo(p26.x, p26.y, p27.x, p27.y, p28.x, p28.y)
        }
        val p29 = mPathPoint[29]
        p29.x = 0f
        p29.y = mRadius.toFloat()
        val p30 = mPathPoint[30]
        p30.x = 0f
        p30.y = mRadius * 0.44808495f
        val p31 = mPathPoint[31]
        p31.x = mRadius * 0.44808495f
        p31.y = 0f
        // The left edge and the top-left corner close the outline back at p0.
        mBgPath!!.lineTo(p29.x, p29.y)
        mBgPath!!.cubicTo(p30.x, p30.y, p31.x, p31.y, p0.x, p0.y)
        val selectedViewRect = RectF()
        // The inner selector is inset mSelectorOffsetX from each tab side and mSelectorOffsetX + 6
        // from its top and bottom; with mSelectorRadius equal to mSelectorOffsetX and the tab
        // snapped, it spans exactly one cell horizontally.
        selectedViewRect[mSelectorX + mSelectorOffsetX, getHeight() - mSelectorHeight + mSelectorOffsetX + 6f, mSelectorX + mSelectorWidth -
                mSelectorOffsetX] = getHeight() - mSelectorOffsetX - 6f
        mSelectorPath!!.addRoundRect(selectedViewRect, mSelectorRadius
            .toFloat() - 6, mSelectorRadius.toFloat() - 6, Path.Direction.CW)
    }

    /**
     * 分别绘制每个分组内的矩形，然后使用有Blur的mask效果设置到画笔，绘制成一个bitmap图。
     */
    private fun createBlurColorBar() {
        // The bitmap is rebuilt on each call so it matches the current rects and colors.
        colorBarBmp?.recycle()
        // colorBarBmp stays null when there is no data, which makes dispatchDraw skip the bar
        // layer.
        colorBarBmp = null
        if (colorBarBmp == null) {
            if (mColorData == null) {
                return
            }
            val canvas = Canvas()
            // Bitmap.createBitmap rejects a zero width or height, so this needs a view that has
            // already been measured.
            colorBarBmp = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888)
            colorBarBmp!!.eraseColor(Color.TRANSPARENT)
            canvas.setBitmap(colorBarBmp)
            bgPaint!!.setXfermode(null)
            bgPaint!!.setStyle(Paint.Style.FILL)
            bgPaint!!.setColor(Color.TRANSPARENT)
            // Every cell is painted through the blur mask, so cell edges bleed softly into each
            // other and into the transparent margin.
            bgPaint!!.setMaskFilter(mBgMaskFilter)
            // The cells are drawn only when there is exactly one rect per color.
            if (mRects.size == mColorData!!.size) {
                bgPaint!!.setColor(mColorData!![0])
                // setAlpha follows setColor because setColor replaces the alpha with the color's
                // own.
                bgPaint!!.setAlpha(80)
                // The first cell is a rounded rect plus a plain rect starting mBarRadius in, which
                // squares off its right end and leaves only the left end rounded; the last cell
                // mirrors this.
                val headRect = Rect(mRects[0])
                headRect.left += mBarRadius
                canvas.drawRoundRect(RectF(mRects[0]), mBarRadius.toFloat(), mBarRadius.toFloat(), bgPaint!!)
                canvas.drawRect(headRect, bgPaint!!)
                for (i in 1 until mColorData!!.size - 1) {
                    bgPaint!!.setColor(mColorData!![i])
                    bgPaint!!.setAlpha(80)
                    canvas.drawRect(mRects[i], bgPaint!!)
                }
                bgPaint!!.setColor(mColorData!![mColorData!!.size - 1])
                bgPaint!!.setAlpha(80)
                val tailRect = Rect(mRects[mColorData!!.size - 1])
                tailRect.right -= mBarRadius
                canvas.drawRect(tailRect, bgPaint!!)
                canvas.drawRoundRect(RectF(mRects[mColorData!!.size - 1]), mBarRadius.toFloat(), mBarRadius.toFloat(), bgPaint!!)
            }
        }
    }

    /**
     * Relays Folme's transX frames to the view; isTouch decides whether frames only reshape the
     * path (click) or also update the selected group (drag).
     */
    class TransitionListenerImpl(
        mColorGroupPickerView: ColorGroupPickerView,
        private val isTouch: Boolean
    ) : TransitionListener() {
        /**
         * Held weakly so a running animation does not keep the view reachable; each callback does
         * nothing once the view is gone.
         */
        private val mColorGroupPickerView: WeakReference<ColorGroupPickerView>

        init {
            this.mColorGroupPickerView = WeakReference<ColorGroupPickerView>(mColorGroupPickerView)
        }

        /**
         * The start value is applied as well, so the first frame matches the animation's starting
         * transX.
         */
        override fun onBegin(toTag: Any, updateList: Collection<UpdateInfo>) {
            val info = UpdateInfo.findByName(updateList, "transX")
            val transX = info?.floatValue
            if (transX != null) {
                mColorGroupPickerView.get()?.touchOrMoveSlider(isTouch, transX)
            }
            mColorGroupPickerView.get()?.invalidate()
        }

        /**
         * A redraw is requested on every update, even when transX is absent from it.
         */
        override fun onUpdate(toTag: Any, updateList: Collection<UpdateInfo>) {
            val info = UpdateInfo.findByName(updateList, "transX")
            val transX = info?.floatValue
            if (transX != null) {
                mColorGroupPickerView.get()?.touchOrMoveSlider(isTouch, transX)
            }
            mColorGroupPickerView.get()?.invalidate()
        }
    }
}
