/*
 * Draws the scan effect from an input texture into a target framebuffer, clipped by the scissor
 * test to the math area given in a MathSystem.ScannerEffectInfo. When progress has reached the end
 * value, it first tells the engine's math system to move the curve to the render list, then still
 * draws this frame.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.opengl.GLES30
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.systems.MathSystem

class ScanEffectRenderer(engine: MiCurveEngine): BaseEngineStruct(engine) {

    private var programId = 0

    companion object {
        private const val TAG = "ScanEffectRenderer"
    }

    override fun onInit(context: Context) {
        // shader ids in the shader store: (vertex, fragment)
        programId = GLUtils.createShaderProgramFromSStore(330, 330)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(programId)
    }

    fun updateEffect(targetFBO: Int, inputTexture: Int, scanEffectInfo: MathSystem.ScannerEffectInfo){
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, targetFBO)

        // Scissor is enabled only for this draw and disabled at the end, so later draws are not
        // clipped.
        GLES30.glEnable(GLES30.GL_SCISSOR_TEST)

        // 当前推演进度是否完成
        if (scanEffectInfo.currentProcess >= scanEffectInfo.resultEndProcess){
            curveEngine.mathSystem.moveCurveToRenderList()
        }

        // Edges are truncated by toInt, so a left of 10.7 starts the box at 10.
        GLES30.glScissor(scanEffectInfo.mathRect.left.toInt(), scanEffectInfo.mathRect.top.toInt(), scanEffectInfo.mathRect.width().toInt(), scanEffectInfo.mathRect.height().toInt()) // limit drawing to the math area

        GLES30.glUseProgram(programId)
        GLES30.glUniform1i(0, 0)
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inputTexture)
        // Four vec4 uniforms carry all the settings: color2 and color3 put showWidth2 and shadowR
        // in their w, and location 4 packs progress, showWidth1, texture channel and shadowL.
        GLES30.glUniform4f(1, scanEffectInfo.color1[0], scanEffectInfo.color1[1], scanEffectInfo.color1[2], scanEffectInfo.color1[3])
        GLES30.glUniform4f(2, scanEffectInfo.color2[0], scanEffectInfo.color2[1], scanEffectInfo.color2[2], scanEffectInfo.showWidth2)
        GLES30.glUniform4f(3, scanEffectInfo.color3[0], scanEffectInfo.color3[1], scanEffectInfo.color3[2], scanEffectInfo.shadowR)
        GLES30.glUniform4f(4, scanEffectInfo.currentProcess, scanEffectInfo.showWidth1, scanEffectInfo.textureChannel, scanEffectInfo.shadowL)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)

        GLES30.glDisable(GLES30.GL_SCISSOR_TEST)
    }

}
