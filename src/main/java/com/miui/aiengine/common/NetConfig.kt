/*
 * Shared, mutable network settings for the whole process: the log switch and level, timeouts, an
 * optional log callback and the SSE flags.
 */
package com.miui.aiengine.common

object NetConfig {
    const val TAG = "libAiCommon"
    const val AI_SID = "hyperos_sec_common"
    var logOn = false
    var NET_WORK_LOG_LEVEL = LogFilterLevel.BASIC
    var timeOutConfig = TimeOutConfig()
    var logAgent:((level: Int, tag: String?, msg: String, sid: String?) -> Unit)? = null
    var SSE: Boolean = true
    var SSEProtocolPrivate: Boolean = false
}
