/*
 * Tracks the content bounds of an infinite canvas. It unions live curves, padded by a margin
 * scaled by saveRatio, with spanned layout items. The result is converted through
 * getRectWSFromSaveRect and optionally unioned with the screen area. updateInfiniteBoundary
 * chooses between a full recomputation and an incremental union depending on how many elements
 * exist.
 */
package com.miui.libhandwritingpreview.manager

import android.graphics.RectF
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.system.PreBaseEngineStruct

class PreDataManager(engine: PreMiCurveEngine) : PreBaseEngineStruct(engine) {

    private val infiniteBoundary = RectF()

    /**
     * 计算无限画布内容的边界
     * @return 保存在 rectF 中的区域值为按照保存比例计算后的内容边界
     */
    fun calculateInfiniteBoundary(bUnionScreen: Boolean = true): RectF {
        // On a non-infinite canvas an empty rect is returned and infiniteBoundary is left as it
        // was.
        val rectWorldF = RectF()
        if (!curveEngine.isInfinite) {
            return rectWorldF
        }

        var isContentWrapped = false
        val dataCurves = curveEngine.penEngine.mDataAccess.mDataSet.mDataCurves
        for (curve in dataCurves) {
            if (curve.dataState != 3) {
                rectWorldF.union(curve.mRect)
                isContentWrapped = true
            }
        }
        if (isContentWrapped) {
            // Negative inset grows every side: with saveRatio 1.5 the padding is 150; it is
            // applied only when at least one curve contributed.
            rectWorldF.inset(-100 * curveEngine.saveRatio, -100 * curveEngine.saveRatio)
        }

        curveEngine.spannedLayoutModel?.engineBindContext
            ?.allDataList?.forEach {
                if (it.mSpannedStatus == 0 || it.mSpannedStatus == 1) {
                    val rectFS = it.rotatedRectF
                    rectWorldF.union(rectFS)
                }
            }
        rectWorldF.set(curveEngine.getRectWSFromSaveRect(rectWorldF))
        if (bUnionScreen) {
            val rectScreen = curveEngine.getScreenAreaSS()
            rectWorldF.union(rectScreen)
        }
        infiniteBoundary.set(rectWorldF)

        return rectWorldF
    }

    /**
     * 更新内容边界
     * @param areaWS    更新的边界重合部分的区域值
     * @param bApplyPenSizeCompensation 是否考虑笔的大小
     */
    fun updateInfiniteBoundary(areaWS: RectF, bApplyPenSizeCompensation: Boolean = false) {
        if (!curveEngine.isInfinite) {
            return
        }
        val elementsCount = getElementsCount()
        // E.g. 40 curves plus 10 spanned items gives 50, so bounds are recomputed; at 64 or more
        // the area is only unioned in, so the boundary can grow but never shrink here.
        if (elementsCount < 64) {
            calculateInfiniteBoundary()
        } else {
            val areaUFS = RectF(areaWS)
            if (bApplyPenSizeCompensation) {
                areaUFS.inset(-PEN_SIZE_COMPENSATION, -PEN_SIZE_COMPENSATION)
            }
            infiniteBoundary.union(areaUFS)
        }
    }

    private fun getElementsCount(): Int {
        var result = curveEngine.penEngine.mDataAccess.mDataSet.mDataCurves.size
        result += curveEngine.spannedLayoutModel?.engineBindContext?.allDataList?.size ?: 0
        return result
    }

    fun getInfiniteBoundary(): RectF {
        // Returns a copy so callers cannot change the stored boundary.
        return RectF(infiniteBoundary)
    }



    companion object {
        private const val TAG = "PreDataManager"
        const val PEN_SIZE_COMPENSATION = 100f
    }

}
