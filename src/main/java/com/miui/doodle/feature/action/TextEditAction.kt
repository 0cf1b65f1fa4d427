/*
 * Swaps a DoodleText between its old and new string for undo and redo, then asks the DoodleView to
 * reset the item over a region covering both its old and new bounds; the file and job hooks do
 * nothing.
 */
package com.miui.doodle.feature.action

import android.graphics.Rect
import com.miui.doodle.base.DoodleSelectableItemBase
import com.miui.doodle.feature.draw.DoodleText
import com.miui.doodle.feature.draw.DoodleView

class TextEditAction(
    val doodleText: DoodleText,
    val oldText: String,
    val newText: String
) : BaseAction() {

    override fun undo(doodleView: DoodleView) {
        val rect = Rect()
        // The union of the bounds before and after the change covers the area that the longer or
        // shorter text vacated as well as the area it now fills.
        rect.union(doodleText.boundsInCanvas)
        doodleText.text = oldText
        rect.union(doodleText.boundsInCanvas)
        doodleView.resetTextOrBitmap(doodleText as DoodleSelectableItemBase, rect)
    }

    override fun redo(doodleView: DoodleView) {
        val rect = Rect()
        rect.union(doodleText.boundsInCanvas)
        doodleText.text = newText
        rect.union(doodleText.boundsInCanvas)
        doodleView.resetTextOrBitmap(doodleText as DoodleSelectableItemBase, rect)
    }

    /**
     * The action holds no cached data or jobs, so destroy, release, cache and restore have nothing
     * to do.
     */
    override fun destroy() {
    }

    override fun releaseJobs() {
    }

    override fun cacheToFile() {
    }

    override fun restoreFromFile() {
    }
}
