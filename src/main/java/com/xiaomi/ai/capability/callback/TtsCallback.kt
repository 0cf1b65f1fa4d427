/*
 * Playback event callbacks keyed by id; only onSpeak has a default, empty body.
 */
package com.xiaomi.ai.capability.callback

interface TtsCallback {
    fun onPlayStart(id: String, sampleRate: Int)

    fun onReceiveData(id: String, data: ByteArray)

    fun onPlayFinish(id: String)

    fun onSpeak(id: String, text: String, lang: String) {}
}
