package com.miui.notes.mishow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.text.TextUtils

import agentic.AiAgenticDbClearEntryPoint

import com.miui.notes.backup.NoteManager
import com.miui.notes.backup.TodoManager

import dagger.hilt.android.EntryPointAccessors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import logging.AppLogger as AppLog

class MiShowReceiver : BroadcastReceiver() {
    /**
     * Created on first use, so each receiver instance gets its own scope. With no dispatcher
     * given, launched work runs on Dispatchers.Default. SupervisorJob keeps one failed launch from
     * cancelling the scope.
     */
    private val scope by lazy {
        CoroutineScope(SupervisorJob())
    }

    companion object {
        private const val TAG = "MiShowReceiver"


        /**
         * Returns true only when the package lookup succeeds and its sharedUserId equals the
         * system uid. Any lookup exception, such as the package being absent, leaves info null and
         * gives false.
         */
        private fun isMiShowInstalled(context: Context): Boolean {
            var info: PackageInfo? = null
            try {
                info = context.packageManager.getPackageInfo("com.xiaomi.mihomemanager", 0)
            } catch (e: Exception) {
            }
            return null != info && TextUtils.equals(info.sharedUserId, "android.uid.system")
        }

        fun clearNotes(context: Context?) {
            try {
                if (context == null) {
                    AppLog.w(TAG, "clearNotes:context == null  ")
                    return
                }
                AppLog.w(TAG, "delete database")
                NoteManager(context).deleteAllData()
                TodoManager(context).deleteAllData()
                clearAiAgenticDb(context)
            } catch (e: Exception) {
                AppLog.e(TAG, "clearNotes: $e")
            }
        }

        /**
         * Has its own try, so a failure here is logged separately and never reaches clearNotes'
         * handler.
         */
        private fun clearAiAgenticDb(context: Context) {
            try {
                AppLog.w(TAG, "clear ai_agentic_db")
                EntryPointAccessors
                    .fromApplication(
                        context.applicationContext,
                        AiAgenticDbClearEntryPoint::class.java
                    )
                    .aiAgenticDb()
                    .clearAll()
            } catch (e: Exception) {
                AppLog.e(TAG, "clearAiAgenticDb: $e")
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (!isMiShowInstalled(context)) {
            AppLog.w(TAG, "mi-show not installed!!!")
            return
        }

        AppLog.i(TAG, "Received intent.action=${intent.action}")

        when (intent.action) {

            "com.xiaomi.mihomemanager.resetAppDataOrSetting" -> {
                AppLog.i(TAG, "Received clear broadcast")
                // Deletion runs in the coroutine, not on the thread that called onReceive.
                scope.launch { clearNotes(context) }
            }

        }
    }
}
