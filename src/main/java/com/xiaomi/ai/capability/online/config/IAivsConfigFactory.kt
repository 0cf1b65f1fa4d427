package com.xiaomi.ai.capability.online.config

import com.xiaomi.ai.capability.AiConfig
import com.xiaomi.ai.core.AivsConfig

/**
 * Builds the AIVS engine's settings from the capability's config.
 */
interface IAivsConfigFactory {
    fun create(config: AiConfig): AivsConfig
}
