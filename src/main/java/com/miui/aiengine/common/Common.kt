/*
 * Holds shared constants and mutable switches in one singleton object; its var fields are global
 * state, so reassigning one affects later readers.
 */
package com.miui.aiengine.common

object Common {

    const val AI_SID = "hyperos_sec_common"

    const val TAG = "libAiCommon"

    /**
     * Debug 模式的开关
     */
    var logOn = false

    /**
     * 控制SSE接口的开关
     */
    var SSE = true

    /**
     * 控制SSE私有协议的开关
     */
    var SSEProtocolPrivate = false

    /**
     * 给网络请求打日志的开关，如果有单个App需要开启Log，敬请使用这个开关
     */
    var NET_WORK_LOG_LEVEL = LogFilterLevel.BASIC

    /**
     * 网络超时配置
     */
    var timeOutConfig = TimeOutConfig()
}
