/*
 * Generic envelope pairing status fields with a payload of type T.
 */
package com.miui.aimodel.sd.data

/**
 * Only result and description may be null; data's nullability follows T.
 */
data class Result<T>(
    val result: String?,
    val retriable: Boolean,
    val code: Int,
    val description: String?,
    val ts: Long,
    val data: T
)
