/*
 * Captures a view into a bitmap and reads or writes single EXIF attributes of an image file. Every
 * method logs its failures and returns null or false instead of throwing.
 */
package com.miui.notes.base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.ExifInterface
import android.view.View
import android.view.ViewConfiguration

import java.io.File

object BitmapUtils {
    fun View.captureViewSnapshot(): Bitmap? {
        val w = width
        val h = height
        val limitSize =
            ViewConfiguration.get(context).scaledMaximumDrawingCacheSize.toLong()
        var bitmap: Bitmap? = null
        // ARGB_8888 uses 4 bytes per pixel, so 1080x1920 needs 8,294,400 bytes, and that must fit
        // within the maximum drawing cache size.
        if (w > 0 && h > 0 && w.toLong() * h * 4 <= limitSize) {
            try {
                bitmap =
                    Bitmap.createBitmap(resources.displayMetrics, w, h, Bitmap.Config.ARGB_8888)
                bitmap.setDensity(resources.displayMetrics.densityDpi)
                val c = Canvas(bitmap)
                computeScroll()
                val count = c.save()
                // Offsetting by the scroll position draws the currently visible content at the
                // bitmap origin.
                c.translate(-scrollX.toFloat(), -scrollY.toFloat())
                draw(c)
                c.restoreToCount(count)
                // Detaches the bitmap from the canvas before it is returned.
                c.setBitmap(null)
                return bitmap
            } catch (e: OutOfMemoryError) {
                Logger.d(
                    "BitmapUtils",
                    "too large to create a bitmap!"
                )
                // This is null if allocation failed; otherwise it is a bitmap that may be only
                // partly drawn.
                return bitmap
            }
        } else if (w > 0 && h > 0) {
            Logger.d("BitmapUtils", "too large to create a bitmap!")
        }
        return null
    }

    fun File.writeExifMetaData(key: String, value: String): Boolean {
        try {
            val exif = ExifInterface(this.path)
            exif.setAttribute(key, value)
            Logger.d("BitmapUtils", "set $key with value: $value")
            // Changes reach the file only through saveAttributes, and true means this step did not
            // throw.
            exif.saveAttributes()
            return true
        } catch (e: Exception) {
            Logger.e(
                "BitmapUtils",
                "set meta data with exception:${e.message}"
            )
        }
        return false
    }

    fun File.getMetaExifData(key: String): String? {
        try {
            val exif = ExifInterface(this.path)
            return exif.getAttribute(key)
        } catch (e: Exception) {
            Logger.e(
                "BitmapUtils",
                "set meta data with exception:${e.message}"
            )
        }
        return null
    }
}
