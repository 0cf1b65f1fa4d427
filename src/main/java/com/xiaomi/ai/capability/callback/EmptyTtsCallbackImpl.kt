/*
 * Open no-op TtsCallback, so a subclass overrides only the callbacks it needs; every method,
 * onSpeak included, does nothing.
 */
package com.xiaomi.ai.capability.callback

/**
 * 仅用于有的时候只需要其中实现一两个方法，不断的实现TtsCallback确实有点废事
 */
open class EmptyTtsCallbackImpl : TtsCallback {
    override fun onPlayStart(id: String, sampleRate: Int) {
    }

    override fun onReceiveData(id: String, data: ByteArray) {
    }

    override fun onPlayFinish(id: String) {
    }

    override fun onSpeak(id: String, text: String, lang: String) {
    }
}
