package com.xiaomi.ai.capability.request.fds

/**
 * An uploaded part as the commit request lists it: its number, the etag the store gave it and its
 * size.
 */
data class PartInfo(
    val partNumber: Int,
    val etag: String,
    val partSize: Int
)
