/*
 * Single-method callback that receives a summary result, which may be null.
 */
package com.xiaomi.taiyi.api.doc_summary_cloud.model

fun interface SummaryCallback {
    fun onResult(summary: SummaryResult?)
}
