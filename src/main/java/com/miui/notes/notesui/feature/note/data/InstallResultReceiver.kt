/*
 * Handles PackageInstaller status broadcasts for the app's own install-result action. A status
 * that needs user confirmation launches the installer's confirmation intent after clearing its
 * selector and URI grant flags, and only when it does not resolve into this package; every other
 * status goes to the shared onInstallResult callback.
 */
package com.miui.notes.notesui.feature.note.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller

import logging.LogUtils

class InstallResultReceiver : BroadcastReceiver() {

    companion object {
        /**
         * One static slot shared by all receiver instances; the last value set gets every result,
         * and while it is null results are only logged.
         */
        var onInstallResult: ((status: Int, message: String?) -> Unit)? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "com.miui.notes.notesui.ota.INSTALL_RESULT") return
        // A missing status extra is treated as STATUS_FAILURE, which reaches the callback.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
        LogUtils.log("[AgenticNote][", "InstallResultReceiver", "] ", "Install result: status=$status, message=$message", "AgenticNote")
        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                val confirmIntent = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                if (confirmIntent != null) {
                    confirmIntent.selector = null
                    confirmIntent.removeFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                    )
                    if (isExternalActivity(context, confirmIntent)) {
                        // The receiver's context is not an activity, so starting one needs a new
                        // task.
                        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(confirmIntent)
                    } else {
                        LogUtils.log("[AgenticNote][", "InstallResultReceiver", "] ", "Ignored confirm intent targeting own package", "AgenticNote")
                    }
                }
            }
            else -> onInstallResult?.invoke(status, message)
        }
    }

    private fun isExternalActivity(context: Context, target: Intent): Boolean {
        val component = target.resolveActivity(context.packageManager)
        // An intent that resolves to no activity also counts as external here.
        return component == null || component.packageName != context.packageName
    }
}
