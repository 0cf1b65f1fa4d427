/*
 * Defines encryption and decryption between strings, plus a check for already-encrypted data.
 */
package com.miui.notes.storage.encryption

interface NoteContentCipher {
    fun encrypt(plainText: String): String
    fun decrypt(cipherText: String): String
    fun isEncrypted(data: String): Boolean
}
