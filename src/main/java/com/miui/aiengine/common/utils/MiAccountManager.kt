/*
 * Wraps the platform AccountManager for accounts of the type in XIAOMI_ACCOUNT_TYPE. It finds the
 * first such account, prompts the user to choose or add one, and reads or invalidates its auth
 * token and encrypted user id. Nothing is cached, so each call asks AccountManager again.
 */
package com.miui.aiengine.common.utils

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.app.Activity
import android.content.Context
import android.os.Bundle

import java.io.IOException

object MiAccountManager : Logger("libAiCommon") {
    const val XIAOMI_ACCOUNT_TYPE: String = "com.xiaomi"

    /**
     * Returns null when no account of this type exists; when there are several, the first one is
     * taken.
     */
    fun getXiaomiAccount(context: Context?): Account? {
        val accounts = AccountManager.get(context).getAccountsByType("com.xiaomi")
        if (accounts.isNotEmpty()) {
            return accounts[0]
        }
        return null
    }

    /**
     * The chooser offers only this type and always prompts; the choice returns through the
     * activity's onActivityResult with requestCode.
     */
    fun requestAccountGrant(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            AccountManager.newChooseAccountIntent(
                null,
                null,
                arrayOf<String>(XIAOMI_ACCOUNT_TYPE),
                true,
                null,
                null,
                null,
                null
            ),
            requestCode
        )
    }

    /**
     * When there is no account, this only starts the add-account flow and returns false without
     * waiting for the user.
     */
    fun isLogin(
        app: Activity,
        serviceId: String,
    ): Boolean {
        if (getXiaomiAccount(app) != null) {
            return true
        } else {
            AccountManager.get(app.applicationContext).addAccount(
                "com.xiaomi",
                serviceId,
                null,
                null,
                app,
                null,
                null
            )
            return false
        }
    }

    fun getAuthToken(
        app: Context,
        serviceId: String? = "hyperos_sec_common",
    ): String? {
        val am = AccountManager.get(app)
        if (am != null) {
            // The result call blocks until the token arrives and throws on failure, so it must not
            // run on the main thread.
            val result = am.getAuthToken(getXiaomiAccount(app), serviceId, null, null, null, null)
            return result?.result?.getString(AccountManager.KEY_AUTHTOKEN)
        }
        return null
    }

    fun getEncryptUserId(ctx: Context): String? {
        try {
            val account = getXiaomiAccount(ctx) ?: return null
            return AccountManager.get(ctx)
                .getUserData(account, "encrypted_user_id")
        } catch (e: SecurityException) {
            e.printStackTrace()
            logError("only system app can access this data:$e")
            return null
        }
    }

    @Throws(AuthenticatorException::class, OperationCanceledException::class, IOException::class)
    fun getAuthTokenBundle(
        app: Context,
        serviceId: String? = "hyperos_sec_common",
    ): Bundle? {
        val am = AccountManager.get(app)
        if (am != null) {
            val result = am.getAuthToken(getXiaomiAccount(app), serviceId, null, null, null, null)
            return result?.result
        }
        return null
    }

    /**
     * Removes the token from AccountManager's cache so the next request fetches a fresh one.
     */
    fun invalidAuthToken(app: Context, token: String) {
        AccountManager.get(app).invalidateAuthToken("com.xiaomi", token)
    }
}
