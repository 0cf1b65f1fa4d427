/*
 * Extends the base configuration with a device region, computed from whether env is 0. It turns
 * lite encryption, cloud control, tracking and mihttp off and sets the channel type to 0.
 */
package com.xiaomi.ai.capability.online.config

import com.xiaomi.ai.capability.AiConfig
import com.xiaomi.ai.capability.utils.RegionUtils

class GlobalAivsConfigFactory : BaseAivsConfigFactory() {
    override fun create(config: AiConfig) = super.create(config).apply {
        // - connection -
        putString(
            "connection.device_region",
            covertDeviceRegion(config.env == 0, RegionUtils.deviceRegion)
        )
        // This replaces the config.enableLiteCrypt value written by the base factory, because
        // apply runs after super.create returns.
        putBoolean("connection.enable_lite_crypt", false)
        putInt("connection.channel_type", 0)
        putBoolean("connection.enable_cloud_control", false)
        // - track -
        putBoolean("track.enable", false)
        // - cert100 -
        putBoolean("cert100.enable_mihttp", false)
    }
}
