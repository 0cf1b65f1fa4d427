package com.miui.pad.feature.notes.share

import android.util.Log
import java.io.File
import java.io.IOException

/**
 * Exports pages that came as image files: as images they are shared as they are; as a PDF they are
 * bound into "fileName.pdf" in the cache's export folder. Runs off the main thread and reports to the
 * screen on it.
 */
class ShareWorker(
    private val activity: ExportShareActivity,
    private val selectList: ArrayList<*>?,
    private val fileName: String?,
    private val id: Int,
) : Runnable {
    override fun run() {
        val files = activity.files ?: ArrayList()
        val chosen = ArrayList<String?>(selectList.orEmpty().filterIsInstance<Int>().map { files[it] })
        var result = ArrayList<String>()
        var success = true
        if (activity.shareType == 1) {
            chosen.filterNotNullTo(result)
        } else {
            val dir = File(activity.cacheDir, "export")
            dir.mkdirs()
            val pdf = File(dir, "$fileName.pdf")
            try {
                ExportShareActivity.writePdf(chosen, pdf)
                result = arrayListOf(pdf.path)
            } catch (e: IOException) {
                Log.e("ExportShareActivityLog", "write pdf failed", e)
                success = false
            }
        }
        activity.runOnUiThread { activity.onExportFinished(activity.shareType, result, success) }
    }
}
