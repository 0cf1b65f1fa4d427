/*
 * Shows note reminders when an alarm fires and reschedules every reminder after boot or a system
 * time change. The alarm path reads the note id and alert time from the intent. It drops invalid
 * ids and alarms more than five minutes late, then holds a wake lock for up to ten seconds. While
 * the lock is held it loads the note through a Hilt entry point and skips notes that are missing
 * or soft-deleted. It then tries to start the alert activity directly, and if that throws it falls
 * back to a full-screen notification.
 */
package com.miui.notes.notesui.feature.note.presentation.reminder

import al.AlarmEntryPoint
import al.ReminderNotifier
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.AppLogger

/**
 * 笔记提醒 BroadcastReceiver。
 * 处理提醒闹钟触发，以及开机/系统时间变更广播。
 */
class NoteAlarmReceiver : BroadcastReceiver() {

    /**
     * Runs on the main thread; any action other than the three matched below does nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.debug(TAG, "onReceive: action=${intent.action}")

        when (intent.action) {
            ACTION_ALARM -> {
                handleAlarm(context, intent)
            }

            "android.intent.action.BOOT_COMPLETED",
            "android.intent.action.TIME_SET" -> {
                // 开机或系统时间变更后重新调度提醒（用 goAsync 保持 Receiver 存活）
                val pendingResult = goAsync()
                // The pending result from goAsync is finished in the finally block, so the
                // broadcast is released even if rescheduling throws.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        ReminderNotifier.rescheduleAll(context)
                    } finally {
                        pendingResult.finish()
                    }
                }
            }
        }
    }

    private fun handleAlarm(
        context: Context,
        intent: Intent
    ) {
        // A missing id defaults to -1 and fails the check below; a missing alert date defaults to
        // 0, which skips the expiry check entirely.
        val noteId = intent.getLongExtra(EXTRA_NOTE_ID, -1L)
        val alertDate = intent.getLongExtra(EXTRA_ALERT_DATE, 0L)
        AppLogger.debug(REMINDER_TAG, "handleAlarm: noteId=$noteId, alertDate=$alertDate")

        if (noteId <= 0) {
            AppLogger.warn(REMINDER_TAG, "handleAlarm: invalid noteId")
            return
        }

        // 防止迟到的闹钟通知：如果 alert_date 距现在超过 5 分钟，视为过期
        val now = System.currentTimeMillis()
        // With alertDate at 10:00:00 and now at 10:06:00, now minus 300000 ms is 10:01:00, which
        // is later than alertDate, so the alarm is dropped; at 10:04:00 it is kept.
        if (alertDate > 0 && alertDate < now - 5 * 60 * 1000) {
            AppLogger.warn(REMINDER_TAG, "handleAlarm: alarm expired, alertDate=$alertDate, now=$now")
            return
        }

        // 获取唤醒锁
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        @Suppress("DEPRECATION")
        val wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "NoteReminder:AlarmWakeLock"
        )
        // The timeout lets the system release the lock after 10000 ms even if the finally block
        // below never runs.
        wakeLock.acquire(10000)  // 10秒自动释放

        // Every early return and exception inside this block still reaches the finally block that
        // releases the wake lock.
        try {
            // 🏹 DI：通过 Hilt EntryPoint 获取依赖
            val appContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(
                appContext,
                AlarmEntryPoint::class.java
            )
            val domainNoteRepository = entryPoint.domainNoteRepository()

            // 🔑 首先检查笔记是否存在及是否在回收站
            val note = runBlocking(Dispatchers.IO) {
                // runBlocking keeps the receiver thread waiting for the repository lookup, so the
                // wake lock covers the query.
                domainNoteRepository.getNoteById(noteId)
            }

            if (note == null) {
                AppLogger.warn(REMINDER_TAG, "handleAlarm: note not found, noteId=$noteId")
                return
            }

            val noteTitle = note.title
            val deletedTime = note.deletedTime
            // A non-null deletedTime marks a note in the recycle bin, so no alert is shown for it.
            if (deletedTime != null) {
                AppLogger.warn(REMINDER_TAG, "handleAlarm: note soft-deleted, skipping, noteId=$noteId")
                return
            }

            val isPrivate = note.isPrivate

            // 根据标题和正文生成摘要
            val snippet = ReminderNotifier.buildSnippet(context, noteTitle, note.content)

            AppLogger.debug(REMINDER_TAG, "handleAlarm: titleLen=${noteTitle.length}")

            // 🔑 核心防护：先尝试直接 startActivity 弹窗
            val alertIntent = Intent(context, NoteAlarmAlertActivity::class.java).apply {
                // NEW_TASK is required because this context is a receiver context, not an
                // activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val extras = Bundle()
                extras.putLong(EXTRA_NOTE_ID, noteId)
                extras.putString(EXTRA_SNIPPET, snippet)
                extras.putString(EXTRA_TITLE, noteTitle)
                extras.putBoolean(EXTRA_IS_PRIVATE, isPrivate)
                // Note id, snippet, title and private flag travel together to the alert activity
                // under the shared extra keys.
                putExtras(extras)
            }

            // Any exception from startActivity falls through to the notification path with the
            // same note id, title, snippet and private flag.
            try {
                context.startActivity(alertIntent)
                AppLogger.debug(REMINDER_TAG, "handleAlarm: startActivity success, noteId=$noteId")
            } catch (e: Exception) {
                // 直接启动失败，降级为 fullScreenIntent
                AppLogger.error(REMINDER_TAG, "handleAlarm: startActivity failed, fallback to fullScreenIntent", e)
                ReminderNotifier.showFullScreenNotification(context, noteId, note.title, snippet, isPrivate)
            }
        } finally {
            // The check avoids releasing a lock that the ten-second timeout has already released,
            // since the default reference-counted wake lock throws on an unmatched release.
            if (wakeLock.isHeld) {
                wakeLock.release()
            }
        }
    }

    companion object {

        private const val TAG = "NoteAlarmReceiver"
        private const val REMINDER_TAG = "NoteReminderHelper"

        /**
         * Must equal the action of the intent the reminder alarm was scheduled with, or onReceive
         * ignores the broadcast.
         */
        const val ACTION_ALARM = "com.miui.notes.notesui.action.NOTE_ALARM"
        const val EXTRA_NOTE_ID = "extra_note_id"
        const val EXTRA_SNIPPET = "extra_snippet"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_IS_PRIVATE = "extra_is_private"
        const val EXTRA_ALERT_DATE = "extra_alert_date"
    }
}
