/*
 * Defines a builder whose build returns a RequestEnv holding what a cloud request needs: encrypted
 * user id, user agent, auth token lookup and invalidation, retry settings, system account and a
 * host-update flag.
 */
package com.miui.aiengine.common.cloud

import android.accounts.Account
import android.content.Context
import android.os.IBinder
import android.os.RemoteException

interface IRequestEnvBuilderCompat {
    interface RequestEnv {
        // MARK: Getter
        @Throws(RemoteException::class)
        fun getEncryptedUserId(context: Context?, binder: IBinder?, account: Account?): String?
        val userAgent: String?
        @Throws(Exception::class)
        fun queryAuthToken(context: Context?): String?
        val autoRetryInterval: Long
        val maxRetryCount: Int
        fun getSystemAccount(context: Context?): Account?

        // MARK: Public Methods
        fun shouldUpdateHost(): Boolean
        fun invalidateAuthToken(context: Context?)
    }

    // MARK: Public Methods
    fun build(): RequestEnv?
}
