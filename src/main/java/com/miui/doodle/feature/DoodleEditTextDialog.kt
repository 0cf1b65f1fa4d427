/*
 * Dialog that edits a DoodleText's string. It preloads the current text. On confirm it applies the
 * edit, redraws the area covering the old and new bounds, and records an undo entry only when the
 * text changed. Both buttons dismiss the dialog and report a numeric operation code to the doodle.
 */
package com.miui.doodle.feature

import android.content.Context
import android.graphics.Rect
import com.miui.doodle.R
import com.miui.doodle.base.DoodleSelectableItemBase
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.component.EditTextDialog
import com.miui.doodle.feature.action.TextEditAction
import com.miui.doodle.feature.draw.DoodleText
import com.miui.doodle.feature.draw.DoodleView

class DoodleEditTextDialog(context: Context, private val doodle: IDoodle, private val doodleText: DoodleText) :
    EditTextDialog(context, R.style.AlertDialog_Theme_Light) {

    /**
     * Set in onInitialized, while newText is set only on confirm, so reading newText earlier
     * throws.
     */
    lateinit var oldText: String
    lateinit var newText: String

    override fun onInitialized() {
        mEditor.setText(doodleText.text)
        oldText = doodleText.text
    }

    override fun onPositiveButtonClick() {
        val rect = Rect()
        // Bounds are joined before and after the text change so the redraw covers both the old and
        // the new extent.
        rect.union(doodleText.boundsInCanvas)
        doodleText.text = mEditor.text.toString()
        newText = doodleText.text
        rect.union(doodleText.boundsInCanvas)
        (doodle as DoodleView).resetTextOrBitmap(doodleText as DoodleSelectableItemBase, rect)
        // An unchanged text adds no history entry, so undo does not step through no-op edits.
        if (oldText != newText) {
            (doodle as DoodleView).pushToActionHistory(TextEditAction(doodleText, oldText, newText))
        }
        dismiss()
        doodle.markDoodleOperation(9)
    }

    override fun onNegativeButtonClick() {
        dismiss()
        doodle.markDoodleOperation(10)
    }
}
