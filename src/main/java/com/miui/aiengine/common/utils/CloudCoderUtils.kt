/*
 * Turns a request's method, path and sorted parameters into one Base64 HMAC signature string.
 */
package com.miui.aiengine.common.utils

import android.net.Uri
import android.util.Base64
import com.miui.aiengine.common.cipher.encryptHMACSha1
import java.util.TreeMap

object CloudCoderUtils {
    /**
     * HMAC-SHA1, keyed with the security, of "METHOD&path&k1=v1&k2=v2..." (params sorted by key),
     * Base64 without wrapping.
     */
    fun generateSignature(method: String, url: String?, params: TreeMap<String, String>, security: String?): String {
        val parts = mutableListOf(method.uppercase())
        url?.let { parts.add(Uri.parse(it).encodedPath ?: "") }
        params.forEach { parts.add("${it.key}=${it.value}") }
        val sign = encryptHMACSha1(parts.joinToString("&").toByteArray(), (security ?: "").toByteArray())
        return Base64.encodeToString(sign ?: ByteArray(0), Base64.NO_WRAP)
    }
}
