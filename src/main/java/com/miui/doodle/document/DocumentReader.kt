/*
 * Loads doodle documents stored in PNG files whose custom chunk holds a zip archive with
 * preview.png, a background image, manifest.json, layers.json and per-layer JSON and bitmaps.
 * read() gets the chunk through PNGReader, writes it to a preload cache file and opens that file
 * as a ZipFile. It then decodes the preview and background, parses the manifest into DocumentInfo
 * and builds each layer with readJsonReader. When the manifest fails, the version is above zero,
 * or a layer cannot be parsed, addLayerToDocumentByBitmap rebuilds a single layer from the preview
 * bitmap instead. The only state shared between calls is the source file.
 */
package com.miui.doodle.document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.miui.doodle.R
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.document.png.PNGReader
import com.miui.doodle.feature.draw.DoodleBitmap
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.utils.BitmapDecoder
import com.miui.doodle.utils.DisplayUtils
import com.miui.doodle.utils.RomUtils
import com.miui.doodle.utils.Utils
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class DocumentReader(private val mDoodlePNGFile: File) {


    /**
     * Walks the entries of mDoodlePNGFile, read as a zip, until the first one named preview.png,
     * and copies it to <doodle cache dir>/<current millis>/preview.png. It returns that absolute
     * path, or null when no such entry exists or any exception is thrown; both zip handles are
     * closed in finally either way.
     */
    fun extractPreviewImageToTmp(context: Context): String? {
        var zis: ZipInputStream? = null
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(mDoodlePNGFile)
            zis = ZipInputStream(FileInputStream(mDoodlePNGFile))
            var ze: ZipEntry?
            while ((zis.nextEntry.also { ze = it }) != null) {
                val entryName: String = ze!!.name
                if (entryName == "preview.png") {
                    val inputStream: InputStream = zipFile.getInputStream(ze)
                    val fileoutputDir = File(
                        Utils.getDoodleCacheDir(),
                        System.currentTimeMillis().toString()
                    )
                    if (!fileoutputDir.exists()) {
                        fileoutputDir.mkdirs()
                    }
                    val file = File(fileoutputDir, "preview.png")
                    val fout: OutputStream = BufferedOutputStream(FileOutputStream(file))
                    val buffer = ByteArray(4096)
                    var n: Int
                    // Copies in 4096-byte blocks and stops as soon as read returns zero or -1.
                    while ((inputStream.read(buffer).also { n = it }) > 0) {
                        fout.write(buffer, 0, n)
                    }
                    fout.close()
                    return file.absolutePath
                }
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "getPreviewBitmap failed.", e)
        } finally {
            try {
                if (zis != null) {
                    zis.close()
                }
                zipFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Returns null if the file has no doodle chunk or if anything fails before the manifest step.
     * With isPreload the view receives the document before its layers are filled in, so layers
     * appear in it as they are added.
     */
    fun read(context: Context, doodle: IDoodle, isPreload: Boolean): DoodleDocument? {
        try {
            var beginTime = System.currentTimeMillis()
            var width: Int = DisplayUtils.getRealWidth(context)
            var height: Int = DisplayUtils.getRealHeight(context)

            // On pads the target size comes from the floating-window dimensions. In portrait both
            // come from resources minus 1. In landscape only the width does, and the height
            // becomes 80% of the real height minus 1, e.g. 1600 gives (1600*0.8-1).toInt() = 1279.
            if (RomUtils.isPadDevice) {
                if (width < height) {
                    width =
                        context.getResources()
                            .getDimensionPixelSize(R.dimen.miuix_appcompat_floating_window_fixed_width_minor) - 1
                    height =
                        context.getResources()
                            .getDimensionPixelSize(R.dimen.miuix_appcompat_floating_window_fixed_height_minor) - 1
                } else {
                    width =
                        context.getResources()
                            .getDimensionPixelSize(R.dimen.miuix_appcompat_floating_window_fixed_width_minor) - 1
                    height = (height * 0.8 - 1).toInt()
                }
            }

            val pngReader =
                PNGReader(mDoodlePNGFile)
            // A file without the doodle chunk is not a document, so the result is null.
            val doodleChunk = pngReader.readDoodleChunk() ?: return null
            Log.d(TAG, "0 readDoodleChunk cost " + (System.currentTimeMillis() - beginTime))

            // The doodle chunk holds a zip archive; write it to the preload cache so it can be opened as a ZipFile
            var cachedFilePath: String? = null
            var out: FileOutputStream? = null
            try {
                beginTime = System.currentTimeMillis()

                val dir: File = Utils.getDoodlePreloadCacheDir()
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The millisecond timestamp in the name keeps each read in its own cache file.
                val cachedFile = File(dir, System.currentTimeMillis().toString() + ".doodle")
                out = FileOutputStream(cachedFile)
                out.write(doodleChunk.chunkData)
                out.flush()
                out.close()
                cachedFilePath = cachedFile.absolutePath

                Log.d(TAG, "1 toCache cost " + (System.currentTimeMillis() - beginTime))
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "extra DoodleFile failed.", e)
            } finally {
                try {
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // If the cache write failed, cachedFilePath is still null and File(null) throws. The
            // outer catch then logs it and read returns null.
            val zipFile: ZipFile = ZipFile(File(cachedFilePath))
            val zipStream = zipFile.getInputStream(ZipEntry("preview.png"))
            val previewBitmap: Bitmap? =
                BitmapFactory.decodeStream(zipStream)
            // The background entry name starts with a slash, unlike preview.png and manifest.json.
            var bg: Bitmap? = readBitmap(zipFile, "/background")
            // A missing or undecodable background is replaced by a transparent bitmap of the
            // target width and height. The log line prints the display metrics, not those values.
            if (bg == null) {
                Log.w(
                    TAG,
                    "waring!! the doodle background is null, will create a new bg w = " + context.getResources().displayMetrics.widthPixels + " h " + context.getResources().displayMetrics.heightPixels
                )
                bg =
                    Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888
                    )
                bg.eraseColor(Color.TRANSPARENT)
            }
            try {
                beginTime = System.currentTimeMillis()
                val documentJson: String =
                    readString(zipFile, "manifest.json")
                val documentInfo: DocumentInfo =
                    DocumentInfo.Companion.fromJSONObject(JSONObject(documentJson))
                // Only for documents that are not image edits, the background is swapped for a
                // blank bitmap at least as large as the target in each axis. For example, bg
                // 1000x2000 with target 1200x1800 gives a new 1200x2000 bitmap.
                if (!documentInfo.editImage) {
                    if (bg.width < width || bg.height < height) {
                        val w = Math.max(bg.width, width)
                        val h = Math.max(bg.height, height)
                        Log.d(TAG, "recreate Bg w " + w + " h " + h)
                        bg = Bitmap.createBitmap(
                            w,
                            h,
                            Bitmap.Config.ARGB_8888
                        )
                    }
                }
                // The document size always follows the final background bitmap.
                val doc = DoodleDocument(
                    bg.width, bg.height, true
                )
                doc.documentInfo = documentInfo
                doc.backgroundBitmap = bg
                doc.previewBitmap = previewBitmap
                if (isPreload) {
                    (doodle as DoodleView).document = doc
                }
                Log.d(TAG, "2 Preview and manifest cost " + (System.currentTimeMillis() - beginTime))

                beginTime = System.currentTimeMillis()
                // Documents with a version above zero skip layers.json entirely and get one layer
                // built from the preview. A missing preview makes the !! throw, which lands in the
                // manifest-failure catch below.
                if (documentInfo.version > 0) {
                    miuix.util.Log.getFullLogger(context)
                        .info(
                            TAG, "document version is " + documentInfo.version +
                                    ", open with compatible mode"
                        )
                    addLayerToDocumentByBitmap(doodle, doc, bg, previewBitmap!!)
                } else {
                    val layersJson: String =
                        readString(zipFile, "layers.json")
                    try {
                        val json: JsonObject = JsonParser.parseString(layersJson).getAsJsonObject()
                        val layersInfo =
                            LayerInfo.fromJSONObject(json)
                        // Image-edit documents size their layers to the background; the others use
                        // the computed target size.
                        for (info in layersInfo.layerInfoItems) {
                            val layerWidth = if (documentInfo.editImage) bg.width else width
                            val layerHeight = if (documentInfo.editImage) bg.height else height
                            val layerBeginTime = System.currentTimeMillis()
                            // The lambda resolves each bitmap id relative to the layer's basePath
                            // and never returns null.
                            val layer: Layer? = readJsonReader(
                                zipFile,
                                info.infoFile,
                                doodle,
                                layerWidth,
                                layerHeight
                            ) { bitmapId: String?, forceCompat: Boolean ->
                                var bitmap = readBitmap(zipFile, info.basePath + "/" + bitmapId)
                                // A found bitmap is fitted to the layer size unless the document
                                // is an image edit or the caller passes forceCompat. A missing one
                                // becomes a blank layer-size bitmap.
                                if (bitmap != null) {
                                    if (!documentInfo.editImage && !forceCompat) {
                                        bitmap =
                                            BitmapDecoder.fitBitmapToDisplay(
                                                bitmap,
                                                layerWidth,
                                                layerHeight
                                            )
                                    }
                                } else {
                                    bitmap = Bitmap.createBitmap(
                                        layerWidth,
                                        layerHeight,
                                        Bitmap.Config.ARGB_8888
                                    )
                                }
                                bitmap
                            }
                            if (layer != null) {
                                doc.layers.add(layer)
                            }
                            // Each layer that fails to parse is replaced in place by a separate
                            // preview-based layer, so several failures add several preview layers.
                            if (layer == null) {
                                addLayerToDocumentByBitmap(doodle, doc, bg, previewBitmap!!)
                            }
                            Log.d(
                                TAG,
                                " 2-3 read JsonReader cost " + (System.currentTimeMillis() - layerBeginTime)
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        miuix.util.Log.getFullLogger(context).info(TAG, "DocumentReader.read layersJson failed. e $e")
                        addLayerToDocumentByBitmap(doodle, doc, bg, previewBitmap!!)
                    }
                }
                Log.d(TAG, "3 addLayers cost " + (System.currentTimeMillis() - beginTime))
                return doc
            } catch (e: java.lang.Exception) {
                try {
                    miuix.util.Log.getFullLogger(context).info(TAG, "DocumentReader.read MANIFEST failed. e $e")

                    val doc = DoodleDocument(
                        bg!!.width, bg.height, true
                    )
                    doc.documentInfo = DocumentInfo()
                    doc.backgroundBitmap = bg
                    addLayerToDocumentByBitmap(doodle, doc, bg, previewBitmap!!)
                    return doc
                } catch (e1: Exception) {
                    Log.e(TAG, "DocumentReader.read failed.", e1)
                }
            } finally {
                // Closing the archive also closes the entry streams opened on it.
                try {
                    zipFile.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "DocumentReader.read failed.", e)
        }
        return null
    }

    /**
     * Adds an empty layer sized like the background right away. The rest of the work is posted to
     * the main thread, so the layer's content arrives after read has returned. That coroutine also
     * sets the view's document and fills the layer with a single DoodleBitmap item drawn from a
     * copy of bitmap.
     */
    private fun addLayerToDocumentByBitmap(
        doodle: IDoodle,
        doodleDocument: DoodleDocument,
        background: Bitmap,
        bitmap: Bitmap
    ) {
        val layer = Layer(
            background.width, background.height
        )
        doodleDocument.layers.add(layer)
        GlobalScope.launch(Dispatchers.Main) {
            (doodle as DoodleView).document = doodleDocument
            // A mutable copy is required because a Canvas can only draw into a mutable bitmap. The
            // copy also leaves the caller's preview untouched.
            val bmp = bitmap.copy(bitmap.config!!, true)
            val layerBitmap = LayerBitmap(
                bitmap = bmp, canvas = Canvas(bmp),
                type = 2, items = ArrayList<IDoodleItem>()
            )
            val bitmap = DoodleBitmap(doodle, bmp)
            bitmap.itemScale = 1f
            layerBitmap.items.add(bitmap)
            layer.layerBitmapList.add(layerBitmap)
            layer.addItem(bitmap)
        }
    }

    /**
     * Decodes as mutable so callers can erase or draw on the result. It returns null when decoding
     * yields nothing.
     */
    private fun readBitmap(zipFile: ZipFile, zipEntryName: String): Bitmap? {
        val zipStream = zipFile.getInputStream(ZipEntry(zipEntryName))
        val options = BitmapFactory.Options()
        options.inMutable = true
        return BitmapFactory.decodeStream(zipStream, null, options)
    }

    /**
     * Reads the entry line by line with the platform default charset and ends every line,
     * including the last, with a newline. It closes the reader only after a successful read.
     */
    fun readString(zipFile: ZipFile, zipEntryName: String?): String {
        val zipStream = zipFile.getInputStream(ZipEntry(zipEntryName))
        val reader = BufferedReader(InputStreamReader(zipStream))
        val sb = java.lang.StringBuilder()
        var line: String?
        val beginTime = System.currentTimeMillis()
        while (reader.readLine().also { line = it } != null) {
            sb.append(line).append("\n")
        }
        Log.d(TAG, "readString string append in cost " + (System.currentTimeMillis() - beginTime))
        reader.close()
        return sb.toString()
    }

    /**
     * Streams one layer's JSON into Layer.CREATOR.fromJSONReader, passing through the target size
     * and the bitmap loader. Any exception from parsing is logged and yields null, which read
     * turns into a preview-based layer.
     */
    fun readJsonReader(
        zipFile: ZipFile,
        zipEntryName: String?,
        doodle: IDoodle,
        layerWidth: Int,
        layerHeight: Int,
        readBitmapFunc: (String?, Boolean) -> Bitmap?
    ): Layer? {
        val zipStream = zipFile.getInputStream(ZipEntry(zipEntryName))
        var layer: Layer? = null
        val reader = BufferedReader(InputStreamReader(zipStream))
        val jsonReader = JsonReader(reader)

        try {
            layer = Layer.CREATOR.fromJSONReader(doodle, jsonReader, layerWidth, layerHeight, readBitmapFunc)
        } catch (e: Exception) {
            Log.e(TAG, "Read Layer JsonReader Error $e, Rebuild by PreviewBitmap")
        }
        // These closes run only when getInputStream and the reader setup succeeded; an exception
        // thrown there propagates to the caller.
        jsonReader.close()
        reader.close()
        return layer
    }

    companion object {
        private const val TAG = "DocumentReader"

        /**
         * Returns true only when PNGReader finds a doodle chunk in the file. Any exception,
         * including one raised for a null path, is logged and gives false.
         */
        fun isDoodleFile(filepath: String?): Boolean {
            try {
                return PNGReader(File(filepath)).hasDoodleChunk()
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "isDoodleFile failed.", e)
            }
            return false
        }
    }
}
