/*
 * Wraps requestTextCreation so that any Exception is logged and turned into an empty result string
 * instead of reaching the caller.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.util.Log

import com.miui.handwriting.common.ai.data.ReferenceItem
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.ai.viewmodel.cache.RecreateInfo

private const val TAG = "AIViewModel2"

private suspend fun AIViewModel2.requestTextCreationSafely(
    mid: String, recreateInfo: RecreateInfo, themeItem: ThemeItem, textCreation: String,
    referenceItem: ReferenceItem
): String {
    Log.i(TAG, "start textCreation")
    return try {
        // The cached request's ids and keys are passed through unchanged, and a null creationType
        // falls back to "6".
        requestTextCreation(
            mid, recreateInfo.serverKey, recreateInfo.iv, recreateInfo.requestId,
            themeItem, textCreation, referenceItem,
            recreateInfo.creationType ?: "6"
        )
    } catch (e: Exception) {
        Log.i(TAG, "start textCreation fail: $e")
        ""
    }
}
