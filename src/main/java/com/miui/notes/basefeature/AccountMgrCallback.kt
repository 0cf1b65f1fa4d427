/*
 * Handles the result of an AccountManager request. If the result bundle carries an intent, the
 * code launches it through the given launcher so the user can add an account. Otherwise it calls
 * accept on the listener only when ExtraAccountManager reports an account. Authenticator, I/O and
 * cancellation failures call reject instead.
 */
package com.miui.notes.basefeature

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.miui.common.app.BaseNoteApp
import miui.accounts.ExtraAccountManager
import logging.AppLogger as Logger
import com.miui.notes.tool.PermissionNewUtils
import java.io.IOException

class AccountMgrCallback(
    var acceptListener: PermissionNewUtils.AcceptListener?,
    var toAddAccountLauncher: ActivityResultLauncher<Intent>?
) : AccountManagerCallback<Bundle> {

    override fun run(future: AccountManagerFuture<Bundle>) {
        try {
            // Reading future.result blocks until the request finishes, and it throws the three
            // exceptions caught below.
            val bundle = future.result
            Logger.d(TAG, "on result:$bundle, intent ")
            val intent = bundle.getParcelable<Intent>(AccountManager.KEY_INTENT)
            if (intent != null) {
                // With no launcher the intent is dropped, and neither listener method is called.
                if (toAddAccountLauncher != null) {
                    Logger.d(TAG, "launch login  intent ")
                    toAddAccountLauncher!!.launch(intent)
                }
            } else {
                Logger.d(TAG, "intent null ")
                // No intent means the request finished without needing UI. Accept is called only
                // if an account can now be found; otherwise no listener method runs.
                if (checkoutIsLoginXiaomiAccount()) {
                    acceptListener?.accept()
                } else {
                    Logger.d(TAG, "not login Account ")
                }
            }
        } catch (ae: AuthenticatorException) {
            com.miui.common.tool.Logger.e(TAG, "err $ae")
            acceptListener?.reject()
        } catch (ie: IOException) {
            com.miui.common.tool.Logger.e(TAG, "err $ie")
            acceptListener?.reject()
        } catch (oe: OperationCanceledException) {
            com.miui.common.tool.Logger.e(TAG, "err $oe")
            acceptListener?.reject()
        }
    }

    companion object {
        private const val TAG = "AccountMgrCallback"

        @JvmStatic
        fun checkoutIsLoginXiaomiAccount(): Boolean {
            // Looks up the account through the application instance, so no activity context is
            // needed. Returns true whenever an account object comes back.
            return ExtraAccountManager.getXiaomiAccount(BaseNoteApp.getInstance()) != null
        }
    }
}
