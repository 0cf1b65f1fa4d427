/*
 * Shows a lock-screen alert listing due note reminders, plays a ringtone, and posts one
 * notification per reminder whose tap or swipe goes to NoteAlarmDismissReceiver. Reminders arrive
 * by intent in onCreate or onNewIntent and are deduplicated by note id into the reminders list,
 * which also feeds the ReminderAdapter in a non-cancelable dialog. A weak reference to the live
 * instance lets the static dismissAlarm stop the sound and finish the activity from outside. A
 * five-minute handler callback dismisses automatically and restarts whenever a reminder is added,
 * and the list survives recreation as parallel arrays in the saved state.
 */
package com.miui.notes.notesui.feature.note.presentation.reminder

import alarm.DialogClickListener
import alarm.ReminderAdapter
import alarm.ReminderItem
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.miui.notes.R
import logging.AppLogger
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.AlertDialog
import com.miui.notes.R.string as AppStrings
import java.lang.ref.WeakReference

class NoteAlarmAlertActivity : AppCompatActivity() {

    /**
     * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged
     * refreshes an open dialog.
     */
    private val reminders = mutableListOf<ReminderItem>()
    private var adapter: ReminderAdapter? = null
    private var dialog: AlertDialog? = null
    /**
     * Null whenever no player exists; playRingtone creates it and stopRingtone releases it and
     * clears it again.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Bound to the main looper, so the timeout callback runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val timeoutRunnable = Runnable {
        AppLogger.info(TAG, "timeoutRunnable: auto-dismiss triggered")
        dismissAlarm()
    }

    companion object {
        private const val TAG = "NoteAlarmAlertActivity"

        /**
         * Held weakly so a destroyed activity can still be collected; onDestroy clears it, so
         * dismissAlarm does nothing once no alert is alive.
         */
        var activeInstanceRef: WeakReference<NoteAlarmAlertActivity>? = null

        private fun getActiveInstance(): NoteAlarmAlertActivity? = activeInstanceRef?.get()
        private fun setActiveInstance(instance: NoteAlarmAlertActivity?) {
            activeInstanceRef = if (instance != null) WeakReference(instance) else null
        }

        /**
         * Stops the ringtone and closes the alert currently shown, if any.
         */
        fun dismissAlarm() {
            val instance = getActiveInstance() ?: return
            AppLogger.info(TAG, "dismissAlarm: stopping ringtone and finishing")
            // The timeout is removed first so it cannot fire again on an instance that is already
            // finishing.
            instance.handler.removeCallbacks(instance.timeoutRunnable)
            instance.stopRingtone()
            instance.reminders.clear()
            instance.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification with id 9999, if one is posted, before the alert is shown.
        nm.cancel(9999)

        // Lets the activity appear above the keyguard and wake the display.
        setShowWhenLocked(true)
        setTurnScreenOn(true)

        // After recreation the list is rebuilt from the bundle and the intent is not read again,
        // so no second notification is posted for the same reminder.
        if (savedInstanceState != null) {
            restoreReminderItems(savedInstanceState)
        } else {
            addReminderFromIntent(intent)
        }

        setActiveInstance(this)

        // Sound and timeout start only on a fresh launch that has at least one reminder; a
        // recreated activity stays silent and gets no new timeout. 300000 ms is five minutes.
        if (savedInstanceState == null && reminders.isNotEmpty()) {
            playRingtone()
            handler.postDelayed(timeoutRunnable, 300000L)
        }

        // When the list is empty, showReminderDialog finishes the activity instead of showing a
        // dialog.
        showReminderDialog()
        // Posting waits until the decor view has been attached and laid out before the window is
        // adjusted.
        window?.decorView?.post { ensureWindowTouchable() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLogger.info(TAG, "onConfigurationChanged: screenLayout=${newConfig.screenLayout}, smallestScreenWidthDp=${newConfig.smallestScreenWidthDp}")
        window?.decorView?.post { ensureWindowTouchable() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes getIntent return the newest reminder intent.
        setIntent(intent)

        val added = addReminderFromIntent(intent)

        // A duplicate or non-positive note id leaves the dialog and timer untouched. A new one
        // restarts the five-minute timeout from now, but the ringtone is not restarted.
        if (added) {
            AppLogger.info(TAG, "onNewIntent: new reminder added, updating dialog")
            showReminderDialog()
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, 300000L)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            ensureWindowTouchable()
        }
    }

    /**
     * Sets the window to fill the screen and reassigns its own attributes to push them back to the
     * window manager. It runs after creation, after configuration changes and on focus gain;
     * failures are only logged.
     */
    private fun ensureWindowTouchable() {
        val window = window ?: return
        try {
            window.setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            val attrs = window.attributes
            if (attrs != null) {
                window.attributes = attrs
            }
            AppLogger.info(TAG, "ensureWindowTouchable: window attributes re-applied")
        } catch (e: Exception) {
            AppLogger.error(TAG, "ensureWindowTouchable failed", e)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Five parallel arrays share one index order, and restoreReminderItems rebuilds each item
        // by that index.
        outState.putLongArray("reminder_note_ids", reminders.map { it.noteId }.toLongArray())
        outState.putStringArray("reminder_titles", reminders.map { it.title }.toTypedArray())
        outState.putStringArray("reminder_snippets", reminders.map { it.snippet }.toTypedArray())
        outState.putBooleanArray("reminder_privates", reminders.map { it.isPrivate }.toBooleanArray())
        outState.putBooleanArray("reminder_legacies", reminders.map { it.isLegacy }.toBooleanArray())
    }

    override fun onDestroy() {
        // Cleared first, so a later dismissAlarm call cannot reach this instance while it is being
        // torn down.
        setActiveInstance(null)
        dialog?.dismiss()
        dialog = null
        adapter = null
        handler.removeCallbacks(timeoutRunnable)
        stopRingtone()
        super.onDestroy()
    }

    private fun restoreReminderItems(savedInstanceState: Bundle) {
        // If any array is missing, restoring stops with the list empty, and the dialog step then
        // finishes the activity. All arrays are expected to match noteIds in length.
        val noteIds = savedInstanceState.getLongArray("reminder_note_ids") ?: return
        val titles = savedInstanceState.getStringArray("reminder_titles") ?: return
        val snippets = savedInstanceState.getStringArray("reminder_snippets") ?: return
        val privates = savedInstanceState.getBooleanArray("reminder_privates") ?: return
        val legacies = savedInstanceState.getBooleanArray("reminder_legacies") ?: return
        reminders.clear()
        noteIds.indices.forEach { i ->
            reminders.add(ReminderItem(noteIds[i], titles[i], snippets[i], privates[i], legacies[i]))
        }
        AppLogger.info(TAG, "restoreReminderItems: restored ${reminders.size} items")
    }

    /**
     * Returns true only when a new reminder is added. Ids of zero or less (-1 when the extra is
     * absent) and ids already listed return false before anything is posted. Example: two intents
     * for note 42 yield one item and one notification.
     */
    private fun addReminderFromIntent(intent: Intent): Boolean {
        val noteId = intent.getLongExtra("extra_note_id", -1L)
        if (noteId <= 0) return false
        if (reminders.any { it.noteId == noteId }) return false

        val snippet = intent.getStringExtra("extra_snippet").orEmpty()
        val title = intent.getStringExtra("extra_title").orEmpty()
        val isPrivate = intent.getBooleanExtra("extra_is_private", false)
        val isLegacy = intent.getBooleanExtra("extra_is_legacy", false)
        reminders.add(ReminderItem(noteId, title, snippet, isPrivate, isLegacy))
        AppLogger.info(TAG, "addReminderFromIntent: noteId=$noteId, isLegacy=$isLegacy, total=${reminders.size}")

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists only updates its name and description. Its sound
        // is null, so the notification is silent and the activity plays the audio itself.
        val channel = NotificationChannel(
            "note_reminder",
            getString(AppStrings.reminder_alert_title),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = getString(AppStrings.to_view_alarm_content)
            setSound(null, null)
        }
        nm.createNotificationChannel(channel)

        val dismissIntent = Intent("com.miui.notes.notesui.action.DISMISS_NOTE_ALARM").apply {
            setClass(this@NoteAlarmAlertActivity, NoteAlarmDismissReceiver::class.java)
            putExtra("extra_note_id", noteId)
            putExtra("extra_is_private", isPrivate)
            putExtra("extra_is_legacy", isLegacy)
            putExtra("extra_should_open", true)
        }
        // The request code is the note id as an Int, so each note gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras for the same note.
        val tapDismissPi = PendingIntent.getBroadcast(
            this,
            noteId.toInt(),
            dismissIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The data Uri and the 50000 offset in the request code keep this intent apart from the
        // tap intent. Example: note 7 uses code 7 for tap and 50007 for delete.
        val silentDeleteIntent = Intent("com.miui.notes.notesui.action.DISMISS_NOTE_ALARM").apply {
            setClass(this@NoteAlarmAlertActivity, NoteAlarmDismissReceiver::class.java)
            putExtra("extra_note_id", noteId)
            putExtra("extra_should_open", false)
            data = Uri.fromParts("notealarm", "delete", null)
        }
        val silentDeletePi = PendingIntent.getBroadcast(
            this,
            50000 + noteId.toInt(),
            silentDeleteIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(this, "note_reminder")
            .apply {
                setSmallIcon(R.drawable.ic_editor_action_back)
                setContentTitle(getString(AppStrings.reminder_alert_title))
                setPriority(NotificationCompat.PRIORITY_DEFAULT)
                setAutoCancel(true)
                setContentIntent(tapDismissPi)
                setDeleteIntent(silentDeletePi)
                // Private notes are hidden on the lock screen and never show their snippet; a
                // blank snippet on other notes falls back to the generic text.
                if (isPrivate) {
                    setVisibility(NotificationCompat.VISIBILITY_SECRET)
                    setContentText(getString(AppStrings.to_view_alarm_content))
                } else {
                    val displayText = snippet.ifBlank { getString(AppStrings.to_view_alarm_content) }
                    setContentText(displayText)
                }
            }
            .build()

        // The notification id is the note id plus 10000, so note 7 posts id 10007. Auto-cancel
        // removes it once it is tapped.
        nm.notify(
            noteId.toInt() + 10000,
            notification
        )
        return true
    }

    private fun showReminderDialog() {
        if (reminders.isEmpty()) {
            finish()
            return
        }

        // While a dialog is showing, the adapter already sees the changed list, so only a missing
        // or dismissed dialog is rebuilt.
        if (dialog?.isShowing == true && adapter != null) {
            adapter?.notifyDataSetChanged()
            return
        }

        adapter = ReminderAdapter(this, reminders)
        dialog = AlertDialog.Builder(this)
            .apply {
                setTitle(AppStrings.reminder_alert_title)
                // DialogClickListener is given 0 for item taps and 1 for the dismiss button.
                setAdapter(adapter, DialogClickListener(this@NoteAlarmAlertActivity, 0))
                setNegativeButton(AppStrings.reminder_alert_dismiss, DialogClickListener(this@NoteAlarmAlertActivity, 1))
                // Not cancelable, so Back and taps outside the dialog leave it open.
                setCancelable(false)
            }
            .show()
    }

    /**
     * Reads the strong reminder preference from the notes provider.
     */
    private fun isStrongReminderEnabled(context: Context): Boolean {
        // True only if the first matching row's value equals "true", ignoring case. A null cursor,
        // no row or any exception gives false.
        return try {
            val cursor = context.contentResolver.query(
                Uri.parse("content://notes/pref"),
                arrayOf("key", "value"),
                "key=?",
                arrayOf("pref_remind_type"),
                null
            ) ?: return false
            cursor.use {
                if (it.moveToFirst()) {
                    it.getString(it.getColumnIndexOrThrow("value")).equals("true", ignoreCase = true)
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "isStrongReminderEnabled failed", e)
            false
        }
    }

    private fun playRingtone() {
        try {
            val isStrongReminder = isStrongReminderEnabled(this)
            AppLogger.info(TAG, "playRingtone: strongReminder=$isStrongReminder")

            // The property is read by reflection; any failure gives 0, which leaves both version
            // flags false.
            val miuiVersion = try {
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                method.invoke(null, "ro.miui.ui.version.code", 0) as Int
            } catch (e: Exception) { 0 }
            val isMiui14Plus = miuiVersion >= 9
            val isMiui15Plus = miuiVersion >= 10

            // Before API 33 there is no runtime notification permission, so it is treated as
            // granted.
            val hasNotificationPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED
            } else {
                true
            }

            // With isMiui14Plus set and either strong reminder off or permission missing, the
            // sound comes from ExtraRingtoneManager using type 8192 or 4096. Otherwise it comes
            // from getValidRingtoneUri. If reflection fails, the default notification or ringtone
            // URI is used instead.
            val url: Uri? = if (isMiui14Plus && (!isStrongReminder || !hasNotificationPermission)) {
                val ringtoneType = if (isMiui15Plus) 8192 else 4096
                try {
                    val clazz = Class.forName("android.media.ExtraRingtoneManager")
                    val method = clazz.getMethod("getDefaultSoundActualUri", Context::class.java, Int::class.javaPrimitiveType)
                    method.invoke(null, this, ringtoneType) as? Uri
                } catch (e: Exception) {
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                }
            } else {
                try {
                    val getValidRingtoneUri = RingtoneManager::class.java.getMethod("getValidRingtoneUri", Context::class.java)
                    getValidRingtoneUri.invoke(null, this) as? Uri
                } catch (e: Exception) {
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                }
            }

            // A null or non-Uri result from a reflected call ends here, and no sound plays.
            if (url == null) {
                AppLogger.info(TAG, "playRingtone: url is null")
                return
            }

            // Matches the URI choice. Example: version code 10 with strong reminder and permission
            // gives the ringtone URI, looping; with strong reminder off it gives type 8192, played
            // once.
            val looping = !isMiui14Plus || (isStrongReminder && hasNotificationPermission)

            // The player is stored before setup, so stopRingtone can release it even if
            // preparation fails. Playback starts only when asynchronous preparation completes.
            MediaPlayer().also { mediaPlayer = it }.apply {
                setAudioStreamType(if (isStrongReminder) AudioManager.STREAM_ALARM else AudioManager.STREAM_NOTIFICATION)
                setDataSource(this@NoteAlarmAlertActivity, url)
                isLooping = looping
                setOnPreparedListener { mp ->
                    mp.start()
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "playRingtone failed", e)
        }
    }

    private fun stopRingtone() {
        try {
            mediaPlayer?.let {
                // stop runs only while playing, but release always runs.
                if (it.isPlaying) it.stop()
                it.release()
            }
            mediaPlayer = null
        } catch (e: Exception) {
            AppLogger.error(TAG, "stopRingtone failed", e)
        }
    }
}
