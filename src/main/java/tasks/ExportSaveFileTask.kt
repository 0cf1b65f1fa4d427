/*
 * Runs as a suspend block that finds the ent file of dirPath and parses its page list. It picks
 * the pages by index and hands them to a ServiceExportTask on the service's pool. The task's
 * listener relays completion and progress to callback, and page colours pass through unchanged.
 */
package tasks

import com.miui.handwriting.common.filemanager.base.ExportCallback
import com.miui.handwriting.common.taskservice.CreationTaskService
import com.miui.libhandwritingpage.task.ServiceExportTask
import com.miui.libhandwritingpage.utils.PageDataUtils
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import xc.engine.api.listener.PageColorListener
import xc.engine.utils.FileUtil

/**
 * Exports the creation in dirPath to exportFile as fileType (1 PDF, 2 images), the listed pages
 * (pageIds) or, without them, all pages; the result and progress go to callback.
 */
class ExportSaveFileTask(
    private val service: CreationTaskService,
    private val dirPath: String,
    private val exportFile: File,
    private val fileType: Int,
    private val enableSingleExport: Boolean,
    private val pageIds: ArrayList<*>?,
    private val creationIds: ArrayList<*>?,
    private val callback: ExportCallback,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dataList = PageDataUtils.parseItemList(FileUtil.getEntPathByDir(dirPath), null)
        // Each id is read as a page index: pageIds [0, 2] exports dataList[0] and dataList[2].
        // With pageIds null, every page is exported, e.g. [0, 1, 2] for three pages.
        val pageIndexList = pageIds?.map { (it as Number).toInt() } ?: dataList.indices.toList()
        val task = ServiceExportTask(service, dirPath, exportFile.absolutePath, fileType, service.executor,
            object : ServiceExportTask.ExportListener {
                override fun onCompleted(success: Boolean, filePath: String?) {
                    // On failure, or on success without a path, callback receives null as the file
                    // list.
                    callback.call(fileType, success, if (success && filePath != null) listOf(filePath) else null)
                }

                override fun onProgress(progress: Int) {
                    callback.onProgress(progress)
                }
            })
        // The export width is fixed, whatever the device.
        task.setWidth(1440)
        task.start(pageIndexList.map { dataList[it] }, pageIndexList, object : PageColorListener {
            override fun transformSpannedColor(pageID: Int, spannedColor: Int): Int = spannedColor

            override fun transformColor(pageID: Int, color: Int): Int = color
        })
    }
}
