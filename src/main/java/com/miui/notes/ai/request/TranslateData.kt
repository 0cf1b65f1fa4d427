/*
 * Holds translated text with its source and target language codes.
 */
package com.miui.notes.ai.request

data class TranslateData(
    val srcLangCode: String,
    val targetLangCode: String,
    val resultContent: String,
)
