/*
 * Encrypts and decrypts text with one AES key given in Base64, which must decode to exactly 16
 * bytes. encrypt draws a fresh random initial vector on each call and writes it into the output
 * next to the ciphertext, and decrypt takes the vector back out of the message through parse.
 * Failures inside the cipher steps are rethrown as CipherException.
 */
package com.miui.aiengine.common.cipher

import android.util.Base64
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES for the /v4 endpoints: each message carries its own initial vector, written as
 * version:iv:data (see AESDefString), iv and data Base64 without wrapping.
 */
class V4AESWithIVDecoder(aesKey: String) : CryptCoder {
    companion object {
        const val VERSION = "4"
    }

    private val keySpec: SecretKeySpec

    init {
        val decodedKey = Base64.decode(aesKey, Base64.NO_WRAP)
        // Only a 16-byte (AES-128) key passes; a padded 24-character Base64 string decodes to 16
        // bytes, while a 32-byte key is rejected here.
        if (decodedKey.size != 16) {
            throw CipherException("invalid key size,only size of 16  can be accepted")
        }
        keySpec = SecretKeySpec(decodedKey, "AES")
    }

    @Throws(CipherException::class)
    override fun encrypt(message: String): String {
        return try {
            // A new random IV on each call means encrypting the same text twice gives different
            // outputs.
            val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance(AESCoder.AES_ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(iv))
            val data = cipher.doFinal(message.toByteArray(Charset.forName(AESCoder.UTF8)))
            "$VERSION:${Base64.encodeToString(iv, Base64.NO_WRAP)}:${Base64.encodeToString(data, Base64.NO_WRAP)}"
        } catch (e: Exception) {
            throw CipherException("fail to encrypt by v4 aes coder", e)
        }
    }

    @Throws(CipherException::class, InvalidAESDataException::class)
    override fun decrypt(message: String): String {
        // parse runs outside the try, so its exceptions reach the caller as they are rather than
        // as CipherException.
        val aes = parse(message)
        return try {
            val cipher = Cipher.getInstance(AESCoder.AES_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(Base64.decode(aes.iv, Base64.NO_WRAP)))
            String(cipher.doFinal(Base64.decode(aes.data, Base64.NO_WRAP)), Charset.forName(AESCoder.UTF8))
        } catch (e: Exception) {
            throw CipherException("failed to decrypt by v4 aes coder", e)
        }
    }
}
