/*
 * Groups the algorithm name, key, options and request id for one upload.
 */
package com.miui.handwriting.common.ai.data

data class UploadMetaData(
    val algorithm: String,
    val key: String,
    val options: Options,
    val requestId: String
)
