/*
 * Renders the in-progress stroke, the eraser cursor and the hover brush into a low-latency front
 * buffer described by BufferInfo. Each draw method first paints at screen size into scratch
 * framebuffers owned by FrontBufferRenderResource. It then clears the front buffer and composites
 * the result using the engine's front-buffer rotation angle. The flags bDrawing and
 * bFinishingDrawing follow the touch cycle: onDown enables drawCurve, and onUp makes
 * drawHoverBrush replay the finished stroke. release and onCancel mark the resources unprepared,
 * so the next draw re-prepares and clears them. The scratch objects are created in onInit, deleted
 * on destroy or screen resize, and rebuilt lazily by prepare.
 */
package xc.engine.core.graphics.engine.systems

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import androidx.graphics.lowlatency.BufferInfo
import xc.engine.cbridge.MiCurveNative
import xc.engine.core.fast.data.CurveSegment
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.core.ScreenTexture
import xc.engine.core.graphics.engine.core.TexturePool
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.CurveRenderer
import xc.engine.core.graphics.engine.renderers.ShapeRenderer
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.pagedata.DataCurve
import xc.engine.utils.PenEngineUtils

class FrontBufferSystem(engine: MiCurveEngine) : BaseEngineStruct(engine) {
	/**
	 * True between onDown and onUp or onCancel; drawCurve draws only while it is set, and release
	 * does nothing while it is set.
	 */
	private var bDrawing = false
	/**
	 * Set by onUp and cleared by release; while it is set and the resources are prepared,
	 * drawHoverBrush re-blends the stroke texture instead of drawing a hover cursor.
	 */
	private var bFinishingDrawing = false
	private val curveRenderer = engine.curveRenderer
	private val tileRenderer: TileRenderer = engine.tileRenderer
	private val shapeRenderer: ShapeRenderer = engine.shapeRenderer
	private val renderRes =
		FrontBufferRenderResource(curveEngine)

	override fun onInit(context: Context) {
		renderRes.init()
	}

	override fun onDestroy() {
		renderRes.destroy()
	}

	/**
	 * The scratch objects are sized to the screen, so they are deleted here; because destroy
	 * resets the framebuffer ids to 0, the next prepare calls init again.
	 */
	override fun onScreenResize() {
		renderRes.destroy()
	}

	/**
	 * Ignored mid-stroke so the scratch texture in use is not marked unprepared; otherwise it
	 * keeps the GL objects and only drops the prepared flag and the finishing state.
	 */
	fun release() {
		if (bDrawing) {
			return
		}
		renderRes.release()
		bFinishingDrawing = false
	}

	fun onDown() {
		Log.d(TAG, "xl-- [Front] onDown")
		bDrawing = true
	}

	/**
	 * Dropping the prepared flag makes the next prepare clear tmpFramebuffer, discarding the
	 * cancelled stroke.
	 */
	fun onCancel() {
		Log.d(TAG, "xl-- [Front] onCancel")
		bDrawing = false
		renderRes.release()
	}

	fun onUp() {
		Log.d(TAG, "xl-- [Front] onUp")
		bDrawing = false
		bFinishingDrawing = true
	}

	/**
	 * Draws the eraser disc into tmpTexture, then copies that whole texture into the front buffer;
	 * unlike drawCurve it does not check bDrawing.
	 */
	fun drawEraser(bufferInfo: BufferInfo, param: CurveSegment, eraserSize: Float, bgColor: Color) {
		if (!renderRes.bIsPrepared) {
			renderRes.prepare()
		}
		GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)
		val areaWS = curveEngine.screenAreaWS

		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderRes.tmpFramebufferId)
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
		val cx = param.hoverPoint!!.x
		val cy = param.hoverPoint!!.y
		// The size grows with pressure: eraserSize 10 at pressure 1 gives 10 + 11.5 = 21.5.
		val centerSize = eraserSize + eraserSize * 1.15f * param.hoverPoint!!.pressure
		// Converts world-space lengths to pixels, e.g. a 1080-pixel screen showing a 540-unit-wide
		// area gives 2.
		val pixelRatio = curveEngine.screenWidthInPixel.toFloat() / areaWS.width()
		// limit drawing to a square around the eraser
		val halfSize = (0.7f * centerSize * pixelRatio).toInt() + 4
		// With centerSize 21.5 and ratio 2, halfSize is (int)30.1 + 4 = 34, a 68-pixel square; the
		// corner is clamped to 0 near the left or bottom edge.
		val scissorX = maxOf(0, cx.toInt() - halfSize)
		// GL scissor y counts from the bottom, while cy counts from the top, so it is flipped
		// against the screen height.
		val scissorY = maxOf(0, curveEngine.screenHeightInPixel - cy.toInt() - halfSize)
		GLES30.glEnable(GLES30.GL_SCISSOR_TEST)
		GLES30.glScissor(scissorX, scissorY, halfSize * 2, halfSize * 2)
		shapeRenderer.render(
			RectF(
				0f, 0f,
				curveEngine.screenWidthInPixel.toFloat(), curveEngine.screenHeightInPixel.toFloat()
			),
			cx, cy, centerSize, pixelRatio,
			curveEngine.getDrawRatio(), bgColor
		)
		// Turned off before compositing so the full-screen copy into the front buffer is not
		// clipped to the eraser square.
		GLES30.glDisable(GLES30.GL_SCISSOR_TEST)

		// The front buffer can differ in size from the screen, so the viewport switches to its
		// dimensions before it is cleared.
		GLES30.glViewport(0, 0, bufferInfo.width, bufferInfo.height)
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, bufferInfo.frameBufferId)
		GLES30.glClearColor(.0f, .0f, .0f, .0f)
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
		tileRenderer.drawFullScreen(
			renderRes.tmpTexture.texId, false, false,
			curveEngine.frontBufferFixAngle
		)
	}

	fun drawCurve(bufferInfo: BufferInfo, dataCurve: DataCurve, inParam: CurveSegment) {
		if (!bDrawing) {
			return
		}
		if (!renderRes.bIsPrepared) {
			renderRes.prepare()
		}
		GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)
		val areaWS: RectF = curveEngine.screenAreaWS
		val areaSS: RectF = curveEngine.screenAreaSS
		val mvpMatrix = MiMathUtils.calculateMatrix(
			areaSS.left, areaSS.right,
			areaSS.top, areaSS.bottom
		)
		val curveColor = MiMathUtils.getColorFromInt(
			curveEngine.penEngine.mCanvasOperator
				.getCurCurveColor(dataCurve)
		)
		// Overrides the alpha channel of the canvas color with the curve's own 0–255 alpha.
		curveColor[3] = dataCurve.alpha / 255f
		val shapeColor = MiMathUtils.getColorFromInt(PenEngineUtils.adjustColorContrast(dataCurve.curveColor))

		// This method never clears tmpFramebuffer itself; each call adds only the given range of
		// the stroke, on top of what prepare last cleared.
		if (inParam.drawingCurve != 0L && inParam.drawingCount > 0) {
			val drawingVh = curveRenderer.nativeGenerateVertexHandleRanged(
				dataCurve,
				inParam.drawingCurve, areaSS, inParam.drawingOffset, inParam.drawingCount
			)
			curveRenderer.drawCurve(
				dataCurve, renderRes.tmpFramebufferId,
				mvpMatrix, curveColor, dataCurve.mCurveProp.penType,
				curveEngine.getScaleRatio(), drawingVh
			)
		}

		// copy to texture
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderRes.tmpFramebufferId)
		// Copying the committed stroke into tmpWithPredictTexture on every call resets it, so the
		// estimated and shape overlays drawn below last only for this frame.
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, renderRes.tmpWithPredictTexture.texId)
		GLES30.glCopyTexImage2D(
			GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, 0, 0,
			curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel, 0
		)

		// The estimated curve handle is released here after use, even when it is empty; the shape
		// curve handle is not released by this method.
		if (inParam.estimatedCurve != 0L) {
			if (MiCurveNative.size(inParam.estimatedCurve) > 0) {
				val estimatedVh = curveRenderer.nativeGenerateVertexHandle(
					dataCurve,
					inParam.estimatedCurve, areaSS
				)
				curveRenderer.drawCurve(
					dataCurve,
					renderRes.tmpWithPredictFramebufferId, mvpMatrix,
					curveColor, dataCurve.mCurveProp.penType,
					curveEngine.getScaleRatio(), estimatedVh
				)
			}
			MiCurveNative.releaseLine(inParam.estimatedCurve)
		}

		if (inParam.shapeCurve != 0L && MiCurveNative.size(inParam.shapeCurve) > 0) {
			val shapeVh = curveRenderer.nativeGenerateVertexHandle(
				dataCurve,
				inParam.shapeCurve, areaSS
			)
			curveRenderer.drawCurve(
				dataCurve,
				renderRes.tmpWithPredictFramebufferId, mvpMatrix,
				shapeColor, dataCurve.mCurveProp.penType,
				curveEngine.getScaleRatio(), shapeVh
			)
		}

		GLES30.glViewport(0, 0, bufferInfo.width, bufferInfo.height)
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, bufferInfo.frameBufferId)
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

		val fixAngle = curveEngine.frontBufferFixAngle
		// Pencil strokes blend at full opacity; other pens use the curve alpha, e.g. 128 gives
		// about 0.5.
		val tmpAlpha =
			if (dataCurve.mCurveProp.penType == PenType.PENCIL) 1.0f else dataCurve.alpha / 255f
		curveRenderer.blendCurve(
			bufferInfo.frameBufferId,
			renderRes.tmpWithPredictTexture.texId, dataCurve.mCurveProp.penType,
			tmpAlpha, areaWS, fixAngle, 1
		)
	}

	/**
	 * Clears the scratch stroke framebuffer and the front buffer to transparent; it leaves
	 * tmpWithPredictTexture and both flags unchanged.
	 */
	fun clean(bufferInfo: BufferInfo) {
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderRes.tmpFramebufferId)
		GLES30.glClearColor(.0f, .0f, .0f, .0f)
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, bufferInfo.frameBufferId)
		GLES30.glClearColor(.0f, .0f, .0f, .0f)
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
	}

	fun drawHoverBrush(
		bufferInfo: BufferInfo, dataCurve: DataCurve?, inParam: CurveSegment,
		eraserSize: Float, bgColor: Color,
	) {
		val areaWS = curveEngine.screenAreaWS
		// After onUp, this repaints the completed stroke from tmpWithPredictTexture; dataCurve
		// must be non-null on this path.
		if (bFinishingDrawing && renderRes.bIsPrepared) {
			GLES30.glViewport(0, 0, bufferInfo.width, bufferInfo.height)
			GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, bufferInfo.frameBufferId)
			GLES30.glClearColor(.0f, .0f, .0f, .0f)
			GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
			val fixAngle = curveEngine.frontBufferFixAngle
			curveRenderer.blendCurve(
				bufferInfo.frameBufferId,
				renderRes.tmpWithPredictTexture.texId, dataCurve!!.mCurveProp.penType,
				dataCurve.alpha / 255f, areaWS, fixAngle, 1
			)
			return
		}
		if (!renderRes.bIsPrepared) {
			renderRes.prepare()
		}
		GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)

		// Unlike drawCurve, the hover path clears the scratch framebuffer on every call, so only
		// the current cursor is shown.
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderRes.tmpFramebufferId)
		GLES30.glClearColor(.0f, .0f, .0f, .0f)
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

		if (inParam.scenario == CurveSegment.EScenario.EraserHover) {
			val cx = inParam.hoverPoint!!.x
			val cy = inParam.hoverPoint!!.y
			val pixelRatio = curveEngine.screenWidthInPixel.toFloat() / areaWS.width()
			// limit drawing to a square around the eraser
			val halfSize = (0.7f * eraserSize * pixelRatio).toInt() + 4
			val scissorX = maxOf(0, cx.toInt() - halfSize)
			val scissorY = maxOf(0, curveEngine.screenHeightInPixel - cy.toInt() - halfSize)
			GLES30.glEnable(GLES30.GL_SCISSOR_TEST)
			GLES30.glScissor(scissorX, scissorY, halfSize * 2, halfSize * 2)
			shapeRenderer.render(
				RectF(
					0f, 0f,
					curveEngine.screenWidthInPixel.toFloat(), curveEngine.screenHeightInPixel.toFloat()
				),
				cx, cy, eraserSize,
				pixelRatio,
				curveEngine.getDrawRatio(), bgColor
			)
			GLES30.glDisable(GLES30.GL_SCISSOR_TEST)
		} else {
			// dataCurve and hoverPoint must both be non-null for a non-eraser hover.
			curveRenderer.drawBrush(
				dataCurve!!, inParam.hoverPoint!!,
				curveEngine.screenAreaSS, curveEngine.getScaleRatio(),
				inParam.postureDegree.toFloat()
			)
		}

		GLES30.glViewport(0, 0, bufferInfo.width, bufferInfo.height)
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, bufferInfo.frameBufferId)
		GLES30.glClearColor(.0f, .0f, .0f, .0f)
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

		val fixAngle = curveEngine.frontBufferFixAngle
		// The eraser cursor is copied as is, while the brush preview is blended with the pen type
		// and the curve alpha.
		if (inParam.scenario == CurveSegment.EScenario.EraserHover) {
			tileRenderer.drawFullScreen(renderRes.tmpTexture.texId, false, false, fixAngle)
		} else {
			curveRenderer.blendCurve(
				bufferInfo.frameBufferId,
				renderRes.tmpTexture.texId, dataCurve!!.mCurveProp.penType,
				dataCurve.alpha / 255f, areaWS, fixAngle, 1
			)
		}
	}

	/**
	 * Owns two scratch framebuffers and their screen-sized textures: one holds the committed
	 * stroke, the other that stroke plus per-frame overlays.
	 */
	class FrontBufferRenderResource(private val curveEngine: MiCurveEngine) {
		private val texturePool: TexturePool = curveEngine.texturePool
		var bIsPrepared: Boolean = false
			private set
		var tmpFramebufferId: Int = 0
		var tmpWithPredictFramebufferId: Int = 0
		var tmpTexture: ScreenTexture = ScreenTexture()
		var tmpWithPredictTexture: ScreenTexture = ScreenTexture()

		/**
		 * Only generates the two framebuffer names, with no attachments; this needs a current GL
		 * context.
		 */
		fun init() {
			val resIds = IntArray(2)
			GLES30.glGenFramebuffers(2, resIds, 0)
			tmpFramebufferId = resIds[0]
			tmpWithPredictFramebufferId = resIds[1]
		}

		/**
		 * Returns both textures to the pool and zeroes the ids, so the next prepare starts from
		 * init.
		 */
		fun destroy() {
			GLUtils.deleteFramebuffer(tmpFramebufferId)
			GLUtils.deleteFramebuffer(tmpWithPredictFramebufferId)
			texturePool.recycleScreenTexture(tmpTexture)
			texturePool.recycleScreenTexture(tmpWithPredictTexture)
			tmpFramebufferId = 0
			tmpWithPredictFramebufferId = 0
			tmpTexture = ScreenTexture()
			tmpWithPredictTexture = ScreenTexture()
			bIsPrepared = false
		}

		fun prepare() {
			if (bIsPrepared) return
			// An id of 0 or less means the names were never generated or were deleted by destroy.
			if (tmpFramebufferId <= 0) {
				init()
			}
			// New textures come from the engine's frontBufferSystem and are attached; the clear
			// hits whichever framebuffer bindTextureToFramebuffer leaves bound.
			if (tmpTexture.isNotValid()) {
				tmpTexture = curveEngine.frontBufferSystem.acquireScreenTexture()
				tmpWithPredictTexture = curveEngine.frontBufferSystem.acquireScreenTexture()

				GLUtils.bindTextureToFramebuffer(tmpFramebufferId, tmpTexture.texId)
				GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
				GLUtils.bindTextureToFramebuffer(
					tmpWithPredictFramebufferId,
					tmpWithPredictTexture.texId
				)
			} else {
				// The textures are kept, so only the stroke framebuffer is cleared, which removes
				// the previous stroke.
				GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, tmpFramebufferId)
				GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
			}
			bIsPrepared = true
		}

		/**
		 * Only drops the flag; framebuffers and textures stay allocated for the next prepare.
		 */
		fun release() {
			if (bIsPrepared) {
				Log.d(TAG, "xl-- [Front] release")
			}
			bIsPrepared = false
		}
	}

	companion object {
		private const val TAG = "FrontBufferSystem"
	}
}
