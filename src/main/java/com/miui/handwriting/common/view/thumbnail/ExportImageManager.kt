/*
 * Feeds page indices to a caller in batches and collects the bitmaps it renders back, for an
 * in-memory preview, PNG files or a single PDF; it also crops and saves thumbnails. A session
 * starts in loadBitmapPreviewList, startExportImage or startExportPdf, which store the index list,
 * reset the counter and request the first batch through the callback. Each batch returned through
 * addPreviewBitmap or addExportBitmap advances mCompletedIndex and then asks for the next batch,
 * finishes or reports an error. All progress lives in fields of one shared instance, so starting a
 * new session overwrites the state of a running one. Export work runs on an IO coroutine, while
 * counter updates and progress callbacks switch to the main dispatcher.
 */
package com.miui.handwriting.common.view.thumbnail

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log

import com.miui.handwriting.common.tools.FilePathConstant
import com.miui.libhandwritingpage.utils.BitmapUtil

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import xc.engine.storage.pdf.PDFManager
import xc.engine.storage.pdf.PDFWriter
import xc.engine.utils.FileUtil

/**
 * The constructor is private, so callers reach the class through the companion's instance.
 */
class ExportImageManager private constructor() {
    private val TAG = "ExportImageManager"
    /**
     * The largest number of indices requested per batch by generateNextList.
     */
    private val mStepCount = 10
    /**
     * Counts the indices handled so far. It is also the start of the next sublist and the page
     * index passed to addPage.
     */
    private var mCompletedIndex = 0
    private lateinit var mOutFilePath: String
    private lateinit var mPdfFileName: String
    private var mIndexList: List<Int> = mutableListOf()
    private val mBitmapPreviewList = mutableListOf<Bitmap>()
    private val mBitmapExportList = mutableListOf<Bitmap>()
    private val mScope = CoroutineScope(Dispatchers.IO)
    /**
     * 1 selects PDF export and 2 selects image export, as dispatched in addExportBitmap.
     */
    private var mExportType = 2
    /**
     * Stays open across batches of one PDF session. It is created on the first PDF batch and
     * closed on finish or on the error branch.
     */
    private var mWriter: PDFWriter? = null
    private var mLastExportTime = 0L
    private var mCallback: ExportCallback? = null

    fun setBitmapPreviewList(list: List<Bitmap>) {
        // clear recycles the bitmaps held before, so those bitmaps are unusable afterwards.
        clear(mBitmapPreviewList)
        mBitmapPreviewList.addAll(list)
    }

    fun loadBitmapPreviewList(
        exportType: Int,
        list: List<Int>,
        callback: ExportCallback
    ) {
        // An empty list returns without calling the callback, so the caller gets no event at all.
        if (list.isEmpty()) {
            Log.e(TAG, "preview list is empty")
            return
        }
        clear(mBitmapPreviewList)
        mExportType = exportType
        mCallback = callback
        mIndexList = list
        mCompletedIndex = 0
        val nextList = generateNextList()
        // Requests the first batch. For example, with 23 indices this asks for positions 0 to 9.
        mCallback?.requirePreviewList(nextList)
    }

    fun addPreviewBitmap(list: List<Bitmap>) {
        mBitmapPreviewList.addAll(list)
        // The counter grows by the number of bitmaps actually delivered. If more arrive than were
        // requested, it passes the total and the error branch runs.
        mCompletedIndex += list.size
        Log.d(TAG, "add preview index:$mCompletedIndex----total:${mIndexList.size}")
        when {
            mCompletedIndex == mIndexList.size -> {
                mCallback?.loadPreviewFinish(mExportType)
            }
            mCompletedIndex < mIndexList.size -> {
                mCallback?.requirePreviewList(generateNextList())
            }
            else -> {
                Log.e(TAG, "preview error completed:$mCompletedIndex-----total:${mIndexList.size}")
                mCallback?.loadPreviewError(ERROR_INDEX)
            }
        }
    }

    /**
     * Returns the backing list itself, whose bitmaps a later setBitmapPreviewList or
     * loadBitmapPreviewList will recycle.
     */
    fun getBitmapPreviewList(): List<Bitmap> {
        return mBitmapPreviewList
    }

    fun startExportImage(
        exportType: Int,
        list: List<Int>,  //index数组
        outFilePath: String,
        callback: ExportCallback
    ) {
        // The throttle runs before the empty check, so even a call with an empty list stamps the
        // time and blocks calls within the next 200 ms.
        if (isRepeatExport()) {
            Log.e(TAG, "repeat export image return")
            return
        }
        if (list.isEmpty()) {
            Log.e(TAG, "list is empty")
            return
        }
        mExportType = exportType
        mIndexList = list
        mCompletedIndex = 0
        mOutFilePath = outFilePath
        mCallback = callback
        val nextList = generateNextList()
        mCallback?.requireNextList(nextList)
    }

    fun startExportPdf(
        exportType: Int,
        list: List<Int>,  //index数组
        pdfFileName: String,  //导出PDF文件路径
        callback: ExportCallback
    ) {
        if (isRepeatExport()) {
            Log.e(TAG, "repeat export pdf return")
            return
        }
        if (list.isEmpty()) {
            Log.e(TAG, "list is empty")
            return
        }
        mExportType = exportType
        mIndexList = list
        mCompletedIndex = 0
        // Closes any writer left from an earlier PDF session, so createPdfWriter builds a new one
        // for the new file name.
        mWriter?.close()
        mWriter = null
        mPdfFileName = pdfFileName
        mCallback = callback
        val nextList = generateNextList()
        mCallback?.requireNextList(nextList)
    }

    /**
     * 由外部将生成的bitmap添加进来
     */
    fun addExportBitmap(list: List<Bitmap>) {
        Log.d(TAG, "add export bitmap")
        // Recycles the previous batch before storing this one.
        clear(mBitmapExportList)
        mBitmapExportList.addAll(list)
        when (mExportType) {
            1 -> {
                exportingPdf()
            }
            2 -> {
                exportingImage()
            }
            else -> {
                Log.e(TAG, "error type:$mExportType")
            }
        }
    }

    private fun isRepeatExport(): Boolean {
        // Example: calls at 0 ms and 150 ms both arrive, and the second is rejected. A rejected
        // call does not update the stamp, so a call at 250 ms passes.
        if (System.currentTimeMillis() - mLastExportTime < EXPORT_TIME_GAP) {
            return true
        }
        mLastExportTime = System.currentTimeMillis()
        return false
    }

    //创建PDF导出
    private fun createPdfWriter() {
        if (mWriter == null) {
            // The writer is obtained first, and create() runs only after the parent directory has
            // been made.
            mWriter = PDFManager.getInstance().createWriter(mPdfFileName)
            val parentFile = File(mPdfFileName).parentFile
            if (parentFile != null && parentFile.exists().not()) {
                parentFile.mkdirs()
            }
            mWriter!!.create()
        }
    }

    //导出PDF
    private fun exportingPdf() {
        createPdfWriter()
        mScope.launch {
            for (index in mBitmapExportList.indices) {
                val bitmap = mBitmapExportList[index]
                if (bitmap != null && !bitmap.isRecycled) {
                    // Passes mCompletedIndex as the page index, which is the page's position
                    // across all batches, not within this batch.
                    mWriter?.addPage(bitmap, "", mCompletedIndex)
                }
                withContext(Dispatchers.Main) {
                    // Example: with 23 pages in total, after the first batch of 10 the progress is
                    // 10 * 100 / 23 = 43.
                    mCompletedIndex++
                    if (mCompletedIndex <= mIndexList.size) {
                        mCallback?.exportProgress((mCompletedIndex * 100 / mIndexList.size))
                    }
                }
            }
            // For 23 indices the batches are 10, 10 and 3. Only after the third does the counter
            // equal the total and the file is saved.
            if (mCompletedIndex == mIndexList.size) {
                mWriter?.save()
                mWriter?.close()
                mWriter = null
                Log.d(TAG, "export pdf finish")
                clear(mBitmapExportList)
                // The last batch is recycled here. Earlier batches are recycled by clear when the
                // next batch arrives.
                mCallback?.exportFinish(mExportType, mPdfFileName)
            } else if (mCompletedIndex < mIndexList.size) {
                mCallback?.requireNextList(generateNextList())
            } else {
                Log.e(TAG, "error completed:$mCompletedIndex-----total:${mIndexList.size}")
                mCallback?.exportError(ERROR_INDEX, mExportType, mPdfFileName)
                mWriter?.save()
                mWriter?.close()
                mWriter = null
            }
        }
    }

    //导出图片
    private fun exportingImage() {
        mScope.launch {
            // The output path is treated as a directory and created if needed.
            val parentFile = File(mOutFilePath)
            if (parentFile.exists().not()) {
                parentFile.mkdirs()
            }
            // Each batch gets a new timestamp prefix, and the number after it restarts at 1,
            // because index counts within the batch.
            val tName = "Creation_Image_${System.currentTimeMillis()}"
            for (index in mBitmapExportList.indices) {
                val bitmap = mBitmapExportList[index]
                if (bitmap != null) {
                    val fileName = "${tName}_${index + 1}.png"
                    BitmapUtil.saveBitmapToFile(bitmap, File(parentFile, fileName), true)
                    if (bitmap.isRecycled.not()) {
                        // Each bitmap is recycled right after it is saved.
                        bitmap.recycle()
                    }
                } else {
                    Log.e(TAG, "index of $index bitmap is null")
                }
                withContext(Dispatchers.Main) {
                    mCompletedIndex++
                    if (mCompletedIndex <= mIndexList.size) {
                        mCallback?.exportProgress((mCompletedIndex * 100 / mIndexList.size))
                    }
                }
            }
            if (mCompletedIndex == mIndexList.size) {
                Log.d(TAG, "export image finish")
                clear(mBitmapExportList)
                mCallback?.exportFinish(mExportType, mOutFilePath)
                // The image path drops the callback after finishing or failing. The PDF path keeps
                // it.
                mCallback = null
            } else if (mCompletedIndex < mIndexList.size) {
                mCallback?.requireNextList(generateNextList())
            } else {
                Log.e(TAG, "error completed:$mCompletedIndex-----total:${mIndexList.size}")
                mCallback?.exportError(ERROR_INDEX, mExportType, mOutFilePath)
                mCallback = null
            }
        }
    }

    private fun clear(list: MutableList<Bitmap>) {
        Log.d(TAG, "clear bitmap list")
        if (list.isNotEmpty()) {
            list.forEach { bitmap ->
                if (bitmap != null && bitmap.isRecycled.not()) {
                    bitmap.recycle()
                }
            }
            list.clear()
        }
    }

    private fun generateNextList(): List<Int> {
        // Clamps the end to the list size. For example, with 20 completed out of 23 this returns
        // subList(20, 23).
        val end = if (mCompletedIndex + mStepCount > mIndexList.size) {
            mIndexList.size
        } else {
            mCompletedIndex + mStepCount
        }
        // The result is a subList view of mIndexList, not a copy.
        return mIndexList.subList(mCompletedIndex, end)
    }

    fun exportThumbnail(
        id: Long,
        bitmap: Bitmap,
        thumbnailWidth: Int,
        thumbnailHeight: Int,
        dirPath: String,
        lastThumbnailName: String,
        isAutoSave: Boolean,
        callback: ExportCallback
    ) {
        val thumbnailPath = FilePathConstant.getEntFilePathThumb(dirPath)
        // The thumbnail file is named by the current time in milliseconds, with no extension.
        val fileName = "${System.currentTimeMillis()}"
        val newFile = File(thumbnailPath, fileName)
        Log.d(
            TAG,
            "last:$lastThumbnailName----current:${newFile.absolutePath}"
        )
        mScope.launch {
            val saveBitmap = cropThumbnail(bitmap, thumbnailWidth, thumbnailHeight)
            BitmapUtil.saveBitmapToFile(saveBitmap, newFile, true)
            val values = ContentValues()
            // The previous thumbnail is deleted only when the new file exists. Otherwise the
            // stored name stays the previous one.
            if (newFile.exists()) {
                FileUtil.deleteFile(File(lastThumbnailName))
                values.put("thumbnail_name", newFile.absolutePath)
            } else {
                Log.e(TAG, "save thumbnail fail")
                values.put("thumbnail_name", lastThumbnailName)
            }
            withContext(Dispatchers.Main) {
                // The result is delivered on the main dispatcher.
                callback.exportThumbnailFinish(id, values, isAutoSave)
            }
        }
    }

    /**
     * Empties the list without recycling the bitmaps, unlike clear.
     */
    fun previewFinish() {
        mBitmapPreviewList.clear()
    }

    private fun cropThumbnail(
        bitmap: Bitmap,
        thumbnailWidth: Int,
        thumbnailHeight: Int
    ): Bitmap {
        // Uses the smaller scale so the source rectangle fits inside the bitmap. Example: a
        // 1000x2000 bitmap and a 200x300 thumbnail give min(5, 6.67) = 5, so the top-left
        // 1000x1500 region is drawn.
        val bitmapRatio = (bitmap.width / thumbnailWidth.toFloat()) //取宽、高缩放比例的较小值
            .coerceAtMost(bitmap.height / thumbnailHeight.toFloat())
        val outputBitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888)
        //创建画布，绘制指定宽高，大小的图片
        val canvas = Canvas(outputBitmap)
        val srcRect = Rect(
            0,
            0,
            (thumbnailWidth * bitmapRatio).toInt(),
            (thumbnailHeight * bitmapRatio).toInt()
        )
        val dstRect = Rect(0, 0, thumbnailWidth, thumbnailHeight)
        Log.d(
            TAG, "bitmap width:${bitmap.width}" +
                    "-----height:${bitmap.height}" +
                    "-----thumbnail width:${thumbnailWidth}" +
                    "----height:${thumbnailHeight}" +
                    "---------src:$srcRect" +
                    "-----dst:${dstRect}"
        )
        if (bitmap.isRecycled.not()) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, null)
        }
        if (bitmap.isRecycled.not()) {
            // The input bitmap is recycled, so callers must not use it after passing it in.
            bitmap.recycle()
        }
        return outputBitmap
    }

    fun unRegisterCallback(callback: ExportCallback) {
        // Clears the callback only if it is the one registered, so a stale caller cannot remove a
        // newer session's callback.
        if (mCallback == callback) {
            mCallback = null
        }
    }

    companion object {
        const val ERROR_INDEX = 1
        /**
         * Minimum gap in milliseconds between accepted export starts.
         */
        const val EXPORT_TIME_GAP = 200  //ms，避免重复导出
        /**
         * Created lazily on first access, with synchronized initialization.
         */
        val instance: ExportImageManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExportImageManager() }
    }

    interface ExportCallback {

        fun loadPreviewFinish(exportType: Int)

        fun loadPreviewError(errorCode: Int)

        /**
         * Requests the next batch of indices during an export, while requirePreviewList serves the
         * preview flow.
         */
        fun requireNextList(list: List<Int>)

        fun requirePreviewList(list: List<Int>)

        //导出进度
        fun exportProgress(progress: Int)

        //导出出错，返回错误码
        fun exportError(errorCode: Int, exportType: Int, path: String)

        //导出完成，返回导出path
        fun exportFinish(exportType: Int, path: String)

        //生成缩略图完成
        fun exportThumbnailFinish(id: Long, values: ContentValues, isAutoSave: Boolean)
    }
}
