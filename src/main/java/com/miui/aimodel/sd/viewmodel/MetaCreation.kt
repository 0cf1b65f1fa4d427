/*
 * Unpacks a successful upload-meta result into requestCreation's arguments: the key, the IV from
 * options and the request id, alongside the caller's image and settings.
 */
package com.miui.aimodel.sd.viewmodel

import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.ThemeItem
import com.miui.aimodel.sd.data.UploadMetaData

internal suspend fun AIViewModel.uploadMetaCreation(mid: String, image: String, uploadMetaResult: Result<UploadMetaData>, theme: ThemeItem, prompt: String, rate: Float, pkgname: String) {
    requestCreation(mid, image, uploadMetaResult.data.key, uploadMetaResult.data.options.iv, theme, prompt, rate, uploadMetaResult.data.requestId, pkgname)
}
