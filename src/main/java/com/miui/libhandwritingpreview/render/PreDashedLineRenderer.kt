/*
 * Draws a dashed line from caller-supplied points as GL_POINTS, using one program that onInit
 * builds and onDestroy deletes. The color and dash pattern are instance state: the two setters
 * change them, and every later render call reads them.
 */
package com.miui.libhandwritingpreview.render

import android.opengl.GLES30
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.system.PreBaseEngineStruct
import java.nio.FloatBuffer
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils

class PreDashedLineRenderer(engine: PreMiCurveEngine) : PreBaseEngineStruct(engine) {

    private var programId = 0
    /**
     * Holds RGBA. setLineColor changes only the first three values, so alpha stays 1.
     */
    private val color = arrayOf(0.019607844f, 0.2784314f, 0.84313726f, 1.0f)
    /**
     * Sent as floats next to the offset in uniform 1. setLineParameter passes its ints on as
     * given.
     */
    private var dashedPointCount = 20.0f
    private var emptyPointCount = 16.0f

    override fun onInit() {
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

    fun setLineParameter(inDashedPointCount: Int, inEmptyPointCount: Int) {
        dashedPointCount = inDashedPointCount.toFloat()
        emptyPointCount = inEmptyPointCount.toFloat()
    }

    fun render(
        vertexBuffer: FloatBuffer,
        vertexCount: Int,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
    ) {
        // MVP矩阵
        val m = MiMathUtils.calculateMatrix(
            0f,
            curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel, 0f
        )

        // These blend settings are applied on every call and stay in effect afterwards. Color
        // blends by source alpha, unlike the premultiplied mode set by the crop-frame renderer.
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(
            GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
        )
        // 选择shader绘制
        GLES30.glUseProgram(programId)

        GLES30.glUniformMatrix4fv(0, 1, false, m, 0)

        GLES30.glUniform4f(
            1, offsetX, offsetY, dashedPointCount, emptyPointCount
        )
        GLES30.glUniform1f(2, 6.0f)
        GLES30.glUniform4f(
            4, color[0], color[1], color[2], color[3]
        )

        // 加载顶点缓冲区
        vertexBuffer.position(0)
        // Each point is two floats (x, y), and vertexCount must not exceed the number of points in
        // vertexBuffer. The position is reset to 0 first so that the client-side array starts at
        // the buffer's first float.
        GLES30.glEnableVertexAttribArray(0)
        // 第二个参数表示每2个元素表示一个顶点，第三个参数stride=2*sizeof(float)=8
        GLES30.glVertexAttribPointer(
            0, 2, GLES30.GL_FLOAT, false, 8, vertexBuffer
        )

        GLES30.glDrawArrays(GLES30.GL_POINTS, 0, vertexCount)
    }

    companion object {
        private const val TAG = "PreDashedLineRenderer"
    }
}
