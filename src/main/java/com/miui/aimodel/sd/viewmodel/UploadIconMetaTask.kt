/*
 * Unpacks the encryption key, the IV and the request id from an upload-meta result. It forwards
 * them, with the caller's image, theme, prompt, rate and package name, to
 * viewModel.requestCreation.
 */
package com.miui.aimodel.sd.viewmodel

import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.ThemeItem
import com.miui.aimodel.sd.data.UploadMetaData

class UploadIconMetaTask(
    private val viewModel: AIViewModel,
    private val mid: String,
    private val image: String,
    private val uploadMetaResult:Result<UploadMetaData>,
    private val theme: ThemeItem,
    private val prompt: String,
    private val rate:Float,
    private val pkgname:String
) {

    suspend fun run() {
        val key = uploadMetaResult.data.key
        val options = uploadMetaResult.data.options
        // Only iv comes from options; key and requestId are read directly from data.
        val iv = options.iv
        val requestId = uploadMetaResult.data.requestId
        viewModel.requestCreation(
            mid,
            image,
            key,
            iv,
            theme,
            prompt,
            rate,
            requestId,
            pkgname
        )
    }
}
