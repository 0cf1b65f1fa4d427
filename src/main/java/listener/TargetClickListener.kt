package listener

import android.app.Activity
import android.content.Intent
import com.miui.notes.ui.PhoneExportShareActivity
import com.miui.pad.feature.notes.share.ExportShareActivity
import com.miui.pad.feature.notes.share.ShareAppsAdapter

/**
 * A tap on a share target exports the checked pages and then sends them there; "save to local"
 * exports them with no target.
 */
class TargetClickListener(private val activity: Activity, private val id: Int) :
    ShareAppsAdapter.OnSaveSelectedListener {
    override fun onIntentSelected(intent: Intent?, index: Int) {
        export(intent)
    }

    override fun onSaveToLocal(index: Int) {
        export(null)
    }

    private fun export(intent: Intent?) {
        if (activity is ExportShareActivity) {
            ExportShareActivity.requestExport(activity, intent)
        } else {
            PhoneExportShareActivity.startExport(activity as PhoneExportShareActivity, intent)
        }
    }
}
