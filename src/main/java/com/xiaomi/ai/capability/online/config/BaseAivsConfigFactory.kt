/*
 * Builds the AivsConfig shared by the region-specific factories. It copies the environment, user
 * agent, timeouts, crypto and DNS flags and credentials from AiConfig, and fixes the remaining
 * keys. Subclasses call create and then add or overwrite keys on the result.
 */
package com.xiaomi.ai.capability.online.config

import com.xiaomi.ai.capability.AiConfig
import com.xiaomi.ai.core.AivsConfig

open class BaseAivsConfigFactory : IAivsConfigFactory {
    override fun create(config: AiConfig) = AivsConfig().apply {
        putInt("aivs.env", config.env)
        // - connection -
        putString("connection.user_agent", config.userAgent)
        // The keep-alive type, ping interval and maximum keep-alive time are fixed values rather
        // than read from AiConfig.
        putInt("connection.keep_alive_type", 1)
        putInt("connection.ping_interval", 5)
        putInt("connection.max_keep_alive_time", 60)
        putBoolean("connection.enable_lite_crypt", config.enableLiteCrypt)
        putBoolean("connection.enable_http_dns", config.enableHttpDns)
        // - asr -
        putInt("asr.vad_type", 2)
        // The ASR timeout flag is off, while the ASR receive timeout is still taken from
        // config.asrTimeOut.
        putBoolean("asr.enable_timeout", false)
        putInt("asr.recv_timeout", config.asrTimeOut)
        putString("asr.codec", "OPUS")
        // - tts -
        putBoolean("tts.enable_internal_player", false)
        putBoolean("tts.enable_play_dialog_id", true)
        putInt("tts.recv_timeout", config.ttsTimeOut)
        // - locale -
        putString("locale.location", "CN")
        putStringList("locale.langs", listOf("zh"))
        // - auth -
        putString("auth.client_id", config.clientId)
        putString("auth.anonymous.api_key", config.apiKey)
        putString("auth.anonymous.sign_secret", config.signSecret)
    }
}
