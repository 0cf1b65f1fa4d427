/*
 * Draws background quads with two shader programs that onInit builds and onDestroy frees, so every
 * GL call must run on a thread with a current context between those two calls. renderStyle sends
 * colors, areas, a style index and a ratio to the first program; renderTile sends similar values
 * plus a style texture on unit 1 to the second.
 */
package com.miui.libhandwritingpreview.render

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import com.miui.libhandwritingpreview.system.PreBgSystem
import xc.engine.core.graphics.engine.core.BaseStruct
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.gl.GLUtils

class PreBgRenderer : BaseStruct() {
    /**
     * Stays 0 until onInit runs; glDeleteProgram ignores 0, so onDestroy called before onInit
     * deletes nothing.
     */
    private var styleProgramId = 0
    private var tileProgramId = 0

    override fun onInit(context: Context) {
        styleProgramId =
            GLUtils.createShaderProgramFromSStore(211, 211)
        tileProgramId =
            GLUtils.createShaderProgramFromSStore(211, 212)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(styleProgramId)
        GLES30.glDeleteProgram(tileProgramId)
    }

    fun renderStyle(
        ndcRect: RectF,
        bgArea: RectF,
        bgColor: Color,
        bgStyle: PreBgSystem.EBgStyle,
        saveRatio: Float,
        styleColor: Color = Color(),
    ) {
        GLES30.glUseProgram(styleProgramId)
        GLES30.glUniform4f(
            0, ndcRect.left, ndcRect.top, ndcRect.right, ndcRect.bottom
        )
        GLES30.glUniform4f(
            1, bgColor.r, bgColor.g, bgColor.b, bgColor.a
        )
        GLES30.glUniform4f(
            2, styleColor.r, styleColor.g, styleColor.b, styleColor.a
        )
        GLES30.glUniform4f(
            3, bgArea.left, bgArea.top, bgArea.right, bgArea.bottom
        )
        // The shader receives the enum's ordinal, so reordering the EBgStyle entries changes which
        // style is drawn.
        GLES30.glUniform1i(4, bgStyle.ordinal)
        GLES30.glUniform1f(5, saveRatio)
        // The four strip vertices make one quad. No attribute array is set up here, so the draw
        // relies on the program and on whatever vertex state is current.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    fun renderTile(
        ndcRect: RectF,
        bgArea: RectF,
        styleTexArea: RectF,
        styleTexId: Int,
        bgColor: Color,
        bgStyle: PreBgSystem.EBgStyle,
    ) {
        // A fixed color fills uniform 2, where renderStyle uses the caller's styleColor.
        val color = Color(0.65f, 0.65f, 0.65f, 1f)
        GLES30.glUseProgram(tileProgramId)
        GLES30.glUniform4f(
            0, ndcRect.left, ndcRect.top, ndcRect.right, ndcRect.bottom
        )
        GLES30.glUniform4f(
            1, bgColor.r, bgColor.g, bgColor.b, bgColor.a
        )
        GLES30.glUniform4f(
            2, color.r, color.g, color.b, color.a
        )
        GLES30.glUniform4f(
            3, bgArea.left, bgArea.top, bgArea.right, bgArea.bottom
        )
        GLES30.glUniform4f(
            4, styleTexArea.left, styleTexArea.top, styleTexArea.right, styleTexArea.bottom
        )
        GLES30.glUniform1i(5, bgStyle.ordinal)
        // The style texture goes on unit 1 and sampler uniform 6 is set to the same index 1, so
        // the two must change together. Unit 1 stays active after return.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, styleTexId)
        GLES30.glUniform1i(6, 1)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    companion object {
        private const val TAG = "PreBgRenderer"
    }
}
