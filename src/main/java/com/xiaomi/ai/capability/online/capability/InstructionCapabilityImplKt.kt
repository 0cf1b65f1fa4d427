/*
 * Extension helpers that unwrap Optional values, either to a nullable value or to a Gson JSON
 * string of word timestamps.
 */
@file:JvmName("InstructionCapabilityImplKt")

package com.xiaomi.ai.capability.online.capability

import com.google.gson.Gson
import com.xiaomi.ai.api.SpeechRecognizer
import com.xiaomi.common.Optional

fun <T> Optional<T>.getValue(): T? {
    if (isPresent) return get()
    return null
}

fun Optional<List<SpeechRecognizer.WordTimestamp>>.toJson(gson: Gson): String {
    if (isPresent) {
        val json = gson.toJson(get())
        return json
    }
    // Absent timestamps give an empty string, not JSON text.
    return ""
}
