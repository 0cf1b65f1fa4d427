/*
 * Saves a doodle document as a single PNG file: the preview image is the visible picture, and a
 * zip holding the whole document is stored inside it as an extra chunk. The zip gets the manifest,
 * the preview, one info file per layer plus layers.json, and then one entry per bitmap. Bitmap
 * bytes are produced on IO coroutines, either by compressing the bitmap or by copying a cache
 * file. Only the calling thread writes to the zip, and it adds the entries in the order they were
 * queued. That zip is handed to PNGWriter, which places it next to the chunks read from the
 * preview bytes.
 */
package com.miui.doodle.document

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.miui.doodle.document.png.PNGChunk
import com.miui.doodle.document.png.PNGReader
import com.miui.doodle.document.png.PNGWriter
import com.miui.doodle.feature.draw.DoodleBitmap
import com.miui.doodle.utils.Utils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.text.Charsets
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * Each call to write rebuilds the zip from the current state of the document and replaces the file
 * at filepath.
 */
class DocumentWriter(context: Context, doodleDocument: DoodleDocument, filepath: String) {

    /**
     * The document being saved; write reads it and may also change its background-cache flag.
     */
    internal val doodleDocument: DoodleDocument = doodleDocument;

    /**
     * The target file; write deletes it and creates it again each time.
     */
    private val doodlePNGFile: File;
    /**
     * Set on every write to parse the preview PNG bytes into chunks.
     */
    private var pngReader: PNGReader? = null;
    private var pngWriter: PNGWriter? = null;

    init {
        doodlePNGFile = File(filepath);
    }


    /**
     * Builds an in-memory zip of the document and embeds it as an extra chunk in a PNG made from
     * the preview image. Returns false when building the zip, recreating the file or writing the
     * PNG throws; in that case a failure while building the zip leaves the existing file untouched.
     */
    fun write(ignoreCache: Boolean): Boolean {
        // currentTime measures the whole call, while start is reset before each step so that each
        // step's own time is logged.
        val currentTime: Long = System.currentTimeMillis();
        var start: Long = System.currentTimeMillis();

        try {
            val dos: ByteArrayOutputStream = ByteArrayOutputStream();
            var zos: ZipOutputStream? = null;
            var previewData: ByteArray? = null;
            // A failure while building the zip is logged and the existing file is left as it was.
            try {
                // The zip is built in memory first, so the target file is only touched after every
                // entry has been produced.
                zos = ZipOutputStream(dos, StandardCharsets.UTF_8);
                writeDocumentInfo(zos);
                Log.d(TAG, "write: documentInfo cost ${System.currentTimeMillis() - start}");
                start = System.currentTimeMillis();
                previewData = writePreview(zos);
                Log.d(TAG, "write: previewData cost ${System.currentTimeMillis() - start}");

                val zipFutureList = mutableListOf<Deferred<ZipItem>>()
                // runBlocking keeps the caller waiting until every queued bitmap has been awaited
                // and added, so the zip is complete when this block returns.
                runBlocking {
                    if (!ignoreCache) {
                        Log.d(TAG, "write: doc bg add bitmap by cache");
                    } else {
                        Log.d(TAG, "write: doc bg add bitmap");
                    }

                    zipFutureList.add(
                        async(Dispatchers.IO) {
                            // When editing an image with a cached background, the cache is used
                            // even if the caller asked to ignore it. The cache file is written
                            // first, if flagged, so that addBitmapEntry finds it. The flag is then
                            // cleared so that later saves skip that write.
                            var doodleBgIgnoreCache = ignoreCache
                            if (doodleDocument.documentInfo.editImage && !TextUtils.isEmpty(doodleDocument.cacheBgImageKey)) {
                                if(doodleDocument.mIsNeedCacheBgImageToFile) {
                                    doodleDocument.cacheBgImageToFile()
                                    doodleDocument.mIsNeedCacheBgImageToFile = false
                                }
                                doodleBgIgnoreCache = false
                            }
                            return@async addBitmapEntry(
                                BACKGROUND,
                                "",
                                doodleDocument.backgroundBitmap,
                                doodleBgIgnoreCache,
                                doodleDocument.cacheBgImageKey
                            )
                        }
                    );

                    // The loop walks a copy, so changes to the document's layer list made while
                    // tasks are being queued do not affect it.
                    val layersCopy: List<Layer> = ArrayList(doodleDocument.layers);
                    for (layer: Layer in layersCopy) {
                        // For layer id "a1", this gives "/layers/a1"; its own background becomes
                        // "/layers/a1/a1", and a layer bitmap "b2" becomes "/layers/a1/b2".
                        val layerBitmapBasePath: String = "/${LAYERS_BASE_PATH}/${layer.id}";

                        if (!TextUtils.isEmpty(layer.cacheImageKey) && !ignoreCache) {
                            Log.d(TAG, "write: layer ${layer.id} add bitmap by cache");
                        } else {
                            Log.d(TAG, "write: layer ${layer.id} add bitmap");
                        }

                        zipFutureList.add(
                            async(Dispatchers.IO) {
                                return@async addBitmapEntry(
                                    layer.id,
                                    layerBitmapBasePath,
                                    layer.backgroundBitmap,
                                    ignoreCache,
                                    layer.cacheImageKey
                                )
                            }
                        );

                        val layerBitmapListData = layer.layerBitmapList.toList();
                        // Layer bitmaps with no bitmap get no entry of their own, but the
                        // DoodleBitmap items they hold are still handled by the next loop, which
                        // walks the full list.
                        for (layerBitmap: LayerBitmap in layerBitmapListData.filter { it.bitmap != null }) {
                            if (!TextUtils.isEmpty(layerBitmap.cacheImageKey) && !ignoreCache) {
                                Log.d(TAG, "write: layerBitmap ${layerBitmap.id} add bitmap by cache");
                            } else {
                                Log.d(TAG, "write: layerBitmap ${layerBitmap.id} add bitmap");
                            }

                            zipFutureList.add(
                                async(Dispatchers.IO) {
                                    return@async addBitmapEntry(
                                        layerBitmap.id,
                                        layerBitmapBasePath,
                                        layerBitmap.bitmap,
                                        ignoreCache,
                                        layerBitmap.cacheImageKey
                                    )
                                }
                            )
                        }

                        for (layerBitmap: LayerBitmap in layerBitmapListData) {
                            val doodleBitmaps = layerBitmap.items.filter {
                                it is DoodleBitmap
                            }.toList()
                            for (doodleBitmap in doodleBitmaps) {
                                doodleBitmap as DoodleBitmap
                                if (!TextUtils.isEmpty(layerBitmap.cacheImageKey) && !ignoreCache) {
                                    Log.d(TAG, "write: layer.doodleBitmap ${doodleBitmap.id} add bitmap by cache ");
                                } else {
                                    Log.d(TAG, "write: layer.doodleBitmap ${doodleBitmap.id} add bitmap");
                                }
                                zipFutureList.add(
                                    async(Dispatchers.IO) {
                                        return@async addBitmapEntry(
                                            doodleBitmap.id,
                                            layerBitmapBasePath,
                                            doodleBitmap.bitmap,
                                            false,
                                            doodleBitmap.cacheImageKey
                                        )
                                    }
                                )
                            }
                        }
                    }
                    start = System.currentTimeMillis();
                    // The layer info files and layers.json are written synchronously while the
                    // bitmap tasks may still be running, so they come before every bitmap entry in
                    // the zip.
                    writeLayers(zos!!);
                    Log.d(TAG, "write: save layersJSON ${System.currentTimeMillis() - start}");

                    // Awaiting in queue order keeps the entry order fixed whatever order the tasks
                    // finish in. An exception from a task, such as a missing cache file, leaves
                    // this block and is caught below, so write returns false.
                    for (future in zipFutureList) {
                        val data = future.await()
                        addZipEntry(zos!!, data.path, data.data)
                    }
                }

                Log.d(TAG, "write: save bitmap ${System.currentTimeMillis() - currentTime}");

                // Closing writes the zip's central directory, which must happen before dos is
                // read. Setting zos to null stops the finally block from closing it a second time.
                zos.flush();
                zos.close();
                zos = null;
            } catch (e: Exception) {
                Log.e(TAG, "write failed.", e);
                return false;
            } finally {
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (e: IOException) {
                        e.printStackTrace();
                    }
                }
            }


            val doodleData: ByteArray = dos.toByteArray();
            if (doodlePNGFile.exists()) {
                doodlePNGFile.delete();
            }
            doodlePNGFile.createNewFile();

            pngReader = PNGReader(null, previewData);
            pngWriter = PNGWriter(doodlePNGFile);

            // The doodle chunk is placed before the last chunk read. For [IHDR, IDAT, IEND] it
            // lands at index 2, ahead of IEND. An empty list gives index -1, which throws and
            // makes write return false. When read returns null, the writer is not called.
            val chunk: PNGChunk = pngWriter!!.createDoodleChunk(doodleData);
            val chunks: List<PNGChunk>? = pngReader!!.read();
            if (chunks != null) {
                val ar: MutableList<PNGChunk> = chunks.toMutableList();
                ar.add(chunks.size - 1, chunk);
                pngWriter!!.write(ar.toList());
            }
        } catch (e: Exception) {
            Log.e(TAG, "write file failed.", e);
            return false;
        }
        Log.d(TAG, "Write: finished: ${System.currentTimeMillis() - currentTime}")
        return true;
    }

    /**
     * An entry is always created, even for null or zero-length data; in that case it is added with
     * no bytes. ZipOutputStream throws on a second entry with the same name, which makes write
     * return false.
     */
    private fun addZipEntry(zos: ZipOutputStream, entryName: String, data: ByteArray?) {
        val entry: ZipEntry = ZipEntry(entryName);
        zos.putNextEntry(entry);
        if (data != null && data.size != 0) {
            zos.write(data);
            OutputStreamWriter(zos, Charsets.UTF_8);
        }
        zos.closeEntry();
    }

    private fun writeDocumentInfo(zos: ZipOutputStream) {
        val jsobObj: JSONObject = doodleDocument.documentInfo.toJSONObject();
        val data: ByteArray = jsobObj.toString().toByteArray(StandardCharsets.UTF_8);
        addZipEntry(zos, MANIFEST, data);
    }

    private fun writePreview(zos: ZipOutputStream): ByteArray {
        val dos: ByteArrayOutputStream = ByteArrayOutputStream();
        // With no preview bitmap, nothing is compressed, so preview.png is empty and the empty
        // array is what the PNG chunks are later read from.
        doodleDocument.previewBitmap?.compress(Bitmap.CompressFormat.PNG, 100, dos);
        val data: ByteArray = dos.toByteArray();
        addZipEntry(zos, PREVIEW_IMAGE, data);
        return data;
    }

    /**
     * Same result as writePreview, except that the preview bytes are copied from a file named
     * cachekey in the doodle cache directory instead of being compressed.
     */
    private fun writePreviewByCache(zos: ZipOutputStream, cachekey: String): ByteArray {
        val dos: ByteArrayOutputStream = ByteArrayOutputStream();
        val previewDir = Utils.getDoodleCacheDir()
        val inputStream = FileInputStream(File(previewDir, cachekey))
        var len: Int
        val bytes = ByteArray(1024)
        while (inputStream.read(bytes).also { len = it } != -1) {
            dos.write(bytes, 0, len)
        }
        inputStream.close()
        dos.close()
        val data: ByteArray = dos.toByteArray()
        addZipEntry(zos, PREVIEW_IMAGE, data)
        return data
    }

    private fun writeLayers(zos: ZipOutputStream) {

        val layers: List<Layer> = doodleDocument.layers;
        // With no layers, layers.json is not written at all. Otherwise every layer, including the
        // first, is listed in layers.json.
        if (layers.isEmpty()) {
            return;
        }

        val layerInfo: LayerInfo = LayerInfo();
        // Every layer gets an info file and a layers.json item
        for (i in 0..layers.size - 1) {
            val layer: Layer = layers.get(i);
            val layerBasePath: String = "/${LAYERS_BASE_PATH}/${layer.id}";
            val layerInfoJSON: String = "${layerBasePath}/${LAYER_INFO_JSON}";
            val layerInfoItem: LayerInfo.LayerInfoItem = LayerInfo.LayerInfoItem();
            layerInfoItem.basePath = layerBasePath;
            layerInfoItem.infoFile = layerInfoJSON;

            layerInfo.layerInfoItems.add(layerInfoItem);

            val layerData: ByteArray?
            if (layer.cacheDataInfoKey != null) {
                // The cached layer JSON bytes are used as they are. A null result gives an empty
                // layer-info.json entry.
                layerData = layer.getLayerJsonCache()
            } else {
                layerData = layer.toJSONObject().toString().toByteArray(StandardCharsets.UTF_8);
            }

            addZipEntry(zos, layerInfoJSON, layerData);
        }

        // layers.json lists each layer's base path and info file path in the order of
        // doodleDocument.layers.
        val data: ByteArray = layerInfo.toJSONObject().toString().toByteArray(StandardCharsets.UTF_8);
        addZipEntry(zos, LAYERS_JSON, data);
    }

    /**
     * Runs on an IO coroutine and only returns bytes with their entry path. Writing to the zip is
     * left to the caller's thread, which owns the stream. The path is layerBasePath + "/" + id, so
     * the background, whose base path is empty, becomes "/background".
     */
    internal fun addBitmapEntry(
        id: String,
        layerBasePath: String,
        bitmap: Bitmap?,
        ignoreCache: Boolean,
        cacheKey: String?
    ): ZipItem {
        val start: Long = System.currentTimeMillis();
        var isByCache = true
        val dos: ByteArrayOutputStream = ByteArrayOutputStream();
        // If reading the cache file throws, the error is logged and passed on to the caller.
        var data: ByteArray = ByteArray(1)
        if (ignoreCache  || TextUtils.isEmpty(cacheKey)) {
            isByCache = false
            // On API 30 and later, the bitmap is stored as lossless WebP, and as PNG before that.
            // The entry name has no extension, so it is the same in both cases. A null bitmap
            // skips compress and leaves an empty entry.
            val comPress: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bitmap?.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 50, dos) ?: false;
            } else {
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, dos) ?: false;
            }

            Log.d(TAG, "write: addBitmapEntry bitmap.compress result ${comPress}");
            data = dos.toByteArray();
        } else {
            try {
                val previewDir = Utils.getDoodleCacheDir()
                // The cache file is looked up by cacheKey in the doodle cache directory and copied
                // in 1024-byte blocks.
                FileInputStream(File(previewDir, cacheKey)).use { inputStream ->
                    var len: Int
                    val bytes = ByteArray(1024)
                    while (inputStream.read(bytes).also { len = it } != -1) {
                        dos.write(bytes, 0, len)
                    }
                }
                dos.close()
                data = dos.toByteArray()
            } catch (e: Exception) {
                Log.w(TAG, "write: addBitmapEntryByCache error $e")
                throw e
            }
        }

        Log.d(
            TAG,
            "write: addBitmapEntry $id cost ${System.currentTimeMillis() - start} byCache $isByCache"
        )
        return ZipItem("${layerBasePath}/${id}", data)
    }

    /**
     * Equality, hash and text are based on the array contents, because a data class would
     * otherwise compare ByteArray fields by identity. For example, two items with the same path
     * and equal bytes are equal.
     */
    data class ZipItem(val path: String, val data: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ZipItem

            if (path != other.path) return false
            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            return path.hashCode() * 31 + data.contentHashCode()
        }

        override fun toString(): String {
            return "ZipItem(path=$path, data=${data.contentToString()})"
        }
    }

    /**
     * Clears the flag, so the next write does not write the background cache file before reading
     * it.
     */
    fun setIsNeedCacheBgImageToFile() {
        if (doodleDocument.mIsNeedCacheBgImageToFile) {
            doodleDocument.mIsNeedCacheBgImageToFile = false
        }
    }

    companion object {
        /**
         * Entry names inside the zip. The manifest, preview and layers.json sit at the root
         * without a leading slash, while bitmap and layer-info entries are built from paths that
         * start with "/".
         */
        const val BACKGROUND = "background"
        const val LAYERS_BASE_PATH = "layers"
        const val LAYERS_JSON = "layers.json"
        const val LAYER_INFO_JSON = "layer-info.json"
        const val MANIFEST = "manifest.json"
        const val PREVIEW_IMAGE = "preview.png"
        private const val TAG = "DocumentWriter"
    }
}
