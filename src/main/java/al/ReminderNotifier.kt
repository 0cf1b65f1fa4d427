package al

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.miui.common.base.BaseAlarmAlertActivity
import com.miui.notes.R
import com.miui.notes.notesui.feature.note.presentation.reminder.NoteAlarmAlertActivity
import com.miui.notes.notesui.feature.note.presentation.reminder.NoteAlarmReceiver
import com.miui.notes.storage.LegacyAlarmEntryPoint
import dagger.hilt.android.EntryPointAccessors
import logging.AppLogger

/**
 * Sets the note reminder alarms and posts the full-screen reminder when the alert activity
 * cannot be started.
 */
object ReminderNotifier {

    private const val TAG = "ReminderNotifier"
    private const val CHANNEL_ID = "note_reminder_full_screen"

    /** Id of the full-screen notification; NoteAlarmAlertActivity cancels it when it opens. */
    const val FULL_SCREEN_NOTIFICATION_ID = 9999

    private const val SNIPPET_MAX_LENGTH = 100

    /**
     * Sets an alarm again for every note whose reminder lies in the future (alarms are lost on
     * reboot and shift with the clock).
     */
    suspend fun rescheduleAll(context: Context) {
        val noteDao = EntryPointAccessors.fromApplication(
            context.applicationContext,
            LegacyAlarmEntryPoint::class.java
        ).noteDao()
        val notes = noteDao.getNotesWithActiveAlerts()
        AppLogger.info(TAG, "rescheduleAll: count=${notes.size}")
        notes.forEach { note ->
            val alertDate = note.alertDate ?: return@forEach
            schedule(context, note.id, alertDate)
        }
    }

    /**
     * The request code is the note id, so each note keeps one alarm and setting it again replaces
     * the earlier one.
     */
    fun schedule(context: Context, noteId: Long, alertDate: Long) {
        val intent = Intent(NoteAlarmReceiver.ACTION_ALARM).apply {
            setClass(context, NoteAlarmReceiver::class.java)
            putExtra(NoteAlarmReceiver.EXTRA_NOTE_ID, noteId)
            putExtra(NoteAlarmReceiver.EXTRA_ALERT_DATE, alertDate)
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            noteId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        BaseAlarmAlertActivity.scheduleAlarmExact(alarmManager, alertDate, pendingIntent)
    }

    /**
     * The body's first non-blank line, without markdown heading, list and quote marks, cut to 100
     * characters; the title when the body has no text.
     */
    fun buildSnippet(context: Context, title: String, content: String): String {
        val line = content.lineSequence()
            .map { it.trim().replace(Regex("""^(#{1,6}\s+|[-*>]\s+(\[[ xX]]\s*)?)"""), "").trim() }
            .firstOrNull { it.isNotEmpty() }
        val text = line ?: title.trim()
        return if (text.length > SNIPPET_MAX_LENGTH) text.substring(0, SNIPPET_MAX_LENGTH) else text
    }

    fun showFullScreenNotification(
        context: Context,
        noteId: Long,
        title: String,
        snippet: String,
        isPrivate: Boolean,
    ) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.reminder_alert_title),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
        val alertIntent = Intent(context, NoteAlarmAlertActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(NoteAlarmReceiver.EXTRA_NOTE_ID, noteId)
            putExtra(NoteAlarmReceiver.EXTRA_SNIPPET, snippet)
            putExtra(NoteAlarmReceiver.EXTRA_TITLE, title)
            putExtra(NoteAlarmReceiver.EXTRA_IS_PRIVATE, isPrivate)
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            noteId.toInt(),
            alertIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // A private note shows neither its snippet nor anything on the lock screen.
        val text = if (isPrivate || snippet.isBlank()) context.getString(R.string.to_view_alarm_content) else snippet
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_editor_action_back)
            .setContentTitle(context.getString(R.string.reminder_alert_title))
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setVisibility(if (isPrivate) NotificationCompat.VISIBILITY_SECRET else NotificationCompat.VISIBILITY_PRIVATE)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setFullScreenIntent(pendingIntent, true)
            .build()
        nm.notify(FULL_SCREEN_NOTIFICATION_ID, notification)
    }
}
