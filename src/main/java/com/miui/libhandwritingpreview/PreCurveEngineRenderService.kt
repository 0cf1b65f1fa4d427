/*
 * Adapts a PreMiCurveEngine to the ScreenRenderProvider interface. Page lookups and world/screen
 * rectangle conversion go to the engine's page system and coordinate helpers, and refresh requests
 * become multi-buffer render requests. The select, move, rotate and scale callbacks do nothing,
 * and getMathSystem returns null. The save and draw ratio getters force-unwrap the pen engine's
 * canvas operator, so that operator must be set before they are called.
 */
package com.miui.libhandwritingpreview

import android.graphics.PointF
import android.graphics.RectF

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine

import xc.engine.core.graphics.engine.systems.MathSystem
import xc.richtext.api.ScreenRenderProvider
import xc.richtext.data.SpannedData

class PreCurveEngineRenderService(private val curveEngine: PreMiCurveEngine) {

    /**
     * Every override delegates either to a public method of this service or directly to
     * curveEngine, so callers can use the provider or the service interchangeably.
     */
    val provider = object : ScreenRenderProvider {

        override fun getPageIndexByWorldSpacePoint(x: Float, y: Float): Int = getPageIndexByWSPoint(x, y)
        override fun getPageIndexByScreenSpacePoint(x: Float, y: Float): Int  = getPageIndexBySSPoint(x, y)

        override fun covertWSRectToSSRect(rect: RectF): RectF = covertWSRect2SSRect(rect)
        override fun covertSSRectToWSRect(rect: RectF): RectF = covertSSRect2WSRect(rect)

        // The !! throws a NullPointerException if the pen engine has no canvas operator yet; the
        // same holds for getDrawRatio below.
        override fun getSaveRatio(): Float = curveEngine.penEngine.mCanvasOperator!!.getSaveRatio()

        override fun getDrawRatio(): Float = curveEngine.penEngine.mCanvasOperator!!.getDrawRatio()

        override fun getMathSystem(): MathSystem? = null

        override fun selected() = onSelected()

        override fun doMove(offsetX: Float, offsetY: Float) = onMove(offsetX, offsetY)

        override fun doRotate(angle: Float) = onRotate(angle)

        override fun doScale(scale: Float, centerX: Float, centerY: Float) = onScale(scale, centerX, centerY)

        override fun refresh() = forceRefresh()

        override fun refreshSpan() = refreshTextAndImg()

        override fun refreshEditText(spannedData: SpannedData) = refreshText(spannedData)

        override fun enableEditMode() = enableEdit()

        override fun isPenEngineReleased(): Boolean {
           return curveEngine.penEngine.isRelease()
        }

        override fun isCurrentPageBgDark(): Boolean {
            // The page index is read at call time from the page system, so the answer follows
            // whichever page is current then.
            return curveEngine.pageSystem.isBgDark(currentPageIndex)
        }
    }

    val currentPageIndex get() = curveEngine.pageSystem.currentPageIndex
    fun getPageIndexBySSPoint(x: Float, y: Float): Int{
        return curveEngine.pageSystem.getPageIndexByScreenSpacePoint(PointF(x, y))
    }

    fun getPageIndexByWSPoint(x: Float, y: Float): Int{
        return curveEngine.pageSystem.getPageIndexByWorldSpacePoint(PointF(x, y))
    }

    fun covertWSRect2SSRect(rect: RectF): RectF{
        return curveEngine.getScreenSpaceRectFromWorldSpaceRect(rect)
    }

    fun covertSSRect2WSRect(rect: RectF): RectF{
        return curveEngine.getWorldSpaceRectFromScreenSpaceRect(rect)
    }

    fun forceRefresh(){
        // Passes the Force reason, unlike refreshTextAndImg and refreshText, which use the
        // engine's default reason.
        curveEngine.requestMultiBufferRender(PreMiCurveEngine.ERefreshReason.Force)
    }

    fun refreshTextAndImg(){
        // Both systems are marked dirty before the render request so that image and text layers
        // are redrawn in the same pass.
        curveEngine.imgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.requestMultiBufferRender()
    }

    fun refreshText(spannedData: SpannedData){
        curveEngine.textSystem.setEditingTextSpan(spannedData)
        curveEngine.requestMultiBufferRender()
    }

    fun enableEdit(){
        // Enabling edit mode is signalled to the engine only as a render request with the
        // ExitTextEdit reason.
        curveEngine.requestMultiBufferRender(PreMiCurveEngine.ERefreshReason.ExitTextEdit)
    }

    /**
     * Unlike the refresh methods above, this refreshes through the camera view rather than a
     * multi-buffer render request.
     */
    fun refreshAll(){
        curveEngine.imgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.getCamera().refreshView()
    }


    /**
     * These hooks are intentionally empty, so selection and transform callbacks from the provider
     * have no effect here.
     */
    fun onSelected() {}

    fun onMove(offsetX: Float, offsetY: Float) {}

    fun onRotate(angle: Float) {}

    fun onScale(scale: Float, centerX: Float, centerY: Float) {}

}
