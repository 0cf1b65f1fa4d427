package com.xiaomi.ai.capability.utils

import miuix.core.util.SystemProperties

/**
 * The build region as covertDeviceRegion reads it: 0 India, 1 Russia, 2 EEA, -1 any other.
 */
object RegionUtils {
    val deviceRegion: Int
        get() = when (SystemProperties.get("ro.miui.build.region", "").lowercase()) {
            "in" -> 0
            "ru" -> 1
            "eea" -> 2
            else -> -1
        }
}
