/*
 * Parses the page list on the calling coroutine, then queues recognition and the file write as one
 * job on executor, so invoke returns before any result exists. On the worker, each page's strokes
 * are flattened into points, recognised synchronously and reduced to a label. When executor is
 * null the job is skipped and exportCallback is never called.
 */
package tasks

import android.text.TextUtils
import com.google.gson.Gson
import com.miui.handwriting.common.data.bean.PartiBean
import com.miui.handwriting.common.filemanager.base.ExportCallback
import com.miui.handwriting.common.taskservice.CreationTaskService
import com.miui.handwriting.common.tools.RecognizeDataHelper
import com.miui.libhandwritingpage.utils.PageDataUtils
import java.io.File
import java.util.concurrent.ThreadPoolExecutor
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import xc.engine.core.algorithm.recognize.RecognitionThread
import xc.engine.core.algorithm.recognize.RecognizePoint
import xc.engine.data.DataInterfaceSet
import xc.engine.utils.FileUtil

/**
 * Recognises the handwriting of creation creationId (its ent file filePath), the listed pages
 * (pageIds) or all, on the service's recognition pool, writes the page texts, one a line, to
 * parent/fileName and reports that file to exportCallback (export type 0: a recognition).
 */
class RecognitionTask(
    private val filePath: String,
    private val parent: String,
    private val fileName: String,
    private val service: CreationTaskService,
    private val creationId: String,
    private val pageIds: ArrayList<*>?,
    private val exportCallback: ExportCallback?,
    private val freq: Long,
    private val enablePoint: Boolean,
    private val executor: ThreadPoolExecutor?,
    private val tmpAudioDir: String,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dataList = PageDataUtils.parseItemList(filePath, null)
        // Ids are read as page indices; with pageIds null, every page is taken in order.
        val pageIndexList = pageIds?.map { (it as Number).toInt() } ?: dataList.indices.toList()
        executor?.execute {
            val texts = pageIndexList.map { index ->
                val inkPath = dataList[index].inkPath
                // A page without ink still yields an empty line, so line n of the file stays the
                // nth listed page.
                if (TextUtils.isEmpty(inkPath)) return@map ""
                val points = ArrayList<RecognizePoint>()
                // Points keep curve order and point order; when no page data comes back, an empty
                // point list is recognised.
                PageDataUtils.getPageDataList(inkPath, DataInterfaceSet(), index)?.forEach { curve ->
                    curve.pointDataList?.forEach { points.add(RecognizePoint(it.x, it.y, it.time, it.action)) }
                }
                // The cast holds only on a worker built as a RecognitionThread, as
                // ServiceThreadFactory builds them; any other thread throws here.
                val result = (Thread.currentThread() as RecognitionThread).syncRecognize(points)
                RecognizeDataHelper.getLabel(Gson().fromJson(result, PartiBean::class.java)) ?: ""
            }
            val out = File(parent, fileName)
            // If the folder can't be made, the write is skipped. A write that throws is caught,
            // and both cases report false with no path. For example, texts a, empty, c are written
            // as three lines: a, a blank line, c.
            val saved = FileUtil.createOrExistsDir(parent) && runCatching { out.writeText(texts.joinToString("\n")) }.isSuccess
            exportCallback?.call(0, saved, if (saved) listOf(out.absolutePath) else null)
        }
    }
}
