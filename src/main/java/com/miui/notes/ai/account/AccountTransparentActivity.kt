/*
 * Shows an account agreement dialog in a transparent activity, unless the user is already logged
 * in, in which case it finishes at once. The dialog's buttons and dismiss get listeners bound to
 * this activity. The positive button uses index 0 and the negative uses 1. When resumeFlag.pending
 * is set, the next onResume consumes it, closes the dialog and finishes. Depending on login state,
 * it then starts the overlay permission flow through the service in AccountCallbackHolder.
 */
package com.miui.notes.ai.account

import android.os.Bundle
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView

import com.miui.notes.R

import callback.AccountCallbackHolder

import listener.AccountClickListener
import listener.AccountDismissListener

import logging.AppLog

import miui.accounts.ExtraAccountManager

import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.AlertDialog

import state.ResumeFlag

class AccountTransparentActivity : AppCompatActivity() {

    private val tag = "AccountTransparentActivity"
    private var dialog: AlertDialog? = null
    /**
     * Public so code holding this activity can set pending. onResume reads and resets it once.
     */
    val resumeFlag = ResumeFlag()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, which may already finish the activity. It only dismisses and finishes
        // if the dialog is still showing.
        dialog?.let { dialogInstance ->
            if (dialogInstance.isShowing) {
                dialogInstance.dismiss()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.log("NoteApp", "AccountTransparentActivity/onCreate")
        // Returning here ensures no dialog is created for a logged-in user.
        if (ExtraAccountManager.isLogin(this)) {
            finish()
            return
        }

        showXiaoMiAcceptDialog()
    }

    private fun showXiaoMiAcceptDialog() {
        AppLog.log(tag, "showXiaoMiAcceptDialog")
        val contentView = layoutInflater.inflate(R.layout.new_custom_guide_dialog, null)

        contentView.findViewById<TextView>(R.id.main_purpose)
            .apply {
            // Linkify.ALL turns web, email and phone text into links, and LinkMovementMethod makes
            // taps on them work.
            setAutoLinkMask(Linkify.ALL)
            setText(R.string.xiaomi_account_agree_desc)
            movementMethod = LinkMovementMethod.getInstance()
        }

        val builder = AlertDialog.Builder(this)

        dialog = builder.apply {
            setTitle(R.string.xiaomi_account_agree_title)
            setView(contentView)
            setPositiveButton(
                R.string.xiaomi_account_agree_confirm_ok,
                AccountClickListener(this@AccountTransparentActivity, 0)
            )
            setNegativeButton(
                R.string.ai_text_confirm_cancel,
                AccountClickListener(this@AccountTransparentActivity, 1)
            )
            setCancelable(true)
            setOnDismissListener(AccountDismissListener(this@AccountTransparentActivity))
        }.show()

    }

    override fun onDestroy() {
        // Dismissing before super avoids leaving a showing dialog attached to a destroyed window.
        dialog?.takeIf { it.isShowing }?.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (resumeFlag.pending) {
            // Reset first so a later resume does not repeat the dismiss and finish.
            resumeFlag.pending = false
            dialog?.dismiss()
            finishResume()
        }
    }

    private fun finishResume() {
        // finish only schedules the close, so the permission checks below still run.
        finish()
        if (ExtraAccountManager.isLogin(this)) {
            AccountCallbackHolder.callback?.service?.apply {
                // Inside apply, this is the callback's service, so the overlay check and the start
                // call both use the service.
                if (!Settings.canDrawOverlays(this)) { // 未授权，启动AiTextPermissionActivity授权
                    startOverlayPermissionActivity()
                }
            }
        } else {
            AccountCallbackHolder.callback?.service?.apply {
                floatingWindow.startOverlayPermissionActivity()
            }
        }
    }
}
