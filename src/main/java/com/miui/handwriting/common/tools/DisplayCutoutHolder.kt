package com.miui.handwriting.common.tools

import android.content.Context
import android.util.Log

/**
 * The display cutout's safe top inset. The creation screens store it when they start; the tool box
 * pads its top by it and reads it again from the display when the configuration changes.
 */
object DisplayCutoutHolder {
    var safeTop = 0

    fun onConfigChanged(context: Context) {
        val cutout = try {
            context.display?.cutout
        } catch (e: UnsupportedOperationException) {
            Log.w("DisplayCutoutHolder", "no display for $context")
            null
        } ?: return
        safeTop = cutout.safeInsetTop
    }
}
