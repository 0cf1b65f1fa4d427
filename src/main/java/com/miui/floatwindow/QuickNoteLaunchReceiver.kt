/*
 * Handles the show-quick-note-UI broadcast by starting the float service with the expand-panel
 * flag set, so that onStartCommand opens the quick note panel. The start runs on an IO coroutine
 * under goAsync. All other actions are logged and ignored.
 */
package com.miui.floatwindow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class QuickNoteLaunchReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Log.d("AgenticNote", "[AgenticNote][QuickNoteLaunchReceiver] onReceive: $action")

        // Only the matched action calls goAsync, so ignored broadcasts finish normally.
        when (action) {
            "miui.intent.action.SHOW_QUICK_NOTE_UI" -> {
                val pendingResult = goAsync()
                val scope = CoroutineScope(Job() + Dispatchers.IO)
                scope.launch {
                    try {
                        // The third argument, true, sets the expand extra, which FloatService
                        // reads in onStartCommand; that call returns early if excerpt mode is
                        // disabled.
                        FloatService.startExcerptService(context, action.orEmpty(), true)
                    } catch (e: Exception) {
                        Log.w("AgenticNote", "[AgenticNote][QuickNoteLaunchReceiver] ${e.stackTraceToString()}")
                    } finally {
                        // finish and cancel run even after an exception, so the broadcast is
                        // closed and this per-broadcast scope is released.
                        pendingResult.finish()
                        scope.cancel()
                    }
                }
            }
        }
    }
}
