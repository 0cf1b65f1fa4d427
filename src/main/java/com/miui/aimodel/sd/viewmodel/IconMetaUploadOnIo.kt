/*
 * Runs uploadIconMeta on the IO dispatcher, passing the withContext scope, so withContext also
 * waits for the launched creation request.
 */
package com.miui.aimodel.sd.viewmodel

import com.miui.aimodel.sd.data.ThemeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AIViewModel.uploadIconMetaOnIo(mid: String, image: String, theme: ThemeItem, prompt: String,  rate: Float, pkgname: String) {
    withContext(Dispatchers.IO) {
        uploadIconMeta(this, mid, image, theme, prompt, rate, pkgname)
    }
}
