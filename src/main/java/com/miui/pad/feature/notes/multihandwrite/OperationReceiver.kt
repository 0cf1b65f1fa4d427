package com.miui.pad.feature.notes.multihandwrite

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.miui.handwriting.common.taskservice.CreationServiceManager
import ej.OperationReceiver.ExportCallback
import java.lang.ref.WeakReference

/**
 * Takes the export screen's operation broadcasts for the pad's handwriting pane and hands an
 * "export" to the creation task service with the note's directory; the service's progress and
 * result go back to the fragment.
 */
class OperationReceiver(fragment: PadMultiHandWriteFragment) : BroadcastReceiver() {
    private val fragmentRef = WeakReference(fragment)

    override fun onReceive(context: Context?, intent: Intent?) {
        val fragment = fragmentRef.get() ?: return
        val data = intent?.extras ?: return
        if ("export" != data.getString("operationType")) {
            return
        }
        val entity = fragment.handWriteEntity
        if (!data.containsKey("dirPath") && entity != null) {
            data.putString("dirPath", entity.observeEntDir())
        }
        CreationServiceManager.dispatchTask(CreationServiceManager.EXPORT_FILE, data, object : ExportCallback() {
            override fun onProgress(percentDone: Int) {
                fragmentRef.get()?.onProgress(percentDone)
            }

            override fun onResult(isSuccess: Boolean, exportType: Int, completedPath: String) {
                val fragment = fragmentRef.get() ?: return
                if (isSuccess) {
                    fragment.onCompleted(exportType, completedPath)
                } else {
                    fragment.onError(exportType, completedPath)
                }
            }
        })
    }
}
