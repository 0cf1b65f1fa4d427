package com.miui.aimodel.ares.params

/**
 * 请求服务端接口携带的参数bean
 *
 */
data class AiBodyParams(val content: String, val model: String, val sourceId: String = "agility-ai")
