/*
 * Keeps two tile layers of rendered pen curves: one for MARK pen curves and one for every other
 * pen type. Each engine request is passed on to both layers. Each layer gets its curves through a
 * fetcher that filters the shared curve data by pen type, so a curve lands in exactly one layer.
 * Area changes go to both layers and widen the data manager's infinite boundary; eraser areas are
 * first throttled and enlarged. Callers can register unstable areas that are in flux, and removing
 * one redraws it. Background updates run on an IO coroutine scope that onDestroy cancels.
 */
package xc.engine.core.graphics.engine.systems

import android.graphics.RectF
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.pagedata.DataCurve

class CurveSystem(engine: MiCurveEngine) :
    BaseEngineStruct(engine) {
    companion object {
        private const val TAG = "CurveSystem"
    }

    private var currentDebugId = 0

    /**
     * Tiles for every curve whose pen type is not MARK; markCurveLayer holds the MARK curves.
     */
    public val mainCurveLayer = TileSystem(engine, MainCurveFetcher(curveEngine)).apply {
        systemName = "MainCurveLayer"
    }
    public val markCurveLayer = TileSystem(engine, MarkCurveFetcher(curveEngine)).apply {
        systemName = "MarkCurveLayer"
    }

    /**
     * Runs the jobs launched by update(); onDestroy cancels it, which also cancels any such job
     * that is still pending.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)
    public var needReRender = true

    override fun onDestroy() {
        mScope.cancel()
    }

    private var unstableAreaId: Int = 0
    /**
     * Unstable areas keyed by the id that addUnstableArea returns; ids count up from 1, one per
     * call.
     */
    private val unstableAreaMap = ConcurrentHashMap<Int, RectF>()
    public fun addUnstableArea(area: RectF): Int {
        unstableAreaId++
        unstableAreaMap.put(unstableAreaId, area)
        Log.e(TAG, "xl-- addUnstableArea: $area count: ${unstableAreaMap.size}")
        return unstableAreaId
    }

    /**
     * An unknown id redraws nothing, but the eraser overlap tracking is reset either way, so the
     * next eraser update cannot be skipped.
     */
    public fun removeUnstableArea(id: Int) {
        if (unstableAreaMap.containsKey(id)) {
            unstableAreaMap.remove(id)?.let {
                updateArea(it)
            }
        }
        Log.e(TAG, "xl-- removeUnstableArea count: ${unstableAreaMap.size}")
        lastEraserRect = RectF()
        lastEraserArea = 0F
    }

    /**
     * RectF.intersects uses strict comparisons, so an area that only touches an unstable rect's
     * edge does not count as unstable.
     */
    public fun isAreaUnstable(area: RectF): Boolean {
        if (unstableAreaMap.isEmpty()) {
            return false
        }

        for (rect in unstableAreaMap) {
            if (RectF.intersects(area, rect.value)) {
                return true
            }
        }
        return false
    }

    /**
     * The area is in world space, and both layers receive the same flags.
     */
    public fun updateArea(
        areaWS: RectF,
        bUpdateFullScreen: Boolean = true,
        bUpdateTiles: Boolean = true,
        isAsyncTask: Boolean = true
    ) {
        mainCurveLayer.updateArea(areaWS, bUpdateFullScreen, bUpdateTiles, isAsyncTask)
        markCurveLayer.updateArea(areaWS, bUpdateFullScreen, bUpdateTiles, isAsyncTask)
        curveEngine.dataManager.updateInfiniteBoundary(areaWS)
    }

    /**
     * These hold the last enlarged eraser rect and its area, which updateAreaLocallyForEraser
     * compares against; removeUnstableArea clears them.
     */
    private var lastEraserRect = RectF()
    private var lastEraserArea = 0F
    public fun updateAreaLocallyForEraser(areaWS: RectF, erasingMaxPenSize: Float) {
        // Skip when the new area mostly overlaps the previously updated eraser area
        if (!lastEraserRect.isEmpty && lastEraserArea > 0F && RectF.intersects(
                lastEraserRect, areaWS
            )
        ) {
            val intersect = RectF(
                max(lastEraserRect.left, areaWS.left), max(lastEraserRect.top, areaWS.top),
                min(lastEraserRect.right, areaWS.right), min(lastEraserRect.bottom, areaWS.bottom)
            )
            val intersectArea = intersect.width() * intersect.height()
            // Example: the last area is 100x100 = 10000, and a new area overlaps it by 95x100 =
            // 9500. The ratio is 0.95, so the update is skipped.
            if (intersectArea / lastEraserArea > 0.9F) {
                return
            }
        }
        // Grows areaWS in place, so the caller's rect changes. Each side moves out by max(36, pen
        // size) times the draw ratio; pen 50 at ratio 2 moves each side out by 100.
        areaWS.inset(-max(36F, erasingMaxPenSize) * curveEngine.getDrawRatio(), -max(36F, erasingMaxPenSize) * curveEngine.getDrawRatio())
        if (!lastEraserRect.isEmpty) {
            // Stretches the area to include the previous rect's center, so it reaches back to the
            // last updated region.
            areaWS.union(lastEraserRect.centerX(), lastEraserRect.centerY())
        }

        mainCurveLayer.updateAreaLocallyForEraser(areaWS)
        markCurveLayer.updateAreaLocallyForEraser(areaWS)
        // Copied so that later changes to the caller's areaWS do not move the comparison baseline.
        lastEraserRect = RectF(areaWS)
        lastEraserArea = lastEraserRect.width() * lastEraserRect.height()
    }

    /**
     * Only the layer that matches the curve's pen type is refreshed. saveRect is converted to
     * world space before it widens the infinite boundary.
     */
    public fun updateNewCurve(saveRect: RectF, dataCurve: DataCurve) {
        if (dataCurve.mCurveProp.penType == PenType.MARK) {
            markCurveLayer.updateNewCurve(saveRect, dataCurve)
        } else {
            mainCurveLayer.updateNewCurve(saveRect, dataCurve)
        }
        curveEngine.dataManager.updateInfiniteBoundary(curveEngine.getRectWSFromSaveRect(saveRect), true)
    }

    /**
     * Runs synchronously on the caller's thread and marks each layer's data ready before that
     * layer's first update.
     */
    public fun initUpdate() {
        mainCurveLayer.setDataReady()
        mainCurveLayer.update()
        markCurveLayer.setDataReady()
        markCurveLayer.update()
    }

    /**
     * Returns before either layer updates. Within the single coroutine, the mark layer updates
     * after the main layer finishes.
     */
    public fun update(skipExistedTile: Boolean = true) {
        mScope.launch {
            mainCurveLayer.update(skipExistedTile)
            markCurveLayer.update(skipExistedTile)
        }
    }

    public fun onEntLoaded(pageIndex: Int) {
        mainCurveLayer.onEntLoaded(pageIndex)
        markCurveLayer.onEntLoaded(pageIndex)
    }

    public fun clearAllTiles() {
        mainCurveLayer.clearAllTiles()
        markCurveLayer.clearAllTiles()
    }

    public fun renderLayer(screenRect: RectF) {
        mainCurveLayer.renderLayer(screenRect)
        markCurveLayer.renderLayer(screenRect)
    }

    /**
     * Only the main layer decides this; the mark layer is not consulted.
     */
    public fun shouldShowFullscreenTile(): Boolean {
        return mainCurveLayer.shouldShowFullscreenTile()
    }

    /**
     * Its predicate is the exact opposite of MarkCurveFetcher's, so together the two fetchers
     * cover every curve once. The pageIndex argument does not narrow either query.
     */
    class MainCurveFetcher(val curveEngine: MiCurveEngine) : TileSystem.CurveFetcher() {
        override fun getDesiredCurves(inSaveRectF: RectF, pageIndex: Int): List<DataCurve> {
            return curveEngine.penEngine.mCurveDataManager.getDesiredCurvesInArea(inSaveRectF) {
                it.mCurveProp.penType != PenType.MARK
            }
        }

        override fun doesAreaHasDesiredCurve(inSaveRectF: RectF, pageIndex: Int): Boolean {
            return curveEngine.penEngine.mCurveDataManager.doesAreaHasCurve(inSaveRectF) {
                it.mCurveProp.penType != PenType.MARK
            }
        }
    }

    class MarkCurveFetcher(val curveEngine: MiCurveEngine) : TileSystem.CurveFetcher() {
        override fun getDesiredCurves(inSaveRectF: RectF, pageIndex: Int): List<DataCurve> {
            return curveEngine.penEngine.mCurveDataManager.getDesiredCurvesInArea(inSaveRectF) {
                it.mCurveProp.penType == PenType.MARK
            }
        }

        override fun doesAreaHasDesiredCurve(inSaveRectF: RectF, pageIndex: Int): Boolean {
            return curveEngine.penEngine.mCurveDataManager.doesAreaHasCurve(inSaveRectF) {
                it.mCurveProp.penType == PenType.MARK
            }
        }
    }
}
