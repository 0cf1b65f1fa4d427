/*
 * Runs once the activity is created: it sets up the doodle view and tool panel, then builds a
 * document and hands it to the doodle view. A path that DocumentReader recognizes as a doodle file
 * is read as a stored document. Any other path is decoded as a bitmap scaled down by width. If
 * decoding yields nothing, a blank bitmap sized by UIUtils.getRealWidth and getRealHeight is used
 * instead. The document's backgroundType sets the window background and marks one of the two
 * background option containers as selected. The document is then cached on the IO dispatcher.
 */
package com.miui.doodle.feature

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup

import com.miui.doodle.R
import com.miui.doodle.document.DocumentReader
import com.miui.doodle.document.DoodleDocument
import com.miui.doodle.utils.UIUtils

import java.io.File

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnActivityCreatedRunnable(
        private val rootView: View,
        private val act: Activity,
        private val fragment: DoodleFragment
) : Runnable {
    override fun run() {
        fragment.initDoodleView(act, fragment.doodleContainer as ViewGroup)
        fragment.initToolPanel(act, rootView)
        val doodleFile = DocumentReader.isDoodleFile(fragment.imagePath)
        var document: DoodleDocument? = null
        if (doodleFile) {
            document = DocumentReader(File(fragment.imagePath!!))
                    .read(act, fragment.doodle)
            // Clipping is turned off only when the stored info says editImage is true; a null
            // document or info leaves it on.
            fragment.doodle.clipImageOnSave = document?.documentInfo?.editImage != true
        } else {
            var bitmap: Bitmap? = null
            try {
                fragment.doodle.clipImageOnSave = false
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                // This bounds-only pass fills outWidth without allocating pixels, so the sample
                // size can be derived. An outWidth of 2160 gives 2, while widths under 540 round
                // to 0, which BitmapFactory treats as 1.
                BitmapFactory.decodeFile(fragment.imagePath, options)
                //缩放比,由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
                options.inSampleSize = (options.outWidth / 1080f).roundToInt()
                options.inJustDecodeBounds = false
                bitmap = BitmapFactory.decodeFile(fragment.imagePath, options)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A null bitmap, from a failed decode or a caught exception, becomes a bitmap erased
            // to 0, fully transparent, and marked to clip on save.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(UIUtils.getRealWidth(act),
                        UIUtils.getRealHeight(act), Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(0)
                fragment.doodle.clipImageOnSave = true
            }
            val width = bitmap!!.width
            val height = bitmap.height
            document = DoodleDocument(width, height, bitmap)
        }
        if (document != null) {
            // Only "white" maps to the plain white color; any other value gets the canvas
            // drawable.
            val backgroundRes = when (document.documentInfo.backgroundType) {
                "white" -> android.R.color.white
                else -> R.drawable.doodle_canvas_bg
            }
            act.window.decorView.setBackgroundResource(backgroundRes)
            fragment.doodleView.initDocument(document)
            when (document.documentInfo.backgroundType) {
                "white" -> {
                    fragment.backgroundWhiteConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
                    fragment.backgroundDotConfigContainer.setBackgroundResource(android.R.color.transparent)
                }
                else -> {
                    fragment.backgroundWhiteConfigContainer.setBackgroundResource(android.R.color.transparent)
                    fragment.backgroundDotConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
                }
            }
            // Caching runs after initDocument, in the fragment's coroutine scope on the IO
            // dispatcher, so the setup above does not wait for it.
            fragment.launch {
                withContext(Dispatchers.IO) {
                    document.cache()
                }
            }
        }
    }
}
