package alarm

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import com.miui.notes.notesui.feature.note.presentation.reminder.NoteAlarmAlertActivity
import com.miui.notes.notesui.feature.note.presentation.reminder.NoteAlarmDismissReceiver

/**
 * Clicks of the reminder alert dialog. OPEN (a list row) opens that row's note through the
 * dismiss receiver, which also stops the alarm; DISMISS (the button) only stops the alarm.
 */
class DialogClickListener(
    private val activity: Activity,
    private val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action != OPEN) {
            NoteAlarmAlertActivity.dismissAlarm()
            return
        }
        val item = (dialog as? AlertDialog)?.listView?.adapter?.getItem(which) as? ReminderItem
        if (item == null) {
            NoteAlarmAlertActivity.dismissAlarm()
            return
        }
        val intent = Intent("com.miui.notes.notesui.action.DISMISS_NOTE_ALARM").apply {
            setClass(activity, NoteAlarmDismissReceiver::class.java)
            putExtra("extra_note_id", item.noteId)
            putExtra("extra_is_private", item.isPrivate)
            putExtra("extra_is_legacy", item.isLegacy)
            putExtra("extra_should_open", true)
        }
        activity.sendBroadcast(intent)
    }

    companion object {
        const val OPEN = 0
        const val DISMISS = 1
    }
}
