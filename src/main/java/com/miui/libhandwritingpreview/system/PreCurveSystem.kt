/*
 * Splits handwriting into two tile layers, one for curves whose pen type is MARK and one for all
 * other curves, and passes each update, render, load and clear call on to both. Changed areas
 * reach the layers through updateArea, which also widens the data manager's infinite boundary.
 * Unstable areas are registered under ids so callers can test for overlap, and removing one
 * triggers an update of that area. Eraser refreshes are throttled by remembering the last
 * refreshed rectangle and skipping near-repeats. Background refreshes run on an IO coroutine scope
 * that onDestroy cancels.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.RectF
import android.util.Log

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import xc.engine.core.graphics.pen.PenType
import xc.engine.data.pagedata.DataCurve

internal class PreCurveSystem(
    engine: PreMiCurveEngine
) : PreBaseEngineStruct(engine) {
    companion object {
        private const val TAG = "PreCurveSystem"
    }

    /**
     * The two fetchers use opposite pen-type tests, so every curve belongs to exactly one of these
     * layers.
     */
    val mainCurveLayer = PreTileSystem(engine, MainCurveFetcher(curveEngine))
    val markCurveLayer = PreTileSystem(engine, MarkCurveFetcher(curveEngine))

    init {
        mainCurveLayer.setSystemName("MainCurveLayer")
        markCurveLayer.setSystemName("MarkCurveLayer")
    }

    private var currentDebugId = 0

    private val mScope = CoroutineScope(Dispatchers.IO)

    /**
     * Ids start at 1 and only increase, so an id is not handed out twice by one instance.
     */
    private var unstableAreaId = 0
    private val unstableAreaMap = ConcurrentHashMap<Int, RectF>()
    var needReRender = true //需要重新渲染

    // 上一次清除的区域的面积
    private var lastEraserArea : Float = 0f
    private var lastEraserRect : RectF = RectF()

    override fun onDestroy() {
        mScope.cancel()
    }

    /**
     * 添加一个不稳定区域，渲染时需要屏蔽掉，移除时会更新该区域
     * return unstable id
     */
    fun addUnstableArea(area : RectF) : Int {
        // Pre-increment makes the first id 1; the value returned equals the key just stored.
        val id = ++unstableAreaId
        unstableAreaMap[id] = area
        Log.e(TAG, "xl-- addUnstableArea: $area count: ${unstableAreaMap.size}")
        return unstableAreaId
    }

    fun removeUnstableArea(id: Int) {
        // Unknown ids are ignored, but the eraser history is still reset below, so the next eraser
        // update is never skipped.
        if (unstableAreaMap.containsKey(id)) {
            unstableAreaMap.remove(id)?.let {
                updateArea(it)
            }
        }
        Log.e(TAG, "xl-- removeUnstableArea count: ${unstableAreaMap.size}")
        lastEraserRect = RectF()
        lastEraserArea = 0f
    }

    fun isAreaUnstable(area: RectF) : Boolean {
        if (unstableAreaMap.isEmpty()) {
            return false
        }
        // Returns on the first hit; RectF.intersects uses strict comparisons, so rectangles that
        // only share an edge do not count as overlapping.
        unstableAreaMap.entries.forEach {
            if (RectF.intersects(area, it.value)) {
                return true
            }
        }
        return false
    }

    /**
     * 给定区域有笔迹发生变化，更新两个图层对应区域的纹理，并更新无限边界。
     * bUpdateTiles : 是否上新的Tile。
     */
    fun updateArea(areaWS: RectF, bUpdateFullScreen : Boolean = true, bUpdateTiles : Boolean = true) {
        mainCurveLayer.updateArea(areaWS, bUpdateFullScreen, bUpdateTiles)
        markCurveLayer.updateArea(areaWS, bUpdateFullScreen, bUpdateTiles)
        // The boundary is widened on every change, after both layers have been told.
        curveEngine.dataManager.updateInfiniteBoundary(areaWS)
    }

    /**
     * 擦除时只局部更新区域；与上一次擦除区域重叠超过90%时跳过。
     */
    fun updateAreaLocallyForEraser(areaWS: RectF, erasingMaxPenSize : Float) {
        // The ratio is measured against the last area, e.g. last rect 100x100 (10000) and overlap
        // 95x100 (9500) gives 0.95, so the call returns without refreshing.
        if (!lastEraserRect.isEmpty && lastEraserArea > 0f && RectF.intersects(lastEraserRect, areaWS)) {
            val inter = RectF(
                max(lastEraserRect.left, areaWS.left),
                max(lastEraserRect.top, areaWS.top),
                min(lastEraserRect.right, areaWS.right),
                min(lastEraserRect.bottom, areaWS.bottom)
            )
            val interArea = inter.width() * inter.height()
            if (interArea / lastEraserArea > 0.90f) {
                return
            }
        }

        // Padding is at least 36 before scaling, e.g. pen size 20 and drawRatio 2 give 72 on each
        // side; inset with negative values grows areaWS in place, so the caller's rectangle is
        // changed too.
        val maxPenSizeInPixel = (max(36f, erasingMaxPenSize) * curveEngine.drawRatio).toFloat()
        areaWS.inset(-maxPenSizeInPixel, -maxPenSizeInPixel)
        // Extends the rectangle to include the previous refresh's centre, so consecutive refreshes
        // are joined.
        if (!lastEraserRect.isEmpty) {
            // 扩展刷新区域，包含上一次擦除区域的中心点
            areaWS.union(lastEraserRect.centerX(), lastEraserRect.centerY())
        }
        mainCurveLayer.updateAreaLocallyForEraser(areaWS)
        markCurveLayer.updateAreaLocallyForEraser(areaWS)

        // The padded rectangle is stored, so the next overlap test compares an unpadded new area
        // against a padded previous one.
        lastEraserRect = RectF(areaWS)
        lastEraserArea = lastEraserRect.width() * lastEraserRect.height()
    }

    fun initUpdate() {
        // Each layer is marked ready before its first update, and this runs on the calling thread,
        // unlike update().
        mainCurveLayer.setDataReady()
        mainCurveLayer.update()
        markCurveLayer.setDataReady()
        markCurveLayer.update()
    }

    fun update() {
        // Returns at once; both layers update one after the other in a single IO coroutine, which
        // is cancelled with the scope in onDestroy.
        mScope.launch {
            mainCurveLayer.update()
            markCurveLayer.update()
        }
    }

    fun onEntLoaded(pageIndex: Int) {
        mainCurveLayer.onEntLoaded(pageIndex)
        markCurveLayer.onEntLoaded(pageIndex)
    }

    fun clearAllTiles() {
        mainCurveLayer.clearAllTiles()
        markCurveLayer.clearAllTiles()
    }

    fun renderLayer(screenRect: RectF) {
        // 非mark画
        mainCurveLayer.renderLayer(screenRect)

        markCurveLayer.renderLayer(screenRect)
    }

    fun shouldShowFullscreenTile(): Boolean {
        // Only the main layer decides this.
        return mainCurveLayer.shouldShowFullscreenTile()
    }

    /**
     * Keeps curves whose pen type is not MARK, comparing the pen type by identity.
     */
    internal class MainCurveFetcher(val curveEngine: PreMiCurveEngine) : PreTileSystem.CurveFetcher() {
        override fun getDesiredCurves(inSaveRectF: RectF, pageIndex: Int): List<DataCurve> {

            //获取编辑页面数据线的List
            val desiredCurvesInArea = curveEngine.penEngine.mCurveDataManager.getDesiredCurvesInArea(
                inSaveRectF
            ) { dataCurve: DataCurve ->
                dataCurve.mCurveProp.penType !== PenType.MARK
            }
            return desiredCurvesInArea
        }

        override fun doesAreaHasDesiredCurve(inSaveRectF: RectF, pageIndex: Int): Boolean {
            return curveEngine.penEngine.mCurveDataManager.doesAreaHasCurve(inSaveRectF) { dataCurve: DataCurve -> dataCurve.mCurveProp.penType !== PenType.MARK }
        }

    }

    /**
     * Uses the exact opposite filter to MainCurveFetcher, keeping only MARK curves.
     */
    internal class MarkCurveFetcher(val curveEngine: PreMiCurveEngine) : PreTileSystem.CurveFetcher() {
        override fun getDesiredCurves(inSaveRectF: RectF, pageIndex: Int): List<DataCurve> {

            //获取编辑页面数据线的List
            val desiredCurvesInArea = curveEngine.penEngine.mCurveDataManager.getDesiredCurvesInArea(
                inSaveRectF
            ) { dataCurve: DataCurve ->
                dataCurve.mCurveProp.penType === PenType.MARK
            }
            return desiredCurvesInArea
        }

        override fun doesAreaHasDesiredCurve(inSaveRectF: RectF, pageIndex: Int): Boolean {
            return curveEngine.penEngine.mCurveDataManager.doesAreaHasCurve(inSaveRectF) { dataCurve: DataCurve -> dataCurve.mCurveProp.penType === PenType.MARK }
        }

    }
}
