package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * Takes the editor's export broadcasts ("export_operation_intent": progress and completion) into the
 * export screen's view model.
 */
class ExportReceiver(private val activity: ExportShareActivity, private val id: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            activity.viewModel?.exportResult?.value = intent
        }
    }
}
