/*
 * Runs textCreationInner on the IO dispatcher and suspends the caller until it finishes.
 */
package com.miui.handwriting.common.ai.viewmodel

import com.miui.handwriting.common.ai.data.ReferenceItem
import com.miui.handwriting.common.ai.data.ThemeItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AIViewModel2.textCreationWork(mid: String, textCreation: String, referenceItem: ReferenceItem, themeItem: ThemeItem) {
    withContext(Dispatchers.IO) {
        // this@textCreationWork is the view model; a bare this here would be the CoroutineScope.
        textCreationInner(mid, this@textCreationWork, textCreation, referenceItem, themeItem)
    }
}
