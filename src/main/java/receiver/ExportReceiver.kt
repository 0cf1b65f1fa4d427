package receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.miui.notes.ui.PhoneExportShareActivity
import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * Takes the editor's export broadcasts ("export_operation_intent": progress and completion) into the
 * export screen's view model (the pad's or the phone's).
 */
class ExportReceiver(private val activity: Activity, private val id: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val viewModel = if (activity is ExportShareActivity) activity.viewModel else (activity as PhoneExportShareActivity).viewModel
            viewModel?.exportResult?.value = intent
        }
    }
}
