/*
 * Fills a background quad in one of two styles, each drawn by its own shader program that onInit
 * builds and onDestroy deletes. renderStyle and renderTile both bind their program, upload the NDC
 * rect, the colors, the background area and the style ordinal as uniforms at fixed locations, and
 * draw a 4-vertex triangle strip without binding any vertex buffer. renderTile also samples a
 * style texture on texture unit 1 and uses a fixed gray style color. The ordinal sent for EBgStyle
 * ties the shader's handling to the enum's declaration order.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import xc.engine.core.graphics.engine.core.BaseStruct
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.systems.BgSystem

class BgRenderer : BaseStruct() {

    companion object {
        private const val TAG = "BgRenderer"
    }

    private var styleProgramId = 0
    private var tileProgramId = 0

    override fun onInit(context: Context) {
        // Both programs share store id 211 as the first argument and differ only in the second
        // (211 vs 212). renderStyle and renderTile therefore lay out their uniforms differently at
        // locations 4 to 6.
        styleProgramId = GLUtils.createShaderProgramFromSStore(211, 211)
        tileProgramId = GLUtils.createShaderProgramFromSStore(211, 212)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(styleProgramId)
        GLES30.glDeleteProgram(tileProgramId)
    }

    /**
     * 需要提交的数据：
     * 1.renderRect
     * 2.bgColor
     * 3.styleColor
     * 4.bgArea
     * 5.bgStyle
     * 6.saveRatio
     */
    fun renderStyle(ndcRect: RectF,
                    bgArea: RectF, bgColor: Color, bgStyle: BgSystem.EBgStyle,
                    saveRatio: Float, styleColor: Color = Color()) {
        //======开启程序======
        GLES30.glUseProgram(styleProgramId)//开启程序
        //======提交数据======
        //renderRect
        GLES30.glUniform4f(0, ndcRect.left, ndcRect.top, ndcRect.right, ndcRect.bottom)//直接上传ＮＤＣ
        //bgColor
        GLES30.glUniform4f(1,bgColor.r,bgColor.g,bgColor.b,bgColor.a)
        //styleColor
        GLES30.glUniform4f(2,styleColor.r,styleColor.g,styleColor.b,styleColor.a)//直接上传Color
        //bgArea
        GLES30.glUniform4f(3,bgArea.left,bgArea.top,bgArea.right,bgArea.bottom)

        //bgStyle
        GLES30.glUniform1i(4,bgStyle.ordinal)//对于枚举，提交他的顺序，由着色器内部自行处理枚举的顺序

        //saveRatio
        GLES30.glUniform1f(5,saveRatio)

        //======渲染数据======
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP,0,4)
    }

    /**
     * Unlike renderStyle, this sends no saveRatio. Location 4 holds the texture's sub-area,
     * location 5 the style ordinal, and location 6 the sampler.
     */
    fun renderTile(ndcRect: RectF,
                   bgArea: RectF, styleTexArea:RectF, styleTexId:Int, bgColor: Color, bgStyle: BgSystem.EBgStyle) {
        // Any caller style color is ignored, and every tile is tinted with this 0.65 gray.
        val styleColor = Color(0.65f,0.65f,0.65f,1f)//固定的０．６５灰度样式颜色
        //======开启程序======
        GLES30.glUseProgram(tileProgramId)//开启程序

        //======提交数据======
        //renderRect
        GLES30.glUniform4f(0, ndcRect.left, ndcRect.top, ndcRect.right, ndcRect.bottom)//直接上传ＮＤＣ
        //bgColor
        GLES30.glUniform4f(1,bgColor.r,bgColor.g,bgColor.b,bgColor.a)
        //styleColor
        GLES30.glUniform4f(2,styleColor.r,styleColor.g,styleColor.b,styleColor.a)//直接上传Color

        //bgArea
        GLES30.glUniform4f(3,bgArea.left,bgArea.top,bgArea.right,bgArea.bottom)
        //纹理区域数据
        GLES30.glUniform4f(4,styleTexArea.left,styleTexArea.top,styleTexArea.right,styleTexArea.bottom)

        //bgStyle
        GLES30.glUniform1i(5,bgStyle.ordinal)


        //tile纹理
       GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
        // GL_TEXTURE1 is left as the active unit after this call, so later texture binds without
        // their own glActiveTexture land on unit 1.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D,styleTexId)
        // The sampler takes the unit index 1, not the texture id.
        GLES30.glUniform1i(6,1)//纹理采样器使用纹理单元1

        //======渲染操作======
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP,0,4)
    }
}
