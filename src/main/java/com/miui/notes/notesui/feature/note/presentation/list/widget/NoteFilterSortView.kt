/*
 * Horizontal tab strip that runs its own fling with an OverScroller and shares each fling frame
 * with a nested-scrolling parent. fling() starts a horizontal, non-touch nested scroll and starts
 * the scroller from the current scrollX. Then computeScroll() takes each frame's distance, offers
 * it to the parent first, scrolls itself by what is left within its content range, and passes any
 * remainder back to the parent. A touch-down or detaching from the window cancels the fling and
 * ends the nested scroll. Every scroll change is reported to onScrollListener with the scroll
 * position, the view width and the content width.
 */
package com.miui.notes.notesui.feature.note.presentation.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.OverScroller
import androidx.core.view.NestedScrollingChildHelper
import com.miui.notes.R
import filtersort.FilterSortTabScrollView
import listener.ScrollPositionListener
import mathutils.clamp

class NoteFilterSortView(
    context: Context,
    attrs: AttributeSet?,
) : FilterSortTabScrollView(context, attrs) {
    var onScrollListener: ScrollPositionListener? = null
    private val scroller = OverScroller(context)
    private var lastFlingX = 0
    private var flingFrameCount = 0
    private val consumedScroll = IntArray(2)
    private val scrollOffset = IntArray(2)
    private val nestedScrollHelper =
        NestedScrollingChildHelper(this).apply {
            setNestedScrollingEnabled(true)
        }

    companion object {
        private val INITIAL_OFFSET = 0
    }

    /**
     * Sets the first child's end padding to the tab-gap dimension; this has effect only if a first
     * child already exists when the constructor runs.
     */
    init {
        // 右侧固定增加额外的内间距
        val extraPaddingDp = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_filter_sort_view2_tab_gap)
        val firstChild = getChildAt(0)
        firstChild?.setPaddingRelative(
            firstChild.paddingStart,
            firstChild.paddingTop,
            extraPaddingDp,
            firstChild.paddingBottom,
        )
    }

    override fun computeScroll() {
        // When no fling of this class is running, scrolling is left to the superclass.
        if (scroller.isFinished) {
            super.computeScroll()
            return
        }
        scroller.computeScrollOffset()
        val x = scroller.currX
        // The scroller works in absolute positions, so the step for this frame is the change since
        // the last frame.
        val delta = x - lastFlingX
        lastFlingX = x

        val helper = nestedScrollHelper
        if (delta != 0) {
            consumedScroll[0] = 0
            consumedScroll[1] = 0
            helper.dispatchNestedPreScroll(delta, 0, consumedScroll, scrollOffset, 1)
            val unconsumed = delta - consumedScroll[0]

            val availableWidth = width - paddingLeft - paddingRight
            val child = getChildAt(0)
            val maxScroll = child?.let { Math.max(INITIAL_OFFSET, it.width - availableWidth) } ?: INITIAL_OFFSET

            val oldX = scrollX
            // Example: width 300 with no padding and a 500-wide child gives maxScroll 200; at
            // scrollX 190 a step of 30 that the parent does not take ends at 200, so 10 is
            // consumed here and 20 goes to dispatchNestedScroll.
            val newX = clamp(oldX + unconsumed, INITIAL_OFFSET, maxScroll)
            if (newX != oldX) {
                scrollTo(newX, scrollY)
            }
            val consumedByScroll = scrollX - oldX
            val remainingUnconsumed = unconsumed - consumedByScroll

            if (remainingUnconsumed != 0) {
                consumedScroll[0] = 0
                consumedScroll[1] = 0
                helper.dispatchNestedScroll(consumedByScroll, 0, remainingUnconsumed, 0, scrollOffset, 1, consumedScroll)

                // The count is reset only in fling(), so the fourth frame of a fling that still
                // has distance left over ends it.
                flingFrameCount++
                if (flingFrameCount >= 4) {
                    scroller.abortAnimation()
                    helper.stopNestedScroll(1)
                    return
                }
            }
        }

        // Keeps asking for frames until the scroller finishes, then ends the non-touch nested
        // scroll.
        if (!scroller.isFinished) {
            postInvalidateOnAnimation()
        } else {
            helper.stopNestedScroll(1)
        }
    }

    override fun fling(velocityX: Int) {
        val child = getChildAt(0)
        if (child == null) {
            super.fling(velocityX)
            return
        }
        val availableWidth = width - paddingLeft - paddingRight
        val maxScroll = INITIAL_OFFSET.coerceAtLeast(child.width - availableWidth)
        // When the content fits in the visible width there is nothing to scroll, so the superclass
        // handles the fling.
        if (maxScroll <= INITIAL_OFFSET) {
            super.fling(velocityX)
            return
        }

        nestedScrollHelper.startNestedScroll(1, 1)
        // The scroller is left unbounded on x, and the range is enforced in computeScroll(), so
        // the parent can receive distance past either edge.
        scroller.fling(
            scrollX,
            INITIAL_OFFSET,
            velocityX,
            INITIAL_OFFSET,
            Int.MIN_VALUE,
            Int.MAX_VALUE,
            INITIAL_OFFSET,
            INITIAL_OFFSET,
            INITIAL_OFFSET,
            INITIAL_OFFSET,
        )
        lastFlingX = scrollX
        flingFrameCount = 0
        postInvalidateOnAnimation()
    }

    override fun onDetachedFromWindow() {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
        nestedScrollHelper.stopNestedScroll(1)
        super.onDetachedFromWindow()
    }

    override fun onScrollChanged(
        l: Int,
        t: Int,
        oldl: Int,
        oldt: Int,
    ) {
        super.onScrollChanged(l, t, oldl, oldt)
        // INITIAL_OFFSET serves here as the child index 0.
        val child = getChildAt(INITIAL_OFFSET) ?: return
        onScrollListener?.invoke(l, width, child.width)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A new touch stops a running fling so that the finger takes over from the current
        // position.
        if (event.actionMasked == MotionEvent.ACTION_DOWN && !scroller.isFinished) {
            scroller.abortAnimation()
            nestedScrollHelper.stopNestedScroll(1)
        }
        return super.onTouchEvent(event)
    }
}
