/*
 * Holds the math-recognition editing state (pen type, select state, behavior, drawing flag) and
 * the select and result callback registries, and removes recognized strokes through a weakly held
 * MathSystem. Deletion reads each curve's strokeId and recordID, pads the strokeId to 20
 * characters, and clears the curve's ids. It then asks the recognition model to erase the strokes
 * and tells the page ink model which pages changed. Until setMathSystem is called, or after that
 * MathSystem is collected, the erase and page-notify steps do nothing, because every access goes
 * through safe calls.
 */
package xc.engine.math.iink.manager

import android.graphics.RectF
import android.util.Log
import java.lang.ref.WeakReference
import xc.engine.core.graphics.engine.systems.MathSystem
import xc.engine.data.pagedata.DataCurve
import xc.engine.math.iink.bean.MathResult
import xc.engine.math.iink.callback.MathResultCallback
import xc.engine.math.iink.callback.MathSelectCallback

class MathDataManager {

    /**
     * 当前选中笔类型
     */
    var currentSelectPenType: Int = 0
    set(value) {
        Log.d(TAG, "setCurrentSelectPenType: $value")
        field = value
    }

    /**
     * 是否处于 Math 自动选择模式
     */
    @JvmField
    var isMathAutoSelect: Boolean = false

    /**
     * 是否处于选择模式
     */
    var isSelect: Boolean = false

    /**
     * 当前用户是否已开始绘制
     */
    @JvmField
    var hasUserStartedDrawing: Boolean = false

    /** MathSystem 弱引用 */
    private var mathSystemRef: WeakReference<MathSystem>? = null

    /** Math 选择回调列表 */
    private val mathSelectCallBackList: MutableList<MathSelectCallback> = mutableListOf()

    /** 按 tag 注册的结果回调 */
    private val mathResultCallbackMap: MutableMap<String, MathResultCallback> = mutableMapOf()

    /**
     * Backed by a list, so registering the same callback twice makes it fire twice, and each
     * remove call drops only one occurrence.
     */
    fun registerMathSelectCallBack(mathSelectCallBack: MathSelectCallback) {
        mathSelectCallBackList.add(mathSelectCallBack)
    }

    fun removeMathSelectCallBack(mathSelectCallBack: MathSelectCallback) {
        mathSelectCallBackList.remove(mathSelectCallBack)
    }

    /**
     * Callbacks run in registration order and receive the rect first and the curves second.
     */
    fun notifyMathSelectCallBack(curves: List<DataCurve>, rectF: RectF) {
        for (entry in mathSelectCallBackList) {
            entry.onMathSelectRequired(rectF, curves)
        }
    }

    fun notifyCancelSelectCallBack() {
        for (entry in mathSelectCallBackList) {
            entry.onExitSelect()
        }
    }

    /**
     * 注册 Math 结果回调（按 tag）
     */
    fun registerMathResultCallback(tag: String, mathResultCallback: MathResultCallback) {
        // Each tag holds one callback, so registering an existing tag replaces the old callback.
        mathResultCallbackMap[tag] = mathResultCallback
    }

    fun removeMathResultCallback(tag: String) {
        mathResultCallbackMap.remove(tag)
    }

    /**
     * An unregistered tag is silently ignored.
     */
    fun notifyMathResultCallback(tag: String, result: MathResult) {
        mathResultCallbackMap[tag]?.onMathResult(result)
    }

    fun notifyMathResultDeleteCallBack(tag: String) {
        mathResultCallbackMap[tag]?.doDelete()
    }

    fun getMathResultCallback(tag: String): MathResultCallback? {
        return mathResultCallbackMap[tag]
    }

    /** 当前选择状态 */
    private var currentSelectState: Int = CURRENT_NORMAL_STATE

    /**
     * The flag is not validated, so any value other than CURRENT_SELECT_STATE makes isMathSelect
     * return false.
     */
    fun setSelectState(flag: Int) {
        Log.d(TAG, "setSelectState: $flag")
        currentSelectState = flag
    }

    fun isMathSelect(): Boolean {
        return currentSelectState == CURRENT_SELECT_STATE
    }

    /** 当前行为（NORMAL / COPY） */
    private var currentBehavior: Int = CURRENT_NORMAL_BEHAVIOR

    fun setBehavior(behavior: Int) {
        currentBehavior = behavior
    }

    fun getBehavior(): Int {
        return currentBehavior
    }

    /** 用于 copy/paste 场景 */
    var copyAndPasteStatus: Int = 0

    /**
     * 是否可以终止 Math 选择
     */
    fun isCanCancelMathSelect(): Boolean {
        Log.d(TAG, "isCanCancelMathSelect: CurrentSelectState:$currentSelectState,CurrentSelectPenType:$currentSelectPenType,CurrentSelectBehavior:$currentBehavior")
        // Example: state 1, pen INK_PEN (1) and behavior 2 give true. Switching the behavior to
        // COPY (3), or the pen to SELECT (6) or AI_SELECT (8), gives false.
        return (currentSelectState == CURRENT_SELECT_STATE)
                && (currentSelectPenType != SELECT)
                && (currentSelectPenType != AI_SELECT)
                && (currentBehavior == CURRENT_NORMAL_BEHAVIOR)
    }

    /**
     * 删除 Math 数据（单条）
     * 从识别模型中擦除对应笔画，并通知页面数据变化
     */
    fun doDeleteMathData(dataCurve: DataCurve) {
        Log.d(TAG, "doDeleteMathData: ")
        val idArr = mutableListOf<String>()
        var hasMathId = false
        val strokeId = dataCurve.strokeId

        // A null or empty strokeId means nothing is erased and no page is notified.
        if (!strokeId.isNullOrEmpty()) {
            hasMathId = true
            // 不足 20 字符的 itemId 末尾补 '0'
            val paddedId = strokeId.padEnd(20, '0')
            if (strokeId.length < 20) {
                Log.d(TAG, "doDeleteMathData: padded strokeId from ${strokeId.length} to 20 chars")
            }
            idArr.add(paddedId)
            // Clearing the id means a second call on the same curve finds no strokeId and does
            // nothing.
            dataCurve.strokeId = ""
        }

        if (idArr.isNotEmpty()) {
            val recordID = dataCurve.recordID ?: ""
            // If no MathSystem is reachable, the erase is skipped, but the strokeId has already
            // been cleared and the page is still notified.
            val recognize = mathSystemRef?.get()?.getRecognitionModel()
            recognize?.erase(idArr.toTypedArray(), listOf(recordID))
        }

        if (hasMathId) {
            val pageIndex = dataCurve.pageIndex
            notifyPageDataChanged(pageIndex)
        }
    }

    /**
     * 删除 Math 数据（批量）
     * 同时传递 itemIds 和 recordIds 给识别模型擦除，然后通知受影响的页面
     */
    fun doDeleteMathData(dataCurveList: List<DataCurve>) {
        if (dataCurveList.isNotEmpty()) {
            Log.d(TAG, "doDeleteMathData: count=${dataCurveList.size}")
            val idArray = mutableListOf<String>()
            val recordIdList = mutableListOf<String>()
            val affectedPages = mutableSetOf<Int>()

            for (dataCurve in dataCurveList) {
                // Reading and clearing the id fields happens while holding the manager's lock, one
                // curve at a time.
                synchronized(this) {
                    val strokeId = dataCurve.strokeId

                    // Curves without a strokeId still add their recordID to recordIdList but mark
                    // no page. For example, curve A (strokeId "s1", recordID "r1") and curve B (no
                    // strokeId, recordID "r2") give one padded id, records ["r1","r2"], and only
                    // A's page.
                    if (strokeId.isNullOrEmpty()) {
                        // 没有 strokeId 时只记录并清除 recordID
                        val id = dataCurve.recordID ?: ""
                        recordIdList.add(id)
                        dataCurve.recordID = ""
                    } else {
                        // 不足 20 字符的 itemId 末尾补 '0'
                        val paddedId = if (strokeId.length < 20) strokeId.padEnd(20, '0') else strokeId
                        idArray.add(paddedId)
                        val id = dataCurve.recordID ?: ""
                        recordIdList.add(id)
                        dataCurve.strokeId = ""
                        dataCurve.recordID = ""
                        // The set removes duplicate pages, so each page is notified once, however
                        // many of its curves were deleted.
                        affectedPages.add(dataCurve.pageIndex)
                    }
                }
            }
            // The model is called only when at least one strokeId was found; otherwise the
            // recordIDs are cleared locally and nothing is sent.
            if (idArray.isNotEmpty()) {
                val recognize = mathSystemRef?.get()?.getRecognitionModel()
                recognize?.erase(idArray.toTypedArray(), recordIdList)
            } else {
                if (dataCurveList.isNotEmpty()) {
                    Log.d(TAG, "doDeleteMathData: no valid strokeIds to erase, but cleaned up ${dataCurveList.size} dataCurves")
                }
            }
            // 通知受影响的页面数据变化
            for (pageIndex in affectedPages) {
                notifyPageDataChanged(pageIndex)
            }
        }
    }

    /**
     * 清除第一条曲线所属块的 Math 结果显示
     */
    fun disShowMathResult(curveList: List<DataCurve>) {
        Log.d(TAG, "doDeleteMathData: ")
        val strokeIds = mutableListOf<String>()
        // Only the first curve is used, and an empty list throws an IndexOutOfBoundsException.
        strokeIds.add(curveList[0].strokeId)

        val recognize = mathSystemRef?.get()?.getRecognitionModel()
        // If the model returns a null block id, an empty string is passed on to
        // notifyMathResultClear.
        val itemBlockId = recognize?.getItemsBlockId(strokeIds[0]) ?: ""
        recognize?.notifyMathResultClear(itemBlockId)
    }

    /**
     * 设置 MathSystem 引用
     */
    fun setMathSystem(system: MathSystem) {
        // The weak reference keeps this manager from keeping the MathSystem alive, and once it is
        // collected getMathSystem returns null.
        mathSystemRef = WeakReference(system)
    }

    /**
     * 获取 MathSystem 引用
     */
    fun getMathSystem(): MathSystem? {
        return mathSystemRef?.get()
    }

    /**
     * 页面数据发生变化，通知页面墨迹模型
     */
    fun notifyPageDataChanged(pageIndex: Int) {
        // A failure in the page ink model is logged and swallowed, and any erase already done is
        // not undone.
        try {
            val mathSystem = getMathSystem()
            // If any link in the chain is null, the call is skipped, but the success line is still
            // logged.
            mathSystem?.getTheCurveEngine()?.pageInkModelInterface?.mathDataHaveChange(pageIndex)
            Log.d(TAG, "notifyPageDataChanged: pageIndex=$pageIndex")
        } catch (e: Exception) {
            Log.w(TAG, "notifyPageDataChanged failed: ${e.message}")
        }
    }

    /**
     * 设置用户是否已开始绘制
     */
    fun setUserStartedDrawing(started: Boolean) {
        // This writes the same field that Java callers can reach directly through @JvmField.
        hasUserStartedDrawing = started
    }

    /**
     * 获取当前用户是否已开始绘制
     */
    fun hasUserStartedDrawing(): Boolean {
        return hasUserStartedDrawing
    }

    companion object {
        private const val TAG = "MathDataManager"

        // ── 选择状态 ──
        const val CURRENT_NORMAL_STATE = 0
        const val CURRENT_SELECT_STATE = 1

        // ── 行为模式 ──
        const val CURRENT_NORMAL_BEHAVIOR = 2
        const val CURRENT_COPY_BEHAVIOR = 3

        // ── 笔类型常量 ──
        const val INK_PEN = 1
        const val BALLPOINT = 2
        const val PENCIL = 3
        const val MARK = 4
        const val WATER_COLOR = 10
        const val ERASER = 7
        /**
         * Within this class, only SELECT and AI_SELECT are checked, and they stop
         * isCanCancelMathSelect from returning true.
         */
        const val SELECT = 6
        const val AI_SELECT = 8
    }
}
