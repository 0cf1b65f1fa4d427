package com.miui.notes.notesui.feature.audio.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import recording.RecordingNotificationHelper

/** The recording notification's pause, resume and stop controls, handed to the service as its own commands. */
class FocusNotificationReceiver(private val service: NotesRecordingForegroundService) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            RecordingNotificationHelper.ACTION_PAUSE -> NotesRecordingForegroundService.pauseRecording(service)
            RecordingNotificationHelper.ACTION_RESUME -> NotesRecordingForegroundService.resumeRecording(service)
            RecordingNotificationHelper.ACTION_STOP -> NotesRecordingForegroundService.stopRecordingAndSave(service)
        }
    }
}
