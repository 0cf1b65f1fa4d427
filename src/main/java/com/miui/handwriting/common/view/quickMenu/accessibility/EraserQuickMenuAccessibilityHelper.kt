/*
 * Exposes the single eraser-size slider inside EraserMenuView to accessibility services as a
 * virtual SeekBar node, through ExploreByTouchHelper. The host view decides whether a touch point
 * lies on the slider, and SeekBarAccessibilityInfo supplies its bounds, range, step and label.
 * Scroll actions are turned into a signed step and passed, with the virtual view id, to the
 * registered listener, which makes the actual change. The info field is a public var, so the host
 * can swap it to refresh the reported values.
 */
package com.miui.handwriting.common.view.quickMenu.accessibility

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SeekBar
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.miui.handwriting.common.view.quickMenu.eraser.EraserMenuView

@SuppressLint("RestrictedApi")
class EraserQuickMenuAccessibilityHelper(
    private val host: EraserMenuView,
    var mEraserSeekBarAccessibilityInfo: SeekBarAccessibilityInfo,
) : ExploreByTouchHelper(host) {
    companion object {
        const val TAG = "EraserQuickMenuAccessibilityHelper"
        /**
         * Id 3 keeps this slider apart from the brush helper's ids 1 and 2.
         */
        const val ERASER_SEEKBAR_VIRTUAL_VIEW_ID = 3
    }

    /**
     * Stays null until set; scroll actions are then still reported as handled but have no effect.
     */
    private var mEraserSeekBarAccessibilityUpdateListener: onAccessibilitySeekBarProgressUpdateListener? =
        null

    fun setAccessibilityEraserSeekBarProgressUpdateListener(listener: onAccessibilitySeekBarProgressUpdateListener) {
        mEraserSeekBarAccessibilityUpdateListener = listener
    }

    /**
     * Points off the slider map to INVALID_ID, which ExploreByTouchHelper treats as no virtual
     * view.
     */
    override fun getVirtualViewAt(x: Float, y: Float): Int {
        if (host.isTouchInEraserSeekBarAccessibility(x, y)) {
            return ERASER_SEEKBAR_VIRTUAL_VIEW_ID
        }
        return ExploreByTouchHelper.INVALID_ID
    }


    /**
     * The slider is always listed, so it can be reached by traversal whatever the touch position.
     */
    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
        virtualViewIds.add(ERASER_SEEKBAR_VIRTUAL_VIEW_ID)
    }

    override fun onPopulateNodeForVirtualView(
        virtualViewId: Int,
        node: AccessibilityNodeInfoCompat
    ) {
        if (virtualViewId == ERASER_SEEKBAR_VIRTUAL_VIEW_ID) {
            fillAccessibilityNodeInfo(
                mEraserSeekBarAccessibilityInfo,
                node,
                virtualViewId
            )
        }
    }

    override fun onPerformActionForVirtualView(
        virtualViewId: Int,
        action: Int,
        arguments: Bundle?
    ): Boolean {
        // Forward passes +step and backward passes -step. Both return true for any id, and every
        // other action returns false.
        when (action) {
            AccessibilityNodeInfo.ACTION_SCROLL_FORWARD -> {
                if (virtualViewId == ERASER_SEEKBAR_VIRTUAL_VIEW_ID) {
                    mEraserSeekBarAccessibilityUpdateListener?.let {
                        it.update(
                            mEraserSeekBarAccessibilityInfo.step,
                            virtualViewId
                        )
                    }
                }
                return true
            }
            AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD -> {
                if (virtualViewId == ERASER_SEEKBAR_VIRTUAL_VIEW_ID) {
                    mEraserSeekBarAccessibilityUpdateListener?.let {
                        it.update(
                            -mEraserSeekBarAccessibilityInfo.step,
                            virtualViewId
                        )
                    }
                }
                return true
            }
        }
        return false
    }

    @SuppressLint("RestrictedApi")
    private fun fillAccessibilityNodeInfo(
        info: SeekBarAccessibilityInfo,
        node: AccessibilityNodeInfoCompat,
        virtualViewId: Int
    ) {
        // The content description labels the slider; the state description carries the
        // value.
        node.contentDescription = info.contentDescription
        node.setBoundsInParent(info.boundsInParent)
        node.className = SeekBar::class.java.name
        node.setRangeInfo(info.rangeInfo)
        node.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)
        node.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)
        // The state description is the current value as a plain integer; for example, current 12.7
        // reads as 12 because toInt truncates.
        node.stateDescription = info.rangeInfo.current.toInt().toString()
        // ACTION_SET_PROGRESS is advertised only when isUpdateProgress is set.
        if (info.isUpdateProgress) {
            node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS)
        }
    }
}
