package exportshare

import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * Told how many pages are checked; the share targets follow it (some are offered for one file only).
 */
class SelectionListener(private val activity: ExportShareActivity) {
    fun onSelectionChanged(count: Int) {
        activity.shareAdapter?.updateShareApp(count)
    }
}
