/*
 * Lays out a vertical list of handwriting pages inside a preview view and keeps their on-screen
 * rectangles in step with scrolling, zooming, padding and size changes. Callers move the offsets
 * through scrollBy, scrollTo or the OverScroller in computeScroll; each move runs
 * notifyDataChanged, which clamps the offsets (reviseOffset), places every page's layoutRectF
 * (computeLayoutData) and pushes the visible range to the model's item view (handleItemView). A
 * touch runs onTouchDown, then scrolls, then onTouchEnd, which ends in onScrollEnd: it either
 * grows the footer or starts a short spring-back animation. In unlimited mode the canvas can be
 * widened edge by edge in steps of mExpanseDistance, and a header strip is shown or hidden as the
 * content crosses the top edge.
 */
package com.miui.libhandwritingpreview.manager

import android.content.Context
import android.graphics.RectF
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.widget.OverScroller
import com.miui.libhandwritingpage.R
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePosition
import com.miui.libhandwritingpage.utils.UIUtils
import com.miui.libhandwritingpage.utils.Utils
import com.miui.libhandwritingpreview.model.PageInkPreModel
import com.miui.libhandwritingpreview.view.CreationShieldPrePageInkView
import xc.engine.utils.DisplayUtils
import java.util.Arrays
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class PagePreLayoutManager(
    private val pageInkView: CreationShieldPrePageInkView,
    private val model: PageInkPreModel?
) {

    private val context: Context

    /**
     * Drives fling and spring-back animations. Its positions are read in computeScroll, which the
     * view has to call on every frame for them to take effect.
     */
    private val scroller: OverScroller

    private var leftMargin = 0

    private var topMargin = 0

    private var rightMargin = 0

    private var bottomMargin = 0

    private var scale = 1.0f

    /**
     * Total height of the page column at the current scale: top margin, every page, the dividers
     * between pages and the bottom margin. It is rebuilt on every layout pass.
     */
    var contentHeight = 0f

    private var contentWidth = 0f

    /**
     * Width a page gets at scale 1, which is the view width minus the left and right padding. It
     * is set only in onSizeChanged.
     */
    var standardWidth = 0

    private var visibleWidth = 0

    private var visibleHeight = 0

    /**
     * The horizontal offset in pixels that is added to every page rectangle. It is kept within
     * getMinTranX..getMaxTranX, or within the unlimited edge bounds.
     */
    private var currentOffsetX = 0f

    /**
     * The vertical offset in pixels that is added to every page rectangle. A negative value means
     * the content has been scrolled up.
     */
    var currentOffsetY = 0f

    private var isHasTouchDown = false

    private var dragging = false

    private var isInit = false

    var isFlinging = false

    private var isKeyboardLive = false

    private val initIndex = -1

    private var currentPosition = -1

    /**
     * Set from outside through setDraggingState. onScrollEnd grows the footer only when this is 1,
     * and it is cleared at every touch down and scroll end.
     */
    private var dragState = 0

    private var maxVisibleArea = 0f

    /**
     * Pixel gap between pages at scale 1. It is multiplied by scale wherever it is used.
     */
    private var divider = 0

    private var headViewHeight = 0

    /**
     * Visible height of the header while it shrinks during an unlimited-mode expansion. It stays
     * within 0..headViewHeight.
     */
    private var headCurHeight = 0f

    var tmpScaleFactor = 1.0f

    private var lastCurrentX = 0f

    /**
     * The vertical offset at the previous header update. The header shrinks by the difference from
     * this value.
     */
    private var lastCurrentY = 0f

    private var lastScale = 1.0f

    /**
     * Set when a limited-mode spring-back animation starts. The next handleSpringBack then snaps
     * the offset with reviseOffsetByContent instead of starting another animation.
     */
    private var springBack = false

    var pageScaleRatio = 1.0f

    /**
     * Canvas edges in unlimited mode, counted in steps of mExpanseDistance. Start and top count up
     * from 1, while end and bottom count down from -1 and -2. Each extra step adds one screen's
     * shorter side of room.
     */
    private var mTopEdge = 0

    private var mBottomEdge = 0

    private var mStartEdge = 0

    private var mEndEdge = 0

    private var headViewVis = false

    private var showHeadWhenExpanse = false

    /**
     * Shorter side of the physical screen in pixels. This is the unit by which the unlimited
     * canvas grows.
     */
    private val mExpanseDistance: Int

    private var maxStart = 0

    private var maxEnd = 0

    private var maxTop = 0

    init {
        context = pageInkView.context
        // DecelerateInterpolator(1f) makes the animated offset slow down toward its target.
        scroller = OverScroller(context, DecelerateInterpolator(1f))
        divider = context.resources.getDimensionPixelSize(R.dimen.creation_page_spacing)
        prepareHeight(context)
        val realHeight = UIUtils.getRealHeight(context)
        val realWidth = UIUtils.getRealWidth(context)
        mExpanseDistance = min(realHeight.toDouble(), realWidth.toDouble()).toInt()
    }

    /**
     * The first-page position is read before visibleWidth and visibleHeight are overwritten,
     * because getFirstItemPosition compares the new size against the old one.
     */
    fun onSizeChanged(width: Int, height: Int) {
        val lastWidth = visibleWidth
        isHasTouchDown = false
        val position = getFirstItemPosition(width, height)
        visibleWidth = width
        visibleHeight = height
        // Edges still at zero get their defaults here: one step to the left, right and top, and
        // two steps to the bottom. Once an edge is non-zero, later size changes keep it.
        if (mStartEdge == 0) {
            mStartEdge = 1
        }
        if (mEndEdge == 0) {
            mEndEdge = -1
        }
        if (mTopEdge == 0) {
            mTopEdge = 1
        }
        if (mBottomEdge == 0) {
            mBottomEdge = -2
        }
        // For example, a 1000 px width with 50 px padding on each side gives standardWidth 900 and
        // pageScaleRatio 0.9.
        if (width > 0 && height > 0) {
            standardWidth = width - leftMargin - rightMargin
            pageScaleRatio = standardWidth * 1.0f / width
        }
        // Nothing is rescaled on the first size change, when the width is unchanged, or when the
        // content sits at the origin. Note that contentWidth is then not reset either.
        if (lastWidth == 0 || lastWidth == width || currentOffsetX == 0f && currentOffsetY == 0f) {
            return
        }
        // The horizontal offset keeps its proportion of the width. Going from 800 px to 1000 px
        // wide turns an offset of -80 into -100.
        currentOffsetX = width * currentOffsetX / lastWidth
        if (currentOffsetY < 0 && position != null) {
            val list = model!!.itemDataList
            // Walks to the bottom of the first visible page at the new widths, counting the
            // divider after it unless it is the last page. The new offset then leaves the same
            // fraction of that page's height showing.
            var top = topMargin.toFloat()
            var itemHeight = 0f
            var i = 0
            val max = position.position
            while (i <= max && i < list.size) {
                itemHeight = list[i].getItemHeight(standardWidth, scale)
                top += if (i != list.size - 1) divider * scale + itemHeight else itemHeight
                i++
            }
            // keep the first visible page at the same relative position
            currentOffsetY = itemHeight * (1 - position.percentY) - top
        }
        contentWidth = standardWidth.toFloat()
    }

    /**
     * Finds the first page whose bottom, including the divider after it, is below the top edge. It
     * returns that page's index, with percentY as the fraction of its height scrolled above the
     * top. For example, a bottom at 1300, an offset of -600 and a height of 1000 give 1 - 700/1000
     * = 0.3. It returns null when there is no previous size, the width is unchanged, the content
     * has not scrolled past the top margin, or there are no pages.
     */
    private fun getFirstItemPosition(w: Int, h: Int): PagePosition? {
        val list = model?.itemDataList
        if (w == 0 || h == 0 || visibleWidth == 0 || visibleHeight == 0 || visibleWidth == w || currentOffsetY > -topMargin || list == null || list.size == 0) {
            return null
        }
        var position = topMargin.toFloat()
        for (i in list.indices) {
            val height = list[i].getItemHeight(standardWidth, scale)
            if (i != list.size - 1) {
                position += height + divider * scale
            } else {
                position += height
            }
            if (position + currentOffsetY <= 0) {
                continue
            }
            return PagePosition(0f, 1 - (position + currentOffsetY) / height, i)
        }
        return null
    }

    /**
     * Only acts in window mode, and only when every page plus the header fits into the view with
     * room left over.
     */
    fun initByWindowMode(isInWindowMode: Boolean) {
        if (!isInWindowMode || visibleWidth == 0 || visibleHeight == 0 || model == null || model.itemDataList.isEmpty()) {
            return
        }
        computeContentHeight()
        if (visibleHeight > contentHeight + headViewHeight) {
            // The content is stretched to fill the height, unless the app is in split-screen or
            // multi-window mode. For example, a 2000 px view holding 1500 px of pages and a 100 px
            // header gives a factor of 1.25. limitScale then clamps the result to 0.55..3.
            val scaleChange =
                if (UIUtils.isInSplitScreenMode(context) || UIUtils.isInMultiWindowMode(Utils.getActivity(context))) 1f else
                    visibleHeight / (contentHeight + headViewHeight)
            tmpScaleFactor *= scaleChange
            scale = tmpScaleFactor
            limitScale()
            // Rescales the horizontal offset about the view's center so the middle column stays in
            // place: x' = w/2 - (w/2 - x) * scale / lastScale.
            currentOffsetX = -((visibleWidth / 2f - currentOffsetX) * scale / lastScale - visibleWidth / 2f)
            currentOffsetY = 0f
            computeContentHeight()
            notifyDataChanged()
            lastScale = scale
        }
    }

    /**
     * While the scroller still runs, each frame moves the offsets to its current position. When an
     * animation started by handleSpringBack finishes, one last layout runs, followed by
     * onScrollEnd, which lets a pending springBack snap into place.
     */
    fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX.toFloat(), scroller.currY.toFloat())
            return
        }
        if (isFlinging) {
            isFlinging = false
            notifyDataChanged()
            onScrollEnd()
        }
    }

    fun scrollBy(disX: Float, disY: Float) {
        currentOffsetX += disX
        currentOffsetY += disY
        notifyDataChanged()
    }

    fun scrollTo(x: Float, y: Float) {
        currentOffsetX = x
        currentOffsetY = y
        notifyDataChanged()
    }

    /**
     * Hands the jump to the camera of the model's engine. It does nothing if any link in that
     * chain is null.
     */
    fun jumpTo(index: Int, anim: Boolean) {
        model?.run {
            this.mDrawView?.run {
                this.creationEngine?.run {
                    this.curveEngine?.run {
                        this.camera?.jumpOrScrollToPage(index, anim)
                    }
                }
            }
        }
    }

    /**
     * A running fling owns the offset, so only the touch flag is cleared. Otherwise the offset is
     * clamped first, so that onScrollEnd sees the dragging flag that reviseOffset sets.
     */
    fun onTouchEnd() {
        if (isFlinging) {
            isHasTouchDown = false
            return
        }
        reviseOffset()
        onScrollEnd()
        isHasTouchDown = false
    }

    /**
     * Prefers the engine camera's scale ratio. This class's own scale is used only when no curve
     * engine is attached.
     */
    fun getScale(): Float {
        val curveEngine = model?.mDrawView?.creationEngine?.curveEngine
        if (curveEngine != null) {
            return curveEngine.camera.scaleRatio
        }
        return scale
    }

    fun getFactorScale(): Float {
        val curveEngine = model?.mDrawView?.creationEngine?.curveEngine
        if (curveEngine != null) {
            return curveEngine.camera.factorScale
        }
        return scale
    }

    /**
     * Recomputes contentHeight from the page list, lays everything out again, runs the scroll-end
     * handling and asks the view for a new layout. An empty list leaves everything unchanged.
     */
    fun onDataChanged() {
        val list = model!!.itemDataList
        if (list.isEmpty()) {
            return
        }
        var height = topMargin.toFloat()
        val size = list.size
        for (i in 0 until size) {
            height += list[i].getItemHeight(standardWidth, scale) + divider * scale
        }
        contentHeight = height - divider * scale + bottomMargin
        if (!isInit && initIndex >= 0) {
            val y = computeItemTopByPosition(initIndex)
            if (y < 0) {
                return
            }
            computeContentHeight()
            currentOffsetY = max(
                (-y).toDouble(),
                if (visibleHeight > contentHeight) 0.toDouble() else (visibleHeight - contentHeight).toDouble()
            ).toFloat()
            currentPosition = initIndex
        }
        isInit = true
        notifyDataChanged()
        model.mDrawView?.creationEngine?.engineHandler
        onScrollEnd()
        pageInkView.requestLayout()
    }

    /**
     * Lower bound for currentOffsetX. For example, with a 1000 px view, a 900 px standard width, a
     * 50 px left margin and scale 1.5, the bound is 1000 * (1 - 1.5) + 50 * 1.5 = -425.
     * getMaxTranX gives -75 for the same values. Within that range, the page's left edge stays
     * between -350 and 0, and its right edge between 1000 and 1350.
     */
    fun getMinTranX(): Float {
        return if (contentWidth > standardWidth) {
            if (contentWidth * scale > visibleWidth) {
                -getMaxTranX()
            } else {
                0f
            }
        } else {
            if (contentWidth * scale > visibleWidth) {
                visibleWidth * (1 - scale) + leftMargin * scale
            } else {
                visibleWidth * (1 - scale)
            }
        }
    }

    /**
     * Upper bound for currentOffsetX. It is 0 whenever the scaled content fits within the view
     * width.
     */
    fun getMaxTranX(): Float {
        return if (contentWidth > standardWidth) {
            if (contentWidth * scale > visibleWidth) {
                -leftMargin * scale * contentWidth / standardWidth + (contentWidth * scale - standardWidth) / 2
            } else {
                0f
            }
        } else {
            if (standardWidth * scale > visibleWidth) {
                -leftMargin * scale
            } else {
                0f
            }
        }
    }

    /**
     * One flag each for the start, end, top and bottom edge. expansePage moves every flagged edge
     * outward by one step and then clears all four.
     */
    private val edgeAdd = BooleanArray(4)

    fun expansePage() {
        mStartEdge += if (edgeAdd[0]) 1 else 0
        mEndEdge -= if (edgeAdd[1]) 1 else 0
        mTopEdge += if (edgeAdd[2]) 1 else 0
        mBottomEdge -= if (edgeAdd[3]) 1 else 0
        // Growing the top edge while the header is visible starts the header-shrink sequence at
        // full header height, and handleItemView then plays it out.
        if (edgeAdd[2] && headViewVis) {
            showHeadWhenExpanse = true
            headCurHeight = headViewHeight.toFloat()
        }
        Arrays.fill(edgeAdd, false)
    }

    fun resetExpanse() {
        Arrays.fill(edgeAdd, false)
    }

    /**
     * Unlimited mode keeps the offsets inside the edge bounds. With the default edges,
     * mExpanseDistance 1080, scale 1, and a 1080 x 2000 view, x stays in -1080..1080 and y in
     * -1240..(headViewHeight + 1080).
     */
    private fun reviseOffset() {
        context.resources.getDimensionPixelOffset(R.dimen.creation_footer_view_height_max)
        val minHeight = if (visibleHeight > contentHeight) 0f else visibleHeight - contentHeight
        if (model!!.isUnlimited) {
            currentOffsetX = min(max(currentOffsetX.toDouble(), (visibleWidth + (mEndEdge - 1) * scale * mExpanseDistance).toDouble()),
                (mStartEdge * scale * mExpanseDistance).toDouble()
            ).toFloat()
            currentOffsetY = min(max(currentOffsetY.toDouble(), (visibleHeight + (mBottomEdge - 1) * scale * mExpanseDistance).toDouble()),
                (headViewHeight + mTopEdge * scale * mExpanseDistance).toDouble()
            ).toFloat()
        } else {
            // Limited mode clamps x to the page bounds, holds y at or above the last scroll
            // position unless the keyboard is up, and caps pull-down overscroll at visibleHeight /
            // 2.5. For a 2000 px view that cap is 800 px.
            currentOffsetX = min(
                max(currentOffsetX.toDouble(), getMinTranX().toDouble()),
                getMaxTranX().toDouble()
            ).toFloat()
            if (!isKeyboardLive && isHasTouchDown && !dragging) {
                // Set once per touch, when the finger drags the content past its bottom; tested
                // before the offset is held at the bottom below. onScrollEnd uses this to grow the footer.
                if (contentHeight < visibleHeight && currentOffsetY < 0 || currentOffsetY < 0 && currentOffsetY < visibleHeight - contentHeight) {
                    dragging = true
                }
            }
            if (!isKeyboardLive) {
                currentOffsetY = max(currentOffsetY, minHeight.toFloat())
            }
            currentOffsetY = min(currentOffsetY.toDouble(), (visibleHeight / 2.5f).toDouble())
                .toFloat()
        }
    }

    /**
     * Snaps the vertical offset to one of its resting positions. Content pulled below the header
     * settles at headViewHeight, a partly shown header collapses to 0, and over-scrolled content
     * returns to the bottom limit.
     */
    private fun reviseOffsetByContent() {
        val minHeight = if (visibleHeight > contentHeight) 0f else visibleHeight - contentHeight
        if (!model!!.isUnLimitToNormal) {
            currentOffsetX = min(max(currentOffsetX.toDouble(), getMinTranX().toDouble()),
                getMaxTranX().toDouble()
            ).toFloat()
        }
        currentOffsetY =
            max(currentOffsetY, minHeight.toFloat())
        if (currentOffsetY > headViewHeight) {
            currentOffsetY = headViewHeight.toFloat()
            return
        }
        if (currentOffsetY > 0 && currentOffsetY < headViewHeight) {
            currentOffsetY = 0f
        }
    }

    /**
     * Places each page once per pass. Tops stack down from topMargin, with scaled dividers between
     * pages. In unlimited mode the canvas edges only move outward, and each page's edges carry
     * over to the next. The first page that intersects the view sets the current position, and the
     * first and last intersecting indices bound the range passed to handleItemView.
     */
    private fun computeLayoutData() {
        val list = model!!.itemDataList
        if (list.isEmpty()) {
            return
        }
        val visibleRect = RectF(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
        var top = topMargin.toFloat()
        val size = list.size
        maxVisibleArea = 0f
        var minIndex = -1
        var maxIndex = -1
        var currentPositioned = false
        for (i in 0 until size) {
            val item = list[i]
            item.standardWidth = standardWidth
            item.isUnLimit = model.isUnlimited
            if (model.isUnlimited) {
                item.unLimitStart = item.unLimitStart.coerceAtLeast(mStartEdge)
                item.unLimitEnd = item.unLimitEnd.coerceAtMost(mEndEdge)
                item.unLimitTop = item.unLimitTop.coerceAtLeast(mTopEdge)
                item.unLimitBottom = item.unLimitBottom.coerceAtMost(mBottomEdge)
                mStartEdge = item.unLimitStart
                mEndEdge = item.unLimitEnd
                mTopEdge = item.unLimitTop
                mBottomEdge = item.unLimitBottom
                // Canvas size in unlimited mode is edge span times view size. The default edges
                // give 1 - (-1) = 2 view widths and 1 - (-2) = 3 view heights, and a page never
                // shrinks below its earlier size.
                item.maxWidth = max(((item.unLimitStart - item.unLimitEnd) * visibleWidth).toDouble(), item.maxWidth.toDouble()).toInt()
                item.maxHeight = max(((item.unLimitTop - item.unLimitBottom) * visibleHeight).toDouble(), item.maxHeight.toDouble()).toInt()
                maxTop = max(maxTop.toDouble(), (currentOffsetY / scale).toDouble()).toInt()
                maxStart = max(maxStart.toDouble(), (currentOffsetX / scale).toDouble()).toInt()
                maxEnd = kotlin.math.min(maxEnd.toDouble(), (currentOffsetX / scale).toDouble()).toInt()
            }
            val height = item.getItemHeight(standardWidth, scale)
            if (!item.useNewSize && !model.isUnlimited) {
                item.maxHeight = model.windowWidth * item.height / item.width
                item.maxWidth = max(model.windowWidth.toDouble(), item.maxWidth.toDouble()).toInt()
            }
            // Rescales the page to the window width and keeps its aspect ratio. For example, 1200
            // x 1800 with a window width of 1000 becomes 1000 x 1500.
            if (!item.isFixSize && !item.unLimitToNormal) {
                val lastRadio = item.maxHeight.toFloat() / item.maxWidth
                item.maxWidth = model.windowWidth
                item.maxHeight = (model.windowWidth * lastRadio).toInt()
            }
            contentWidth =
                max(contentWidth.toDouble(), max(standardWidth.toDouble(), item.maxWidth.toDouble())).toFloat()
            // When the page is not wider than the standard width, it is centered in the area
            // between the margins. For example, a standard width of 900, a page width of 600,
            // scale 1 and a left margin of 50 give a left edge at 200, which is 150 px in from
            // each margin.
            if (contentWidth <= standardWidth) {
                if (item.maxWidth * scale < standardWidth || item.maxWidth.toFloat() != contentWidth) {
                    val pos =
                        (standardWidth - item.maxWidth * scale) / 2 + leftMargin
                    val width =
                        pos + (if (item.sizeUnit == 0 && !item.isFixSize) standardWidth else item.maxWidth) * scale
                    var centerOffsetX = 0f
                    // Above scale 1, the narrower page is shifted so that it sits centered within
                    // the scaled standard width.
                    if (scale > 1) {
                        centerOffsetX =
                            ((max(contentWidth.toDouble(), standardWidth.toDouble()) *
                                    scale - (width - pos)) / 2 - pos).toFloat()
                    }
                    item.layoutRectF.set(
                        currentOffsetX + pos + centerOffsetX,
                        currentOffsetY + top,
                        currentOffsetX + width + centerOffsetX,
                        currentOffsetY + top + height
                    )
                } else {
                    val pos = leftMargin * scale + currentOffsetX
                    item.layoutRectF.set(
                        pos,
                        currentOffsetY + top,
                        pos + standardWidth * scale,
                        currentOffsetY + top + height
                    )
                }
            } else {
                // Pages wider than the standard width are centered on it, offset by the paint-view
                // margin instead of leftMargin.
                val pos = context.resources
                    .getDimension(R.dimen.creation_paint_view_margin)
                val titlePos = (standardWidth - item.maxWidth * scale) / 2 + pos
                item.layoutRectF.set(
                    currentOffsetX + titlePos,
                    currentOffsetY + top,
                    currentOffsetX + titlePos + item.maxWidth * scale,
                    currentOffsetY + top + height
                )
            }
            if (!currentPositioned && RectF.intersects(visibleRect, item.layoutRectF)) {
                computeCurrentPosition(i, item.layoutRectF)
                currentPositioned = true
            }
            if (RectF.intersects(visibleRect, item.layoutRectF)) {
                if (minIndex == -1) {
                    minIndex = i
                }
                maxIndex = max(maxIndex.toDouble(), i.toDouble()).toInt()
            }
            top += height + divider * scale
        }
        handleItemView(minIndex, maxIndex, list)
        // The divider after the last page is removed from the total.
        contentHeight = top - divider * scale + bottomMargin
        model.onLayout()
    }

    /**
     * Sends the visible page range and offsets to the model's single item view. The view is
     * created and bound the first time it is needed. In unlimited mode only page 0 is updated, and
     * its rectangle is adjusted for the header or the top expansion.
     */
    private fun handleItemView(
        minIndex: Int,
        maxIndex: Int,
        list: List<PageItemData>
    ) {
        var min = minIndex
        var max = maxIndex
        if (model!!.isUnlimited) {
            min = 0
            max = 0
        }
        if (model.currentItemView == null) {
            model.createItemView()
            model.bindView()
        }
        if (min < 0 || max < 0) {
            return
        }
        if (max - min < 0) {
            min--
            if (max - min < 0 && max < list.size - 1) {
                max++
            }
        }
        val itemView = model.currentItemView
        if (!model.isUnlimited || model.isUnLimitToNormal) {
            Log.i(TAG, "handleItemView addPages")
            // The rectangle spans from the first page's top-left corner to the last page's
            // bottom-right corner, which is the whole column in screen coordinates.
            val newRect = RectF()
            newRect.set(
                list[0].layoutRectF.left, list[0].layoutRectF.top,
                list[list.size - 1].layoutRectF.right, list[list.size - 1].layoutRectF.bottom
            )
            itemView?.update(min, newRect, scale * pageScaleRatio, standardWidth,
                currentOffsetX, currentOffsetY)
        }
        if (min <= max) {
            for (i in min..max) {
                val item = list[i]
                val newRectTemp = RectF()
                newRectTemp.set(item.layoutRectF)
                if (model.isUnlimited) {
                    if (showHeadWhenExpanse && headViewVis) {
                        // the header shrinks with the scroll distance until it is hidden
                        val currentOffsetY = currentOffsetY
                        val offset = currentOffsetY - lastCurrentY
                        headCurHeight += offset
                        lastCurrentY = currentOffsetY
                        headCurHeight = kotlin.math.min(headCurHeight.toDouble(), headViewHeight.toDouble()).toFloat()
                        if (headCurHeight <= 0) {
                            headCurHeight = 0f
                            showHeadWhenExpanse = false
                            headViewVis = false
                        }
                        newRectTemp.top = headCurHeight
                        itemView?.update(i, newRectTemp, scale * pageScaleRatio, standardWidth,
                            currentOffsetX, currentOffsetY - newRectTemp.top)
                        continue
                    } else if (newRectTemp.top > mTopEdge * scale * mExpanseDistance) {
                        newRectTemp.top = newRectTemp.top - mTopEdge * scale * mExpanseDistance
                        headViewVis = newRectTemp.top >= headViewHeight
                        itemView?.update(i, newRectTemp, scale * pageScaleRatio, standardWidth,
                            currentOffsetX, currentOffsetY - newRectTemp.top)
                        continue
                    } else {
                        newRectTemp.set(
                            0f,
                            0f,
                            visibleWidth.toFloat(),
                            visibleHeight.toFloat()
                        )
                        itemView?.update(i, newRectTemp, scale * pageScaleRatio, standardWidth,
                            currentOffsetX, currentOffsetY)
                    }
                }
            }
        }
    }

    /**
     * Measures the page's area clipped to the view. Because maxVisibleArea is reset to 0 for each
     * layout pass, any page with a positive visible area records the model's own current position,
     * not the index it was given.
     */
    private fun computeCurrentPosition(index: Int, rectF: RectF) {
        val left = max(0.0, rectF.left.toDouble()).toFloat()
        val right = min(visibleWidth.toDouble(), rectF.right.toDouble()).toFloat()
        val top = max(0.0, rectF.top.toDouble()).toFloat()
        val bottom = min(visibleHeight.toDouble(), rectF.bottom.toDouble()).toFloat()
        val currentVisibleArea = (right - left) * (bottom - top)
        if (currentVisibleArea > maxVisibleArea) {
            maxVisibleArea = currentVisibleArea
            currentPosition = model!!.currentPosition
        }
    }

    private fun computeContentHeight() {
        val list = model!!.itemDataList
        if (list.isEmpty()) {
            return
        }
        var height = topMargin.toFloat()
        for (item in list) {
            height += item.getItemHeight(standardWidth, scale) + divider * scale
        }
        contentHeight = height + bottomMargin - divider * scale
    }

    /**
     * Returns the scaled distance from the first page's top to the given page's top, without
     * topMargin. It returns 0 for page 0 and -1 when the index is at or beyond the list size or
     * the list is empty.
     */
    fun computeItemTopByPosition(position: Int): Float {
        if (position == 0) {
            return 0f
        }
        val list = model!!.itemDataList
        if (list.isEmpty() || position >= list.size) {
            return -1f
        }
        var top = 0f
        for (i in 0 until position) {
            top += list[i].getItemHeight(standardWidth, scale) + divider * scale
        }
        return top
    }

    /**
     * Clamping runs before layout, so the page rectangles are built from offsets that are already
     * inside their bounds.
     */
    fun notifyDataChanged() {
        val model = this.model!!
        currentPosition = model.currentPosition
        reviseOffset()
        computeLayoutData()
        if (currentPosition != -1) {
            model.onCurrentPageChanged(currentPosition)
        }
    }

    /**
     * Reports the current page without clamping offsets or laying anything out again.
     */
    fun notifyDataChangedNew() {
        val model = this.model!!
        currentPosition = model.currentPosition
        if (currentPosition != -1) {
            model.onCurrentPageChanged(currentPosition)
        }
    }

    private fun limitScale() {
        if (scale > 3.0f) {
            scale = 3.0f
            tmpScaleFactor = 3.0f
        }
        if (scale < 0.55f) {
            scale = 0.55f
            tmpScaleFactor = 0.55f
        }
    }

    /**
     * When the page limit has not been reached and the finger dragged the content past its bottom
     * with dragState 1, the footer is raised to its maximum height. Otherwise the offset springs
     * back. Both flags are cleared in either case, and the item view is then told that scrolling
     * has ended.
     */
    fun onScrollEnd() {
        if (model!!.currentItemView != null) {
            Log.e(TAG, "xl-- onScrollEnd: ${model.isMaxPageCount}, isHasTouchDown: $isHasTouchDown, $dragging $dragState")
            if (!model.isMaxPageCount && isHasTouchDown && dragging && 1 == dragState) {
                dragState = 0
                model.onFooterViewMaxHeight()
            } else {
                handleSpringBack()
            }
            dragging = false
            dragState = 0
            model.currentItemView?.onScrollEnd(scale * pageScaleRatio, standardWidth)
        }
    }

    fun onScrollEndNew() {
        if (model!!.currentItemView != null) {
            Log.e(TAG, "xl-- onScrollEnd new: ${model.isMaxPageCount}, isHasTouchDown: $isHasTouchDown, $dragState")
            if (!model.isMaxPageCount && isHasTouchDown && 1 == dragState) {
                dragState = 0
                model.onFooterViewMaxHeight()
            }
        }
    }

    /**
     * In unlimited mode, a header that is more than 10 px short of full height scrolls up out of
     * view in 200 ms. Content that stops inside the header band below the top edge scrolls back to
     * that edge.
     */
    private fun handleSpringBack() {
        if (model!!.isUnlimited) {
            if (showHeadWhenExpanse && headViewVis) {
                if (headCurHeight < headViewHeight - 10) {
                    lastCurrentX = currentOffsetX
                    lastCurrentY = currentOffsetY
                    scroller.startScroll(
                        lastCurrentX.toInt(),
                        lastCurrentY.toInt(),
                        0,
                        -headCurHeight.toInt(),
                        200
                    )
                    pageInkView.postInvalidate()
                    return
                }
            }
            if (currentOffsetY > scale * mExpanseDistance * mTopEdge && currentOffsetY < scale * mExpanseDistance * mTopEdge + headViewHeight - 10) {
                scroller.startScroll(
                    currentOffsetX.toInt(),
                    currentOffsetY.toInt(),
                    0,
                    -(currentOffsetY - scale * mExpanseDistance * mTopEdge).toInt(),
                    200
                )
                pageInkView.postInvalidate()
            }
        } else {
            if (springBack) {
                reviseOffsetByContent()
                notifyDataChanged()
                springBack = false
                return
            }
            // The distance to the nearest resting position. For example, with a 120 px header, an
            // offset of 300 gives -180, and an offset of 50 gives -50. With 3000 px of content in
            // a 2000 px view, an offset of -1200 gives +200 back up to -1000.
            var extraSpace = 0f
            if (currentOffsetY > headViewHeight) {
                extraSpace = headViewHeight - currentOffsetY
            } else if (currentOffsetY > 0 && currentOffsetY < headViewHeight) {
                extraSpace = -currentOffsetY
            }
            val minHeight = if (visibleHeight > contentHeight) 0f else visibleHeight - contentHeight
            if (currentOffsetY < minHeight) {
                extraSpace = minHeight - currentOffsetY
            }
            // No animation starts while the keyboard is up or another scroll is still running. The
            // layout is only refreshed.
            if (extraSpace == 0f || isKeyboardLive || !scroller.isFinished) {
                notifyDataChanged()
                return
            }
            // isFlinging makes computeScroll call onScrollEnd again when the animation finishes.
            // springBack makes that second call snap the offset instead of animating again.
            springBack = true
            isFlinging = true
            scroller.startScroll(currentOffsetX.toInt(), currentOffsetY.toInt(), 0, extraSpace.toInt(), 200)
            pageInkView.postInvalidate()
        }
    }

    /**
     * Reports whether the vertical offset sits away from a resting position. Only whether the
     * distance is zero matters here, not its sign. In limited mode it also clamps currentOffsetX
     * to the page bounds as a side effect.
     */
    fun isDragging(): Boolean {
        if (!model!!.isUnlimited && !model.isUnLimitToNormal) {
            currentOffsetX = min(max(currentOffsetX.toDouble(), getMinTranX().toDouble()), getMaxTranX().toDouble()).toFloat()
        }
        val extraSpace: Float = if (currentOffsetY > headViewHeight) {
            headViewHeight - currentOffsetY
        } else if (currentOffsetY > 0 && currentOffsetY < headViewHeight) {
            currentOffsetY - headViewHeight
        } else {
            0f
        }
        val minHeight = if (visibleHeight > contentHeight) 0f else visibleHeight - contentHeight
        val spaceY = if (currentOffsetY < minHeight) minHeight - currentOffsetY else extraSpace
        return spaceY != 0f
    }

    fun setDraggingState(state: Int) {
        dragState = state
    }

    fun onTouchDown() {
        isHasTouchDown = true
        dragging = false
        dragState = 0
    }

    fun setKeyboardLive(isLive: Boolean) {
        this.isKeyboardLive = isLive
    }

    /**
     * Padding becomes the page margins and updates pageScaleRatio at once. standardWidth is
     * updated only by the next onSizeChanged.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        leftMargin = left
        topMargin = top
        rightMargin = right
        bottomMargin = bottom
        if (visibleWidth > 0) {
            pageScaleRatio = (visibleWidth - left - right) * 1.0f / visibleWidth
        }
    }

    /**
     * A font scale above the default size selects the tall header. The two listed languages get
     * their own tall header height.
     */
    private fun prepareHeight(context: Context) {
        val language = Locale.getDefault().language
        if (context.resources.configuration.fontScale > DisplayUtils.DEFAULT_FONT_SIZE) {
            headViewHeight =
                context.resources.getDimensionPixelOffset(R.dimen.creation_header_view_height_max)
            if (language == "bo" || language == "ug") {
                headViewHeight =
                    context.resources.getDimensionPixelOffset(R.dimen.creation_header_view_height_language_big_font)
            }
        } else {
            headViewHeight =
                context.resources.getDimensionPixelOffset(R.dimen.creation_header_view_height_min)
        }
    }

    fun getLocation(): FloatArray {
        return floatArrayOf(currentOffsetX, currentOffsetY)
    }

    fun setContentWidth(contentWidth: Float) {
        this.contentWidth = contentWidth
    }

    /**
     * Pixel bounds of the unlimited canvas as [start, top, end, bottom]. With the default edges,
     * mExpanseDistance 1080 and a 1080 px view, this gives [1080, 1080, -2160, -3240].
     */
    val unLimitBound: IntArray
        get() = intArrayOf(
            (mStartEdge * mExpanseDistance + (mExpanseDistance - visibleWidth)),
            (mTopEdge * mExpanseDistance),
            (mEndEdge - 1) * mExpanseDistance,
            (mBottomEdge - 1) * mExpanseDistance
        )

    /**
     * The midpoint of the horizontal offset range, paired with the largest vertical offset per
     * scale reached so far in unlimited mode.
     */
    val centerPoint: IntArray
        get() = intArrayOf(
            ((getMaxTranX() + getMinTranX()) / 2).toInt(), maxTop
        )

    companion object {
        private const val TAG = "PagePreLayoutManager"
    }
}
