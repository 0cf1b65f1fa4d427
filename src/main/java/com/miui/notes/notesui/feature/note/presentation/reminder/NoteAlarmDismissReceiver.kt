/*
 * Handles broadcasts from the reminder notification. Each one first calls
 * NoteAlarmAlertActivity.dismissAlarm to stop any live alert and its sound. Tap broadcasts carry
 * extra_should_open true and then open the note: legacy reminders start the app's launcher
 * activity, and others open NoteEditorActivity for that note id. Swipe-away broadcasts carry
 * false, so they only dismiss.
 */
package com.miui.notes.notesui.feature.note.presentation.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.miui.notes.notesui.feature.note.presentation.editor.webview.NoteEditorActivity
import logging.AppLogger

class NoteAlarmDismissReceiver : BroadcastReceiver() {

    companion object Companion {
        private const val TAG = "AlarmDismissReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val noteId = intent.getLongExtra("extra_note_id", -1L)
        val shouldOpen = intent.getBooleanExtra("extra_should_open", false)
        val isPrivate = intent.getBooleanExtra("extra_is_private", false)
        val isLegacy = intent.getBooleanExtra("extra_is_legacy", false)

        AppLogger.info(TAG, "onReceive: noteId=$noteId, shouldOpen=$shouldOpen, isLegacy=$isLegacy")

        NoteAlarmAlertActivity.dismissAlarm()

        // Opening needs a positive note id, so a missing extra (-1) starts nothing.
        if (shouldOpen && noteId > 0) {
            if (isLegacy) {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                if (launchIntent != null) {
                    // NEW_TASK is required when starting an activity from a receiver's context.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    context.startActivity(launchIntent)
                } else {
                    AppLogger.warn(TAG, "onReceive: getLaunchIntentForPackage returned null")
                }
            } else {
                val editorIntent = Intent(context, NoteEditorActivity::class.java).apply {
                    putExtra("extra_note_id", noteId)
                    putExtra("extra_is_private", isPrivate)
                    putExtra("extra_from_reminder", true)
                    // CLEAR_TOP with SINGLE_TOP reuses an editor instance already in the task and
                    // delivers this intent to it, instead of stacking a new one.
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                }
                context.startActivity(editorIntent)
            }
        }
    }
}
