/*
 * Draws a dashed line through a caller-supplied list of 2D points, rendered as GL_POINTS. The dash
 * and gap counts and the color are kept in fields and sent as uniforms on every render call, so
 * setter calls take effect on the next draw. render sets its own blend state, so it does not
 * depend on blending left behind by other renderers.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.opengl.GLES30
import java.nio.FloatBuffer
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils

class DashedLineRenderer(engine: MiCurveEngine): BaseEngineStruct(engine) {

    companion object {
        private val TAG = DashedLineRenderer::class.simpleName
    }
    private var programId = 0
    /**
     * Alpha stays at 1 because setLineColor only replaces the first three channels.
     */
    private val color = arrayOf(
        5/255f, // R
        71/255f, // G
        215/255f, // B
        1f)
    private var dashedPointCount: Float = 20f;
    private var emptyPointCount: Float = 16f;

    override fun onInit(context: Context) {
        programId = GLUtils.createShaderProgramFromSStore(311, 311)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(programId)
    }

    fun setLineColor(r: Float, g: Float, b: Float) {
        color[0] = r
        color[1] = g
        color[2] = b
    }

    /**
     * The counts are converted to floats so they can travel in the same vec4 uniform as the
     * offset.
     */
    fun setLineParameter(inDashedPointCount: Int, inEmptyPointCount: Int) {
        dashedPointCount = inDashedPointCount.toFloat()
        emptyPointCount = inEmptyPointCount.toFloat()
    }

    /**
     * vertexBuffer must hold at least vertexCount × 2 floats, as packed x, y pairs with an 8-byte
     * stride. Its position is rewound to 0 here, so callers may pass it straight after filling it.
     */
    fun render(vertexBuffer: FloatBuffer, vertexCount: Int, offsetX: Float = 0f, offsetY: Float = 0f) {
        val matrix = MiMathUtils.calculateMatrix(
            0f, curveEngine.screenWidthInPixel.toFloat(), curveEngine.screenHeightInPixel.toFloat(), 0f)

        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        // glUseProgram
        GLES30.glUseProgram(programId)

        // mat4
        GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)

        // The offset and the dash and gap counts are packed into one vec4, in the order x offset,
        // y offset, dash count, gap count.
        GLES30.glUniform4f(1, offsetX, offsetY, dashedPointCount, emptyPointCount)
        GLES30.glUniform1f(2, 6f)

        // vec4 color
        GLES30.glUniform4f(4, color[0], color[1], color[2], color[3])

        vertexBuffer.position(0)
        GLES30.glEnableVertexAttribArray(0)
        GLES30.glVertexAttribPointer(
            0, 2, GLES30.GL_FLOAT, false, 4 * 2, vertexBuffer)
        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, vertexCount)
    }
}
