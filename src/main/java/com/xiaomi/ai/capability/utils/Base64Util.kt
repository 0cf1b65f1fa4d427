package com.xiaomi.ai.capability.utils

import android.util.Base64

/**
 * Base64 of signatures and keys, on one line.
 */
object Base64Util {
    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
