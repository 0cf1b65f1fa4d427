package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import logging.AppLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Renders a view to a bitmap and writes it as a PNG exposed through FileProvider.
 */
object TapSharePreviewGenerator {

    private const val TAG = "TapSharePreviewGenerator"

    /**
     * Captures a view as a Bitmap with white background.
     *
     * @param view The view to capture.
     * @return Bitmap of the view with white background, or null if view is null or capture fails.
     */
    @JvmStatic
    fun captureView(view: View?): Bitmap? {
        if (view == null) {
            AppLog.error(TAG, "View is null for screenshot")
            return null
        }

        try {
            // createBitmap throws when the width or height is 0, for example when the view has not
            // been laid out. That case ends in the catch and returns null.
            val bitmap = Bitmap.createBitmap(
                view.width,
                view.height,
                Bitmap.Config.ARGB_8888
            )
            // A new ARGB_8888 bitmap is fully transparent. The white fill must come before
            // view.draw so that see-through areas of the view come out white instead of clear in
            // the PNG.
            val canvas = Canvas(bitmap)

            // Fill with white background
            canvas.drawColor(Color.WHITE)

            // Draw the view content
            view.draw(canvas)

            return bitmap
        } catch (e: Exception) {
            AppLog.error(TAG, "Error capturing view: ${e.message}")
            return null
        }
    }

    /**
     * Captures a view and saves it to a file.
     * Returns the Uri for FileProvider access.
     *
     * @param context Application context.
     * @param view The view to capture.
     * @param outputDir The directory to save the preview file.
     * @return Uri for the preview file, or null on failure.
     */
    @JvmStatic
    fun captureViewToFile(context: Context?, view: View?, outputDir: File?): Uri? {
        if (context == null || view == null || outputDir == null) {
            AppLog.error(TAG, "Invalid parameters for captureViewToFile")
            return null
        }

        // A failed capture stops here, before any file is created.
        val bitmap = captureView(view) ?: return null

        try {
            // The bitmap exists only inside this call. It is recycled whether or not saving
            // succeeds, so callers never receive it.
            return saveBitmapToFile(context, bitmap, outputDir)
        } finally {
            // Ensure bitmap is recycled
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * Saves a Bitmap to a PNG file.
     * Returns the Uri for FileProvider access.
     *
     * @param context Application context.
     * @param bitmap The Bitmap to save.
     * @param outputDir The directory to save the file.
     * @return Uri for the preview file, or null on failure.
     */
    @JvmStatic
    fun saveBitmapToFile(context: Context?, bitmap: Bitmap?, outputDir: File?): Uri? {
        if (context == null || bitmap == null || outputDir == null) {
            AppLog.error(TAG, "Invalid parameters for saveBitmapToFile")
            return null
        }

        // Generate default filename with timestamp
        val fileName = "preview_${System.currentTimeMillis()}.png"
        // The name only depends on the current millisecond, so two saves in the same millisecond
        // into the same directory overwrite one file.
        val previewFile = File(outputDir, fileName)

        try {
            // use closes the stream even though the URI is returned from inside the block.
            FileOutputStream(previewFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                // PNG is lossless, so the quality value of 100 has no effect.
                fos.flush()
                return FileProvider.getUriForFile(
                    context,
                    "com.miui.notes",
                    previewFile
                )
            }
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions propagate to the caller. A partly
            // written file is deleted so no broken preview remains.
            AppLog.error(TAG, "Error saving bitmap to file: ${e.message}")
            // Clean up incomplete file
            if (!previewFile.delete()) {
                AppLog.warn(TAG, "Failed to delete incomplete preview file: ${previewFile.path}")
            }
            return null
        }
    }

}
