/*
 * Runs uploadMeta on the IO dispatcher and suspends the caller until it returns, including until
 * every task uploadMeta launches in this scope has finished.
 */
package com.miui.aimodel.sd.viewmodel

import com.miui.aimodel.sd.data.ThemeItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AIViewModel.requestUploadMetaOnIo(mid: String, image: String, viewModel: AIViewModel, theme: ThemeItem, prompt: String, rate:Float, pkgname:String){
    withContext(Dispatchers.IO){
        uploadMeta(mid, image, viewModel, theme, prompt, rate, pkgname)
    }
}
