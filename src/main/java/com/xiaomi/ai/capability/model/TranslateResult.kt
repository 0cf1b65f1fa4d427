/*
 * Holds one translation result with source and target language and text.
 */
package com.xiaomi.ai.capability.model

data class TranslateResult(
    val id: String,
    val srcLang: String,
    val destLang: String,
    val srcText: String,
    val destText: String
)
