package exportshare

import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * The export screen's posted actions: 0 fills the PDF name field with the creation's title once the
 * preview is laid out; 2 ends an export that reported no progress in time as failed.
 */
class DelayedAction(private val activity: ExportShareActivity, private val id: Int) : Runnable {
    override fun run() {
        if (id == 0) {
            val title = activity.creationTitle ?: return
            activity.previewAdapter?.nameEditText?.apply {
                setText(title)
                setSelection(title.length)
            }
        } else {
            activity.onExportFinished(activity.shareType, ArrayList<String>(), false)
        }
    }
}
