/*
 * Draws the doodle view into a fixed 1080x2400 bitmap and saves it as a PNG in the app's temp
 * directory. It then opens SDActivity with the file path for a result. A failed compression or an
 * IOException while writing returns early, so the activity is not opened.
 */
package com.miui.notes.doodle.feature

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.fragment.app.FragmentActivity
import com.miui.doodle.feature.DoodleFragment
import com.miui.notes.aisd.SDActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

private suspend fun runAiProcess(activity: FragmentActivity, fragment: DoodleFragment) {
    // The result of mkdir is ignored, so an already existing directory is accepted.
    val tempDirPath = File(activity.filesDir, "temp").also { it.mkdir() }
    val bitmap = Bitmap.createBitmap(1080 , 2400, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // With a null doodleView the fresh bitmap stays fully transparent and is still saved.
    fragment.doodleView?.draw(canvas)
    // The millisecond timestamp keeps successive exports from overwriting each other.
    val file = File(tempDirPath, "image_${System.currentTimeMillis()}.png")
    var out: FileOutputStream? = null
    try {
        out = FileOutputStream(file)
        val written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        // This return still passes through the finally block, so the stream is closed either way.
        if (!written) return
    } catch (e: IOException) {
        e.printStackTrace()
        return
    } finally {
        try {
            out?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    // MainScope runs on the main dispatcher, so the activity is started from the UI thread.
    MainScope().launch { SDActivity.openForResult(activity, file.toString()) }
}
