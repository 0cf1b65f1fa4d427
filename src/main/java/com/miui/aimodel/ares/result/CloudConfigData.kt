/*
 * Wraps a single non-null config string, carried as CloudConfigResult.data.
 */
package com.miui.aimodel.ares.result

data class CloudConfigData(
    val config: String,
)
