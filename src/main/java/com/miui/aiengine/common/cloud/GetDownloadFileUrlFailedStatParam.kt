/*
 * Holds the URL, HTTP status, exception name and response text of one failed download-URL request;
 * the companion factory only forwards its arguments.
 */
package com.miui.aiengine.common.cloud

data class GetDownloadFileUrlFailedStatParam(
    val url: String,
    val httpStatusCode: Int,
    val exceptionName: String,
    val response: String
) {
    companion object {
        fun createGetDownloadFileUrlFailedStatParam(
            url: String,
            httpStatusCode: Int,
            exceptionName: String,
            response: String
        ) = GetDownloadFileUrlFailedStatParam(url, httpStatusCode, exceptionName, response)
    }
}
