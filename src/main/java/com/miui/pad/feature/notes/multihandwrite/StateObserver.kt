package com.miui.pad.feature.notes.multihandwrite

import android.content.Intent
import androidx.lifecycle.Observer
import callback.ProgressListener
import com.miui.notes.ui.PhoneExportShareActivity
import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * Hands an editor export broadcast to the export screen (the pad's or the phone's): "onProgress" carries percentDone,
 * "onCompleted" the exportType, the completedPath and isCompletedSuccess.
 */
class StateObserver(private val activity: ProgressListener, private val id: Int) : Observer<Intent> {
    override fun onChanged(value: Intent) {
        when (value.getStringExtra("operationType")) {
            "onProgress" -> activity.onProgress(value.getIntExtra("percentDone", 0))
            "onCompleted" -> {
                val path = value.getStringExtra("completedPath")
                val paths = if (path == null) ArrayList<String>() else arrayListOf(path)
                val shareType = if (activity is ExportShareActivity) activity.shareType else (activity as PhoneExportShareActivity).shareType
                activity.onExportFinished(
                    value.getIntExtra("exportType", shareType), paths,
                    value.getBooleanExtra("isCompletedSuccess", false)
                )
            }
        }
    }
}
