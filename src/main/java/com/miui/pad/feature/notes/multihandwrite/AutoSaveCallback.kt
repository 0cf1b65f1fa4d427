/*
 * Supplies a save listener that ignores the save result, for use where the caller does not need
 * the outcome.
 */
package com.miui.pad.feature.notes.multihandwrite

import com.miui.handwriting.common.listener.CommonPageSaveListener

class AutoSaveCallback : CommonPageSaveListener {

    override fun onDataSaved(isSuccess: Boolean, path: String?, isChanged: Boolean) {
    }
}
