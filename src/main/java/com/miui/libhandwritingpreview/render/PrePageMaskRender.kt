/*
 * Draws one four-vertex triangle strip with a shader program built at init from two shader-store
 * ids. The viewport rectangle, page rectangle, a color and a corner radius go to the shader as
 * uniforms, and onDestroy deletes the program.
 */
package com.miui.libhandwritingpreview.render

import android.graphics.RectF
import android.opengl.GLES30

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.system.PreBaseEngineStruct

import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.gl.GLUtils

class PrePageMaskRender(engine: PreMiCurveEngine) : PreBaseEngineStruct(engine) {
    /**
     * Stays 0 until onInit runs, so init must come before render.
     */
    private var programId = 0
    override fun onInit() {
        // Vertex and fragment shader ids in the shader store
        programId = GLUtils.createShaderProgramFromSStore(
            210,
            321
        )
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(programId)
    }

    fun render(
        viewportArea: RectF,
        pageArea: RectF,
        bgColor: Color,
        cornerRadius: Float
    ) {
        GLES30.glUseProgram(programId)
        // Uniform locations 0 to 3 and 5 are fixed integers that must match the layout locations
        // declared in the shader pair.
        GLES30.glUniform4f(
            0,
            viewportArea.left,
            viewportArea.top,
            viewportArea.right,
            viewportArea.bottom
        )
        GLES30.glUniform4f(1, pageArea.left, pageArea.top, pageArea.right, pageArea.bottom)
        GLES30.glUniform4f(2, bgColor.r, bgColor.g, bgColor.b, bgColor.a)
        GLES30.glUniform1f(3, cornerRadius)
        GLES30.glUniform1f(5, 0f)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    companion object {
        private const val TAG = "PrePageMaskRender"
    }
}
