/*
 * Computes the bounding area of an infinite canvas and caches it in infiniteBoundary. The full
 * pass unions the curve rects and grows them by a pen-size margin, then adds the spanned items. It
 * converts the result from save coordinates with getRectWSFromSaveRect and can add the screen
 * area. updateInfiniteBoundary instead grows the cache by one area once there are 64 or more
 * elements. Outside infinite mode neither method touches the cache.
 */
package xc.engine.core.graphics.engine.core

import android.graphics.RectF

import xc.engine.core.graphics.engine.MiCurveEngine

class DataManager(engine: MiCurveEngine) : BaseEngineStruct(engine) {
    /**
     * Cached result of the last full or incremental update; getInfiniteBoundary hands out a copy.
     */
    @JvmField
    val infiniteBoundary = RectF()

    fun calculateInfiniteBoundary(bUnionScreen: Boolean = true): RectF {
        val boundary = RectF()

        // 当非无限画布模式时，强制返回空框
        if(!curveEngine.isInfinite){
            // Returns an empty rect without updating infiniteBoundary, so the cache keeps its
            // previous value.
            return boundary
        }

        // 联合所有可见Curve的框
        var bHasInfiniteBoundary = false
        for (dataCurve in curveEngine.penEngine.mDataAccess.mDataSet.mDataCurves) {
            if (dataCurve.dataState != 3) {
                bHasInfiniteBoundary = true
                boundary.union(dataCurve.mRect)
            }
        }

        // 外部扩增半径
        if (bHasInfiniteBoundary) {
            // A negative inset grows each side; with a save ratio of 2 the box widens by 200 on
            // every side. It is skipped when no curve was added, since insetting the empty
            // (0,0,0,0) rect would make a box around the origin.
            val penSizeWithCompensation = PEN_SIZE_COMPENSATION * curveEngine.getSaveRatio() * -1f
            boundary.inset(penSizeWithCompensation, penSizeWithCompensation)
        }

        // 联合所有可见图片的框
        val spannedLayoutModel = curveEngine.spannedLayoutModel
        if (spannedLayoutModel?.engineBindContext != null) {
            for (spannedData in spannedLayoutModel.engineBindContext.allDataList.orEmpty()) {
                if(spannedData.mSpannedStatus == 0 ||
                    spannedData.mSpannedStatus == 1
                ) {
                    // Image rects are added after the inset, so they get no pen margin.
                    boundary.union(spannedData.rotatedRectF)
                }
            }
        }

        // 把保存坐标系的边框按比例转成实际坐标系的边框
        val saveBoundary = curveEngine.getRectWSFromSaveRect(boundary)
        boundary.set(saveBoundary)

        // 是否需要联合当前的可见屏幕区域
        if (bUnionScreen) { // if union screen, make the boundary bigger
            boundary.union(curveEngine.screenAreaSS)
        }

        infiniteBoundary.set(boundary)

        return boundary
    }

    // 无限框的增量更新
    fun updateInfiniteBoundary(areaWS: RectF, bApplyPenSizeCompensation: Boolean = false) {
        // 当非无限画布模式时，强制返回空框
        if (!curveEngine.isInfinite) {
            return
        }

        if(getElementsCount() < 64) { // 曲线和文本图片加一起少于64个元素时，直接全量重新计算
            calculateInfiniteBoundary()
            return
        }

        // Copied so the inset does not change the caller's areaWS.
        val boundary = RectF(areaWS)
        if (bApplyPenSizeCompensation) {
            val penSizeWithCompensation = PEN_SIZE_COMPENSATION * -1f
            boundary.inset(penSizeWithCompensation, penSizeWithCompensation)
        }

        // The cache only grows here; it can shrink only through a full calculateInfiniteBoundary.
        infiniteBoundary.union(boundary)
    }

    private fun getElementsCount(): Int {
        var size = curveEngine.penEngine.mDataAccess.mDataSet.mDataCurves.size
        val spannedLayoutModel = curveEngine.spannedLayoutModel
        val allDataList = spannedLayoutModel?.engineBindContext?.allDataList
        if(allDataList != null) {
            size += curveEngine.spannedLayoutModel!!.engineBindContext.allDataList.size
        }
        return size
    }

    fun getInfiniteBoundary(): RectF {
        return RectF(infiniteBoundary)
    }

    companion object {
        private const val TAG = "DataManager"
        // 外部扩增半径的补偿数值
        const val PEN_SIZE_COMPENSATION = 100f
    }
}
