/*
 * Sends one re-creation request that reuses the request id, server key and iv stored in a
 * RecreateInfo. It returns the raw response string, or an empty string if the call throws. The
 * theme falls back to the creation image's own theme, and the creation type falls back to "1".
 */
package com.miui.handwriting.common.ai.viewmodel

import android.util.Log
import com.miui.handwriting.common.ai.data.CreationImage
import com.miui.handwriting.common.ai.data.ReferenceItem
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.ai.viewmodel.cache.RecreateInfo

class RecreationCreationList(
    private val viewModel: AIViewModel2,
    private val mid: String,
    private val recreateInfo: RecreateInfo,
    private val theme: ThemeItem?,
    private val creationImage: CreationImage,
    private val prompt: String,
    private val referenceItem: ReferenceItem?
) {
    suspend fun invoke(): String {
        Log.d(
            TAG,
            "start request reCreation"
        )
        try {
            val cReturn: String = viewModel.reCreation(
                mid = mid,
                requestId = recreateInfo.requestId,
                serverKey = recreateInfo.serverKey,
                iv = recreateInfo.iv,
                theme = theme ?: creationImage.themeItem,
                prompt = prompt,
                referenceItem = referenceItem,
                creationType = recreateInfo.creationType ?: "1"
            )
            return cReturn
        } catch (e: Exception) {
            Log.e(
                TAG,
                "start request reCreation fail: $e"
            )
        }
        // An empty string is the failure value, so callers need to handle an empty reply rather
        // than an exception.
        return ""
    }

    private companion object {
        private const val TAG = "AIViewModel2"
    }

}
