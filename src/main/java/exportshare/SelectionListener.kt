package exportshare

import android.app.Activity
import com.miui.notes.ui.PhoneExportShareActivity
import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * Told how many pages are checked; the share targets follow it (some are offered for one file only).
 */
class SelectionListener(private val activity: Activity) {
    fun onSelectionChanged(count: Int) {
        val adapter = if (activity is ExportShareActivity) activity.shareAdapter else (activity as PhoneExportShareActivity).chooserAdapter
        adapter?.updateShareApp(count)
    }
}
