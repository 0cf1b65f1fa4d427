/*
 * Passes pen strokes from the curve engine to an offscreen iink editor and turns the editor's math
 * recognition into MathResult notifications for MathSystem. Strokes enter through setStrokeData,
 * are deduplicated by an id built from their coordinates, converted to pointer events and added to
 * the editor. They wait in a queue while another pass runs or no editor is open. The editor's
 * contentChanged listener drives getRecognitionResult, which exports JIIX, parses math blocks and
 * lets processMathElement compute, check and post each result to the main thread. refresh, erase
 * and the open, create and close calls manage the editor's lifetime and the cached per-block
 * results; a Mutex serialises erase and refresh, and several flags defer change events until the
 * current pass ends. Work runs in this object's own SupervisorJob scope, mostly on Dispatchers.IO,
 * while results are delivered through a main-looper Handler.
 */
package xc.engine.math.iink.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.systems.MathSystem
import xc.engine.data.pagedata.CurveRecognizeManager
import xc.engine.math.iink.api.IInkEditorListener
import xc.engine.math.iink.api.IInkEngine
import xc.engine.math.iink.api.IItemIdHelper
import xc.engine.math.iink.api.IPointerEvent
import xc.engine.math.iink.api.InkEngineManager
import xc.engine.math.iink.bean.BoundingBox
import xc.engine.math.iink.bean.MathResult
import xc.engine.math.iink.data.JiixProcessor
import xc.engine.math.iink.data.JiixProcessorImpl
import xc.engine.math.iink.data.ParsedComputationResult
import xc.engine.math.iink.data.ParsedMathElement
import xc.engine.operate.touch.TouchPoint
import kotlin.coroutines.CoroutineContext

/**
 * 数学手写识别模型：管理 iink 编辑器、笔画识别与数学块计算结果
 */
class RecognitionModel(private val engine: MiCurveEngine) : CoroutineScope {

    // 互斥锁，串行化 erase / refresh
    internal val mutex = Mutex()

    /**
     * Editor for the currently open ent file, or null between a close and the next open; a stroke
     * that arrives while it is null is queued rather than added.
     */
    var editor: IInkEngine? = null
    private var viewModelObserver: Observer<Pair<List<TouchPoint>, Int>>? = null
    /**
     * Main-looper handler, created lazily by prepareRecognition or setupRealtimeRecognition. Every
     * post through it is skipped while it is null, so results computed before setup are never
     * delivered.
     */
    private var mainHandler: Handler? = null

    // 数学块管理器
    internal val mathSystem: MathSystem = engine.mathSystem
    /**
     * Receives the editor item ids of each added stroke. It is set by setupRealtimeRecognition or
     * connectToCurveRecognizeManager; strokes added before that still reach the editor, but their
     * ids are not passed on.
     */
    private var curveRecognizeManager: CurveRecognizeManager? = null
    /**
     * Parses exported JIIX into math elements, item elements, computation results, equal-sign
     * stroke ids and bounding boxes for every recognition path.
     */
    private val jiixProcessor: JiixProcessor = JiixProcessorImpl()

    /**
     * Set while one stroke or one recognition pass runs. It is a plain flag, not a lock, and any
     * work that sees it set is queued or deferred instead of run.
     */
    private var isProcessing = false
    /**
     * Id of the last stroke handed on. setStrokeData drops a stroke whose id equals it, and erase
     * and the clear paths reset it to empty so that a redrawn stroke with the same id gets
     * through.
     */
    private var lastProcessedStrokeId = ""
    /**
     * Strokes waiting for an editor or for the current pass, held as id, pointer events and key;
     * processQueuedStrokes drains them in FIFO order.
     */
    private val strokeQueue = ConcurrentLinkedQueue<Triple<String, Array<IPointerEvent>, Int>>()
    /**
     * Ids of strokes already added to the editor. They are checked before queueing and before
     * adding, and erase removes the ids of erased records.
     */
    private val processedStrokeIds = mutableSetOf<String>()

    /**
     * Last result text per math block id. A key here means a result may be on screen; that decides
     * whether a clear message is sent and which blocks count as disappeared in a full pass.
     */
    private val mathBlockResults = mutableMapOf<String, String>()
    private val mathBlockExpressions = mutableMapOf<String, String>()
    /**
     * Smart-aligned box per block, kept so that the clear message for a block that has disappeared
     * still has the block's last position.
     */
    private val mathBlockBoundingBoxes = mutableMapOf<String, BoundingBox>()
    /** MathSystem.instanceMathResultTag 未就绪时缓存结果，就绪后统一发送 */
    private val pendingMathResults = mutableListOf<MathResult>()
    /**
     * True while refresh replays existing blocks. While it is set, processMathElement sends no
     * clear messages for blocks that already have cached results.
     */
    private var isMathBlockRefreshingProcessing: Boolean = false

    @Volatile
    private var isDisposed: Boolean = false

    /**
     * Path of the ent file the editor was opened for. Open and create compare against it to skip
     * reopening, and closeSession acts only on a match.
     */
    @Volatile
    private var currentEntPath: String? = null

    @Volatile
    private var savedContext: Context? = null

    /** refresh() 进行中时暂存 contentChanged 参数，refresh() 完成后重放 */
    private var isRefreshing = false
    /**
     * Merges the block ids of every event received during one refresh. Example: events [A] and
     * then [A, B] leave [A, B] with the editor of the later event; cleanupRefresh launches it once
     * and sets it back to null.
     */
    private var pendingContentChanged: Pair<IInkEngine, Array<String>>? = null
    /** contentHaveChange 忙碌时暂存的变更，当前处理结束后重放 */
    @Volatile
    private var deferredContentChanged: Pair<IInkEngine, Array<String>>? = null

    companion object {
        private const val TAG = "RecognitionModel"
        private const val JIIX_DATA_TAG = "RecognitionModel_JIIX"
    }

    /**
     * Empties the same two caches as clearAllMathBlockResults; mathBlockExpressions and
     * pendingMathResults are left as they are.
     */
    private fun clearAllResults() {
        mathBlockResults.clear()
        mathBlockBoundingBoxes.clear()
        Log.d(TAG, "Cleared all results")
    }

    /** 重放 contentHaveChange 忙碌期间暂存的变更 */
    private fun replayDeferredContentChanged() {
        // The field is read and nulled before launching, so a deferral that arrives while the
        // replay runs is kept for the following pass instead of being overwritten.
        val deferred = deferredContentChanged ?: return
        deferredContentChanged = null
        // Launched on IO rather than called inline, so the caller's finally block returns before
        // the replayed pass begins.
        launch(Dispatchers.IO) {
            contentHaveChange(deferred.first, deferred.second)
        }
    }

    /**
     * This runs on the main thread through mainHandler. Reading instanceMathResultTag throws
     * UninitializedPropertyAccessException until MathSystem sets it. Cached results go out
     * before the current one, in the order they arrived.
     */
    private fun notifyMathResult(mathResult: MathResult) {
        try {
            val tag = mathSystem.instanceMathResultTag
            // tag 就绪，先把之前缓存的结果按顺序发出，再发送当前结果
            if (pendingMathResults.isNotEmpty()) synchronized(pendingMathResults) {
                Log.d(TAG, "notifyMathResult: MathSystem ready, notifying ${pendingMathResults.size} pending results")
                for (pending in pendingMathResults) {
                    try {
                        engine.mathDataManager.notifyMathResultCallback(tag, pending)
                    } catch (e2: Exception) {
                        Log.e(TAG, "notifyMathResult: failed to notify pending result", e2)
                    }
                }
                // A pending result whose notify throws is logged and still cleared here, so it is
                // not retried.
                pendingMathResults.clear()
            }
            engine.mathDataManager.notifyMathResultCallback(tag, mathResult)
        } catch (e: UninitializedPropertyAccessException) {
            // tag 未就绪，缓存结果，之后统一发送
            Log.w(TAG, "notifyMathResult: MathSystem.instanceMathResultTag not initialized yet, caching result for later", e)
            synchronized(pendingMathResults) { pendingMathResults.add(mathResult) }
        }
    }

    /**
     * 更新 MathBlock 的 CurveProp
     * 
     * @param mathBlockId MathBlock ID
     * @param itemIds 该 MathBlock 包含的 Item ID 列表
     */
    private fun updateCurvePropForMathBlock(mathBlockId: String, itemIds: Array<String>?) {
        // Null item ids, for example when no item id helper was available, leave the block's curve
        // props unchanged.
        if (itemIds != null) {
            mathSystem.updateCurvePropForMathBlock(mathBlockId, itemIds)
        }
    }

    /**
     * 获取当前 Editor 的 ItemIdHelper
     */
    fun getItemIdHelper(): IItemIdHelper? {
        // Builds a new helper from the editor on every call; returns null when no editor is open.
        return editor?.createItemIdHelper()
    }

    /**
     * 保存所有 MathBlock 的计算结果到 JIIX 
     */
    fun saveContent(): Boolean {
        // For each block with a cached result, the block's current numerical-computation JIIX
        // output is written back into it with setJIIXData before saving, so the saved package
        // carries the computed results. Output that fails to parse aborts the loop and the save,
        // and the call returns false; with no editor it also returns false.
        return try {

            Log.d(TAG, "saveContent: invoked")

            // 保存所有 MathBlock 的计算结果
            if (mathBlockResults.isNotEmpty() && editor != null) {
                for (blockId in mathBlockResults.keys) {
                    val resultData = editor!!.getActionOutput(blockId, "numerical-computation", "application/vnd.myscript.jiix")
                    if (!resultData.isNullOrEmpty()) {
                        // Parsing and reserialising makes malformed output throw here, before
                        // anything is written to the editor.
                        val resultJsonObject = JSONObject(resultData)
                        editor!!.setJIIXData(blockId, resultJsonObject.toString())
                    }
                }
            }

            editor?.save() ?: false
        } catch (t: Throwable) {
            Log.e(TAG, "saveContent error", t)
            false
        }
    }

    /**
     * Writes to the editor's temp storage; returns false with no editor or on any throwable.
     */
    fun saveTemp(): Boolean {
        return try {
            Log.d(TAG, "saveTemp: invoked")
            editor?.saveToTemp() ?: false
        } catch (t: Throwable) {
            Log.e(TAG, "saveTemp error", t)
            false
        }
    }
    
    /**
     * Unlike closeSession, this keeps cached results, queued strokes and dedup ids.
     */
    fun closeContent() {
        Log.d(TAG, "closeContent: invoked")
        // The listener is removed before the editor is closed, so a contentChanged raised by the
        // closing editor does not start a pass.
        editor?.removeListener(offScreenEditorListener)
        editor?.closePackage()
        editor?.close()
        editor = null
        currentEntPath = null
    }

    /**
     * 接收内容变化回调
     */
    fun contentHaveChange(
        editor: IInkEngine,
        blockIds: Array<String>
    ) {
        // Only the call that set isProcessing runs the finally cleanup; a call that only deferred
        // its ids must not clear a flag that another pass holds.
        var ownsPass = false
        // A call made while busy merges its ids into deferredContentChanged without duplicates.
        // Example: deferred [A] plus a new [A, B] becomes [A, B], and the editor from the newest
        // call is kept.
        try {
            // 防止重复处理
            if (!isProcessing) {
                isProcessing = true
                ownsPass = true

                // 过滤掉 MainBlock，只保留 Ink Block
                val inkBlockIds = mutableListOf<String>()
                
                blockIds.forEach { blockId ->
                    if (blockId != "MainBlock") {
                        // MainBlock 是主书写区域的根 Block ID，不是真正的 Ink Block
                        // MainBlock 的 contentChanged 通常表示删除操作，而不是添加新内容
                        inkBlockIds.add(blockId)
                    }
                }
                
                Log.w("jdoe","cehck blockIds: ${inkBlockIds.toTypedArray().contentToString()}")



                // A non-empty id list makes getRecognitionResult incremental, so this branch never
                // runs the disappeared-block cleanup.
                if (inkBlockIds.isNotEmpty()) {
                    getRecognitionResult(editor, inkBlockIds.toTypedArray(), null)
                } else {
                    // 只有 MainBlock 的变化（如删除或撤销）：执行全量识别，清理已消失 MathBlock 的结果
                    Log.d(TAG, "Only MainBlock detected in contentChanged, running a full pass to clear results of removed blocks.")
                    getRecognitionResult(editor, null, null)
                }
            } else {
                // 正在处理中：暂存本次变更，待当前处理结束后重放
                deferredContentChanged = Pair(editor, ((deferredContentChanged?.second ?: emptyArray()) + blockIds).distinct().toTypedArray())
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in contentChanged recognition: ${e.message}")
        } finally {
            if (ownsPass) {
                // Cleanup order: release the flag, add strokes queued during the pass, then replay
                // the deferred ids, so those strokes are already in the editor when the deferred
                // recognition runs.
                isProcessing = false
                // 处理剩余队列中的笔画
                if (strokeQueue.isNotEmpty()) {
                    processQueuedStrokes(editor)
                }
                replayDeferredContentChanged()
            }
        }
    }

    fun initializeEngine(context: Context): IInkEngine? {
        return null
    }

    /**
     * Only makes sure the main handler exists and returns the given engine; no editor is opened
     * here, and null is returned only if creating the handler throws.
     */
    fun prepareRecognition(context: Context, engine: IInkEngine): IInkEngine? {
        return try {
            // 初始化 Handler（如果还没有）
            if (mainHandler == null) {
                mainHandler = Handler(Looper.getMainLooper())
            }

            Log.d(TAG, "prepareRecognition: Engine prepared, editor will be created when opening iink file")
            engine
        } catch (e: Exception) {
            Log.e(TAG, "prepareRecognition fail", e)
            null
        }
    }
    


    /**
     * Stores the manager that receives the item ids of each stroke added to the editor.
     */
    fun connectToCurveRecognizeManager(
        manager: CurveRecognizeManager,
        offscreenEditor: IInkEngine
    ) {
        this.curveRecognizeManager = manager

        Log.d(TAG, "Connected CurveRecognizeManager")
    }

    /**
     * Builds an id from the first and last points, each coordinate multiplied by 100 and truncated
     * to Int, followed by the point count. Example: first point (1.5, 2.25), last point (3.0,
     * 4.75) and 12 points give "150_225_300_475_12". Two strokes with the same endpoints and count
     * get the same id, so the second is treated as a duplicate.
     */
    private fun generateStrokeId(strokePoints: List<TouchPoint>): String {
        if (strokePoints.isEmpty()) return ""
        
        val firstPoint = strokePoints.first()
        val lastPoint = strokePoints.last()
        
        val startX = (firstPoint.x * 100).toInt()
        val startY = (firstPoint.y * 100).toInt()
        val endX = (lastPoint.x * 100).toInt()
        val endY = (lastPoint.y * 100).toInt()
        val pointCount = strokePoints.size
        
        return "${startX}_${startY}_${endX}_${endY}_${pointCount}"
    }

    /**
     * Maps points to pointer events on pointer 0, copying position, time and pressure: type 0 for
     * the first point, 1 for each inner point and 2 for the last. Four points give 0, 1, 1, 2; one
     * point gives a single type 0 event with no end event; an empty list gives an empty array.
     */
    private fun convertTouchPointsToPointerEvents(strokePoints: List<TouchPoint>): Array<IPointerEvent> {
        val pointerEvents = mutableListOf<IPointerEvent>()

        if (strokePoints.isEmpty()) return pointerEvents.toTypedArray()

        val first = strokePoints[0]
        pointerEvents.add(
            InkEngineManager.createPointerEvent().apply {
                x = first.x; y = first.y; t = first.time; f = first.pressure; eventType = 
                    0; 
                    // eventType = 0 表示笔画的起点
                pointerId = 0
            }
        )

        // For one or two points this range is empty, so no inner events are added.
        for (i in 1 until strokePoints.size - 1) {
            val tp = strokePoints[i]
            pointerEvents.add(
                InkEngineManager.createPointerEvent().apply {
                    x = tp.x; y = tp.y; t = tp.time; f = tp.pressure; eventType = 
                        1; // eventType = 1 表示笔画的中间点
                    pointerId = 0
                }
            )
        }

        if (strokePoints.size > 1) {
            val last = strokePoints.last()
            pointerEvents.add(
                InkEngineManager.createPointerEvent().apply {
                    x = last.x; y = last.y; t = last.time; f = last.pressure; eventType = 
                        2;      // eventType = 2 表示笔画的结束点
                    pointerId = 0
                }
            )
        }

        return pointerEvents.toTypedArray()
    }

    /**
     * Runs one stroke under the isProcessing flag. Duplicate ids are dropped, and strokes that
     * arrive with no editor or during another pass are queued. After the stroke the queue is
     * drained and deferred content changes are replayed.
     */
    private fun processStrokeWithEditor(strokeId: String, pointerEvents: Array<IPointerEvent>, key: Int, curvePageIndex: Int) {
        Log.d(TAG, "processStrokeWithEditor: RecordID:${strokeId},isHave:${processedStrokeIds.contains(strokeId)},isProcessing:${isProcessing}")
        val editor = this.editor
        if (editor == null) {
            Log.w(TAG, "processStrokeWithEditor: editor is null! currentEntPath=$currentEntPath, stroke will be queued")
            // Duplicates are filtered even here, so the queue does not hold a stroke that is
            // already in the editor.
            if (!processedStrokeIds.contains(strokeId)) {
                strokeQueue.offer(Triple(strokeId, pointerEvents, key))
            }
            return
        }
        if (processedStrokeIds.contains(strokeId)) return




        // Recorded before the busy check, so a stroke that gets queued here is still the one
        // setStrokeData compares the next stroke against.
        lastProcessedStrokeId = strokeId

        if (isProcessing) {
            strokeQueue.offer(Triple(strokeId, pointerEvents, key))
            return
        }

        // 在处理前通知页面数据变更
        engine.mathDataManager.notifyPageDataChanged(curvePageIndex)

        try {
            isProcessing = true
            // Marked as processed before it is added, so a failure inside the editor does not let
            // the same stroke be added again later.
            processedStrokeIds.add(strokeId)
            processCurrentStroke(editor, pointerEvents, key, strokeId)
        } catch (e: Exception) {
            Log.e(TAG, "Error processing stroke: ${e.message}")
        } finally {
            // Same cleanup as contentHaveChange: clear the flag, drain the queue into this editor,
            // then replay deferred ids.
            isProcessing = false
            // 处理队列中剩余的笔画
            processQueuedStrokes(editor)
            replayDeferredContentChanged()
        }
    }

    /**
     * Adds the events as one stroke. If the editor returns item ids, they are passed with the key
     * and record id to the curve recognize manager on the main thread. If this.editor has become
     * null, the method returns without adding, even though an editor was passed in.
     */
    private fun processCurrentStroke(editor: IInkEngine, pointerEvents: Array<IPointerEvent>, key: Int, recordID: String) {
        try {
            this.editor ?: return
            
            val itemIds = editor.addStrokes(pointerEvents, false)
            
            if (itemIds != null && itemIds.isNotEmpty()) {
                mainHandler?.post { 
                    curveRecognizeManager?.setStrokeIds(itemIds, key, recordID)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in processCurrentStroke: ${e.message}", e)
        }
    }

    /**
     * Polls until the queue is empty, including strokes offered from other threads in the
     * meantime, and adds each one not yet processed. Unlike processStrokeWithEditor it neither
     * checks isProcessing nor notifies a page data change.
     */
    private fun processQueuedStrokes(editor: IInkEngine) {
        while (true) {
            val queuedStroke = strokeQueue.poll() ?: break
            val (queuedStrokeId, queuedPointerEvents, queuedKey) = queuedStroke
            if (!processedStrokeIds.contains(queuedStrokeId)) {
                Log.d(TAG, "Processing queued stroke $queuedStrokeId")
                processedStrokeIds.add(queuedStrokeId)
                lastProcessedStrokeId = queuedStrokeId
                
                processCurrentStroke(editor, queuedPointerEvents, queuedKey, queuedStrokeId)
            } else {
                Log.d(TAG, "Queued stroke $queuedStrokeId already processed, skipping")
            }
        }
    }

    /**
     * Exports JIIX for the whole editor once, unless precalculated data is given, and parses every
     * math block from it. With changed ids only those blocks are processed. With null or empty ids
     * every block is processed, and each cached block missing from the export is cleared. Example:
     * cache {A, B}, export holds only A, full pass: B is dropped and a shouldClear result is
     * posted for B.
     */
    private fun getRecognitionResult(editor: IInkEngine, changedBlockIds: Array<String>? = null, precalculatedJiixData: String?) {
        try {
            // 全量刷新：当变更块为空时，重新计算所有 MathBlock
            val forceFullRefresh = (changedBlockIds == null) || changedBlockIds.isEmpty()

            val överallStart = System.currentTimeMillis()
            val start = System.currentTimeMillis()
            val jiixAll: String = precalculatedJiixData ?: (editor.export(emptyArray(), "application/vnd.myscript.jiix") ?: "")
            val changedIdsCount = changedBlockIds?.size ?: 0
            Log.w("jdoe", "RM.getRecognitionResult export_all cost: ${System.currentTimeMillis() - start}ms${if (changedBlockIds != null) " changedBlockIds=$changedIdsCount" else ""}")
            val start2 = System.currentTimeMillis()
            var mathElements = jiixProcessor.parseMathElements(jiixAll)
            Log.w("jdoe", "RM.parseMathElements cost: ${System.currentTimeMillis() - start2}ms, count=${mathElements.size}")

            // Taken before the incremental filter, so the disappearance check compares against
            // every block still in the document, not only the changed ones.
            val currentRecMathBlockIds = mathElements.map { it.blockId }.toSet()


            Log.d(TAG, "==== Recognition Result ====")
            Log.d(TAG, "Rec ${mathElements.size} math elements")
            
            // 过滤出真正需要处理的元素：
            // - 全量刷新：处理所有数学块
            // - 增量刷新：仅处理变更的数学块
            if (!forceFullRefresh) {
                mathElements = mathElements.filter {
                    changedBlockIds!!.contains(it.blockId)
                }
            }

            Log.d(TAG, "Elements to process: ${mathElements.size}, changedBlockIds: ${changedBlockIds?.contentToString()}, forceFullRefresh: $forceFullRefresh")
            // 运行数学块识别
            val startMath = System.currentTimeMillis()
            mathElements.forEach {
                // The full export is passed down, so each element reuses it for its equal-sign and
                // bounding-box work instead of exporting again.
                processMathElement(editor, it, jiixAll, mathSystem)
            }
            // refresh() sets the flag and cleanupRefresh clears it when the refresh ends; it is
            // also cleared here after each recognition pass.
            isMathBlockRefreshingProcessing = false

            Log.w("jdoe", "RM.processMathElements cost: ${System.currentTimeMillis() - startMath}ms")

            // getRecognitionResult is private; triggerRecognitionWithCallback and a MainBlock-only
            // contentHaveChange pass null ids, so this cleanup runs only from there.
            if (changedBlockIds == null || changedBlockIds.isEmpty()) {
                // 仅在全量刷新时，清理已经不存在的 MathBlock 结果
                val disappeared = mathBlockResults.keys.toList().filter { blockId ->
                    !currentRecMathBlockIds.contains(blockId)
                }
                disappeared.forEach { blockId ->
                    Log.d(TAG, "BlockId $blockId disappeared, clear result")
                    // Read before clearMathBlockResult removes it; a block that never got a
                    // smart-aligned box is cleared with a zero box.
                    val rect = mathBlockBoundingBoxes[blockId] ?: BoundingBox(0f, 0f, 0f, 0f)
                    clearMathBlockResult(blockId)
                    // Posted rather than called, because notifyMathResult runs on the main thread.
                    // With no handler the clear message is lost while the cache entry is already
                    // gone.
                    mainHandler?.post {
                        notifyMathResult(
                            MathResult(
                            mathBlockId = blockId,
                            expression = "",
                            result = "",
                            boundingBox = rect,
                            formulaBox = rect,
                            shouldClear = true
                        ))
                    }
                }
            }

            Log.d(TAG, "==================")
            Log.w("jdoe", "RM.getRecognitionResult total cost: ${System.currentTimeMillis() - överallStart}ms")
        } catch (e: Exception) {
            Log.e(TAG, "getRecognitionResult: ", e)
        }
    }






    /**
     * Computes and publishes one block's result. A block without the numerical-computation action
     * loses any cached result. Otherwise the JIIX and LaTeX outputs are read, invalid, empty or
     * unchanged results are skipped, and the equal-sign ratio check may stop the result from being
     * shown. Any old result is then cleared, and the new result with its smart-aligned and formula
     * boxes is posted to the main thread 200 ms later.
     */
    private fun processMathElement(
        editor: IInkEngine,
        mathElement: ParsedMathElement,
        jiixDataForThisPass: String? = null,
        cachedMathSystem: MathSystem? = null
    ) {
        try {
            val mathBlockId = mathElement.blockId
            val bbox = mathElement.boundingBox
            val bbox2 = mathElement.boundingBox
            // Falls back to the class field, so a null argument still validates against
            // mathSystem.
            var localMathSystem: MathSystem? = cachedMathSystem ?: mathSystem
            
            val currentAvailableBlockActions = editor.getAvailableActions(mathBlockId)
            Log.d(TAG, "BlockId: $mathBlockId, availableActions: ${currentAvailableBlockActions.contentToString()}")
            if (!currentAvailableBlockActions.contains("numerical-computation")) {

                // EN: Print diagnostic information to find out the reason.
                 val diagnostic = editor.getDiagnostic(mathBlockId, "numerical-computation")
                Log.w(TAG, "Math $mathBlockId Diagnostic: $diagnostic")

                // During refresh a block that lost its action keeps its cache entry and its
                // widget, because the clear below is skipped while isMathBlockRefreshingProcessing
                // is set.
                val hadCacheBeforeInvalid = mathBlockResults.containsKey(mathBlockId)

                if (hadCacheBeforeInvalid && !isMathBlockRefreshingProcessing) {
                    // 使用真实 bbox 作为有效区域 / 结果区域
                    val rectReal = bbox ?: BoundingBox(0f, 0f, 0f, 0f)
                    val validRectForDelete = bbox2 ?: BoundingBox(0f, 0f, 0f, 0f)

                    val mathResultExpire = MathResult(
                        mathBlockId = mathBlockId,
                        expression = "",
                        result = "",
                        boundingBox = validRectForDelete,
                        formulaBox = rectReal,
                        shouldClear = true
                    )
                    // 释放旧可移动及旧结果
                    clearMathBlockResult(mathBlockId)
                    mainHandler?.post {
                        notifyMathResult(mathResultExpire)
                    }
                    Log.d(TAG, "Clear Math Block due to recognition failure: $mathBlockId, diagnostic: $diagnostic")
                }
                return
            }

            try {
                val mathResultJIIXData = editor.getActionOutput(mathBlockId, "numerical-computation", "application/vnd.myscript.jiix")

                val latexExpression = editor.getActionOutput(mathBlockId, "numerical-computation", "application/x-latex")
                val parsed: ParsedComputationResult = jiixProcessor.parseAndFormatResult(mathResultJIIXData ?: "")
                if (!parsed.isValid) {

                    return
                }

                if (parsed.result.length <= 0) {
                    // 计算结果不存在，跳过

                    return
                }

                Log.d(TAG, "Math $mathBlockId calculated Result: ${parsed.result}")

                // 检查结果是否有变化
                val existingResult = mathBlockResults[mathBlockId]
                // Compared by result text only, so a block whose formula moved but whose result
                // stayed the same is not sent again, and its cached box is not updated.
                if (existingResult == null) {
                    Log.d(TAG, "Math $mathBlockId first calculated")
                    // 首次计算，允许更新
                } else if (existingResult == parsed.result) {
                    Log.d(TAG, "Math $mathBlockId unchanged, Skip")

                    return
                } else {
                    Log.d(TAG, "Math $mathBlockId result changed: $existingResult -> ${parsed.result}")
                    // 结果发生变化，允许更新
                }

                // Equal validation：refresh 期间跳过等号比例校验
                val jiixForEqual = if (!jiixDataForThisPass.isNullOrEmpty()) jiixDataForThisPass else (editor.export(emptyArray(), "application/vnd.myscript.jiix") ?: "")
                // The ratio check needs at least two equal-sign stroke ids and is skipped while
                // isRefreshing is set, so results restored by refresh are shown without it.
                val validateStrokeIds = if (!isRefreshing) jiixProcessor.getEqualSignStrokeIds(jiixForEqual, mathBlockId) else null
                var isValidateRatio = true
                if (validateStrokeIds != null && validateStrokeIds.size >= 2) {
                    // With no MathSystem the ratio counts as valid.
                    if (localMathSystem != null) {
                        // 运行equal符号比例验证
                        isValidateRatio = localMathSystem.validateEqualSignRatio(validateStrokeIds)
                        if (!isValidateRatio) {
                            Log.d(TAG, "Equal sign ratio validation failed for blockId: $mathBlockId, skip displaying result")
                        }
                    }
                }
                
                if (!isValidateRatio) {
                    Log.d(TAG, "Skip sending result for blockId: $mathBlockId due to invalid equal sign ratio")
                    // return 直接中断处理和发送结果

                    return
                }

                // 如果这个 MathBlock 之前有结果，先发送删除消息
                // 这样可以清理旧的可移动组件，避免重复添加
                if (mathBlockResults.containsKey(mathBlockId)) {
                    // Outside refresh the old widget is cleared first, so the new result does not
                    // add a second one; during refresh the cache entry is simply overwritten and
                    // no clear message is sent.
                    if (!isMathBlockRefreshingProcessing) {
                        val rectReal = bbox ?: BoundingBox(0f, 0f, 0f, 0f)
                        val validRectForDelete = bbox2 ?: BoundingBox(0f, 0f, 0f, 0f)
                        val mathResultExpire = MathResult(
                            mathBlockId = mathBlockId,
                            expression = "",
                            result = "",
                            boundingBox = validRectForDelete,
                            formulaBox = rectReal,
                            shouldClear = true
                        )
                        // 清理旧的可移动组件和结果
                        clearMathBlockResult(mathBlockId)
                        mainHandler?.post {
                            notifyMathResult(mathResultExpire)
                        }
                        Log.d(TAG, "Clear Math Block: $mathBlockId")
                    }
                }
                Log.w("strokeId","check blockId:$mathBlockId")

                // 在 post 延迟执行之前先取出该 MathBlock 的 item id
                val idHelper = editor!!.createItemIdHelper()
                val cachedItemIds = idHelper?.getItemsByBlockId(mathBlockId)
                
                // 记录识别结果
                if (!this.engine.mathDataManager.isSelect) {
                    // While a selection is active the result is sent but not cached, so the next
                    // pass compares against the previous cached value, if any, and sends the same
                    // result again.
                    mathBlockResults[mathBlockId] = parsed.result
                }
                // 使用智能对齐的MathBlock边界框
                var smartAlignedBbox: BoundingBox? = null

                //开始处理坐标系数据
                var elementBoundingBox: BoundingBox? = null

                try {
                    // EN: Get the smart aligned bounding box.
                    if (jiixDataForThisPass.isNullOrEmpty() && jiixForEqual.isNotEmpty()) {
                        val tExportAll = System.currentTimeMillis()
                        Log.w("RecognitionModel", "RM.processMathElement export_all(again) cost: ${System.currentTimeMillis() - tExportAll}ms blockId=$mathBlockId")
                    }

                    // Both boxes come from the same JIIX used for the equal-sign check; an
                    // exception leaves them null, and then no result is sent.
                    smartAlignedBbox = jiixProcessor.getSmartAlignedBoundingBox(jiixForEqual, mathBlockId)
                    elementBoundingBox = jiixProcessor.getFormulaBoundingBox(jiixForEqual, mathBlockId)
                } catch (e: Exception) {
                    Log.e(TAG, "smartBbox caculated error: ${e.message}")
                }


                if(smartAlignedBbox != null){
                    // Cached even when the formula box is missing, so a later disappearance clear
                    // still has a box to use.
                    mathBlockBoundingBoxes[mathBlockId] = smartAlignedBbox
                }

                // A result is published only when both boxes were found. If either is missing, the
                // result text stays cached, and the next pass skips the block as unchanged.
                if (smartAlignedBbox != null && elementBoundingBox != null) {
                    val mathResultNew = MathResult(
                        mathBlockId = mathBlockId,
                        expression = "",
                        result = parsed.result,
                        boundingBox = smartAlignedBbox,
                        formulaBox = elementBoundingBox,
                        shouldClear = false,
                        formulaLatex = latexExpression
                    )

                    // 延迟发送计算结果
                    mainHandler?.postDelayed({
                        // Runs 200 ms after the clear posted above without delay, so the clear
                        // reaches observers first. The item ids were captured before posting,
                        // while the editor was known to be open.
                        try {
                            updateCurvePropForMathBlock(mathBlockId, cachedItemIds)

                            notifyMathResult(mathResultNew)
                       } catch (e: Exception) {
                            Log.e(TAG, "Failed to update curve prop for math block $mathBlockId", e)
                        }
                    }, 200)
                    
                    Log.d(TAG, "SEND $mathBlockId RESULT")
                }
            } catch (e: Exception) {
                Log.e(TAG, " $mathBlockId Result: ${e.message}")
            }

        } catch (e: Exception) {
            Log.e(TAG, "MATH ERROR: ${e.message}")
        }
    }

    /**
     * 根据 item id 获取其所属的 block id
     */
    fun getItemsBlockId(Items:String):String? {
        // Looks up the item's parent through a freshly created item id helper; returns null with
        // no editor, with no parent, or on any error.
        try{
            val blockID = getItemIdHelper()?.getItemParentId(Items)
            Log.d(TAG, "getItemsBlockId: $blockID")
            return blockID
        }catch (e:Exception){
            Log.e(TAG, "getItemsBlockId error: ${e.message}")
            return null
        }
    }

    /**
     * 清理指定 MathBlock 的计算结果
     */
    fun clearMathBlockResult(blockId: String) {
        // Changes only the local caches; no message is sent and MathSystem is not told.
        mathBlockResults.remove(blockId)
        mathBlockBoundingBoxes.remove(blockId)
    }

    /**
     * 清理所有 MathBlock 的计算结果
     */
    fun clearAllMathBlockResults() {
        // Leaves queued strokes and dedup ids untouched, unlike clearEditor and closeSession.
        mathBlockResults.clear()
        mathBlockBoundingBoxes.clear()
        Log.d(TAG, "clearAllMathBlockResults()")
    }

    fun replaceStatus() {
    }

    /**
     * Clears the block in MathSystem directly and then in the local caches, without posting
     * through notifyMathResult. erase calls it on Dispatchers.Main.
     */
    fun notifyMathResultClear(blockId:String){
        val mathResultExpire = MathResult(
            mathBlockId = blockId,
            expression = "",
            result = "",
            boundingBox = BoundingBox(0f, 0f, 0f, 0f),
            formulaBox = BoundingBox(0f, 0f, 0f, 0f),
            shouldClear = true
        )
        mathSystem.clearResultByMathBlockId(blockId)
        // 释放旧可移动及旧结果
        clearMathBlockResult(blockId)
    }





    /**
     * True only if a whole-editor JIIX export parses into at least one math block; no editor or
     * any error counts as no content.
     */
    private fun hasIinkContent(): Boolean {
        val engine = editor ?: return false
        return try {
            val jiix = engine.export(emptyArray(), "application/vnd.myscript.jiix") ?: ""
            val mathElements = jiixProcessor.parseMathElements(jiix)
            val hasContent = mathElements.isNotEmpty()
            Log.d(TAG, "hasIinkContent: $hasContent, mathElements count: ${mathElements.size}")
            hasContent
        } catch (e: Exception) {
            Log.e(TAG, "hasIinkContent: error checking content", e)
            false
        }
    }

    /**
     * Clears and saves only when math blocks exist, so an already empty file is not written again;
     * cached results are not touched.
     */
    fun clearIinkContentIfNeeded() {
        val engine = editor ?: return
        try {
            if (hasIinkContent()) {
                engine.clear()
                engine.save()
                Log.d(TAG, "clearIinkContentIfNeeded: iink content cleared and saved")
            } else {
                Log.d(TAG, "clearIinkContentIfNeeded: iink file is empty, no need to clear")
            }
        } catch (e: Exception) {
            Log.e(TAG, "clearIinkContentIfNeeded: error clearing iink content", e)
        }
    }
    
    /**
     * Writes each cached block's computation output back into the editor and saves, as saveContent
     * does, then empties the result caches, the stroke queue and the dedup state. Unlike
     * saveContent, a block whose output fails to parse is skipped instead of aborting the rest.
     * The editor stays open.
     */
    fun clearEditor() {
        val engine = editor
        if (mathBlockResults.isNotEmpty() && engine != null) {
            try {
                for (blockId in mathBlockResults.keys) {
                    val resultData = engine.getActionOutput(blockId, "numerical-computation", "application/vnd.myscript.jiix")
                    if (!resultData.isNullOrEmpty()) {
                        try {
                            val resultJsonObject = JSONObject(resultData)
                            engine.setJIIXData(blockId, resultJsonObject.toString())
                        } catch (e: Exception) {
                            Log.e(TAG, "Failed to parse resultData for blockId: $blockId", e)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "clearEditor: failed to save computation results", e)
            }
        }
        // Saves even when no results were written back.
        engine?.save()
        
        clearAllResults()
        strokeQueue.clear()
        processedStrokeIds.clear()
        lastProcessedStrokeId = ""
        Log.d(TAG, "clearEditor()")

    }

    /**
     * Saves through clearEditor first, then drops pending main-thread posts, cancels running
     * coroutines and closes the editor. cancelChildren leaves mainJob itself active, so this scope
     * can still launch after dispose.
     */
    fun dispose() {
        clearEditor()


        // Removing all callbacks discards delayed result posts and pending clears, so none of them
        // reach MathSystem after dispose.
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
        mainJob.cancelChildren()

        editor?.removeListener(offScreenEditorListener)
        editor?.closePackage()
        editor?.close()
        editor = null
        clearAllResults()
        strokeQueue.clear()
        processedStrokeIds.clear()
        lastProcessedStrokeId = ""
        currentEntPath = null
        savedContext = null
        isProcessing = false
        viewModelObserver = null
        Log.d(TAG, "dispose: end")
    }

    /**
     * Does nothing without an editor or a history manager; no callback is invoked here, and
     * recognition is left to the editor listener.
     */
    fun undoWithCallback() {
        editor?.let { engine ->
            engine.getHistoryManager()?.undo()
        }
    }

    fun redoWithCallback() {
        editor?.let { engine ->
            engine.getHistoryManager()?.redo()
        }
    }

    /**
     * Acts only when the path matches the open file: it closes the editor and clears the caches,
     * the queue and the dedup ids. Any other path leaves everything as it is.
     */
    fun closeSession(entFilePath: String) {
        if (currentEntPath == entFilePath) {
            editor?.removeListener(offScreenEditorListener)
            editor?.closePackage()
            editor?.close()
            editor = null
            currentEntPath = null
            clearAllResults()
            strokeQueue.clear()
            processedStrokeIds.clear()
            lastProcessedStrokeId = ""
        }
    }
    
    /**
     * Opens the file through openIinkFile, which also runs refresh; a blank path, or the path that
     * is already open with an editor, does nothing.
     */
    fun activateSession(entFilePath: String?) {
        if (entFilePath.isNullOrBlank()) return
        
        if (editor != null && currentEntPath == entFilePath) {
            Log.d(TAG, "activateSession: editor already exists for $entFilePath")
            return
        }
        
        Log.d(TAG, "activateSession: editor not found for $entFilePath, creating it")
        val context = savedContext ?: engine.penEngine.mContext.applicationContext
        
        // 如果创建失败，记录错误但不抛出异常
        if (!openIinkFile(entFilePath)) {
             Log.e(TAG, "activateSession: failed to create editor for $entFilePath")
        }
    }

    /**
     * Entry point for each finished stroke. Null or empty lists are ignored, and a stroke whose id
     * matches the previous one is dropped before it is converted.
     */
    fun setStrokeData(strokePoints: List<TouchPoint>?, key: Int, curvePageIndex: Int) {
        strokePoints?.let { points ->
            if (points.isNotEmpty()) {
                val singleStrokeId = generateStrokeId(points)
                if (singleStrokeId == lastProcessedStrokeId) {
                    Log.e("jdoe","setStrokeData: strokeId == lastProcessedStrokeId ")
                    return
                }
                // 收到之后，直接转化为 PointerEvent 交给编辑器识别
                Log.d(TAG, "RECIVE Curves Data,Points: ${points.size}, ID: $singleStrokeId, KEY: $key")
                processStrokeWithEditor(
                    singleStrokeId,
                    convertTouchPointsToPointerEvents(points),
                    key,
                    curvePageIndex
                )
            }
        }
    }







    /**
     * 带回调的识别触发函数
     * @param onComplete 识别完成后的回调
     */
    private fun triggerRecognitionWithCallback(onComplete: (() -> Unit)? = null) {
        // Runs one full pass on IO and then calls onComplete on the main thread. If a pass is
        // already running, it calls onComplete without recognising anything; with no editor,
        // onComplete is never called.
        editor?.let { engine ->
            if (!isProcessing) {
                launch(Dispatchers.IO) {
                    try {
                        isProcessing = true
                        getRecognitionResult(engine, null, null)
                        Log.d(TAG, "Recognition with callback completed")
                    } catch (e: Exception) {
                        Log.e(TAG, "Recognition with callback failed: ${e.message}")
                    } finally {
                        isProcessing = false
                        // 在主线程回调
                        mainHandler?.post {
                            onComplete?.invoke()
                        }
                    }
                }
            } else {
                // 如果已经在处理中，直接调用回调
                mainHandler?.post {
                    onComplete?.invoke()
                }
            }
        }
    }


    /**
     * Under the mutex, resets the dedup state for the record and pads each stroke id shorter than
     * 20 characters with trailing '0'. It then exports those strokes to find their blocks, clears
     * each block's results on the main dispatcher, and erases the strokes. Example: "12345"
     * becomes "12345" followed by fifteen zeros.
     */
    fun erase(strokeidsToErase: Array<String>, recordID: String){
        launch(Dispatchers.IO) {
            mutex.withLock {
                Log.d(TAG, "deleted strokeId: ${strokeidsToErase.contentToString()}")
                // Resetting both lets the same stroke be drawn and added again after it is erased.
                lastProcessedStrokeId = ""
                processedStrokeIds.remove(recordID)
                // strokeId 长度不足 20 时在末尾补零
                @Suppress("UNCHECKED_CAST")
                val paddedIds = (strokeidsToErase.map { sid ->
                    if (sid.length < 20) sid.padEnd(20, '0') else sid
                } as MutableList<String>).toTypedArray()
                if (paddedIds.contentToString() != strokeidsToErase.contentToString()) {
                    Log.d(TAG, "erase: padded strokeIds from ${strokeidsToErase.contentToString()} to ${paddedIds.contentToString()}")
                }

                try {
                    // 在调用 erase 之前，先通过 export 获取 blockId，以便清理 mathBlockResults
                    val currentEditor = editor
                    val jiix = currentEditor?.export(paddedIds, "application/vnd.myscript.jiix")

                    // A null or empty export returns before the SDK erase, so the strokes stay in
                    // the editor.
                    if (jiix.isNullOrEmpty()) {
                        return@withLock
                    }

                    val itemElements = jiixProcessor.parseItemElements(jiix)
                    itemElements?.forEach { element ->
                        val blockId = element.blockId
                        clearMathBlockResult(blockId)
                        // withContext suspends while the lock is held, so the next erase or
                        // refresh waits until the main-thread clear has finished.
                        withContext(Dispatchers.Main) {
                            notifyMathResultClear(blockId)
                        }
                    }

                    // 执行删除操作，让 SDK 处理 Block 的生命周期
                    val currentEditor2 = editor
                    if (currentEditor2 != null) {
                        currentEditor2.erase(paddedIds)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "erase: strokeId invalid or editor not ready, skip SDK erase. strokeIds: ${paddedIds.contentToString()}, error: ${e.message}")
                }

                // 不需要手动刷新，contentChanged 会在删除操作后触发
            }
        }
    }

    /**
     * Same flow as the single-record overload, with three differences: garbled-looking ids are
     * dropped first, dedup ids are removed for every record, and short ids are padded to 18
     * characters. When filtering leaves nothing, it returns before launching, and the dedup state
     * is untouched.
     */
    fun erase(strokeidsToErase: Array<String>, recordID: List<String>){
        // 先记录原始 strokeIds 用于调试
        Log.d(TAG, "deleted strokeId: ${strokeidsToErase.contentToString()}")
        
        // 过滤掉看起来像二进制/损坏的数据
        val filteredIds = strokeidsToErase.filter { strokeId ->
            // 保留正常的ASCII字符串，过滤掉包含控制字符或非ASCII字符过多的字符串
            !isLikelyBinaryGarbled(strokeId)
        }.toTypedArray()
        
        if (filteredIds.isEmpty()) {
            return
        }
        
        Log.d(TAG, "deleted strokeId after filter: ${filteredIds.contentToString()}")
        
        launch(Dispatchers.IO) {
            mutex.withLock {
                val paddedIds = try {
                    lastProcessedStrokeId = ""
                    processedStrokeIds.removeAll(recordID)
                    // strokeId 长度不足 18 时在末尾补零
                    val ids = (filteredIds.toList() as MutableList<String>)
                        .map { sid -> if (sid.length < 18) sid.padEnd(18, '0') else sid }
                        .toTypedArray()
                    if (ids.contentToString() != filteredIds.contentToString()) {
                        Log.d(TAG, "erase: padded strokeIds from ${filteredIds.contentToString()} to ${ids.contentToString()}")
                    }
                    ids
                } catch (e: Exception) {
                    Log.e(TAG, "erase: Error:${e.message}")
                    return@withLock
                }

                try {
                    // 在调用 erase 之前，先通过 export 获取 blockId，以便清理 mathBlockResults
                    val currentEditor = editor
                    val jiix = currentEditor?.export(paddedIds, "application/vnd.myscript.jiix")

                    if (jiix.isNullOrEmpty()) {
                        return@withLock
                    }

                    val itemElements = jiixProcessor.parseItemElements(jiix)
                    itemElements?.forEach { element ->
                        val blockId = element.blockId
                        clearMathBlockResult(blockId)
                        withContext(Dispatchers.Main) {
                            notifyMathResultClear(blockId)
                        }
                    }

                    // 执行删除操作，让 SDK 处理 Block 的生命周期
                    val currentEditor2 = editor
                    if (currentEditor2 != null) {
                        currentEditor2.erase(paddedIds)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "erase: strokeId invalid or editor not ready, skip SDK erase. strokeIds: ${paddedIds.contentToString()}, error: ${e.message}")
                }

                // 不需要手动刷新，contentChanged 会在删除操作后触发
            }
        }
    }

    /**
     * 检查字符串是否看起来像二进制或损坏的数据
     * 如果字符串包含过多的非ASCII字符或控制字符，认为是损坏数据
     */
    private fun isLikelyBinaryGarbled(s: String?): Boolean {
        if (s == null) return false
        // 如果包含替换字符(U+FFFD)，肯定是损坏数据
        if (s.indexOf('\uFFFD') >= 0) return true
        
        // An empty string gives 0 divided by 0, which is NaN; the greater-than test then fails, so
        // it counts as not garbled.
        var nonAscii = 0
        var control = 0
        for (ch in s) {
            // Tab, newline and carriage return are allowed; other codes up to 0x1F count as
            // control. Example: "ab" plus three such codes is garbled by the control rule, while
            // "abcé" has 1 non-ASCII character in 4, which is 25%, so it passes.
            if (ch.code >= 0x80) nonAscii++
            if (ch.code <= 0x1F && ch != '\t' && ch != '\n' && ch != '\r') control++
        }
        
        // 如果非ASCII字符超过30%，可能是损坏数据
        return nonAscii.toFloat() / s.length > 0.3f || control >= 3
    }

    /**
     * Re-runs every math block in the editor with the refresh flags set, so contentChanged events
     * are held back, equal-sign checks are skipped and no clear messages are sent for cached
     * blocks. It waits up to about 500 ms for MathSystem, turns page loading on, processes the
     * blocks under the mutex, flushes cached results if the tag is ready, and calls cleanupRefresh
     * from finally.
     */
    fun refresh() {
        // Selection is reset first, so the results produced by this refresh are cached.
        engine.mathDataManager.isSelect = false
        // 标记 refresh 进行中，期间收到的 contentChanged 会被暂存
        isRefreshing = true
        launch(Dispatchers.IO) {
            // 等待 MathSystem 准备好
            waitForMathSystem(500L, 20L)

            mathSystem.setPageLoading(true)

            mutex.withLock {
                try {
                    // These early returns sit inside try, so finally still runs cleanupRefresh and
                    // page loading is turned off again.
                    val currentEditor = editor ?: return@withLock

                    val jiix = currentEditor.export(emptyArray(), "application/vnd.myscript.jiix") ?: return@withLock

                    if (jiix.isEmpty()) {
                        cleanupRefresh()
                        return@withLock
                    }

                    val mathElements = jiixProcessor.parseMathElements(jiix)
                    Log.d(TAG, "refresh: parsed ${mathElements.size} math elements")

                    // While set, cached blocks replayed here are overwritten without clear
                    // messages.
                    isMathBlockRefreshingProcessing = mathElements.isNotEmpty()

                    mathElements.forEach { mathElement ->
                        val ed = editor ?: return@withLock
                        // The editor is read again for each block, so an editor closed during
                        // refresh stops the loop at the next block.
                        processMathElement(ed, mathElement, jiix, mathSystem)
                    }

                    Log.d(TAG, "refresh: completed for ${mathElements.size} math blocks")

                    // 如果有缓存的待发结果，在这里统一发送
                    if (pendingMathResults.isNotEmpty()) synchronized(pendingMathResults) {
                        try {
                            // The tag may still throw here; the results then stay cached for the
                            // next notifyMathResult.
                            val tag = mathSystem.instanceMathResultTag
                            Log.d(TAG, "refresh: MathSystem ready, notifying ${pendingMathResults.size} pending results")
                            for (pending in pendingMathResults) {
                                try {
                                    engine.mathDataManager.notifyMathResultCallback(tag, pending)
                                } catch (e2: Exception) {
                                    Log.e(TAG, "refresh: failed to notify pending result", e2)
                                }
                            }
                            pendingMathResults.clear()
                        } catch (e2: UninitializedPropertyAccessException) {
                            Log.w(TAG, "refresh: MathSystem.instanceMathResultTag still not initialized, keeping ${pendingMathResults.size} results cached")
                        }
                    }
                } finally {
                    cleanupRefresh()
                }
            }
        }
    }
    
    /**
     * 轮询等待 MathSystem 准备好
     */
    private suspend fun waitForMathSystem(maxWaitTime: Long, checkInterval: Long): MathSystem {
        // Polls every checkInterval until the engine is ready and the tag can be read, giving up
        // after maxWaitTime / checkInterval attempts; refresh's 500 and 20 give 25 attempts. It
        // returns mathSystem in every case, so callers cannot assume the tag is set.
        val maxAttempts = (maxWaitTime / checkInterval).toInt()
        var attempts = 0
        
        while (attempts < maxAttempts) {
            try {
                if (engine.isReady) {
                    // 访问 tag，未初始化时会抛出 UninitializedPropertyAccessException
                    val tag = mathSystem.instanceMathResultTag
                    Log.d(TAG, "refresh: MathSystem ready after ${attempts * checkInterval}ms, tag=$tag")
                    return mathSystem
                }
                delay(checkInterval)
            } catch (e: UninitializedPropertyAccessException) {
                // The delay is skipped on the last attempt, so the method does not sleep just
                // before giving up.
                if (attempts < maxAttempts - 1) {
                    delay(checkInterval)
                }
            }
            attempts++
        }
        
        Log.w(TAG, "refresh: MathSystem.instanceMathResultTag not ready after ${maxWaitTime}ms, using anyway")
        return mathSystem
    }
    
    /**
     * 等待 CurveProp 同步完成
     */
    private suspend fun waitForCurvePropSync(mathSystem: MathSystem?, blockId: String) {
        // Returns at once if the block already has curve props; otherwise it checks every 10 ms
        // for at most 1000 ms. A timeout is only logged, so the caller continues either way.
        if (mathSystem == null) return
        
        // 只有在确实需要检查时才等待
        if (mathSystem.hasCurvePropForMathBlock(blockId)) {
            return // 已经存在，立即返回
        }
        
        // 轮询检查，并设置最大等待时间
        Log.d(TAG, "refresh: waiting for curveProp sync for blockId=$blockId")
        val result = withTimeoutOrNull(1000L) { // 最多等待1秒
            while (!mathSystem.hasCurvePropForMathBlock(blockId)) {
                delay(10L) // 每10ms检查一次
            }
            true
        }
        
        if (result == null) {
            Log.w(TAG, "refresh: curveProp sync timeout for blockId=$blockId")
        }
    }
    
    /**
     * 清理 refresh 状态
     */
    private fun cleanupRefresh() {
        // 重置刷新标志，处理 refresh() 期间暂存的 contentChanged
        isRefreshing = false
        // Both refresh flags are cleared before the pending event is launched, so the replayed
        // contentHaveChange runs with equal-sign checks and clear messages enabled.
        isMathBlockRefreshingProcessing = false
        Log.d(TAG, "refresh: finished, isRefreshing=false")

        // 如果有暂存的 contentChanged，放在线程池处理
        val pending = pendingContentChanged
        if (pending != null) {
            Log.d(TAG, "refresh: processing pending contentChanged")
            // Nulled before launching, so each held event is replayed once; later events go
            // straight through the listener now that isRefreshing is false.
            pendingContentChanged = null
            launch(Dispatchers.IO) {
                contentHaveChange(pending.first, pending.second)
            }
        }

        // Pairs with setPageLoading(true) in refresh and is posted so that it runs on the main
        // thread.
        mainHandler?.post {
            mathSystem.setPageLoading(false)
        }
    }

    fun replaceStrokes(
        strokes: Array<String>,
        pointEvents:  Array<IPointerEvent>,
    ){
        // With no editor nothing is replaced; the work runs on IO, off the main thread.
        launch(Dispatchers.IO) {
            editor?.replaceStrokes(strokes, pointEvents)
            // 不需要手动触发识别，contentChanged 会在 replaceStrokes 后触发
            Log.d(TAG, "Replace strokes completed, recognition will be triggered by contentChanged")
        }
    }

    fun setupRealtimeRecognition(
        context: Context,
        manager: CurveRecognizeManager
    ) {
        // The application context is kept so that later openIinkFile and activateSession calls
        // work without a Context argument. If creating the handler fails, the method returns
        // before the manager is stored.
        savedContext = context.applicationContext
        try {
            if (mainHandler == null) {
                mainHandler = Handler(Looper.getMainLooper())
            }
            Log.d(TAG, "setupRealtimeRecognition: Main handler initialized")
        } catch (e: Exception) {
            Log.e(TAG, "setupRealtimeRecognition fail", e)
            return
        }

        this.curveRecognizeManager = manager

        Log.d(TAG, "Connected CurveRecognizeManager")


        Log.d(TAG, "setupRealtimeRecognition success!")
    }

    /**
     * Builds a new engine and runs initializeEngine, prepareRecognition and openOrCreateForEnt in
     * that order. If any step fails, the new engine is closed and the current editor stays in
     * place. Only after success is the old editor detached and closed and the new one installed
     * with the listener; refresh then replays the existing math blocks. Reopening the path that is
     * already open returns true without doing anything.
     */
    fun openIinkFile(entFilePath: String): Boolean {
        return try {
            Log.d(TAG, "openIinkFile: entFilePath=$entFilePath")
            // savedContext from setupRealtimeRecognition is used first; otherwise the pen engine's
            // application context is used.
            val context = savedContext ?: engine.penEngine.mContext.applicationContext
            if (editor != null && currentEntPath == entFilePath) {
                Log.d(TAG, "openIinkFile: editor already exists for $entFilePath")
                return true
            }

            val newEngine = InkEngineManager.createEngine()

            if (newEngine == null) {
                Log.e(TAG, "openIinkFile: failed to create engine")
                return false
            }

            if (!newEngine.initializeEngine(context)) {
                Log.e(TAG, "openIinkFile: initializeEngine failed for $entFilePath")
                try {
                    newEngine.close()
                } catch (e: Exception) {
                    Log.e(TAG, "openIinkFile: error closing failed engine", e)
                }
                return false
            }

            if (!newEngine.prepareRecognition(context)) {
                Log.e(TAG, "openIinkFile: prepareRecognition failed for $entFilePath")
                try {
                    newEngine.close()
                } catch (e: Exception) {
                    Log.e(TAG, "openIinkFile: error closing failed engine", e)
                }
                return false
            }

            val result = newEngine.openOrCreateForEnt(entFilePath)
            if (result) {
                editor?.removeListener(offScreenEditorListener)
                editor?.closePackage()
                editor?.close()

                currentEntPath = entFilePath
                editor = newEngine
                newEngine.addListener(offScreenEditorListener)
                Log.d(TAG, "openIinkFile: trigger refresh after open")
                // 打开即刷新一遍数据，确保已存在的 MathBlock 被重新识别并结果处理
                refresh()
                true
            } else {
                Log.e(TAG, "openIinkFile: openOrCreateForEnt failed for $entFilePath")
                try {
                    newEngine.close()
                } catch (e: Exception) {
                    Log.e(TAG, "openIinkFile: error closing failed engine", e)
                }
                false
            }
        } catch (t: Throwable) {
            Log.e(TAG, "openIinkFile error", t)
            false
        }
    }

    /**
     * Same steps and failure handling as openIinkFile, but without the refresh after opening, so
     * blocks already in the file are not replayed until a content change or an explicit refresh.
     */
    fun createIinkFile(entFilePath: String): Boolean {
        return try {
            Log.d(TAG, "createIinkFile: entFilePath=$entFilePath")
            val context = savedContext ?: engine.penEngine.mContext.applicationContext
            if (editor != null && currentEntPath == entFilePath) {
                Log.d(TAG, "createIinkFile: editor already exists for $entFilePath")
                return true
            }

            val newEngine = InkEngineManager.createEngine()

            if (newEngine == null) {
                Log.e(TAG, "createIinkFile: failed to create engine")
                return false
            }

            if (!newEngine.initializeEngine(context)) {
                Log.e(TAG, "createIinkFile: initializeEngine failed for $entFilePath")
                try {
                    newEngine.close()
                } catch (e: Exception) {
                    Log.e(TAG, "createIinkFile: error closing failed engine", e)
                }
                return false
            }

            if (!newEngine.prepareRecognition(context)) {
                Log.e(TAG, "createIinkFile: prepareRecognition failed for $entFilePath")
                try {
                    newEngine.close()
                } catch (e: Exception) {
                    Log.e(TAG, "createIinkFile: error closing failed engine", e)
                }
                return false
            }

            val result = newEngine.openOrCreateForEnt(entFilePath)
            if (result) {
                editor?.removeListener(offScreenEditorListener)
                editor?.closePackage()
                editor?.close()

                currentEntPath = entFilePath
                editor = newEngine
                newEngine.addListener(offScreenEditorListener)
                true
            } else {
                Log.e(TAG, "createIinkFile: openOrCreateForEnt failed for $entFilePath")
                try {
                    newEngine.close()
                } catch (e: Exception) {
                    Log.e(TAG, "createIinkFile: error closing failed engine", e)
                }
                false
            }
        } catch (t: Throwable) {
            Log.e(TAG, "createIinkFile error", t)
            false
        }
    }



    /**
     * Editor callbacks: contentChanged routes each change into recognition, onError only logs, and
     * partChanged does nothing.
     */
    private val offScreenEditorListener = object : IInkEditorListener {
        override fun contentChanged(editor: IInkEngine, blockIds: Array<String>) {
            Log.w(TAG," ~~~ contentChanged  ~~~ ")
            // 监听内容变化，驱动识别刷新
            Log.d(TAG, "Changed blockIds: ${blockIds.contentToString()}")
            
            // 检查是否包含 MainBlock，这可能表示内容变化通知不完整
            val hasMainBlock = blockIds.any { it == "MainBlock" }
            if (hasMainBlock) {
                Log.w(TAG, "MainBlock detected in contentChanged, this might indicate incomplete change notification")
            }

            // refresh() 进行中时，暂存参数，refresh() 完成后重放
            if (isRefreshing) {
                // A later event during the same refresh is merged with this one.
                Log.d(TAG, "contentChanged: isRefreshing=true, saving event for processing after refresh completes")
                pendingContentChanged = Pair(editor, ((pendingContentChanged?.second ?: emptyArray()) + blockIds).distinct().toTypedArray())
                return
            }

            // 取消已有结果计算 Job，确保最新一次 contentChanged 优先处理
            resultJob?.cancel()
            // Cancelling the previous job stops it only if it has not started running;
            // contentHaveChange has no suspension point, so a pass already running finishes, and
            // later calls are deferred through isProcessing.
            resultJob = launch(Dispatchers.IO) {
                contentHaveChange(editor, blockIds)
            }
        }

        override fun onError(editor: IInkEngine, blockId: String, error: String, message: String) {
            Log.e(TAG, "IInkEditorListener error ($error): $message")
        }

        override fun partChanged(editor: IInkEngine) {
        }
    }

    /**
     * 通知删除数学结果
     */
    fun doDelete(){
        // Uses the constant MathSystem.MATH_RESULT_TAG rather than reading instanceMathResultTag,
        // so it does not depend on that property being set.
        engine.mathDataManager.notifyMathResultDeleteCallBack(MathSystem.MATH_RESULT_TAG)
    }

    // CoroutineScope 实现
    private val mainJob: CompletableJob = SupervisorJob()
    /**
     * The SupervisorJob keeps one failed launch from cancelling the others; launches default to
     * Dispatchers.Main, and the work in this class overrides that with Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = mainJob + Dispatchers.Main

    fun setItemIdHelper(helper: IItemIdHelper?) {

    }
    // 用于管理和取消当前结果计算协程，保证串行处理
    private var resultJob: Job? = null
}
