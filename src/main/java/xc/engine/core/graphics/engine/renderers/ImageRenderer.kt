/*
 * Draws a texture as a quad with GLES30, using one program for plain draws and a second for
 * cropped draws, both created in onInit and deleted in onDestroy. Both draw paths turn the target
 * rect, measured against the image rect, into a matrix, then set the same uniforms at locations 0
 * to 5 (matrix, angle, image size, sampler unit, flip flag, center) before drawing a four-vertex
 * triangle strip. The crop path adds a crop rect and a crop state. Program ids stay 0 until onInit
 * has run.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import xc.engine.core.graphics.engine.core.BaseStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils

class ImageRenderer: BaseStruct() {

    private var normalProgramId=0
    private var cropProgramId=0

    companion object {
        private const val TAG = "ImageRenderer"
    }

    override fun onInit(context: Context) {
        // shader ids in the shader store: (vertex, fragment)
        normalProgramId = GLUtils.createShaderProgramFromSStore(310, 310)
        cropProgramId = GLUtils.createShaderProgramFromSStore(310, 3102)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(normalProgramId)
        GLES30.glDeleteProgram(cropProgramId)
    }

    /**
     * Binds the given framebuffer first, then draws without flipping and with a zero center; the
     * binding stays in place after return.
     */
    fun render(framebufferId: Int, framebufferRectF: RectF, imgId: Int, imgRect: RectF, angle: Float){
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        render(framebufferRectF, imgId, imgRect, angle, false)
    }

    /**
     * Draws into whatever framebuffer is currently bound.
     */
    fun render(
        framebufferRectF: RectF,
        imgId: Int,
        imgRect: RectF,
        angle: Float,
        flipY:Boolean = false,
        centerX:Float = 0F,
        centerY:Float = 0F
    ){
        GLES30.glUseProgram(normalProgramId)

        // Each framebuffer edge is remapped against the image's span on the same axis into
        // -0.96..0.96; calculateMatrix takes bottom before top.
        val left = MiMathUtils.remapRange(framebufferRectF.left, imgRect.left, imgRect.right, -0.96f, 0.96f)
        val right = MiMathUtils.remapRange(framebufferRectF.right, imgRect.left, imgRect.right, -0.96f, 0.96f)
        val top = MiMathUtils.remapRange(framebufferRectF.top, imgRect.top, imgRect.bottom, -0.96f, 0.96f)
        val bottom = MiMathUtils.remapRange(framebufferRectF.bottom, imgRect.top, imgRect.bottom, -0.96f, 0.96f)
        val matrix = MiMathUtils.calculateMatrix(left, right, bottom, top)
        GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
        GLES30.glUniform1f(1, angle)
        GLES30.glUniform2f(2, imgRect.width(), imgRect.height())
        // The sampler is pointed at texture unit 9, which matches the GL_TEXTURE9 unit activated
        // below, so imgId is the texture it reads.
        GLES30.glUniform1i(3, 9)

        when(flipY){
            true -> GLES30.glUniform1i(4, 1)
            false -> GLES30.glUniform1i(4, 0)
        }
        GLES30.glUniform2f(5, centerX, centerY)

        GLES30.glActiveTexture(GLES30.GL_TEXTURE9)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, imgId)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * Sets the same uniforms as render, plus the crop rect at location 6 and the crop state at
     * location 7.
     */
    @Synchronized
    fun renderCrop(
        framebufferRectF: RectF,
        imgId: Int,
        imgRect: RectF,
        angle: Float,
        flipY: Boolean = false,
        centerX: Float = 0f,
        centerY: Float = 0f,
        cropRect: RectF = RectF(0f, 0f, 1f, 1f),
        cropState: Int = 0
    ){
        GLES30.glUseProgram(cropProgramId)

        val left = MiMathUtils.remapRange(framebufferRectF.left, imgRect.left, imgRect.right, -0.96f, 0.96f)
        val right = MiMathUtils.remapRange(framebufferRectF.right, imgRect.left, imgRect.right, -0.96f, 0.96f)
        val top = MiMathUtils.remapRange(framebufferRectF.top, imgRect.top, imgRect.bottom, -0.96f, 0.96f)
        val bottom = MiMathUtils.remapRange(framebufferRectF.bottom, imgRect.top, imgRect.bottom, -0.96f, 0.96f)
        val matrix = MiMathUtils.calculateMatrix(left, right, bottom, top)
        GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
        GLES30.glUniform1f(1, angle)
        GLES30.glUniform2f(2, imgRect.width(), imgRect.height())
        GLES30.glUniform1i(3, 9)

        when(flipY){
            true -> GLES30.glUniform1i(4, 1)
            false -> GLES30.glUniform1i(4, 0)
        }
        GLES30.glUniform2f(5, centerX, centerY)      // 图像中心点

        // A crop rect rejected by isValidCropRect falls back to the full 0..1 rect, the same as
        // the default argument.
        if (MiMathUtils.isValidCropRect(cropRect)) {
            GLES30.glUniform4f(
                6,
                cropRect.left,                // 裁剪区域左
                cropRect.top,                 // 裁剪区域上
                cropRect.right,               // 裁剪区域右
                cropRect.bottom               // 裁剪区域下
            )
        }
        else{
            GLES30.glUniform4f(
                6,
                0f,                                 // 裁剪.left = 0
                0f,                                 // 裁剪.top = 0
                1f,                                 // 裁剪.right = 1
                1f                                  // 裁剪.bottom = 1
            )
        }

        // cropState is passed through unchanged.
        GLES30.glUniform1i(7, cropState)

        GLES30.glActiveTexture(GLES30.GL_TEXTURE9)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, imgId)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

}
