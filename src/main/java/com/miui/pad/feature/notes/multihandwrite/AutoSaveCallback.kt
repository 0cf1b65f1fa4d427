package com.miui.pad.feature.notes.multihandwrite

import callbacks.SaveCallback

/**
 * Auto-save does not react to the save result.
 */
class AutoSaveCallback : SaveCallback {

    override fun onDataSaved(str: String?, opt: Boolean) {
    }
}
