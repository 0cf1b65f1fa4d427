/*
 * Generic response wrapper that pairs status fields and a timestamp with a typed payload.
 */
package com.miui.handwriting.common.ai.data

data class Result<T>(
    val result: String?,
    val retriable: Boolean,
    val code: Int,
    val description: String?,
    val ts: Long,
    val data: T
)
