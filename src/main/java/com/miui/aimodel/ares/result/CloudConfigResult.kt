/*
 * Response record whose six fields, including the CloudConfigData payload, are all required and
 * non-null.
 */
package com.miui.aimodel.ares.result

data class CloudConfigResult(
    val code: Int,
    val result: String,
    val retriable: Boolean,
    val message: String,
    val data: CloudConfigData,
    val ts: Long,
)
