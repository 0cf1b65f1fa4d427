/*
 * Draws a horizontal bar of color cells, one per entry of the color data, with rounded outer ends,
 * and lets the user pick a group by tapping a cell or by dragging a selector view along the bar.
 * updateDrawParams builds the cell rectangles in mRects when the size or the data changes;
 * drawing, hit testing and selector placement all read them. When mColorSelector is non-null and a
 * touch starts on it, the touch drags the selector and reports each newly entered cell to the
 * listener; on release the selector animates to the chosen cell. A release elsewhere within touch
 * slop becomes a click that picks the cell under the release point.
 */
package com.miui.doodle.feature.color

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.miui.doodle.R

class ColorGroupPickerBar : View {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private val mPaint: Paint = Paint()
    private var mColorData: IntArray? = null
    private var mColorSelector: View? = null
    private var mColorSelectorContent: View? = null
    private var mViewWidth = 0
    private var mViewHeight = 0
    private var mColorItemWidth = 0
    /**
     * These defaults are replaced in initView by dimension resources, and mBarRadius becomes half
     * the bar height, so the end caps are semicircles.
     */
    private var mBarOffsetY = 30
    private var mBarHeight = 80
    /**
     * Holds one Rect per color, in color order, so a rect's index is its group index.
     */
    private val mRects: ArrayList<Rect> = ArrayList()
    private var mBarRadius = 40
    private var mSelectGroup = 0
    private var mGroupPickListener: ColorGroupPickListener? = null
    private var mDownX = 0f
    private var mLastUpX = 0f
    private var mDownY = 0f
    private var mLastUpY = 0f
    /**
     * This is set on ACTION_DOWN only when the touch lands inside the selector's horizontal span,
     * and only then do moves drag the selector.
     */
    private var mIsInTouchSelector = false
    /**
     * This holds the selector's translationX at touch down, and each move adds the finger's x
     * offset from mDownX to it.
     */
    private var mSelectorOffsetXInTouch = 0f
    private var mScaledTouchSlop = 0
    /**
     * Runs via performClick from ACTION_UP, which stores the release point in mLastUpX and
     * mLastUpY first; invalidate then redraws, and the redraw snaps the selector to the new cell.
     */
    private val mClickListener = OnClickListener {
        Log.i(TAG, "mColorSelector.setTranslationX onClick")
        if (mGroupPickListener != null) {
            val groupIndex: Int = getGroupIndexByTouchPos(mLastUpX, mLastUpY)
            if (groupIndex >= 0) {
                mGroupPickListener!!.onGroupPick(groupIndex)
                mSelectGroup = groupIndex
            }
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The cell rectangles depend on the view width, so they are rebuilt on every size change.
        updateDrawParams()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawColorRect(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = x
                mDownY = y
                if (mColorSelector != null) {
                    // Cancelling a running snap animation lets the drag start from the selector's
                    // current position.
                    mColorSelector!!.animate().cancel()
                    val start = mColorSelector!!.translationX
                    val end = start + mColorSelector!!.width
                    // The selector's translationX is treated as its left edge in bar coordinates.
                    if (x > start && x < end) {
                        mSelectorOffsetXInTouch = start
                        mIsInTouchSelector = true
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX = x - mDownX
                if (mIsInTouchSelector) {
                    mColorSelector!!.animate().cancel()
                    val endX = checkMovableX(mSelectorOffsetXInTouch + offsetX)
                    Log.i(TAG, "mColorSelector.setTranslationX onMove endX = $endX")
                    mColorSelector!!.translationX = endX
                    // Only x picks the cell: y is pinned two pixels below the bar top, so a finger
                    // drifting above or below the bar still hits a cell.
                    checkSelectGroupOnMove(x, mBarOffsetY + 2f)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mLastUpX = x
                mLastUpY = y
                if (mIsInTouchSelector) {
                    mIsInTouchSelector = false
                    mSelectorOffsetXInTouch = 0f
                    Log.i(TAG, "mColorSelector.setTranslationX afterMove start = ${mColorSelector!!.translationX}")
                    checkSelectGroupAfterMove()
                } else {
                    // A release that is not a drag and stays within touch slop of the down point
                    // on both axes counts as a tap; dy reads mLastUpY, which was just set to this
                    // y.
                    val dx = Math.abs(x - mDownX)
                    val dy = Math.abs(mLastUpY - mDownY)
                    if (dx < mScaledTouchSlop && dy < mScaledTouchSlop) {
                        performClick()
                    }
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true
    }

    fun setGroupSelector(view: View?) {
    }

    fun setGroupPickListener(listener: ColorGroupPickListener?) {
        mGroupPickListener = listener
    }

    fun setSelectGroup(selectGroup: Int) {
        mSelectGroup = selectGroup
    }

    fun setColorData(colorData: IntArray?) {
        mColorData = colorData
        // A width of -1 never matches a real width, so the size check in updateDrawParams passes
        // and the cells are rebuilt for the new data.
        mViewWidth = -1
        updateDrawParams()
        invalidate()
    }

    private fun initView() {
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
        // initView runs after the property initializers, so mClickListener and mPaint already
        // exist here.
        setOnClickListener(mClickListener)
        mBarOffsetY = context.resources.getDimensionPixelOffset(R.dimen.color_pick_bar_offset_y)
        mBarHeight =
            context.resources.getDimensionPixelOffset(R.dimen.color_selector_content_height)
        mBarRadius = mBarHeight / 2
        mScaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun updateDrawParams() {
        if (mViewWidth != width || mViewHeight != height) {
            mViewWidth = width
            mViewHeight = height
            // With no data the new size is still recorded, so a later call rebuilds only if the
            // size changes or setColorData resets mViewWidth.
            if (mColorData == null) {
                return
            }
            // Example: a width of 1003 and 10 colors give an item width of 100 and a remainder of
            // 3, split into startOffset 1 and endOffset 2, so the cells span 0–101, 101–201 …
            // 801–901 and 901–1003.
            mColorItemWidth = mViewWidth / mColorData!!.size
            val startOffset = (mViewWidth % mColorData!!.size) / 2
            val endOffset = mViewWidth % mColorData!!.size - startOffset
            // The first and last cells absorb the remainder of the width division
            var left = 0
            val firstRight = startOffset + mColorItemWidth
            var right = firstRight
            var top = mBarOffsetY
            var bottom = mBarOffsetY + mBarHeight
            mRects.clear()
            val rect0 = Rect()
            // Kotlin index-set syntax; this calls Rect.set(left, top, right, bottom).
            rect0[left, top, right] = bottom
            mRects.add(rect0)
            for (i in 1 until mColorData!!.size - 1) {
                val rect = Rect()
                left = firstRight + (i - 1) * mColorItemWidth
                right = left + mColorItemWidth
                rect[left, top, right] = bottom
                mRects.add(rect)
            }
            val rectN1 = Rect()
            left = right
            right = left + mColorItemWidth + endOffset
            rectN1[left, top, right] = bottom
            mRects.add(rectN1)
        }
    }

    private fun drawColorRect(canvas: Canvas) {
        canvas.save()
        if (mColorData == null) {
            canvas.restore()
            return
        }
        if (mRects.size == 0) {
            updateDrawParams()
        }
        // Drawing happens only when there is exactly one rect per color.
        if (mRects.size == mColorData!!.size) {
            mPaint.color = mColorData!![0]
            // The first cell is drawn as a rounded rect at least one bar height wide, then covered
            // by a plain rect starting one radius in, so only its outer corners look rounded.
            val middle = Rect(mRects[0])
            middle.left += mBarRadius
            val raf0 = RectF(mRects[0])
            if (raf0.width() < mBarRadius * 2) {
                raf0.right = raf0.left + mBarRadius * 2
            }
            canvas.drawRoundRect(
                raf0,
                mBarRadius.toFloat(),
                mBarRadius.toFloat(),
                mPaint
            )
            canvas.drawRect(middle, mPaint)
            mPaint.color = mColorData!![mColorData!!.size - 1]
            // This mirrors the first cell: the plain rect stops one radius before the right edge,
            // so only the outer corners stay rounded.
            val middleEnd = Rect(mRects[mColorData!!.size - 1])
            middleEnd.right -= mBarRadius
            val rafEnd = RectF(mRects[mColorData!!.size - 1])
            if (rafEnd.width() < mBarRadius * 2) {
                rafEnd.left = rafEnd.right - mBarRadius * 2
            }
            canvas.drawRect(middleEnd, mPaint)
            canvas.drawRoundRect(
                rafEnd,
                mBarRadius.toFloat(),
                mBarRadius.toFloat(),
                mPaint
            )
            for (i in 1 until mColorData!!.size - 1) {
                mPaint.color = mColorData!![i]
                canvas.drawRect(mRects[i], mPaint)
            }
            // Each draw snaps the selector to the selected cell, so a selection change shows on
            // the next draw.
            setSelectorPosInGroup()
        }
        canvas.restore()
    }

    private fun checkSelectGroupOnMove(x: Float, y: Float) {
        val groupIndex: Int = getGroupIndexByTouchPos(x, y)
        // The listener fires only when the finger enters a different cell, not on every move
        // event.
        if (groupIndex >= 0 && mSelectGroup != groupIndex) {
            mGroupPickListener!!.onGroupPick(groupIndex)
            mSelectGroup = groupIndex
            mColorSelectorContent!!.setBackgroundColor(mColorData!!.get(mSelectGroup))
        }
    }

    private fun checkSelectGroupAfterMove() {
        val rect = getRectByGroupIndex(mSelectGroup)
        if (rect != null) {
            // Subtracting the content view's x lines the content's left edge up with the cell's
            // left edge.
            val selectorEndX: Float = rect.left - mColorSelectorContent!!.x
            // The snap animation lasts 150 ms, and its target is clamped to the bar.
            mColorSelector!!.post {
                mColorSelector!!.animate().setDuration(150)
                    .translationX(checkMovableX(selectorEndX))
            }
        }
    }

    private fun getGroupIndexByTouchPos(x: Float, y: Float): Int {
        for (i in 0 until mRects.size) {
            // Rect.contains includes the left edge and excludes the right, so a point on a shared
            // border belongs to one cell only.
            if (mRects[i].contains(x.toInt(), y.toInt())) {
                return i
            }
        }
        // Returns -1 when the point is outside every cell, such as above or below the bar or
        // before any cells exist.
        return -1
    }

    private fun getRectByGroupIndex(groupIndex: Int): Rect? {
        // An index past the end gives null, and callers then skip positioning.
        return if (groupIndex < mRects.size) {
            mRects[groupIndex]
        } else null
    }

    private fun setSelectorPosInGroup() {
        if (mColorSelector == null) {
            return
        }
        val rect = getRectByGroupIndex(mSelectGroup)
        if (rect != null) {
            // Uses the same alignment as the snap after a drag, but applies it at once without
            // animation.
            val selectorEndX: Float = rect.left - mColorSelectorContent!!.x
            mColorSelector!!.translationX = checkMovableX(selectorEndX)
            mColorSelectorContent!!.setBackgroundColor(mColorData!!.get(mSelectGroup))
        }
    }

    private fun checkMovableX(x: Float): Float {
        var newX = x
        // Clamps into 0..(bar width − selector width): for a 1003-pixel bar and a 120-pixel
        // selector, 950 becomes 883 and −10 becomes 0; the lower clamp runs last, so a selector
        // wider than the bar gets 0.
        if (newX > (mViewWidth - mColorSelector!!.getWidth())) {
            newX = (mViewWidth - mColorSelector!!.getWidth()).toFloat()
        }
        if (newX < 0) {
            newX = 0f
        }
        return newX
    }

    companion object {
        private const val TAG = "ColorPicker"
    }
}
