/*
 * Uses the base configuration unchanged and only turns tracking on.
 */
package com.xiaomi.ai.capability.online.config

import com.xiaomi.ai.capability.AiConfig

class CnAivsConfigFactory : BaseAivsConfigFactory() {
    override fun create(config: AiConfig) = super.create(config).apply {
        putBoolean("track.enable", true)
    }
}
