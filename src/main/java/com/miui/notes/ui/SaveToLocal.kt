package com.miui.notes.ui

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.widget.Toast
import com.miui.notes.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

private const val TAG = "SaveToLocal"

/** The stream's display name, or a name made from the time when the provider gives none. */
private fun displayName(activity: Activity, uri: Uri): String {
    activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        if (it.moveToFirst() && !it.isNull(0)) {
            return it.getString(0)
        }
    }
    return "note_${System.currentTimeMillis()}"
}

/** Copies [uri] into a free name in Downloads; null when it could not be written. */
private fun copyToDownloads(activity: Activity, uri: Uri, uniqueFile: (File, String) -> File): File? {
    return try {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        dir.mkdirs()
        val target = uniqueFile(dir, displayName(activity, uri))
        activity.contentResolver.openInputStream(uri)!!.use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
        target
    } catch (e: Exception) {
        AppLogger.e(TAG, "copy to downloads failed", e)
        null
    }
}

private fun toastAndFinish(activity: Activity, success: Boolean) {
    Toast.makeText(
        activity,
        if (success) R.string.save_to_local_success_message else R.string.save_to_local_failure_message,
        Toast.LENGTH_SHORT
    ).show()
    activity.finish()
}

/** Saves a shared markdown file into Downloads and leaves. */
suspend fun saveMarkdownToLocal(activity: MarkdownSaveToLocalActivity, uri: Uri) {
    val saved = withContext(Dispatchers.IO) {
        copyToDownloads(activity, uri, MarkdownSaveToLocalActivity::buildUniqueFile)
    }
    toastAndFinish(activity, saved != null)
}

/** Saves a shared image into the gallery (Pictures) and leaves. */
suspend fun saveImageToLocal(activity: SystemShareMiddleActivity, uri: Uri) {
    val saved = withContext(Dispatchers.IO) {
        try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName(activity, uri))
                put(MediaStore.Images.Media.MIME_TYPE, activity.intent.type)
            }
            val target = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            writeStream(activity, uri, target)
            true
        } catch (e: Exception) {
            AppLogger.e(TAG, "save image failed", e)
            false
        }
    }
    activity.loadingDialog?.dismiss()
    toastAndFinish(activity, saved)
}

/**
 * Saves a shared file into Downloads and shows it in the file manager; the activity finishes
 * when it stops. When Downloads can't be written, the user picks the place (saveLauncher).
 */
suspend fun saveFileToLocal(activity: SystemShareMiddleActivity, uri: Uri) {
    val saved = withContext(Dispatchers.IO) {
        copyToDownloads(activity, uri, SystemShareMiddleActivity::uniqueFile)
    }
    activity.loadingDialog?.dismiss()
    if (saved == null) {
        activity.saveLauncher.launch(displayName(activity, uri))
        return
    }
    Toast.makeText(activity, R.string.save_to_local_success_message, Toast.LENGTH_SHORT).show()
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(saved.parentFile), "resource/folder"))
        activity.launchedFileManager = true
    } catch (e: Exception) {
        AppLogger.w(TAG, "no file manager", e)
        activity.finish()
    }
}

/** Writes the shared stream to [target], e.g. the place picked through saveLauncher. */
fun writeStream(activity: Activity, source: Uri, target: Uri) {
    activity.contentResolver.openInputStream(source)!!.use { input ->
        activity.contentResolver.openOutputStream(target)!!.use { input.copyTo(it) }
    }
}
