/*
 * Encrypts and decrypts strings with AES-128 in CBC mode with PKCS5 padding, using a key given as
 * Base64 and a fixed IV. The public methods convert text: encrypt turns UTF-8 bytes into Base64
 * cipher text, and decrypt reverses it. Each delegates to a private byte-array method that builds
 * its own Cipher. Failures in those methods are reported as CipherException.
 */
package com.miui.aiengine.common.cipher

import android.util.Base64
import com.miui.aiengine.common.utils.Logger

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES加密实现，使用AES/CBC/PKCS5Padding模式
 * key必须是Base64加密过的
 * 向量为字符串“0102030405060708”的字节
 */
open class AESCoder(aesKey: String) : Logger(), CryptCoder {
    companion object {
        const val TAG = "AESCoder"
        const val AES_ALGORITHM = "AES/CBC/PKCS5Padding"
        const val UTF8 = "UTF-8"
    }
    private val keySpec: SecretKeySpec

    /**
     * The Base64 key must decode to exactly 16 bytes, or a CipherException is thrown; malformed
     * Base64 fails inside decode and that exception propagates unchanged.
     */
    init {
        try {
            val decodedKey = Base64.decode(aesKey, Base64.NO_WRAP)
            if (decodedKey.size != 16) {
                throw CipherException("invalid key size,only size of 16  can be accepted")
            }
            keySpec = SecretKeySpec(decodedKey, "AES")
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * Both directions call this, so a subclass that overrides it changes the IV for encryption and
     * decryption alike; CBC needs it to be 16 bytes long.
     */
    protected open fun getInitialVector(): ByteArray {
        return "0102030405060708".toByteArray()
    }

    @Throws(CipherException::class)
    override fun decrypt(message: String): String {
        return try {
            val cipherData: ByteArray = Base64.decode(message, Base64.NO_WRAP)
            val rawData = decrypt(cipherData)
            String(rawData, Charset.forName(UTF8))
        } catch (e: Exception) {
            // 异常时要保存下来以便排查问题
            throw CipherException("failed to decrypt: $message by aes coder", e)
        }
    }

    /**
     * Example: "abc" is 3 UTF-8 bytes, padded to one 16-byte block, which Base64 encodes to 24
     * characters.
     */
    @Throws(CipherException::class)
    override fun encrypt(message: String): String {
        return try {
            val rawData: ByteArray = message.toByteArray(Charset.forName(UTF8))
            val cipherData = encrypt(rawData)
            Base64.encodeToString(cipherData, Base64.NO_WRAP)
        } catch (e: Exception) {
            throw CipherException("fail to encrypt by aes coder", e)
        }
    }

    @Throws(CipherException::class)
    private fun decrypt(cipherData: ByteArray): ByteArray {
        return try {
            // A new Cipher per call keeps no cipher state between calls.
            val cipher = Cipher.getInstance(AES_ALGORITHM)
            val cipherSpec = IvParameterSpec(getInitialVector())
            cipher.init(Cipher.DECRYPT_MODE, keySpec, cipherSpec)
            if (cipherData == null) throw IllegalBlockSizeException("no block data")
            cipher.doFinal(cipherData)
        } catch (e: Exception) {
            throw CipherException("fail to decrypt by aes coder", e)
        }
    }

    @Throws(CipherException::class)
    private fun encrypt(rawData: ByteArray): ByteArray {
        return try {
            val cipher = Cipher.getInstance(AES_ALGORITHM)
            val initialVector = getInitialVector()
            val cipherSpec = IvParameterSpec(initialVector)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, cipherSpec)
            cipher.doFinal(rawData)
        } catch (e: Exception) {
            throw CipherException("fail to encrypt by aes coder", e)
        }
    }
}
