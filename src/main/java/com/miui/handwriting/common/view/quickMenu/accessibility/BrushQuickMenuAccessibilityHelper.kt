/*
 * Exposes two virtual sliders inside BrushMenuView, one for size and one for alpha, to
 * accessibility services through ExploreByTouchHelper. The host view decides which slider area a
 * touch point falls in, and each slider's SeekBarAccessibilityInfo supplies its bounds, range,
 * step and label. Scroll actions are not applied here. Each one becomes a signed step that is
 * passed, with the virtual view id, to the listener registered for that slider, so a listener must
 * be set before the actions change anything. The info fields are public vars, so the host can
 * replace them to change what the nodes report.
 */
package com.miui.handwriting.common.view.quickMenu.accessibility

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SeekBar
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.miui.handwriting.common.view.quickMenu.brush.BrushMenuView
import java.text.NumberFormat

@SuppressLint("RestrictedApi")
class BrushQuickMenuAccessibilityHelper(
    private val host: BrushMenuView,
    var mSizeSeekBarAccessibilityInfo: SeekBarAccessibilityInfo,
    var mAlphaSeekBarAccessibilityInfo: SeekBarAccessibilityInfo
) : ExploreByTouchHelper(host) {
    companion object {
        const val TAG = "BrushQuickMenuAccessibilityHelper"
        /**
         * Virtual view ids must be distinct from each other and from ExploreByTouchHelper's
         * INVALID_ID and HOST_ID; the eraser helper uses 3.
         */
        const val SIZE_SEEKBAR_VIRTUAL_VIEW_ID = 1
        const val ALPHA_SEEKBAR_VIRTUAL_VIEW_ID = 2
    }

    /**
     * Receives step deltas for the size slider and stays null until set; scroll actions are then
     * still reported as handled but change nothing.
     */
    private var mSizeSeekBarAccessibilityUpdateListener: onAccessibilitySeekBarProgressUpdateListener? =
        null
    private var mAlphaSeekBarAccessibilityUpdateListener: onAccessibilitySeekBarProgressUpdateListener? =
        null

    fun setAccessibilitySizeSeekBarProgressUpdateListener(listener: onAccessibilitySeekBarProgressUpdateListener) {
        mSizeSeekBarAccessibilityUpdateListener = listener
    }

    fun setAccessibilityAlphaSeekBarProgressUpdateListener(listener: onAccessibilitySeekBarProgressUpdateListener) {
        mAlphaSeekBarAccessibilityUpdateListener = listener
    }

    /**
     * Size is checked before alpha, so a point inside both areas goes to size; points outside both
     * map to INVALID_ID, which ExploreByTouchHelper treats as no virtual view.
     */
    override fun getVirtualViewAt(x: Float, y: Float): Int {
        when {
            host.isTouchInSizeSeekBarAccessibility(x, y) -> {
                return SIZE_SEEKBAR_VIRTUAL_VIEW_ID
            }
            host.isTouchInAlphaSeekBarAccessibility(x, y) -> {
                return ALPHA_SEEKBAR_VIRTUAL_VIEW_ID
            }
        }
        return ExploreByTouchHelper.INVALID_ID
    }


    /**
     * Both sliders are always listed, whatever the touch position, so both can be reached by
     * traversal.
     */
    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
        virtualViewIds.add(SIZE_SEEKBAR_VIRTUAL_VIEW_ID)
        virtualViewIds.add(ALPHA_SEEKBAR_VIRTUAL_VIEW_ID)
    }

    /**
     * Events take the same label as the node through getDescriptionForId, so announcements match
     * the node's content description.
     */
    override fun onPopulateEventForVirtualView(virtualViewId: Int, event: AccessibilityEvent) {
        with(event) {
            contentDescription = getDescriptionForId(virtualViewId)
        }
    }

    override fun onPopulateNodeForVirtualView(
        virtualViewId: Int,
        node: AccessibilityNodeInfoCompat
    ) {
        if (virtualViewId == SIZE_SEEKBAR_VIRTUAL_VIEW_ID) {
            fillAccessibilityNodeInfo(
                mSizeSeekBarAccessibilityInfo,
                node,
                virtualViewId
            )
        }
        if (virtualViewId == ALPHA_SEEKBAR_VIRTUAL_VIEW_ID) {
            fillAccessibilityNodeInfo(
                mAlphaSeekBarAccessibilityInfo,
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
        // Forward passes +step and backward passes -step for the listener to apply. Both return
        // true for any id, and every other action returns false.
        when (action) {
            AccessibilityNodeInfo.ACTION_SCROLL_FORWARD -> {
                if (virtualViewId == SIZE_SEEKBAR_VIRTUAL_VIEW_ID) {
                    mSizeSeekBarAccessibilityUpdateListener?.let {
                        it.update(
                            mSizeSeekBarAccessibilityInfo.step,
                            virtualViewId
                        )
                    }
                }
                if (virtualViewId == ALPHA_SEEKBAR_VIRTUAL_VIEW_ID) {
                    mAlphaSeekBarAccessibilityUpdateListener?.let {
                        it.update(
                            mAlphaSeekBarAccessibilityInfo.step,
                            virtualViewId
                        )
                    }
                }
                return true
            }
            AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD -> {
                if (virtualViewId == SIZE_SEEKBAR_VIRTUAL_VIEW_ID) {
                    mSizeSeekBarAccessibilityUpdateListener?.let {
                        it.update(
                            -mSizeSeekBarAccessibilityInfo.step,
                            virtualViewId
                        )
                    }
                }
                if (virtualViewId == ALPHA_SEEKBAR_VIRTUAL_VIEW_ID) {
                    mAlphaSeekBarAccessibilityUpdateListener?.let {
                        it.update(
                            -mAlphaSeekBarAccessibilityInfo.step,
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
        node.contentDescription = getDescriptionForId(virtualViewId)
        node.setBoundsInParent(info.boundsInParent)
        node.className = SeekBar::class.java.name
        // The range info supplies min, max and current, and the state description below is derived
        // from current.
        node.setRangeInfo(info.rangeInfo)
        node.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)
        node.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD)
        node.stateDescription = formatStateDescription(info.rangeInfo.current.toInt(), virtualViewId)

        // ACTION_SET_PROGRESS is advertised only when the info's isUpdateProgress is set.
        if (info.isUpdateProgress) {
            node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS)
        }
    }

    /**
     * Size reads as the raw integer, alpha is treated as a 0 to 255 value and shown as a
     * locale-formatted percentage, and other ids give an empty string.
     */
    private fun formatStateDescription(value: Int, virtualViewId: Int): String {
        return when (virtualViewId) {
            SIZE_SEEKBAR_VIRTUAL_VIEW_ID -> {
                value.toString()
            }
            ALPHA_SEEKBAR_VIRTUAL_VIEW_ID -> {
                // For example, 255 gives 1.0 and reads as 100%, 128 gives about 0.502 and reads as
                // 50%, and 64 reads as 25%.
                java.lang.String.format("%s", NumberFormat.getPercentInstance().format(value / 255f))
            }
            else -> {
                ""
            }
        }
    }


    /**
     * Shared by node and event population so both report the same label; unknown ids give an empty
     * string.
     */
    private fun getDescriptionForId(id: Int): String {
        return when (id) {
            SIZE_SEEKBAR_VIRTUAL_VIEW_ID -> {
                mSizeSeekBarAccessibilityInfo.contentDescription
            }
            ALPHA_SEEKBAR_VIRTUAL_VIEW_ID -> {
                mAlphaSeekBarAccessibilityInfo.contentDescription
            }
            else -> {
                ""
            }
        }
    }

}
