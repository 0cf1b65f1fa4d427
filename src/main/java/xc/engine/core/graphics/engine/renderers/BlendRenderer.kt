/*
 * Composites a background and a foreground texture into a target framebuffer with a single shader
 * program. doNormalBlend passes mode 0 and doMultiplyBlend passes mode 1, and both delegate to
 * doBlend. doBlend clears the target to transparent black, binds the background to unit 1 and the
 * foreground to unit 2, uploads the per-texture Y-flip flags and the mode, and draws a 4-vertex
 * strip. The framebuffer stays bound afterward.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.opengl.GLES30
import xc.engine.core.graphics.engine.core.BaseStruct
import xc.engine.core.graphics.engine.gl.GLUtils

class BlendRenderer: BaseStruct() {

    companion object {
        private const val TAG = "BlendRenderer"
    }

    private var programId = 0

    override fun onInit(context: Context) {
        programId = GLUtils.createShaderProgramFromSStore(2100, 320)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(programId)
    }


    fun doNormalBlend(fb:Int, bgTexId:Int, fgTexId:Int, bFlipBgY:Boolean=false, bFlipFgY:Boolean=false){
        doBlend(0, fb, bgTexId, fgTexId, bFlipBgY, bFlipFgY)
    }

    fun doMultiplyBlend(fb:Int, bgTexId:Int, fgTexId:Int, bFlipBgY:Boolean=false, bFlipFgY:Boolean=false){
        doBlend(1, fb, bgTexId, fgTexId, bFlipBgY, bFlipFgY)
    }

    /**
     * 将背景和前景纹理混合输出
     * @param type  混合类型，0为正常混合，1为正片叠底混合
     * @param fb  混合效果输出的帧缓冲
     * @param bgTexId  读取背景的纹理ID
     * @param fgTexId  读取前景的纹理ID
     * @param bFlipBgY  是否在Y方向翻转背景纹理
     * @param bFlipFgY  是否在Y方向翻转前景纹理
     */
    private fun doBlend(type:Int, fb:Int, bgTexId:Int, fgTexId:Int, bFlipBgY:Boolean=false, bFlipFgY:Boolean=false){
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fb)
        //清空输出
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        // Each call replaces the framebuffer's previous contents, so the output holds only this
        // blend.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        GLES30.glUseProgram(programId)

        // Sampler 0 reads unit 1 (background) and sampler 1 reads unit 2 (foreground), matching
        // the activations below.
        GLES30.glUniform1i(0, 1)
        GLES30.glUniform1i(1, 2)
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1)          //激活背景纹理单元
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, bgTexId)
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2)          //激活前景纹理单元
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, fgTexId)
        // The flip flags go to the shader as the ints 1 or 0.
        GLES30.glUniform1i(3, if(bFlipBgY) 1 else 0)
        GLES30.glUniform1i(4, if(bFlipFgY) 1 else 0)
        // Only the two public wrappers call this, so the type is always 0 or 1.
        GLES30.glUniform1i(5, type)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }


}
