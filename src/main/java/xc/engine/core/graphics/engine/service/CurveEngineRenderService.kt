/*
 * Wraps a MiCurveEngine so that callers can look up pages by a screen-space or world-space point,
 * convert rectangles between the two spaces, drive the select system's move, rotate and scale, and
 * request redraws. The provider object implements ScreenRenderProvider by forwarding most calls to
 * these methods. It also reads the pen engine's canvas ratios and release state, the current
 * page's background and the math system.
 */
package xc.engine.core.graphics.engine.service

import android.graphics.PointF
import android.graphics.RectF
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.systems.MathSystem
import xc.richtext.api.ScreenRenderProvider
import xc.richtext.data.SpannedData

class CurveEngineRenderService(engine: MiCurveEngine) {

    private val curveEngine: MiCurveEngine = engine

    /**
     * Wraps the coordinates in a new PointF for the page system, and the world-space lookup below
     * does the same.
     */
    fun getPageIndexBySSPoint(x: Float, y: Float): Int {
        return curveEngine.pageSystem.getPageIndexByScreenSpacePoint(PointF(x, y))
    }

    fun getPageIndexByWSPoint(x: Float, y: Float): Int {
        return curveEngine.pageSystem.getPageIndexByWorldSpacePoint(PointF(x, y))
    }

    fun covertWSRect2SSRect(rectWS: RectF): RectF {
        return curveEngine.getScreenSpaceRectFromWorldSpaceRect(rectWS)
    }

    fun covertSSRect2WSRect(rectWS: RectF): RectF {
        return curveEngine.getWorldSpaceRectFromScreenSpaceRect(rectWS)
    }

    fun onSelected() {
        curveEngine.selectSystem.selected()
    }

    /**
     * Offsets, angle and scale reach the select system unchanged, and onRotate hands its angle to
     * onRotateDelta as a delta.
     */
    fun onMove(offsetX: Float, offsetY: Float) {
        curveEngine.selectSystem.onMove(offsetX, offsetY)
    }

    fun onRotate(angle: Float) {
        curveEngine.selectSystem.onRotateDelta(angle)
    }

    fun onScale(scale: Float, centerX: Float, centerY: Float) {
        curveEngine.selectSystem.onScale(scale, centerX, centerY)
    }

    fun forceRefresh() {
        curveEngine.requestMultiBufferRender(MiCurveEngine.ERefreshReason.Force)
    }

    /**
     * Marks both the image and the text systems dirty before refreshFrame, so the frame redraws
     * both. Unlike refreshText, it sets no span and uses refreshFrame instead of a multi-buffer
     * render.
     */
    fun refreshTextAndImg() {
        curveEngine.imgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.refreshFrame()
    }

    /**
     * The span is stored before the text system is marked dirty, so the multi-buffer render,
     * requested with its default reason, draws the new span.
     */
    fun refreshText(span: SpannedData) {
        curveEngine.textSystem.setEditingTextSpan(span)
        curveEngine.textSystem.markDirty()
        curveEngine.requestMultiBufferRender()
    }

    /**
     * Only requests a render tagged ExitTextEdit and changes no edit state here.
     */
    fun enableEdit() {
        curveEngine.requestMultiBufferRender(MiCurveEngine.ERefreshReason.ExitTextEdit)
    }

    fun getCurrentPageIndex(): Int {
        return curveEngine.pageSystem.currentPageIndex
    }

    /**
     * Does nothing until the engine is ready. After that it marks the image and text systems dirty
     * and lets the camera refresh the view instead of requesting a multi-buffer render.
     */
    fun refreshAll() {
        if (!curveEngine.isReady) return
        curveEngine.imgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.camera.refreshView()
    }

    val provider: ScreenRenderProvider = object : ScreenRenderProvider {
        override fun getPageIndexByScreenSpacePoint(x: Float, y: Float): Int {
            return getPageIndexBySSPoint(x, y)
        }

        override fun getPageIndexByWorldSpacePoint(x: Float, y: Float): Int {
            return getPageIndexByWSPoint(x, y)
        }

        override fun covertWSRectToSSRect(rect: RectF): RectF {
            return covertWSRect2SSRect(rect)
        }

        override fun covertSSRectToWSRect(rect: RectF): RectF {
            return covertSSRect2WSRect(rect)
        }

        // The !! makes this method and getDrawRatio throw NullPointerException while the pen
        // engine has no canvas operator.
        override fun getSaveRatio(): Float {
            return curveEngine.penEngine.mCanvasOperator!!.saveRatio
        }

        override fun getDrawRatio(): Float {
            return curveEngine.penEngine.mCanvasOperator!!.drawRatio
        }

        override fun selected() {
            onSelected()
        }

        override fun doMove(offsetX: Float, offsetY: Float) {
            onMove(offsetX, offsetY)
        }

        override fun doRotate(angle: Float) {
            onRotate(angle)
        }

        override fun doScale(scale: Float, centerX: Float, centerY: Float) {
            onScale(scale, centerX, centerY)
        }

        override fun refreshEditText(span: SpannedData) {
            refreshText(span)
        }

        override fun refresh() {
            forceRefresh()
        }

        override fun refreshSpan() {
            refreshTextAndImg()
        }

        override fun enableEditMode() {
            enableEdit()
        }

        override fun isPenEngineReleased(): Boolean {
            return curveEngine.penEngine.isRelease()
        }

        override fun isCurrentPageBgDark(): Boolean {
            return curveEngine.pageSystem.isBgDark(getCurrentPageIndex())
        }

        override fun getMathSystem(): MathSystem {
            return curveEngine.mathSystem
        }
    }
}
