/*
 * Turns any broadcast that has an action into a start request for the float service, with the
 * action as the start source. The receiver finishes at once, while the start call runs on an IO
 * coroutine. goAsync keeps the broadcast open until that coroutine ends.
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

class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("AgenticNote", "[AgenticNote][BootBroadcastReceiver] ${intent.action} ")
        // With no action there is nothing to report as the source, so the receiver returns before
        // goAsync and leaves no pending result open.
        val action = intent.action ?: return
        val pendingResult = goAsync()
        // This scope lives for one broadcast only and is cancelled in the finally block once the
        // start attempt is over.
        val scope = CoroutineScope(Job() + Dispatchers.IO)
        scope.launch {
            try {
                FloatService.startExcerptService(context, action)
            } catch (e: Exception) {
                Log.w("AgenticNote", "[AgenticNote][BootBroadcastReceiver] ${e.stackTraceToString()}")
            } finally {
                pendingResult.finish()
                scope.cancel()
            }
        }
    }
}
