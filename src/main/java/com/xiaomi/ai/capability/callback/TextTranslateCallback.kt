package com.xiaomi.ai.capability.callback

import com.xiaomi.ai.capability.model.TranslateResult

/**
 * 文本翻译回调: called once with the translation of the text.
 */
interface TextTranslateCallback {
    fun onResult(result: TranslateResult)
}
