/*
 * Draws a page mask with one program: the viewport rect, page rect, background color and corner
 * radius go in as uniforms at locations 0 to 3, location 5 is set to 0, and a four-vertex triangle
 * strip is drawn into whatever framebuffer is bound.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.gl.GLUtils

class PageMaskRender(engine: MiCurveEngine): BaseEngineStruct(engine){

    private var programId = 0

    companion object {
        private const val TAG = "PageMaskRender"
    }

    override fun onInit(context: Context) {
        // shader ids in the shader store: (vertex, fragment)
        programId = GLUtils.createShaderProgramFromSStore(210, 321)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(programId)
    }

    /**
     * No texture is bound here; both rects are passed edge by edge as left, top, right, bottom.
     */
    fun render(viewportArea: RectF, pageArea: RectF, bgColor: Color, cornerRadius: Float){
        GLES30.glUseProgram(programId)
        GLES30.glUniform4f(0, viewportArea.left, viewportArea.top, viewportArea.right, viewportArea.bottom)
        GLES30.glUniform4f(1, pageArea.left, pageArea.top, pageArea.right, pageArea.bottom)
        GLES30.glUniform4f(2, bgColor.r, bgColor.g, bgColor.b, bgColor.a)
        GLES30.glUniform1f(3, cornerRadius)
        GLES30.glUniform1f(5, 0f)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }
}
