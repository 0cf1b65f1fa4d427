/*
 * Draws pen strokes with OpenGL ES 3.0 from vertex buffers that native code builds from a
 * ten-float parameter snapshot of each curve. Shader programs and brush textures are created the
 * first time their getters are read, cached in the id fields, and deleted together in onDestroy.
 * The vertex-buffer methods build a handle, then renderCurve hands it to drawCurve, either
 * straight into the final framebuffer or into a cleared temporary target that blendCurve then
 * composites. drawBrush draws a single textured point for one input sample, and getBrushSize and
 * getBrushAlpha let the native side size and shade it. onInit must run before any texture getter,
 * and every GL call needs a current GL context on the calling thread.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import xc.engine.R
import xc.engine.cbridge.MiCurveNative
import xc.engine.core.graphics.engine.core.BaseStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.opengl.GLRenderUtil
import xc.engine.core.graphics.opengl.TextureResHelper
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.CsPoint
import xc.engine.data.pagedata.DataCurve

class CurveRenderer : BaseStruct() {

	/**
	 * Program ids start at 0, meaning not yet built; each matching handle getter builds the
	 * program whenever the stored value is 0 or below.
	 */
	private var pencilProgramId = 0
	private var ballProgramId = 0
	private var inkProgramId = 0
	private var markProgramId = 0
	private var waterColorProgramId = 0
	private var waterColorBlendProgramId = 0
	private var alphaBlendProgramId = 0
	private var hoverBrushProgramId = 0
	/**
	 * Texture ids follow the same rule as the program ids; onDestroy releases all four with a
	 * single deleteTextures call.
	 */
	private var pencilBrushTextureId = 0
	private var markBrushTextureId = 0
	private var waterColorBrushTextureId = 0
	private var waterColorBlendTextureId = 0




	/**
	 * Set only by onInit; the texture getters read it, so using them first throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var appContext: Context

	override fun onInit(context: Context) {
		// Keeps the application context rather than the passed one, so the renderer's lifetime is
		// not tied to the caller's context.
		appContext = context.applicationContext
	}

	override fun onDestroy() {
		GLUtils.deleteGLProgram(pencilProgramId)
		GLUtils.deleteGLProgram(ballProgramId)
		GLUtils.deleteGLProgram(inkProgramId)
		GLUtils.deleteGLProgram(markProgramId)
		GLUtils.deleteGLProgram(waterColorProgramId)
		GLUtils.deleteGLProgram(waterColorBlendProgramId)
		GLUtils.deleteGLProgram(alphaBlendProgramId)
		GLUtils.deleteGLProgram(hoverBrushProgramId)
		GLUtils.deleteTextures(arrayOf(
			pencilBrushTextureId, markBrushTextureId,
			waterColorBrushTextureId, waterColorBlendTextureId).toList())
	}

	/**
	 * Builds the program from shader-store entries on first read and caches the id. If creation
	 * returns 0 or less, the next read tries again.
	 */
	private val pencilProgramHandle: Int
		get() = if (pencilProgramId <= 0) {
			GLUtils.createShaderProgramFromSStore(
				203,
				203).also { pencilProgramId = it }
		} else { pencilProgramId }

	private val ballProgramHandle: Int  get() {
		if (ballProgramId <= 0) {
			ballProgramId = GLUtils.createShaderProgramFromSStore(
				204,
				204)
		}

		return ballProgramId
	}
	private val inkProgramHandle: Int  get() {
		if (inkProgramId <= 0) {
			inkProgramId = GLUtils.createShaderProgramFromSStore(
				205,
				205)
		}
		return inkProgramId
	}
	private val markProgramHandle: Int get() {
		if (markProgramId <= 0) {
			markProgramId = GLUtils.createShaderProgramFromSStore(
				206,
				206)
		}
		return markProgramId
	}

	private val waterColorProgramHandle: Int get() {
		if (waterColorProgramId <= 0) {
			waterColorProgramId = GLUtils.createShaderProgramFromSStore(
				207,
				207)
		}
		return waterColorProgramId
	}

	/**
	 * Unlike the other programs, this one is built from two different store entries; only
	 * blendCurve uses it, for water-color strokes.
	 */
	private val waterColorBlendProgramHandle: Int get() {
		if (waterColorBlendProgramId <= 0) {
			waterColorBlendProgramId = GLUtils.createShaderProgramFromSStore(
				210,
				208)
		}
		return waterColorBlendProgramId
	}

	private val alphaBlendProgramHandle: Int get() {
		if (alphaBlendProgramId <= 0) {
			alphaBlendProgramId = GLUtils.createShaderProgramFromSStore(
				210,
				210)
		}
		return alphaBlendProgramId
	}

	/**
	 * Used only by drawBrush.
	 */
	private val hoverBrushProgramHandle: Int get() {
		if (hoverBrushProgramId <= 0) {
			hoverBrushProgramId = GLUtils.createShaderProgramFromSStore(
				2029,
				2029)
		}
		return hoverBrushProgramId
	}

	private val markBrushTextureHandle : Int get() {
		if(markBrushTextureId <= 0) {
			markBrushTextureId =
				createTextureFromResource(appContext, R.drawable.brush_mark)
		}
		return markBrushTextureId
	}
	/**
	 * Mipmaps are generated only for the pencil texture, once, right after it is created.
	 */
	private val pencilBrushTextureHandle : Int get() {
		if(pencilBrushTextureId <= 0) {
			pencilBrushTextureId =
				createTextureFromResource(appContext, R.drawable.brush_pencil)
			GLUtils.generateMipmap(pencilBrushTextureId)
		}
		return pencilBrushTextureId
	}
	private val waterColorBrushTextureHandle : Int get() {
		if(waterColorBrushTextureId <= 0) {
			waterColorBrushTextureId =
				createTextureFromResource(appContext, R.drawable.brush_watercolor)
		}
		return waterColorBrushTextureId
	}
	/**
	 * The only texture made with repeat = true, which routes it through GLRenderUtil.createTexture
	 * instead of createTexture2; blendCurve samples it on texture unit 2.
	 */
	private val waterColorBlendTextureHandle : Int get() {
		if(waterColorBlendTextureId <= 0) {
			waterColorBlendTextureId =
				createTextureFromResource(appContext, R.drawable.brush_watercolor_bg, true)
		}
		return waterColorBlendTextureId
	}



	/**
	 * The order is fixed: 0 pen type value, 1 pen size, 2 draw ratio, 3 a constant 0, 4 to 7 the
	 * rect's left, top, right and bottom, 8 sensitivity, 9 tip size.
	 */
	private fun getNativeCurveParamArray(curve: DataCurve, worldRect: RectF): FloatArray {
		// Parameter layout expected by MiCurveNative
		return floatArrayOf(
			curve.curveProp.penType.value.toFloat(),
			curve.curveProp.penSize,
			curve.drawRatio,
			0f,
			worldRect.left,
			worldRect.top,
			worldRect.right,
			worldRect.bottom,
			curve.sensitivity,
			curve.tipSize
		)
	}

	// Builds the native vertex buffer for the curve and returns its handle.
	fun nativeGenerateVertexHandle(curve: DataCurve, curveId: Long, area: RectF): Long {
		// Holds the curve's lock while its properties are read and the native buffer is built, so
		// other code that locks mLockObj cannot change the curve in between.
		synchronized(curve.mLockObj) {
			val dataParams = getNativeCurveParamArray(curve, area)
			return MiCurveNative.nativeGenCurveVertexBuffer(curveId, dataParams, 0, false)
		}
	}

	/**
	 * Same as nativeGenerateVertexHandle but for a sub-range; the default startVertex 0 and
	 * vertexCount -1 are passed to native code unchanged.
	 */
	fun nativeGenerateVertexHandleRanged(
		curve: DataCurve,
		curveId: Long,
		area: RectF,
		startVertex: Int = 0,
		vertexCount: Int = -1,
	): Long {
		synchronized(curve.mLockObj) {
			val dataParams = getNativeCurveParamArray(curve, area)
			return MiCurveNative.nativeGenCurveVertexBufferRanged(
				curveId,
				dataParams,
				startVertex,
				vertexCount
			)
		}
	}


	/**
	 * Builds a new buffer, using curve.mOriginPoints as the curve id, then renders with
	 * reuseNativeHandle = false, so drawCurve calls nativeDrawVertexBuffer.
	 */
	fun nativeRenderSingleCurve(curve: DataCurve, worldArea: RectF,
	                            finalFramebufferId: Int, tmpFramebufferId: Int, tmpTextureId: Int,
	                            sizeScale: Float = 1.0f) {
		val curveId = curve.mOriginPoints
		val vertexHandle = nativeGenerateVertexHandle(curve, curveId, worldArea)
		renderCurve(
			curve,
			worldArea,
			finalFramebufferId,
			tmpFramebufferId,
			tmpTextureId,
			sizeScale,
			vertexHandle,
			reuseNativeHandle = false
		)
	}





	fun renderCurve(curve: DataCurve, viewportRect: RectF,
	                finalFramebufferId: Int, tmpFramebufferId: Int, tmpTextureId: Int,
	                sizeScale: Float = 1.0f,
	                nativeVertHandle: Long = 0,
	                reuseNativeHandle: Boolean = false) {
		// Curves in data state 3 are not drawn.
		if (curve.mDataState == 3) {
			return
		}

		val penType = curve.mCurveProp.penType
		// Maps the 0..255 alpha to 0..1; for example, 51 gives 0.2 and 255 gives 1.0.
		val alpha = curve.alpha / 255.0f

		val colorRgba = MiMathUtils.getColorFromInt(curve.curveColor)
		// Whatever getColorFromInt put in slot 3 is replaced, so stroke opacity comes only from
		// curve.alpha.
		colorRgba[3] = alpha
		val worldMatrix = MiMathUtils.calculateMatrix(
			viewportRect.left, viewportRect.right,
			viewportRect.top, viewportRect.bottom)

		// Water color always takes the two-pass path, even at alpha 255. Pencil never does. Other
		// pens take it only when translucent: ink at alpha 128 (0.502) goes through the temp
		// target, while pencil at the same alpha draws directly.
		if (penType == PenType.WATER_COLOR || (alpha < 1f && penType != PenType.PENCIL)) {
			// Draw curve to temp framebuffer and blend it to final framebuffer.
			GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, tmpFramebufferId)
			// The temp target is cleared to transparent, so only this curve's pixels are
			// composited by blendCurve.
			GLES30.glClearColor(0f, 0f, 0f, 0f)
			GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

			// penType!! throws if the curve has no pen type; extraPenSize is 0 on this path.
			drawCurve(
				curve, tmpFramebufferId,
				worldMatrix, colorRgba,
				penType!!, sizeScale,
				nativeVertHandle, reuseNativeHandle,
				0f
			)

			// blendCurve samples tmpTextureId, so the caller must pass the texture that backs
			// tmpFramebufferId.
			blendCurve(finalFramebufferId, tmpTextureId,
				penType,
				alpha,
				viewportRect)
		} else {
			drawCurve(
				curve, finalFramebufferId,
				worldMatrix, colorRgba,
				penType!!, sizeScale,
				nativeVertHandle, reuseNativeHandle,
				0f
			)
		}
	}

	/**
	 * Always draws directly into the given framebuffer. It skips the data-state check and the temp
	 * pass, and it forwards extraPenSize, which only the pencil and ink programs receive.
	 */
	fun renderMathCurve(
		framebufferId: Int,
		curve: DataCurve,
		range: RectF,
		sizeScale: Float = 1.0f,
		nativeVertHandle: Long = 0,
		extraPenSize: Float = 0f,
	) {
		val penType = curve.mCurveProp.penType
		val alpha = curve.alpha / 255.0f

		val colorRgba = MiMathUtils.getColorFromInt(curve.curveColor)
		colorRgba[3] = alpha
		val worldMatrix = MiMathUtils.calculateMatrix(
			range.left, range.right,
			range.top, range.bottom)

		drawCurve(curve, framebufferId, worldMatrix, colorRgba, penType!!, sizeScale, nativeVertHandle, false, extraPenSize)
	}

	fun drawCurve(curve: DataCurve,
	              framebufferId: Int, matrix: FloatArray, color: FloatArray,
	              penType: PenType, sizeScale: Float = 1.0f,
	              nativeVertHandle: Long = 0L, reuseNativeHandle: Boolean = false,
	              extraPenSize: Float = 0f
	              ) {
		val vertexHandle = nativeVertHandle
		// A zero handle means there is nothing to draw; the method returns before touching any GL
		// state.
		if (vertexHandle == 0L) {
			return
		}
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)

		// Uniforms are set by explicit location, so each shader's layout must match. Location 3 is
		// extraPenSize for pencil, ink and ball, but the brush sampler for mark and water color.
		when(penType) {
			PenType.PENCIL -> {
				GLES30.glUseProgram(pencilProgramHandle)
				GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
				GLES30.glUniform4f(1,
					color[0], color[1], color[2], color[3])
				GLES30.glUniform1f(2, sizeScale)
				GLES30.glUniform1f(3, extraPenSize)

				// Brush textures go on texture unit 1, and the sampler uniform is given 1 to
				// match.
				GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
				GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, pencilBrushTextureHandle)
				GLES30.glUniform1i(4, 1)
			}
			PenType.INK -> {
				GLES30.glUseProgram(inkProgramHandle)
				GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
				GLES30.glUniform4f(1,
					color[0], color[1], color[2], color[3])
				GLES30.glUniform1f(2, sizeScale)
				GLES30.glUniform1f(3, extraPenSize)
				GLES30.glUniform1f(4, 0f)
			}
			PenType.BALL -> {
				GLES30.glUseProgram(ballProgramHandle)
				GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
				GLES30.glUniform4f(1,
					color[0], color[1], color[2], color[3])
				GLES30.glUniform1f(2, sizeScale)
				GLES30.glUniform1f(3, extraPenSize)
			}
			PenType.MARK -> {
				GLES30.glUseProgram(markProgramHandle)
				GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
				GLES30.glUniform4f(1,
					color[0], color[1], color[2], color[3])
				GLES30.glUniform1f(2, sizeScale)

				GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
				GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, markBrushTextureHandle)
				GLES30.glUniform1i(3, 1)

				GLES30.glUniform1f(4, curve.mRotateDegrees)
			}
			PenType.WATER_COLOR -> {
				GLES30.glUseProgram(waterColorProgramHandle)
				GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
				GLES30.glUniform4f(1,
					color[0], color[1], color[2], color[3])
				GLES30.glUniform1f(2, sizeScale)

				GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
				GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, waterColorBrushTextureHandle)
				GLES30.glUniform1i(3, 1)

			}
		}

		// Water color: RGB replaces the destination (ONE, ZERO), while alpha uses MAX, which
		// ignores its factors; destination alpha 0.6 and source 0.4 give 0.6. Other pens use
		// source-over, where source alpha 0.5 over destination alpha 1 gives 1.
		GLES30.glEnable(GLES30.GL_BLEND)
		if(penType == PenType.WATER_COLOR) {
			GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_MAX)
			GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ONE)
		} else {
			GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD)
			GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA,
			                           GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
		}

		// The flag picks which native draw entry point consumes the handle.
		if (reuseNativeHandle) {
			MiCurveNative.nativeDrawVertexBufferReuse(vertexHandle)
		} else {
			MiCurveNative.nativeDrawVertexBuffer(vertexHandle)
		}
	}

	/**
	 * Composites blendTextureId over the framebuffer by drawing four vertices as a triangle strip;
	 * no vertex attributes are bound here.
	 */
	fun blendCurve(framebufferId: Int, blendTextureId: Int,
	               penType: PenType,
	               alpha: Float,
	               viewportRect: RectF,
	               screenFixAngle: Float = 0f,
	               invertY: Int = 0) {
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)

		// GL_BLEND is not enabled here; the method relies on it already being on, as drawCurve
		// leaves it in renderCurve.
		GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
		GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA,
			GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)


		when (penType) {
			PenType.WATER_COLOR -> {
				GLES30.glUseProgram(waterColorBlendProgramHandle)
			}

			else -> {
				GLES30.glUseProgram(alphaBlendProgramHandle)
			}
		}

		GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
		GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, blendTextureId)
		// Locations 0, 1, 4 and 5 are shared by both blend programs: the sampler on unit 1, alpha,
		// invertY and screenFixAngle.
		GLES30.glUniform1i(0, 1)
		GLES30.glUniform1f(1, alpha)
		GLES30.glUniform1i(4, invertY)
		GLES30.glUniform1f(5, screenFixAngle)


		if (penType == PenType.WATER_COLOR) {
			GLES30.glActiveTexture(GLES30.GL_TEXTURE2)
			GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, waterColorBlendTextureHandle)
			GLES30.glUniform1i(2, 2)
			// A nonzero invertY swaps top and bottom. For example, left 0, top 100, right 50,
			// bottom 0 is sent as (0, 0, 50, 100).
			if (invertY == 0) {
				GLES30.glUniform4f(
					3,
					viewportRect.left, viewportRect.top, viewportRect.right, viewportRect.bottom
				)
			} else {
				GLES30.glUniform4f(
					3,
					viewportRect.left, viewportRect.bottom, viewportRect.right, viewportRect.top
				)
			}
		}

		GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
	}




	/**
	 * An empty RectF is passed, so slots 4 to 7 are zero; the native size is then scaled, so 8
	 * with sizeScale 1.5 gives 12.
	 */
	fun getBrushSize(curve: DataCurve, pressure: Float, tilt: Float, sizeScale: Float = 1.0f): Float {
		val dataParams = getNativeCurveParamArray(curve, RectF())
		return MiCurveNative.nativeCalculateBrushSize(dataParams, pressure, tilt) * sizeScale
	}

	fun getBrushAlpha(curve: DataCurve, pressure: Float): Float {
		val dataParams = getNativeCurveParamArray(curve, RectF())
		return MiCurveNative.nativeCalculateBrushAlpha(dataParams, pressure)
	}


	/**
	 * Draws into whatever framebuffer is currently bound; it binds none itself.
	 */
	fun drawBrush(
		curve: DataCurve,
		point: CsPoint,
		area: RectF,
		sizeScale: Float = 1.0f,
		postureDegree: Float,
	) {
		val dotteSize = getBrushSize(curve, point.pressure, point.tilt, sizeScale)
		val dotteAlpha = getBrushAlpha(curve, point.pressure)

		GLES30.glEnable(GLES30.GL_BLEND)
		if(curve.mCurveProp.penType == PenType.WATER_COLOR) {
			GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_MAX)
			GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ONE)
		} else {
			GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD)
			GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA,
				GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
		}

		val colorRgba = MiMathUtils.getColorFromInt(curve.curveColor)
		val hRatio = MiMathUtils.remapRange(point.x, area.left, area.right)
		// For y, bottom is passed before top, the reverse of x, where left comes before right.
		val vRatio = MiMathUtils.remapRange(point.y, area.bottom, area.top)
		GLES30.glUseProgram(hoverBrushProgramHandle)
		// One vec4 carries the x ratio, y ratio, point size and alpha.
		GLES30.glUniform4f(0, hRatio, vRatio, dotteSize, dotteAlpha)
		// Unlike renderCurve, the color's alpha slot is not overwritten; the per-point alpha
		// travels in location 0 instead.
		GLES30.glUniform4f(1, colorRgba[0], colorRgba[1],
			colorRgba[2], colorRgba[3])
		// Only pencil, mark and water color bind a texture; for other pens, whatever is already
		// bound on unit 4 stays.
		GLES30.glActiveTexture(GLES30.GL_TEXTURE4)
		when(curve.mCurveProp.penType) {
			PenType.PENCIL -> {
				GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, pencilBrushTextureHandle)
			}
			PenType.MARK -> {
				GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, markBrushTextureHandle)
			}
			PenType.WATER_COLOR -> {
				GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, waterColorBrushTextureHandle)
			}
			else -> {}
		}
		GLES30.glUniform1i(4, 4)
		GLES30.glUniform1i(5, curve.mCurveProp.penType.value)
		// Mark pens scale with tilt, from 0.5 at tilt 0 to 1.25 at tilt 1; every other pen sends
		// 1.0.
		GLES30.glUniform1f(6,
			if (curve.mCurveProp.penType == PenType.MARK)
				MiMathUtils.lerp(0.5f, 1.25f, point.tilt) else 1.0f)
		GLES30.glUniform1f(7, postureDegree)


		// Exactly one point vertex is drawn per call.
		GLES30.glDrawArrays(GLES30.GL_POINTS, 0, 1)
	}






	/**
	 * repeat chooses between GLRenderUtil.createTexture and createTexture2. A result of 0 or less
	 * is logged and returned, so the calling getter tries again on its next read.
	 */
	private fun createTextureFromResource(
		context: Context,
		resourceId: Int,
		repeat: Boolean = false,
	): Int {
		val bitmap = TextureResHelper.getBitmapFromDrawable(context, resourceId)
		val textureId = if (repeat) {
			GLRenderUtil.createTexture(bitmap)
		} else {
			GLRenderUtil.createTexture2(bitmap)
		}
		// The bitmap is recycled once the texture call returns; this class never reads it again.
		if (bitmap != null && !bitmap.isRecycled) {
			bitmap.recycle()
		}
		if (textureId <= 0) {
			Log.e(TAG, "xl-- createTextureFromResource return invalid texture id.")
		}
		return textureId
	}


	companion object {
		/**
		 * 0x80000 is 524,288.
		 */
		const val SINGLE_CURVE_MAX_POINTS = 0x80000

		private val TAG = "CurveRenderer"
	}
}
