package com.miui.notes.agent.llm

import android.accounts.AccountManager
import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

import llm.ServiceCredentials

import java.security.MessageDigest

/**
 * Provides service tokens for LLM API requests.
 */
class ServiceTokenProvider(private val context: Context) {

    companion object {

        private val HEX_DIGITS = "0123456789abcdef".toCharArray()

        /**
         * Build the Cookie string expected by the API.
         */
        fun buildCookie(credentials: ServiceCredentials): String {
            val parts = mutableListOf<String>()
            // cUserId is left out when null, which both fetch methods here always pass.
            credentials.cUserId?.let { parts.add("cUserId=$it") }
            // userId is sent as its MD5 hex digest
            val md5 = MessageDigest.getInstance("MD5")
            val hash = md5.digest(credentials.userId.toByteArray())
            // MD5 yields 16 bytes, so the hex string is 32 characters.
            val hexChars = CharArray(hash.size * 2)
            for (i in hash.indices) {
                // Masking undoes sign extension: byte 0xAB becomes 171, mapping to 'a' (171 ushr 4
                // = 10) and 'b' (171 and 0x0F = 11).
                val v = hash[i].toInt() and 0xFF
                hexChars[i * 2] = HEX_DIGITS[v ushr 4]
                hexChars[i * 2 + 1] = HEX_DIGITS[v and 0x0F]
            }
            parts.add("userId=${String(hexChars)}")
            parts.add("serviceToken=${credentials.serviceToken}")
            return parts.joinToString("; ")
        }
    }

    private val mutex = Mutex()

    /**
     * Fetch the cached serviceToken of the first account for [serviceId], or null if none is available.
     */
    suspend fun fetchToken(serviceId: String): ServiceCredentials? {
        // Both fetch methods share this mutex, and unlocking in finally releases it even on an
        // exception or cancellation.
        mutex.lock()
        try {
            return withContext(Dispatchers.IO) {
                val accountManager = AccountManager.get(context)
                // Only the first account is considered, even when several exist.
                val account = accountManager.accounts.firstOrNull()
                    ?: return@withContext null
                // peekAuthToken reads only the cached token without prompting, so null means none
                // is cached.
                val token = accountManager.peekAuthToken(account, serviceId)
                    ?: return@withContext null
                ServiceCredentials(serviceToken = token, userId = account.name, cUserId = null)
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Fetch the cached serviceToken of the account named [userId] for [serviceId], or null if none is available.
     */
    suspend fun fetchTokenForUser(userId: String, serviceId: String): ServiceCredentials? {
        mutex.lock()
        try {
            return withContext(Dispatchers.IO) {
                val accountManager = AccountManager.get(context)
                val account = accountManager.accounts.firstOrNull { it.name == userId }
                    ?: return@withContext null
                val token = accountManager.peekAuthToken(account, serviceId)
                    ?: return@withContext null
                ServiceCredentials(serviceToken = token, userId = userId, cUserId = null)
            }
        } finally {
            mutex.unlock()
        }
    }
}
