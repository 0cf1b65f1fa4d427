/*
 * Launches the upload-meta request on the view model's main scope, then moves to the IO dispatcher
 * so the file hashing, bitmap decoding and blocking network call in requestUploadMetaWorker stay
 * off the main thread while this call returns at once.
 */
package com.miui.handwriting.common.ai.viewmodel

import com.miui.handwriting.common.ai.data.ReferenceItem
import com.miui.handwriting.common.ai.data.ThemeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun AIViewModel2.requestUploadMetaDispatch(
    mid: String,
    image: String,
    creationType: String,
    requestTimes: Int,
    theme: ThemeItem?,
    prompt: String,
    referenceItem: ReferenceItem?,
    maskCoordinates: String?
) {
    mainScope.launch {
        withContext(Dispatchers.IO) {
            requestUploadMetaWorker(mid, image, creationType, requestTimes, theme, prompt, referenceItem, maskCoordinates)
        }
    }
}
