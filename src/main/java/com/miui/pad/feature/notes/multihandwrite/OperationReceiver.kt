package com.miui.pad.feature.notes.multihandwrite

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import com.miui.creation.taskservice.ITaskServiceCallback
import com.miui.handwriting.common.taskservice.CreationServiceManager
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
        CreationServiceManager.dispatchTask(CreationServiceManager.EXPORT_FILE, data, ExportCallback(fragmentRef))
    }

    private class ExportCallback(private val fragmentRef: WeakReference<PadMultiHandWriteFragment>) :
        ITaskServiceCallback.Stub() {
        override fun exportOnProgress(percentDone: Int) {
            fragmentRef.get()?.onProgress(percentDone)
        }

        override fun exportCompleted(isSuccess: Boolean, completedPath: String, exportType: Int) {
            CreationServiceManager.clearLastMessage()
            val fragment = fragmentRef.get() ?: return
            if (isSuccess) {
                fragment.onCompleted(exportType, completedPath)
            } else {
                fragment.onError(exportType, completedPath)
            }
        }

        override fun recognizeAsText(recognizeFilePath: String?, textColor: Int) {}
        override fun copyAsText(recognizeFilePath: String?) {}
        override fun showExportPreview(exportFilePath: String?, exportType: Int, taskId: String?, pdfFilePaths: List<String>?, dirPath: String?) {}
        override fun classificationForAi(isWriting: Boolean, recognizeLabel: String?) {}
        override fun exportPreviewFail() {}
        override fun exportThumbnailFail(): Boolean = false
        override fun backToHome() {}
        override fun onGenComplete(id: Long, values: ContentValues?) {}
        override fun exportToAI(isSuccess: Boolean, completedPath: String?, exportType: Int) {}
        override fun exportToPcCompleted(imagePath: String?) {}
    }
}
