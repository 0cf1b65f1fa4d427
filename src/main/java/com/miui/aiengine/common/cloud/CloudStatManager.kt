package com.miui.aiengine.common.cloud

import com.miui.aiengine.common.utils.Logger

/**
 * Records one line per HTTP exchange in the library log; an eventTime and httpCode of -1 mark a
 * call that got no response.
 */
object CloudStatManager : Logger("libAiCommon") {
    fun addHttpEvent(frontUrl: String, eventTime: Long, contentLength: Long, httpCode: Int, exName: String?) {
        logInfo("http event url:${frontUrl.substringBefore('?')},time:$eventTime,length:$contentLength,code:$httpCode,ex:$exName")
    }
}
