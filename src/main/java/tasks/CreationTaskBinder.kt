/*
 * Every call reads its Bundle with fallbacks and parses the pages on the calling thread before
 * TaskHelper starts any work. TaskHelper then reports through the callback it was given. The
 * export calls differ only in the keys they read, and exportToAi and exportFile share one body.
 * The search callback lives in a single field of TaskHelper that every client writes.
 */
package tasks

import android.os.Bundle
import com.miui.creation.taskservice.ICreationTaskInterface
import com.miui.creation.taskservice.ISearchCallback
import com.miui.creation.taskservice.ITaskServiceCallback
import com.miui.handwriting.common.taskservice.CreationTaskService
import com.miui.handwriting.common.taskservice.TaskHelper
import com.miui.libhandwritingpage.utils.PageDataUtils

/**
 * CreationTaskService's binder: unpacks each task's Bundle (the keys its senders put) and hands it
 * to TaskHelper on the service's pool. The pages come from the ent file the Bundle names.
 */
class CreationTaskBinder(private val service: CreationTaskService) : ICreationTaskInterface.Stub() {

    /**
     * Runs as soon as a call evaluates its arguments, so parsing happens on the thread that
     * delivered the call. With no entFilePath key, null is passed as the path.
     */
    private fun pages(bundle: Bundle) = PageDataUtils.parseItemList(bundle.getString("entFilePath"), null)

    override fun exportPreviewImage(bundle: Bundle, callback: ITaskServiceCallback) {
        // Missing keys fall back: outFileName to "export", dirPath and creationTitle to "", and
        // exportType and width to 0. pre_view and entFilePath have no fallback, so they may be
        // null.
        TaskHelper.doExportPreviewImage(
            service, service.executor, bundle.getString("pre_view"), bundle.getString("entFilePath"),
            pages(bundle), bundle.getString("outFileName", "export"), bundle.getInt("exportType"),
            bundle.getString("dirPath", ""), bundle.getString("creationTitle", ""), bundle.getInt("width"), callback
        )
    }

    /**
     * The callback may be null and is passed on as it is; a missing creationEntityId reads as 0.
     */
    override fun saveRecognition(bundle: Bundle, callback: ITaskServiceCallback?) {
        TaskHelper.saveRecognition(
            service.executor, bundle.getString("entFilePath", ""), bundle.getString("dirPath", ""),
            pages(bundle), bundle.getLong("creationEntityId"), callback
        )
    }

    /**
     * A missing isAutoSave reads as false, and the same pool fills both executor arguments.
     */
    override fun saveThumbnailAndRecognition(bundle: Bundle, callback: ITaskServiceCallback?) {
        TaskHelper.exportThumbnail(
            service, service.executor, service.executor, bundle.getString("thumbnailName", ""),
            bundle.getString("entFilePath"), bundle.getString("dirPath", ""), pages(bundle),
            bundle.getLong("creationEntityId"), bundle.getBoolean("isAutoSave"), callback
        )
    }

    /**
     * Same body as exportFile with fromAI set, so both calls read exactly the same keys.
     */
    override fun exportToAi(bundle: Bundle, callback: ITaskServiceCallback) = exportFile(bundle, callback, true)

    override fun exportFile(bundle: Bundle, callback: ITaskServiceCallback) = exportFile(bundle, callback, false)

    private fun exportFile(bundle: Bundle, callback: ITaskServiceCallback, fromAI: Boolean) {
        // A missing exportPageIndexList becomes an empty list rather than null.
        TaskHelper.doExportFile(
            service, service.executor, bundle.getString("dirPath", ""), bundle.getString("folderPath", ""),
            bundle.getString("folderName", ""), bundle.getBoolean("isDir"), bundle.getInt("exportType"), pages(bundle),
            bundle.getIntegerArrayList("exportPageIndexList") ?: mutableListOf(), fromAI, callback
        )
    }

    override fun selectRecognition(bundle: Bundle, callback: ITaskServiceCallback) {
        // A missing textColor reads as 0 and a missing isRecognizeAsText as false.
        TaskHelper.doSelectRecognition(
            service.executor, bundle.getString("filePath", ""), bundle.getInt("textColor"),
            bundle.getBoolean("isRecognizeAsText"), bundle.getString("dirPath", ""), callback
        )
    }

    override fun setSearchCallback(callback: ISearchCallback?) {
        // Replaces whatever callback was set before, whichever client set it.
        TaskHelper.searchCallback = callback
    }

    override fun removeSearchCallback() {
        // Clears the shared slot even if another client set the callback.
        TaskHelper.searchCallback = null
    }

    override fun selectClassificationForAi(bundle: Bundle, callback: ITaskServiceCallback) {
        TaskHelper.doSelectClassificationAndRecognition(service.executor, bundle.getString("filePath", ""), callback)
    }
}
