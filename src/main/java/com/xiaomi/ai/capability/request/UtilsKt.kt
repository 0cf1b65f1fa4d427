/*
 * Maps an integer scenario type to its request-origin string; any code outside 0 through 8 falls
 * through to "unknown".
 */
@file:JvmName("UtilsKt")

package com.xiaomi.ai.capability.request

/**
 * Example: type 5 returns "video_translation", and -1 returns "unknown".
 */
fun scenarioTypeToRequestOrigin(type: Int): String {
    return when (type) {
        0 -> "subtitle_translation"
        1 -> "online_translation"
        2 -> "offline_translation"
        3 -> "RECORD"
        4 -> "scam_detection"
        5 -> "video_translation"
        6 -> "multi_audio_translation"
        7 -> "glasses"
        8 -> "earphones"
        else -> "unknown"
    }
}
