package com.miui.aiengine.common.cloud

import android.util.Base64
import java.nio.ByteBuffer
import java.security.SecureRandom

object CloudCoder {
    /**
     * Eight random bytes and the current minute, Base64: unique per request and dated.
     */
    fun generateNonce(): String {
        val buffer = ByteBuffer.allocate(12)
        buffer.put(ByteArray(8).also { SecureRandom().nextBytes(it) })
        buffer.putInt((System.currentTimeMillis() / 60000).toInt())
        return Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
    }
}
