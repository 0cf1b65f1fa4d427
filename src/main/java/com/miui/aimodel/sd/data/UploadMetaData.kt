/*
 * Groups algorithm, key and requestId strings with a nested Options value.
 */
package com.miui.aimodel.sd.data

data class UploadMetaData(val algorithm: String, val key: String, val options: Options, val requestId: String)
