/*
 * Turns a string into Base64 text by XOR-ing its UTF-8 bytes with the repeating bytes of
 * SECRET_KEY, and reverses this the same way. Because XOR with the same key byte undoes itself,
 * decrypt(encrypt(s)) gives back s. Either method returns an empty string if anything throws.
 */
package com.xiaomi.ai.capability.utils

import android.util.Base64
import java.nio.charset.StandardCharsets

/**
 * 域名加密工具类
 * 使用简单的异或加密 + Base64编码
 */
object DomainCrypto {
    // 密钥
    private const val SECRET_KEY = "SECRET_KEY_PLACEHOLDER"

    /**
     * 加密域名（工具使用，生成加密字符串）
     */
    fun encrypt(domain: String): String {
        try {
            val keyBytes = SECRET_KEY.toByteArray(StandardCharsets.UTF_8)
            val domainBytes = domain.toByteArray(StandardCharsets.UTF_8)
            val encrypted = ByteArray(domainBytes.size)

            for (i in domainBytes.indices) {
                // Key bytes repeat by position: with a 3-byte key, byte 5 uses keyBytes[2].
                encrypted[i] = (domainBytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
            }

            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 解密域名
     */
    fun decrypt(encrypted: String): String {
        try {
            val keyBytes = SECRET_KEY.toByteArray(StandardCharsets.UTF_8)
            // Input that is not valid Base64 makes decode throw, which ends in the empty-string
            // return.
            val encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP)
            val decrypted = ByteArray(encryptedBytes.size)

            for (i in encryptedBytes.indices) {
                decrypted[i] = (encryptedBytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
            }

            return String(decrypted, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
