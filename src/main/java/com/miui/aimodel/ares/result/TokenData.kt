/*
 * Pairs non-null ssecurity and token strings, carried as TokenResult.data.
 */
package com.miui.aimodel.ares.result

data class TokenData(
    val ssecurity: String,
    val token: String,
)
