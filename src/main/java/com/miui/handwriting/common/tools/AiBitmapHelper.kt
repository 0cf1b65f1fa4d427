package com.miui.handwriting.common.tools

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File

/**
 * Puts an AI-made picture into the gallery.
 */
object AiBitmapHelper {
    private const val TAG = "AiBitmapHelper"

    /**
     * Copies the image file at [path] into the shared Pictures collection as [name]; false when the
     * file is missing or the gallery refuses it.
     */
    fun saveImageToGallery(context: Context, path: String, name: String): Boolean {
        val source = File(path)
        if (!source.isFile) {
            Log.w(TAG, "saveImageToGallery: no file at $path")
            return false
        }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return try {
            resolver.openOutputStream(uri)?.use { out -> source.inputStream().use { it.copyTo(out) } } != null
        } catch (e: Exception) {
            Log.e(TAG, "saveImageToGallery failed", e)
            resolver.delete(uri, null, null)
            false
        }
    }
}
