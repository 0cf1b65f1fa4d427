package com.miui.pad.feature.notes.multihandwrite

import android.content.Intent
import androidx.lifecycle.Observer
import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * Hands an editor export broadcast to the export screen: "onProgress" carries percentDone,
 * "onCompleted" the exportType, the completedPath and isCompletedSuccess.
 */
class StateObserver(private val activity: ExportShareActivity, private val id: Int) : Observer<Intent> {
    override fun onChanged(value: Intent) {
        when (value.getStringExtra("operationType")) {
            "onProgress" -> activity.onProgress(value.getIntExtra("percentDone", 0))
            "onCompleted" -> {
                val path = value.getStringExtra("completedPath")
                val paths = if (path == null) ArrayList<String>() else arrayListOf(path)
                activity.onExportFinished(
                    value.getIntExtra("exportType", activity.shareType), paths,
                    value.getBooleanExtra("isCompletedSuccess", false)
                )
            }
        }
    }
}
