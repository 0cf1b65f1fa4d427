package com.xiaomi.ai.capability.model

/**
 * 识别后的结果，同时整合了翻译结果
 *
 * @param srcLang 原始语言
 * @param destLang 目标语言
 */
data class RecognizeResult(
    var segId: Int,
    var srcStr: String,
    var destStr: String,
    var srcLang: String,
    var destLang: String,
    var speakId: Int = 0,
    var timestamp: List<WordTimestamp>,
    var segTimestamp: Long,
    var beginOffset: Long,
    var endOffset: Long,
    var isFinal: Boolean = false,
    var isAsrLast: Boolean = false,
    var isTranslationLast: Boolean = false,
    var isSensitiveWordTriggered: Boolean = false,
    var combine: Boolean = false
)
