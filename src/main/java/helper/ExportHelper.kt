package helper

import android.content.ContentValues
import android.graphics.Bitmap
import cache.ShareCache
import com.miui.handwriting.common.data.bean.ExportSaveBean
import com.miui.handwriting.common.view.thumbnail.ExportImageManager
import com.miui.notes.NoteApp
import com.miui.pad.feature.notes.share.ExportShareActivity
import exportshare.ExportCallback
import java.io.File
import java.io.IOException

/**
 * One export of the pages held in [ShareCache]: its file name, the chosen pages, the folder it writes
 * to ("export" under dirPath, or under the cache) and the callback told of its progress and files.
 * It feeds [ExportImageManager] the pages it asks for, as copies, since the manager recycles what it
 * writes; for a PDF the written pages are then bound into "fileName.pdf". Its progress and result stay
 * in [saveBean] for a screen that is recreated while it runs.
 */
class ExportHelper : ExportImageManager.ExportCallback {
    var fileName: String? = null
    var selectedIndexes: ArrayList<*>? = null
    var dirPath: String? = null
    var entFilePath: String? = null
    var callback: ExportCallback? = null
    var outputDir: File? = null
    var pdf: Boolean = false
    var saveBean: ExportSaveBean = ExportSaveBean()
    var isDone: Boolean = false

    /** Empties the export folder for a new export. */
    fun prepare() {
        val dir = File(dirPath ?: NoteApp.getInstance().cacheDir.path, "export")
        dir.deleteRecursively()
        dir.mkdirs()
        outputDir = dir
        saveBean = ExportSaveBean()
        isDone = false
    }

    fun pages(): List<Int> = selectedIndexes?.filterIsInstance<Int>() ?: emptyList()

    override fun requireNextList(list: List<Int>) {
        val bitmaps = ShareCache.getInstance().bitmaps
        ExportImageManager.instance.addExportBitmap(list.map { bitmaps[it].copy(Bitmap.Config.ARGB_8888, false) })
    }

    override fun exportProgress(progress: Int) {
        saveBean.setProgress(progress)
        callback?.onProgress(progress)
    }

    override fun exportFinish(exportType: Int, path: String) {
        // The pages are named "Creation_Image_<time>_<n>.png", a time for each batch of pages.
        val images = File(path).listFiles { file -> file.name.endsWith(".png") }.orEmpty()
            .sortedWith(compareBy({ it.name.substringBeforeLast('_') }, { it.name.substringAfterLast('_').substringBefore('.').toIntOrNull() }))
            .map { it.path }
        if (!pdf) {
            finish(1, ArrayList(images), true)
            return
        }
        val pdfFile = File(outputDir, "$fileName.pdf")
        try {
            ExportShareActivity.writePdf(ArrayList(images), pdfFile)
            File(path).deleteRecursively()
            finish(0, arrayListOf(pdfFile.path), true)
        } catch (e: IOException) {
            finish(0, ArrayList<String>(), false)
        }
    }

    override fun exportError(errorCode: Int, exportType: Int, path: String) {
        finish(if (pdf) 0 else 1, ArrayList<String>(), false)
    }

    private fun finish(type: Int, paths: ArrayList<String>, success: Boolean) {
        saveBean.setData(type, success, paths)
        isDone = true
        callback?.onExportFinished(type, paths, success)
    }

    override fun loadPreviewFinish(exportType: Int) {}

    override fun loadPreviewError(errorCode: Int) {}

    override fun requirePreviewList(list: List<Int>) {}

    override fun exportThumbnailFinish(id: Long, values: ContentValues, isAutoSave: Boolean) {}
}
