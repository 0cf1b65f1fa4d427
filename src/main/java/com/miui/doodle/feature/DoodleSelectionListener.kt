/*
 * Switches the doodle's pen and edit mode as canvas items are selected and deselected, and handles
 * delete and text-edit requests from the touch gesture listener. On selection it remembers the
 * current pen, turns on edit mode, switches to the text or bitmap pen for those item kinds, and
 * attaches one shared item listener. On deselection it detaches that listener and restores the
 * remembered pen, unless the user has since picked a pen other than text or bitmap. The remembered
 * pen lives in mLastPen between the two calls, so selection and deselection are expected to come
 * in pairs.
 */
package com.miui.doodle.feature

import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.base.core.IDoodleItemListener
import com.miui.doodle.base.core.IDoodleSelectableItem
import com.miui.doodle.feature.draw.DoodleBitmap
import com.miui.doodle.feature.draw.DoodleOnTouchGestureListener
import com.miui.doodle.feature.draw.DoodlePen
import com.miui.doodle.feature.draw.DoodlePenManager
import com.miui.doodle.feature.draw.DoodleText

class DoodleSelectionListener(private val fragment: DoodleFragment) : DoodleOnTouchGestureListener.ISelectionListener {
    /**
     * The pen in use before the first selection; null when nothing is waiting to be restored.
     */
    var mLastPen: DoodlePen? = null
    var mIDoodleItemListener: IDoodleItemListener

    override fun onSelectedItem(doodle: IDoodle, selectableItem: IDoodleSelectableItem, selected: Boolean) {
        if (selected) {
            // Only the first selection records the pen, so selecting a second item while one is
            // held keeps the original pen rather than the text or bitmap pen.
            if (mLastPen == null) {
                mLastPen = fragment.doodle.pen
            }
            if (fragment.doodleView != null) {
                fragment.doodleView!!.isEditMode = true
            }
            if (selectableItem is DoodleText) {
                fragment.doodle.pen = DoodlePenManager.text
                if (fragment.doodleView != null) {
                    // Selecting a text item opens its edit dialog right away.
                    onTextEdit(fragment.doodleView as IDoodle, selectableItem as DoodleText)
                }
            } else if (selectableItem is DoodleBitmap) {
                fragment.doodle.pen = DoodlePenManager.bitmap
            }
            // The same instance is added here and removed on deselection, so removal finds it.
            selectableItem.addItemListener(mIDoodleItemListener)
        } else {
            selectableItem.removeItemListener(mIDoodleItemListener)
            val lastPen = mLastPen
            if (lastPen != null) {
                // A pen the user picked meanwhile, as a brush tool does, stays.
                val pen = fragment.doodle.pen
                if (pen == DoodlePenManager.text || pen == DoodlePenManager.bitmap) {
                    fragment.doodle.pen = lastPen
                }
                // Cleared so the next selection records the pen that is current then.
                mLastPen = null
            }
        }
    }

    override fun onDeleteItem(doodle: IDoodle, selectableItem: IDoodleSelectableItem) {
        doodle.removeItem(selectableItem as IDoodleItem, true)
        // After removal, the gesture listener's selection is cleared and the canvas redrawn, so no
        // deleted item stays highlighted.
        fragment.touchGestureListener.setSelectedItem(null)
        doodle.refresh()
    }

    override fun onDeleteItemByButton(doodle: IDoodle, selectableItem: IDoodleSelectableItem) {
        // Unlike onDeleteItem, this leaves the selection alone and does not refresh.
        doodle.removeItem(selectableItem as IDoodleItem, true)
    }

    override fun onTextEdit(doodle: IDoodle, doodleText: DoodleText) {
        // A new dialog is built only when none is showing, so a repeated tap while editing does
        // not stack a second dialog.
        if (fragment.doodleEditTextDialog == null || !fragment.doodleEditTextDialog!!.isShowing) {
            fragment.doodleEditTextDialog = DoodleEditTextDialog(fragment.requireContext(), doodle, doodleText)
            fragment.doodleEditTextDialog!!.show()
        }
    }

    /**
     * No-op: tapping empty space creates no item.
     */
    override fun onCreateSelectableItem(doodle: IDoodle, x: Float, y: Float) {}

    init {
        // Built once here, so add and remove always see the same listener object.
        mIDoodleItemListener = DoodleSelectionItemListener(this)
    }
}
