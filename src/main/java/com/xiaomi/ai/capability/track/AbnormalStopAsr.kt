/*
 * One recognition session that ended with a non-zero code; TrackUtils serializes lists of these to
 * JSON.
 */
package com.xiaomi.ai.capability.track

data class AbnormalStopAsr(
    val batchId: String,
    val dialogId: String,
    val code: Int,
    val reason: String
)
