package listener

import android.content.Intent
import com.miui.pad.feature.notes.share.ExportShareActivity
import com.miui.pad.feature.notes.share.ShareAppsAdapter

/**
 * A tap on a share target exports the checked pages and then sends them there; "save to local"
 * exports them with no target.
 */
class TargetClickListener(private val activity: ExportShareActivity, private val id: Int) :
    ShareAppsAdapter.OnSaveSelectedListener {
    override fun onIntentSelected(intent: Intent?, index: Int) {
        ExportShareActivity.requestExport(activity, intent)
    }

    override fun onSaveToLocal(index: Int) {
        ExportShareActivity.requestExport(activity, null)
    }
}
