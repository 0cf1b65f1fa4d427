package exportshare

import android.os.Handler
import android.os.Looper
import callback.ProgressListener
import java.lang.ref.WeakReference

/**
 * Brings an export's progress and end to the export screen (the pad's or the phone's) on the main
 * thread, if the screen is still there.
 */
class ExportCallback : ProgressListener {
    var activityRef: WeakReference<out ProgressListener>? = null

    private val handler = Handler(Looper.getMainLooper())

    override fun onProgress(percent: Int) {
        handler.post { activityRef?.get()?.onProgress(percent) }
    }

    override fun onExportFinished(tag: Int, selectList: MutableList<*>?, share: Boolean) {
        handler.post { activityRef?.get()?.onExportFinished(tag, selectList, share) }
    }
}
