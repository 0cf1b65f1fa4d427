/*
 * Holds speech recognition settings; sample rate and language are mutable, while encoding is
 * fixed.
 */
package com.miui.notes.speech

data class AsrConfig(
    var sampleRate: Int = 16000,
    val encoding: String = "raw",
    var language: String = "zh-CN"
)
