package com.xiaomi.ai.capability

/**
 * Ai能力的配置数据
 */
data class AiConfig(
    val isGlobal: Boolean = false,
    val env: Int = 0,
    val useInnerHost: Boolean = false,
    val clientId: String,
    val signSecret: String,
    val apiKey: String,
    val userAgent: String,
    val ttsTimeOut: Int = 15,
    val asrTimeOut: Int = 200,
    val enableLiteCrypt: Boolean = true,
    val enableHttpDns: Boolean = true,
)
