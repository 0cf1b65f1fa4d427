package manager

import com.miui.handwriting.common.view.thumbnail.ExportImageManager
import helper.ExportHelper
import java.io.File

/**
 * Starts the export that its [ExportHelper] describes on the app's [ExportImageManager]: the chosen
 * pages as PNG files, or as a PDF bound from them.
 */
class ExportManager {
    var exportHelper: ExportHelper? = null

    fun exportImages() {
        val helper = exportHelper ?: return
        val dir = helper.outputDir ?: return
        helper.pdf = false
        ExportImageManager.instance.startExportImage(TYPE_IMAGE, helper.pages(), dir.path, helper)
    }

    fun exportPdf() {
        val helper = exportHelper ?: return
        val dir = helper.outputDir ?: return
        helper.pdf = true
        ExportImageManager.instance.startExportImage(TYPE_IMAGE, helper.pages(), File(dir, "pages").path, helper)
    }

    private companion object {
        /** ExportImageManager's type for PNG files. */
        const val TYPE_IMAGE = 2
    }
}
