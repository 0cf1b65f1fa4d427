/*
 * Runs the handwriting background jobs for a creation: recognizing selected strokes or whole notes
 * into text, and exporting pages to files, thumbnails, preview images or images for a PC.
 * Recognition jobs read stroke JSON or page data, flatten it into RecognizePoint lists and call
 * syncRecognize on the executor's own RecognitionThread. Their results are written to files
 * through RecognizeDataHelper. Export jobs build a ServiceExportTask on the main coroutine scope
 * and pass it a page subset and a PageColorListener that swaps black and white text against the
 * page background. Results go back over the ITaskServiceCallback binder, and as ContentValues
 * built by getContentValues for the database row.
 */
package com.miui.handwriting.common.taskservice

import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.creation.taskservice.ISearchCallback
import com.miui.creation.taskservice.ITaskServiceCallback
import com.miui.handwriting.common.data.bean.MiuiRecognizeWrapper
import com.miui.handwriting.common.data.bean.MiuiSpannedData
import com.miui.handwriting.common.data.bean.MiuiSpannedDataWrapper
import com.miui.handwriting.common.data.bean.PartiBean
import com.miui.handwriting.common.filemanager.strategy.MiuiImportStrategy
import com.miui.handwriting.common.tools.FilePathConstant
import com.miui.handwriting.common.tools.RecognizeDataHelper
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData
import com.miui.libhandwritingpage.task.ServiceExportTask
import com.miui.libhandwritingpage.utils.PageDataUtils
import java.io.File
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import xc.engine.api.listener.PageColorListener
import xc.engine.core.algorithm.bean.StrokeClassificationPoint
import xc.engine.core.algorithm.recognize.RecognitionThread
import xc.engine.core.algorithm.recognize.RecognizePoint
import xc.engine.data.CsBufferBean
import xc.engine.data.DataInterfaceSet
import xc.engine.data.IDataSwapListener
import xc.engine.utils.DisplayUtils
import xc.engine.utils.FileUtil
import xc.richtext.data.SpannedMap

object TaskHelper {

    const val TAG = "TaskHelper"


    /**
     * Shared across every call on this object and set from outside; it is only invoked from
     * lastPageRecognitionDataProcessing, after a full recognition has produced a non-empty
     * ContentValues.
     */
    var searchCallback: ISearchCallback? = null

    // 识别选中的笔迹，结果转为文本或复制为文本
    fun doSelectRecognition(recognitionThread: ThreadPoolExecutor?, filePath: String, textColor: Int ,isRecognizeAsText: Boolean, dirPath: String, callback: ITaskServiceCallback) {
        // When the executor is null nothing runs and no callback fires; otherwise the work and
        // every callback happen on an executor thread, not the caller's.
        recognitionThread?.execute {
            // The file is expected to hold a JSON array of CurveBean, one entry per selected
            // stroke.
            val recognitionData = FileUtil.getJsonFromFile(filePath)
            Log.d(TAG, "recognitionData: $recognitionData")
            // A TypeToken is needed because a generic List type is erased at runtime, and Gson
            // would otherwise produce maps instead of CurveBean objects.
            val curveData = Gson().fromJson<List<CurveBean>>(
                recognitionData,
                object : TypeToken<List<CurveBean>>() {}.type
            )

            // A null parse result only logs below; the caller gets no callback at all in that
            // case.
            if (curveData != null) {
                // All strokes are flattened into one point list in file order, so stroke
                // boundaries survive only through each point's action value.
                val list = ArrayList<RecognizePoint>()
                curveData.forEach {
                    it.pointDataList?.forEach {
                        list.add(RecognizePoint(it.x, it.y, it.time, it.action))
                    }
                }
                val startTime = System.currentTimeMillis()
                Log.e(TAG, "selectRecognize startTime $startTime")
                // Precondition: the executor must create its workers as RecognitionThread, or this
                // cast throws ClassCastException and the task ends without a callback.
                val recognizeResult =  (Thread.currentThread() as RecognitionThread).syncRecognize(list)
                // The output path is derived from dirPath alone, so each selection recognition in
                // the same directory writes to the same file.
                val recognizePath = RecognizeDataHelper.getSelectRecognizePath(dirPath)
                Log.e(TAG, "recognizeResult: $recognizeResult")
                // The recognizer returns JSON text, which is parsed into a PartiBean before it is
                // written out.
                val partiBean = Gson().fromJson<PartiBean>(recognizeResult, PartiBean::class.java)

                val endTime = System.currentTimeMillis()
                Log.e(TAG, "selectRecognize execute ${endTime - startTime}ms")
                // The file is written before the callback so the receiver can read recognizePath
                // as soon as it is notified.
                RecognizeDataHelper.writeSelectRecognizeToFile(partiBean, recognizePath)
                // Calls are skipped when the remote process holding the callback has died, which
                // avoids a DeadObjectException; the written file is kept either way.
                if (callback.asBinder().isBinderAlive) {
                    // The flag picks the receiver action: replace the strokes with text in
                    // textColor, or copy the recognized text.
                    if(isRecognizeAsText) {
                        callback.recognizeAsText(recognizePath, textColor)
                    } else {
                        callback.copyAsText(recognizePath)
                    }
                }
            } else {
                // No callback is sent here, so a caller waiting on this request gets no answer.
                Log.i(TAG, "recognize SelectData Fail curveData is null")
            }
        }
    }

    // 智能分类模块已移除，直接回调 false
    fun doSelectClassificationAndRecognition(recognitionThread: ThreadPoolExecutor?, filePath: String, callback: ITaskServiceCallback) {
        // The fixed negative answer is still posted through the executor, so it arrives
        // asynchronously like a real result would.
        recognitionThread?.execute {
            Log.e(TAG, "doSelectClassificationAndRecognition: SmartClassification module removed")
            // The reply is sent only while the binder is alive; the empty string is passed as the
            // second argument.
            if (callback.asBinder().isBinderAlive) {
                callback.classificationForAi(false, "")
            }
        }
    }

    // 坐标为0时，取前后最近的非0坐标插值
    private fun coordinatesInterpolation(
        pointsList: List<StrokeClassificationPoint>,
        point: StrokeClassificationPoint,
        pointIndex: Int
    ): FloatArray {
        // A zero coordinate counts as missing; a slot stays 0 only when no non-zero value exists
        // on either side.
        val fArray = floatArrayOf(0f, 0f)
        // X and Y are repaired independently, so a point can keep its real X while Y is
        // interpolated.
        if (point.x == 0f) {
            // Scans backwards to the nearest earlier point whose X is non-zero.
            var currentIndex = pointIndex - 1
            while (currentIndex >= 0) {
                if (pointsList[currentIndex].x != 0f) {
                    break
                }
                currentIndex--
            }
            // The recheck covers the case where the scan ran past index 0 without finding a value.
            val preX = if (currentIndex >= 0 && pointsList[currentIndex].x != 0f) pointsList[currentIndex].x else 0f

            // Scans forwards to the nearest later point whose X is non-zero.
            var currentIndex1 = pointIndex + 1
            while (currentIndex1 < pointsList.size) {
                if (pointsList[currentIndex1].x != 0f) {
                    break
                }
                currentIndex1++
            }
            val nextX = if (currentIndex1 < pointsList.size && pointsList[currentIndex1].x != 0f) pointsList[currentIndex1].x else 0f

            // With one side missing, the other side's value is copied; with both missing, fArray
            // keeps 0.
            if (preX == 0f || nextX == 0f) {
                if (preX == 0f) {
                    if (nextX != 0f) {
                        fArray[0] = nextX
                    }
                } else {
                    fArray[0] = preX
                }
            } else {
                // Example: X values [5, 0, 0, 9] at index 1 give preX 5 and nextX 9, so the result
                // is (5 + 9) / 2 = 7; the point at index 2 also gets 7.
                fArray[0] = (preX + nextX) / 2
            }
        } else {
            fArray[0] = point.x
        }
        // Same search as for X, done on the Y values.
        if (point.y == 0f) {
            var currentIndex = pointIndex - 1
            while (currentIndex >= 0) {
                if (pointsList[currentIndex].y != 0f) {
                    break
                }
                currentIndex--
            }
            val preY = if (currentIndex >= 0 && pointsList[currentIndex].y != 0f) pointsList[currentIndex].y else 0f

            var currentIndex1 = pointIndex + 1
            while (currentIndex1 < pointsList.size) {
                if (pointsList[currentIndex1].y != 0f) {
                    break
                }
                currentIndex1++
            }
            val nextY = if (currentIndex1 < pointsList.size && pointsList[currentIndex1].y != 0f) pointsList[currentIndex1].y else 0f

            if (preY == 0f || nextY == 0f) {
                if (preY == 0f) {
                    if (nextY != 0f) {
                        fArray[1] = nextY
                    }
                } else {
                    fArray[1] = preY
                }
            } else {
                fArray[1] = (preY + nextY) / 2
            }
        } else {
            fArray[1] =point.y
        }
        // Index 0 holds X and index 1 holds Y.
        return fArray
    }


    /**
     * Recognizes every page that has ink in parallel, collecting two result kinds per page:
     * handwriting recognition from the strokes, and spanned text loaded through the data listener.
     * The merge step runs once both kinds are complete for every page. A page counts as having ink
     * when its inkPath is non-empty.
     */
    fun saveRecognition(recognitionThread: ThreadPoolExecutor?, entFilePath: String, dirPath: String, dataList: List<PageData>, creationID:Long, callback: ITaskServiceCallback?) {
        // A null executor makes the whole call a no-op; inside, recognitionThread is used directly
        // as the executor.
        recognitionThread?.apply {
            // Pages with an empty inkPath are neither recognized nor given a slot in the result
            // arrays.
            var pageWithInkCount = 0
            for (i in dataList.indices) {
                if (!TextUtils.isEmpty(dataList[i].inkPath)) {
                    pageWithInkCount++
                }
            }

            val startTime = System.currentTimeMillis()
            Log.e(TAG, "recognizeText startTime:$startTime")
            // One counter counts finished recognitions and the other counts finished spanned-text
            // loads; each reaches pageWithInkCount once.
            val pageTextCompleteCount = AtomicInteger(0)
            val pageRecognizeCompleteCount = AtomicInteger(0)
            // Joins the two counters: the first counter to reach the total flips the flag and
            // skips, and the second sees the flag already set and runs the merge. The merge
            // therefore runs once, after both result kinds are in.
            val isLastPageRecognizeOver = AtomicBoolean(false)
            // With no inked pages, no task is submitted and no callback or onGenComplete is sent.
            if (pageWithInkCount > 0) {
                // All arrays are indexed by the position among inked pages, not by the position in
                // dataList; each task writes only its own slot.
                val pageTextContentList = arrayOfNulls<String>(pageWithInkCount)
                val pageSpanTextContentList = arrayOfNulls<StringBuilder>(pageWithInkCount)
                val miuiRecognizeList = arrayOfNulls<MiuiRecognizeWrapper>(pageWithInkCount)
                val miuiSpannedDataList = arrayOfNulls<MiuiSpannedDataWrapper>(pageWithInkCount)
                // Maps an ink slot to its dataList position. Example: ink on pages 0 and 2 of
                // three gives [0, 2], so slot 1 reads dataList[2].
                val inkPageIndexList = dataList.indices.filter { !TextUtils.isEmpty(dataList[it].inkPath) }
                // The wrappers are created before the task is submitted, which is why the later !!
                // on these slots cannot meet null.
                for (pageWithInkIndex in 0 until pageWithInkCount) {
                    miuiRecognizeList[pageWithInkIndex] = MiuiRecognizeWrapper()
                    miuiSpannedDataList[pageWithInkIndex] = MiuiSpannedDataWrapper()

                    // One task per inked page; the tasks may finish in any order, and results are
                    // merged by slot index, not by finish time.
                    recognitionThread.execute {
                        // Each task gets its own DataInterfaceSet, so the listener below always
                        // writes to this page's slot.
                        val dataManager = DataInterfaceSet()
                        dataManager.setDataSwapListener(object : IDataSwapListener {
                            // Runs when the data set reports a loaded page; it builds this page's
                            // spanned text and counts one completed load even when types is empty.
                            override fun onLoadListener(version: Int, types: IntArray, pageIndex: Int, bytes: MutableList<ByteArray>) {
                                // The builder is reset here, so a page whose load carries no types
                                // still contributes an empty string rather than null.
                                pageSpanTextContentList[pageWithInkIndex] = StringBuilder()
                                if (types.isNotEmpty()) {
                                    // Types are narrowed in two passes: getDataType keeps 7 and 11
                                    // and turns the rest into 1, then changedToSpannedType turns
                                    // that 1 into 0. Example: [7, 3, 11] becomes [7, 1, 11], then
                                    // [7, 0, 11].
                                    val dataTypes = ShortArray(types.size)
                                    for (i in types.indices) {
                                        dataTypes[i] = getDataType(types[i])
                                    }
                                    val spannedType = IntArray(types.size)
                                    for (i in types.indices) {
                                        spannedType[i] = changedToSpannedType(dataTypes[i])
                                    }

                                    // The text is read from the parent directory of the page's ink
                                    // file, with the page index the data set reported.
                                    val spannedMap = SpannedMap.createInstance()
                                    spannedMap.loadTextFromBuffer(File(dataList[inkPageIndexList[pageWithInkIndex]].inkPath).parent, pageIndex, spannedType, bytes)
                                    // Only entries of type 11 are collected for the spanned
                                    // result.
                                    val spannedDataList = spannedMap.getDataList(11)
                                    if (spannedDataList != null) {
                                        for (i in 0 until spannedDataList.size) {
                                            val spannedData = spannedDataList[i]
                                            val id = spannedData.id
                                            val text = spannedData.text
                                            val rectF = spannedData.rectF
                                            val textSize = spannedData.textSize
                                            // Entries without a usable position (null rect or a
                                            // NaN left edge) are skipped; the index i still
                                            // advances, so stored indices can have gaps.
                                            if (rectF == null || rectF.left.isNaN()) {
                                                continue
                                            }
                                            // The stored page number is the ink-slot index, not
                                            // the dataList position.
                                            miuiSpannedDataList[pageWithInkIndex]!!.list.add(MiuiSpannedData(
                                                    creationID, dirPath, pageWithInkIndex, i,
                                                    id, text, textSize,
                                                    rectF.left, rectF.top, rectF.width(), rectF.height()
                                                )
                                            )
                                            // Text from all kept entries is joined in list order
                                            // with no separator.
                                            pageSpanTextContentList[pageWithInkIndex]!!.append(text)
                                        }
                                    }
                                }
                                // The counter is incremented and read in one step, so this branch
                                // is taken by the callback that records the last completion.
                                if (pageRecognizeCompleteCount.incrementAndGet() == pageWithInkCount) {
                                    // 识别任务已完成，进入数据处理
                                    if (!isLastPageRecognizeOver.compareAndSet(false, true)) {
                                        lastPageRecognitionDataProcessing(dirPath, creationID, pageTextContentList, pageSpanTextContentList, miuiRecognizeList, miuiSpannedDataList, callback)
                                    }
                                }
                            }

                            // Returns no buffer; this flow only uses the load callback.
                            override fun onSaveListener(pageIndex: Int): CsBufferBean? {
                                return null
                            }
                        })
                        // Passes the slot index as the page index, which is the same value later
                        // stored with the recognition results.
                        val curveData =  PageDataUtils.getPageDataList(dataList[inkPageIndexList[pageWithInkIndex]].inkPath, dataManager, pageWithInkIndex)

                        // A null page data list leaves this empty, and the recognizer is still
                        // called with no points.
                        val list = ArrayList<RecognizePoint>()
                        curveData?.let {
                            for (i in curveData.indices) {
                                curveData[i].pointDataList?.let {
                                    for (j in it.indices) {
                                        list.add(
                                            RecognizePoint(
                                                it[j].x, it[j].y,
                                                it[j].time, it[j].action
                                            )
                                        )
                                    }
                                }
                            }
                        }

                        // Same precondition as in doSelectRecognition: the worker thread must be a
                        // RecognitionThread.
                        val recognizeResult = (Thread.currentThread() as RecognitionThread).syncRecognize(list)
                        val partiBean = Gson().fromJson<PartiBean>(recognizeResult, PartiBean::class.java)
                        // The page's plain label text goes into the same slot that the final
                        // textContent is assembled from.
                        pageTextContentList[pageWithInkIndex] = RecognizeDataHelper.getLabel(partiBean)
                        val miuiRecognizeWrapper = miuiRecognizeList[pageWithInkIndex]
                        val recognizeList = miuiRecognizeWrapper!!.list
                        // Converts the parsed result into per-entry records tagged with
                        // creationID, the ent file path and the slot index.
                        val partiBeans = RecognizeDataHelper.partiBeanToRecognizeList(creationID, partiBean, entFilePath, pageWithInkIndex)
                        recognizeList.addAll(partiBeans)
                        // Only the task that brings the recognition count to the total can start
                        // the merge or log the total time; the elapsed time is measured from
                        // before the first task was submitted.
                        if (pageTextCompleteCount.incrementAndGet() == pageWithInkCount) {
                            // 识别任务已完成，进入数据处理
                            if (!isLastPageRecognizeOver.compareAndSet(false, true)) {
                                lastPageRecognitionDataProcessing(
                                    dirPath, creationID, pageTextContentList, pageSpanTextContentList,
                                    miuiRecognizeList, miuiSpannedDataList, callback
                                )
                            }
                            val endTime = System.currentTimeMillis()
                            Log.e(TAG, "recognizeText execute ${endTime - startTime}ms")
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges the per-page results in slot order, writes two result files, and reports one
     * ContentValues to the callback. It expects every slot in the two wrapper arrays to be
     * non-null, which saveRecognition guarantees by filling them before it submits the tasks.
     */
    private fun lastPageRecognitionDataProcessing(
        dirPath: String, tableId: Long, pageTextContentList: Array<String?>, pageSpanTextContentList: Array<StringBuilder?>,
        miuiRecognizeList: Array<MiuiRecognizeWrapper?>, miuiSpannedDataList: Array<MiuiSpannedDataWrapper?>, callBack: ITaskServiceCallback?
    ) {
        // Both output paths are derived from dirPath only, so each full recognition replaces the
        // previous files.
        val recognizePath = RecognizeDataHelper.getRecognizePath(dirPath)

        val savePartiBeanWrapper = MiuiRecognizeWrapper()
        for (i in miuiRecognizeList.indices) {
            savePartiBeanWrapper.list.addAll(miuiRecognizeList[i]!!.list)
        }
        // All pages' recognition records go into one file, in slot order, not in the order the
        // tasks finished.
        RecognizeDataHelper.writeRecognizeToFile(savePartiBeanWrapper, recognizePath)

        val spannedDataPath = RecognizeDataHelper.getSpannedDataPath(dirPath)
        val saveSpannedDataWrapper = MiuiSpannedDataWrapper()
        for (i in miuiSpannedDataList.indices) {
            saveSpannedDataWrapper.list.addAll(miuiSpannedDataList[i]!!.list)
        }
        RecognizeDataHelper.writeRecognizeToFile(saveSpannedDataWrapper, spannedDataPath)

        // Both file paths are stored as a JSON array under recognized_file_names.
        val collectionList = ArrayList<String>()
        collectionList.add(recognizePath)
        collectionList.add(spannedDataPath)
        val updateTableValue = mutableMapOf<String, Any>()
        val json = Gson()
        // Layout: each page label is followed by the \t_✈ marker, then one \t_⚡ marker, then each
        // page's spanned text followed by \t_✈. Example: labels "ab" and "cd" with spans "x" and
        // "y" give "ab\t_✈cd\t_✈\t_⚡x\t_✈y\t_✈".
        val sb = StringBuilder()
        for (element in pageTextContentList) {
            sb.append(element)
            sb.append("\t_✈")
        }
        sb.append("\t_⚡")
        for (element in pageSpanTextContentList) {
            sb.append(element)
            sb.append("\t_✈")
        }
        updateTableValue["textContent"] = sb.toString()
        updateTableValue["recognized_file_names"] = json.toJson(collectionList)
        // The flag only matters for a modified_time key, and this map has none, so no modified
        // time is set here.
        val contentValues = getContentValues(updateTableValue, true)
        // Both keys are string keys that getContentValues accepts, so this check passes whenever
        // the map is built as above.
        if (!contentValues.isEmpty) {
            // Search is triggered before the callback, and even when callBack is null.
            searchCallback?.doSearch()
            if (callBack != null) {
                try {
                    // Exceptions from the remote call are caught and logged, so a failing receiver
                    // does not break the recognition thread.
                    callBack.onGenComplete(tableId, contentValues)
                } catch (e: Exception) {
                    Log.e(TAG, "onGenComplete error: ${e.message}")
                }
            }
        }
    }

    /**
     * Exports the chosen pages to a new file or folder next to folderPath, choosing a name that
     * does not collide, and reports progress and completion over the callback. When fromAI is set,
     * only the first page is exported and the AI-specific completion callback is used.
     */
    fun doExportFile(
        service: CreationTaskService, exportThread: ThreadPoolExecutor?,
        dirPath: String, folderPath: String, folderName: String, isDir: Boolean,
        exportType: Int, dataList: List<PageData>, exportPageIndexList: MutableList<Int>,
        fromAI: Boolean, callback: ITaskServiceCallback
    ) {
        Log.d(TAG, "export: dirPath$dirPath")
        Log.d(TAG, "export: outFileName before:$folderPath/$folderName")
        // Directory exports get a unique folder name inside folderPath; file exports get a unique
        // name for the combined path.
        val createPath: String = if (isDir) {
            "$folderPath/${FileUtil.getUniqueFolderName(folderPath, folderName)}"
        } else {
            FileUtil.getUniqueFileName("$folderPath/$folderName")
        }
        Log.d(TAG, "export: outFileName end:$createPath")
        val file = File(createPath)
        // The task is built and started on the main dispatcher, so this method returns before the
        // export begins.
        val coroutineScope = MainScope()
        coroutineScope.launch {
            // The service is cast to Context for the export task; the actual work is handed to
            // exportThread.
            val task = ServiceExportTask(service as Context, dirPath, file.absolutePath, exportType, exportThread,
                object : ServiceExportTask.ExportListener {
                    override fun onCompleted(success: Boolean, path: String) {
                        if (callback.asBinder().isBinderAlive) {
                            if (fromAI) {
                                callback.exportToAI(success, path, exportType)
                            } else {
                                callback.exportCompleted(success, path, exportType)
                            }
                        }
                    }

                    override fun onProgress(percentDone: Int) {
                        Log.d(TAG, "onProgress percentDone: $percentDone")
                        if (callback.asBinder().isBinderAlive) {
                            callback.exportOnProgress(percentDone)
                        }
                    }
                })
            // 1440 is the default output width; only the AI path below can replace it.
            task.width = 1440
            Log.e(TAG, "exportFile task start pre")
            val newDataList: MutableList<PageData> = mutableListOf()
            // The AI path always takes dataList[0], so it needs a non-empty list; the index list
            // passed to start is still exportPageIndexList.
            if (fromAI) {
                newDataList.add(dataList[0])
                // A fixed-size page exports at its own width instead of the default.
                if (dataList[0].isFixSize) {
                    task.width = dataList[0].width
                }
            } else {
                // Each entry in exportPageIndexList must be a valid dataList index, or this throws
                // IndexOutOfBoundsException inside the coroutine.
                for (i in exportPageIndexList.indices) {
                    newDataList.add(dataList[exportPageIndexList[i]])
                }
            }
            // The swap keeps text readable against the page background: on a black page black text
            // is drawn white, on a white page white text is drawn black, and any other color or
            // background is left as it is.
            val listener: PageColorListener = object : PageColorListener {
                // The page index is checked against dataList itself, not against the filtered
                // list. Example: bgColor BLACK with color BLACK returns WHITE.
                override fun transformSpannedColor(i: Int, j: Int): Int {
                    if(dataList.size > i) {
                        if (dataList[i].bgColor == Color.BLACK) {
                            //当页面背景为黑色时，黑色转化为白色，白色维持不变
                            if (j == Color.BLACK) {
                                return Color.WHITE;
                            }
                        } else if (dataList[i].bgColor == Color.WHITE) {
                            //当页面背景为白色时，白色转化为黑色，黑色维持不变
                            if (j == Color.WHITE) {
                                return Color.BLACK;
                            }
                        }
                    }
                    return j;
                }
                // Stroke colors are never changed; only spanned text colors are.
                override fun transformColor(i: Int, j: Int): Int {
                    return j
                }
            }
            // Results come back through the listener set in the constructor, on whatever thread
            // the task uses.
            task.start(newDataList, exportPageIndexList, listener)
            Log.e(TAG, "exportFile task start")
        }
    }

    /**
     * Renders the first page to a thumbnail under a temporary name, then records the produced path
     * as the row's thumbnail_name. Unless this is an auto-save, it then clears the import cache,
     * returns the UI to home and starts full recognition. If the export fails, recognition still
     * runs when exportThumbnailFail returns true.
     */
    fun exportThumbnail(
        service: CreationTaskService,
        exportThread: ThreadPoolExecutor?,
        recognitionThread: ThreadPoolExecutor?,
        thumbnailName: String, recognitionEntFilePath: String?,
        dirPath: String, dataList: List<PageData>, creationID: Long, isAutoSave: Boolean, callback: ITaskServiceCallback?
    ) {
        // If the thumbnail directory cannot be created or found, nothing runs and no callback is
        // sent.
        val thumbnailPath = FilePathConstant.getEntFilePathThumb(dirPath)
        // The temporary name is the current time in milliseconds, so it differs from the existing
        // thumbnailName file that is removed after success.
        val tmpThumbName = System.currentTimeMillis().toString()
        if (FileUtil.createOrExistsDir(thumbnailPath)) {
            val coroutineScope = MainScope()
            coroutineScope.launch {
                // This is the previous thumbnail, deleted only once the new path has been
                // reported.
                val file = File(thumbnailPath, thumbnailName)
                val tmpFile = File(thumbnailPath, tmpThumbName)
                // Export type 3 is used for this task; the output goes to the temporary file.
                val task = ServiceExportTask(
                    service as Context, dirPath, tmpFile.absolutePath, 3, exportThread,
                    object : ServiceExportTask.ExportListener {
                        override fun onCompleted(success: Boolean, path: String?) {
                            // Success is judged by a non-null path, not by the success flag.
                            if (path != null) {
                                val updateTableValue = mutableMapOf<String, Any>()
                                // The stored value is the full path returned by the task.
                                updateTableValue["thumbnail_name"] = path
                                val thumbNameValue = getContentValues(updateTableValue, true)
                                if (!thumbNameValue.isEmpty) {
                                    callback?.onGenComplete(creationID, thumbNameValue)
                                    // The old thumbnail file is removed only after onGenComplete
                                    // has been called with the new path.
                                    FileUtil.deleteFile(file)
                                }
                                // Auto-save only updates the thumbnail; the navigation and
                                // recognition steps below are for a manual save.
                                if (!isAutoSave) {
                                    MiuiImportStrategy.deleteImportCache()
                                    if (callback != null) {
                                        if (callback.asBinder().isBinderAlive) {
                                            callback.backToHome()
                                        }
                                    }
                                    // Precondition for a manual save: recognitionEntFilePath must
                                    // be non-null, or the !! throws inside this callback.
                                    saveRecognition(recognitionThread, recognitionEntFilePath!!, dirPath, dataList, creationID, callback)
                                }
                            } else {
                                if (!isAutoSave) {
                                    if (callback != null) {
                                        if (callback.asBinder().isBinderAlive) {
                                            // The receiver's boolean reply decides whether
                                            // recognition still runs after a thumbnail failure.
                                            if (callback.exportThumbnailFail()) {
                                                saveRecognition(recognitionThread, recognitionEntFilePath!!, dirPath, dataList, creationID, callback)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        override fun onProgress(percentDone: Int) {}
                    })

                // The thumbnail size is 272 by 198 dp, converted to pixels for the application's
                // display.
                task.setThumbnailSize(DisplayUtils.dip2px(service.getApplication() as Context, 272f),
                    DisplayUtils.dip2px(service.getApplication() as Context, 198f))
                val newDataList: MutableList<PageData> = mutableListOf()
                val newPageIndexList: MutableList<Int> = mutableListOf()
                // Only page 0 is rendered, so dataList must not be empty.
                newDataList.add(dataList[0])
                newPageIndexList.add(0)
                task.start(newDataList, newPageIndexList, object : PageColorListener {
                    override fun transformSpannedColor(pageID: Int, spannedColor: Int): Int {
                        // 无PDF底板和背景图时
                        if (TextUtils.isEmpty(dataList[pageID].pdfId) && TextUtils.isEmpty(dataList[pageID].bgImage)){
                            // Unlike the other exports, any background that is not black is
                            // treated as white here, so only white text is darkened.
                            if (dataList[pageID].bgColor == Color.BLACK) {
                                //当页面背景为黑色时，黑色转化为白色，白色维持不变
                                if (spannedColor == Color.BLACK) return Color.WHITE
                            } else {
                                //当页面背景为白色时，白色转化为黑色，黑色维持不变
                                if (spannedColor == Color.WHITE) return Color.BLACK
                            }
                        }
                        return spannedColor
                    }

                    override fun transformColor(pageID: Int, color: Int): Int {
                        return color
                    }
                })
            }
        }
    }

    /**
     * Builds ContentValues from a loose key/value map, keeping only known column keys and
     * converting each value from its string form. Unknown keys are dropped. A value that fails to
     * convert (for example "abc" for total_page_num) throws, the exception is printed, and only
     * that key is left out.
     */
    fun getContentValues(values: Map<String, Any>, isNeedUpdateModifiedTime: Boolean): ContentValues {
        val contentValues = ContentValues()
        // An empty map returns empty ContentValues, which callers treat as nothing to update.
        if (!values.isEmpty()) {
            values.forEach { (key, value) ->
                if (key != null) {
                    try {
                        // Numeric columns are parsed from toString(), so a value may arrive as
                        // either a number or a numeric string.
                        when (key) {
                            "title" -> contentValues.put("title", value.toString())
                            "ent_name" -> contentValues.put("ent_name", value.toString())
                            "created_time" -> contentValues.put("created_time", value.toString().toLong())
                            "modified_time" -> {
                                // With the flag set, the stored time is the current time and the
                                // passed value is ignored; the column is written only when the key
                                // is present.
                                if (isNeedUpdateModifiedTime) {
                                    contentValues.put("modified_time", System.currentTimeMillis())
                                } else {
                                    contentValues.put("modified_time", value.toString().toLong())
                                }
                            }
                            "thumbnail_name" -> contentValues.put("thumbnail_name", value.toString())
                            "images_name" -> contentValues.put("images_name", value.toString())
                            "pdf_name" -> contentValues.put("pdf_name", value.toString())
                            "recognized_file_names" -> contentValues.put("recognized_file_names", value.toString())
                            "total_page_num" -> contentValues.put("total_page_num", value.toString().toInt())
                            "current_page_num" -> contentValues.put("current_page_num", value.toString().toInt())
                            "bgColorType" -> contentValues.put("bgColorType", value.toString().toLong())
                            "textContent" -> contentValues.put("textContent", value.toString())
                            "is_empty_content" -> contentValues.put("is_empty_content", if (value.toString().toBoolean()) 0 else 1)
                            "newFeatureType" -> contentValues.put("newFeatureType", value.toString().toInt())
                            "stick_time" -> contentValues.put("stick_time", value.toString().toLong())
                            "bgImageName" -> contentValues.put("bgImageName", value.toString())
                            "folder_id" -> contentValues.put("folder_id",value.toString().toInt())
                            "drawingPaperType" -> contentValues.put("drawingPaperType", value.toString().toInt())
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        }
        // is_empty_content is stored inverted: a value of true is written as 0 and false as 1.
        return contentValues
    }

    /**
     * Renders every page as a preview image and, on success, sends the receiver one image path per
     * page built from entDirPath, the preview folder and each page's covePath. On failure it sends
     * exportPreviewFail. Export type 4 is used.
     */
    fun doExportPreviewImage(
        service: CreationTaskService,
        exportThread: ThreadPoolExecutor?, preViewFolder: String?, entFilePath: String?, dataList: List<PageData>,
        outFileName: String, exportType: Int, entDirPath: String, creationTitle: String, width: Int, callback: ITaskServiceCallback
    ) {
        // The output target is outFileName under the external storage root, and any existing file
        // there is deleted first.
        val file = File(Environment.getExternalStorageDirectory(), outFileName)

        Log.d(TAG, "exportPreviewImage: $outFileName dirPath: $entDirPath")

        if (file.exists()) {
            file.delete()
        }
        val coroutineScope = MainScope()
        coroutineScope.launch {
            // The listener reports nothing while the export runs; only completion reaches the
            // receiver.
            val task = ServiceExportTask(service as Context, entDirPath, file.absolutePath, 4, exportThread, object : ServiceExportTask.ExportListener {
                override fun onCompleted(success: Boolean, path: String) {
                    Log.e(TAG, "exportPreviewImage onCompleted: $success, path: $path")
                    if (callback.asBinder().isBinderAlive) {
                        if (success) {
                            val imagePathList = mutableListOf<String>()
                            for (i in dataList.indices) {
                                // When preViewFolder is null, the folder name "preview" is used.
                                // Example: entDirPath /a, folder null and covePath p1.png give
                                // /a/preview/p1.png.
                                imagePathList.add(entDirPath+ File.separator+(preViewFolder?:"preview")+File.separator+dataList[i].covePath)
                            }
                            // The paths are built from the page data, not from the path the task
                            // returns.
                            callback.showExportPreview(entFilePath,exportType, creationTitle,imagePathList, entDirPath)
                        } else {
                            // 预览图生成失败
                            callback.exportPreviewFail()
                        }
                    }
                }

                override fun onProgress(percentDone: Int) {}
            })
            // The caller's width is used as given, with no default applied.
            task.setWidth(width)
            val pageIndexList: MutableList<Int> = mutableListOf()
            // A copy of every page is exported, with indices 0 to size - 1 passed alongside.
            val newDataList: MutableList<PageData> = mutableListOf<PageData>().apply { addAll(dataList) }
            for (i in dataList.indices) {
                pageIndexList.add(i)
            }
            Log.d(TAG, "exportFile: " + newDataList.size + " dateList size: " + dataList.size)
            task.start(newDataList, pageIndexList, object : PageColorListener {
                override fun transformSpannedColor(pageID: Int, spannedColor: Int): Int {
                    // The swap applies only to pages with no PDF page and no background image, and
                    // then only on black or white backgrounds.
                    if (TextUtils.isEmpty(dataList[pageID].pdfId) && (TextUtils.isEmpty(dataList[pageID].bgImage))){
                        if(dataList.size > pageID) {
                            if (dataList[pageID].bgColor == Color.BLACK) {
                                //当页面背景为黑色时，黑色转化为白色，白色维持不变
                                if (spannedColor == Color.BLACK) {
                                    return Color.WHITE;
                                }
                            } else if (dataList[pageID].bgColor == Color.WHITE) {
                                //当页面背景为白色时，白色转化为黑色，黑色维持不变
                                if (spannedColor == Color.WHITE) {
                                    return Color.BLACK;
                                }
                            }
                        }
                    }
                    return spannedColor;
                }

                override fun transformColor(pageID: Int, color: Int): Int {
                    return color
                }
            })
        }
    }

    /**
     * Exports every page as images for transfer to a PC (export type 5) and passes the resulting
     * path to exportToPcCompleted.
     */
    fun doExportImgToPc(
        service: CreationTaskService, exportThread: ThreadPoolExecutor?,
        dirPathToPc: String, folderPathToPc: String,
        dataList: List<PageData>, callback: ITaskServiceCallback
    ) {

        // The output name is the current time in milliseconds inside folderPathToPc.
        val outFilePath: String = "$folderPathToPc/${System.currentTimeMillis()}"

        Log.d(TAG, "export: outFileName end:$outFilePath")
        val file = File(outFilePath)
        val coroutineScope = MainScope()
        coroutineScope.launch {
            val task = ServiceExportTask(service as Context, dirPathToPc, file.absolutePath, 5, exportThread,
                object : ServiceExportTask.ExportListener {
                    override fun onCompleted(success: Boolean, path: String) {
                        if (callback.asBinder().isBinderAlive) {
                            // The path is passed on whatever the success flag says.
                            callback.exportToPcCompleted(path)
                        }
                    }
                    override fun onProgress(percentDone: Int) {}
                })
            val newDataList: MutableList<PageData> = ArrayList(dataList)
            val pageIndexList: MutableList<Int> = ArrayList()
            for (i in dataList.indices) {
                pageIndexList.add(i)
            }
            // The output width is fixed at 1440 for this export.
            task.width = 1440
            task.start(
                newDataList, pageIndexList, object : PageColorListener {
                    // The same black and white swap as in doExportFile, with no check for a PDF
                    // page or background image.
                    override fun transformSpannedColor(pageID: Int, spannedColor: Int): Int {
                        if (dataList.size > pageID) {
                            if (dataList[pageID].bgColor == Color.BLACK) {
                                //当页面背景为黑色时，黑色转化为白色，白色维持不变
                                if (spannedColor == Color.BLACK) {
                                    return Color.WHITE;
                                }
                            } else if (dataList[pageID].bgColor == Color.WHITE) {
                                //当页面背景为白色时，白色转化为黑色，黑色维持不变
                                if (spannedColor == Color.WHITE) {
                                    return Color.BLACK;
                                }
                            }
                        }
                        return spannedColor;
                    }

                    override fun transformColor(pageID: Int, color: Int): Int {
                        return color
                    }
                })
        }
    }

    /**
     * Passes 11 and 7 through unchanged and maps every other value to 0; it is applied after
     * getDataType.
     */
    private fun changedToSpannedType(dataType: Short): Int {
        return if (dataType.toInt() == 11) {
            11
        } else if (dataType.toInt() == 7) {
            7
        } else {
            0
        }
    }

    /**
     * Passes 7 and 11 through unchanged and maps every other value to 1. Example: 3 becomes 1,
     * which changedToSpannedType then turns into 0.
     */
    fun getDataType(type: Int): Short {
        return if (type == 7) {
            7
        } else if (type == 11) {
            11
        } else {
            1
        }
    }
}
