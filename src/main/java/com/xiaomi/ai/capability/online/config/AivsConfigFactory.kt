/*
 * Maps a production flag and an integer region code to a connection region key string.
 */
package com.xiaomi.ai.capability.online.config

internal fun covertDeviceRegion(isProduct: Boolean, region: Int): String {
    // When isProduct is false, region is ignored and the preview key is returned.
    return if (isProduct) {
        when (region) {
            0 -> {
                "connection.device_region_in"
            }
            1 -> {
                "connection.device_region_ru"
            }
            // Any code other than 0, 1 or 2, such as 3 or -1, falls through to the sgp key below.
            2 -> {
                "connection.device_region_eea"
            }
            else -> {
                "connection.device_region_sgp"
            }
        }
    } else {
        "connection.device_region_sgp_preview"
    }
}
