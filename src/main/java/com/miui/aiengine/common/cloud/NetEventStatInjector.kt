package com.miui.aiengine.common.cloud

import com.miui.aiengine.common.utils.Logger

/**
 * Hands network statistics to the callback that the app injects; without one they are dropped.
 */
class NetEventStatInjector private constructor() : Logger("libAiCommon") {
    companion object {
        private val instance = NetEventStatInjector()

        fun getInstance(): NetEventStatInjector = instance
    }

    var callback: NetEventStatCallback? = null

    fun addNetSuccessEvent(param: NetSuccessStatParam?) {
        callback?.onAddNetSuccessEvent(param)
    }

    fun addNetFailedEvent(param: NetFailedStatParam?) {
        callback?.onAddNetFailedEvent(param)
    }

    /**
     * A download-URL request is a GET whose path asks for a download.
     */
    fun isGetDownloadFileRequestUrl(url: String, httpMethod: String): Boolean =
        httpMethod == "GET" && url.substringBefore('?').contains("download", ignoreCase = true)

    fun addGetDownloadFileUrlsFailedEvent(param: GetDownloadFileUrlFailedStatParam) {
        logError("get download file url failed: $param")
    }
}
