/*
 * Declares string encryption and decryption; @Throws lists the checked exceptions for Java
 * callers.
 */
package com.miui.aiengine.common.cipher

/**
 * 加密和解密
 */
interface CryptCoder {
    @Throws(CipherException::class)
    fun encrypt(message: String): String
    @Throws(CipherException::class, InvalidAESDataException::class)
    fun decrypt(message: String): String
}
