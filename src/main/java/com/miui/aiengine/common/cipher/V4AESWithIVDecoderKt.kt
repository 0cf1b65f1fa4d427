/*
 * Computes an HMAC-SHA1 of data with a raw key, logging and returning null if the key or algorithm
 * is rejected.
 */
@file:JvmName("V4AESWithIVDecoderKt")

package com.miui.aiengine.common.cipher

import android.util.Log

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

const val HMAC_SHA1 = "HmacSHA1"

fun encryptHMACSha1(data: ByteArray, key: ByteArray): ByteArray? {
    var result: ByteArray? = null
    // Built outside the try, so the IllegalArgumentException for an empty key reaches the caller.
    val signingKey = SecretKeySpec(key, HMAC_SHA1)
    try {
        val mac = Mac.getInstance(HMAC_SHA1)
        mac.init(signingKey)
        mac.update(data)
        // HMAC-SHA1 results are 20 bytes.
        result = mac.doFinal()
    } catch (e: InvalidKeyException) {
        Log.e("V4AESWithIVDecoder", "encryptHMACSha1 error", e)
    } catch (e: NoSuchAlgorithmException) {
        Log.e("V4AESWithIVDecoder", "encryptHMACSha1 error", e)
    }
    return result
}
