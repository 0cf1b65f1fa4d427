package com.miui.pad.feature.notes.multihandwrite

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.miui.handwriting.common.taskservice.CreationServiceManager
import creation.ReceiverBase

/**
 * Receives the editor's in-process operation requests and hands them to the creation task
 * service: "distinguish" recognizes the selected strokes, "export" writes the note as PDF or
 * images. Replies go to the fragment's export callback.
 */
class HandWritingController(fragment: CreationEditFragment) : ReceiverBase<CreationEditFragment>(fragment) {

    override fun onReceive(context: Context, intent: Intent) {
        val fragment = ref.get() ?: return
        val data = intent.extras ?: return
        Log.d(TAG, "onReceive: ${intent.action} ${data.getString("operationType")}")
        if (!TextUtils.equals(intent.action, "operation_intent")) {
            // A custom page size needs an editor for its width and height, which this screen has not.
            return
        }
        when (data.getString("operationType")) {
            "distinguish" -> {
                data.putString("dirPath", fragment.entDirPath)
                CreationServiceManager.dispatchTask(CreationServiceManager.SELECT_RECOGNITION, data, fragment.exportCallback)
            }
            "export" -> CreationServiceManager.dispatchTask(CreationServiceManager.EXPORT_FILE, data, fragment.exportCallback)
        }
    }

    companion object {
        private const val TAG = "HandWritingController"
    }
}
