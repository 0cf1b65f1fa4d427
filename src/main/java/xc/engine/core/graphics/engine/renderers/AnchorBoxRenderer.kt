/*
 * Draws a curve's anchor box with OpenGL ES 3.0: an edge outline as a triangle strip, then anchor
 * points, and optionally one edit point, as point sprites. onInit builds the two shader programs
 * and onDestroy deletes them, so render only works between those calls with the GL context
 * current. render reads one shared vertex buffer in sections: interleaved outline vertices first,
 * then the anchor point data. The color setters change arrays that render reads on every call, so
 * a change shows on the next frame.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.graphics.PointF
import android.opengl.GLES30
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils

/**
 * 渲染曲线的锚定框和编辑锚定
 */
class AnchorBoxRenderer(engine: MiCurveEngine) : BaseEngineStruct(engine) {
    companion object{
        private const val TAG = "AnchorBoxRenderer"
    }

    private var lineProgramId = 0           //线条渲染程序句柄
    private var anchorProgramId = 0         //编辑锚点的渲染程序句柄

    /**
     * These color arrays are mutable so the setters can change RGB in place; alpha at index 3
     * stays at 1.
     */
    private val anchorColor:Array<Float> = arrayOf(0.05098f, 0.51765f, 1.0f, 1.0f)           //锚点的颜色
    private val edgeLineColor:Array<Float> = arrayOf(0.05098f, 0.51765f, 1.0f, 1.0f)         //连接锚定的线条的颜色
    private val controlPointColor:Array<Float> = arrayOf(0.0f, 1.0f, 0.0f, 1.0f)   //控制点的颜色


    /**
     * 偏移量，锚点和线条相对于世界坐标的平移
     */
    private val offset:PointF = PointF(0f, 0f)

    override fun onInit(context: Context) {
        // The two programs are built from different store ids, and each one's uniform locations
        // used in render must match its own shaders.
        lineProgramId = GLUtils.createShaderProgramFromSStore(201, 201)
        anchorProgramId = GLUtils.createShaderProgramFromSStore(312, 312)
    }

    override fun onDestroy() {
        GLES30.glDeleteProgram(lineProgramId)
        GLES30.glDeleteProgram(anchorProgramId)
    }

    fun setLineColor(r:Float, g:Float, b:Float){
        edgeLineColor[0] = r
        edgeLineColor[1] = g
        edgeLineColor[2] = b
    }

    fun setControlPointColor(r:Float, g:Float, b:Float){
        anchorColor[0] = r
        // This writes into anchorColor, which is the color used for the anchor point draws in
        // render.
        anchorColor[1] = g
        anchorColor[2] = b
    }

    /**
     * 清除锚点和线条相对于世界坐标的偏移
     */
    fun resetOffsetInfo(){
        // render overwrites the offset on each call, so this only matters to code that reads it
        // between frames.
        offset.set(0f, 0f)
    }

    /**
     * 渲染锚定框的线条和锚点
     * @param isShowEditPoint 是否显示编辑点
     * @param offsetX 该渲染页面区域左上角对应到屏幕位置的x坐标
     * @param offsetY 该渲染页面区域左上角对应到屏幕位置的y坐标
     * @param editPointSize 控制点的大小，显示时以像素为单位
     */
    fun render(vertexBuffer:FloatBuffer, vertexCount:Int, indexBuffer:ShortBuffer, indexCount:Int,
               isShowEditPoint:Boolean, isClose:Boolean, offsetX:Float=0f, offsetY:Float=0f, editPointSize:Float){
        offset.set(offsetX, offsetY)
        // The matrix is built once from the screen size in pixels and the offset just stored, and
        // both the line draw and the point draws upload it.
        val matrix = MiMathUtils.calculateMatrixTranslateM2D(0.0f, curveEngine.screenWidthInPixel.toFloat(),
            curveEngine.screenHeightInPixel.toFloat(), 0.0f, offset.x, offset.y)

        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        // Color uses ordinary source-alpha blending, while destination alpha is accumulated as ONE
        // plus (1 - srcAlpha). Blending is only enabled in the line branch, so when indexCount is
        // 0 the points draw with whatever GL_BLEND state was left before.
        GLES30.glBlendFuncSeparate(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        //绘制连接锚点的线条，只有在索引数不为0时，才绘制线条
        if (indexCount != 0){
            GLES30.glEnable(GLES30.GL_BLEND)//开启混合
            //编辑点之间的线，使用线条渲染程序
            GLES30.glUseProgram(lineProgramId)
            //提交相机矩阵
            GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
            //提交颜色数据
            GLES30.glUniform4f(2, edgeLineColor[0], edgeLineColor[1], edgeLineColor[2], edgeLineColor[3])
            //提交顶点位置数据（x, y是这个坐标的位置，z,w是提供的锚点相对于世界坐标的偏移量）
            vertexBuffer.position(0)
            GLES30.glEnableVertexAttribArray(0)
            // Each outline vertex is 4 floats (16 bytes): x and y here, and the offset pair read
            // by attribute 1 starting at float 2 (byte 8).
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false,16, vertexBuffer )
            //提交顶点偏移量数据
            GLES30.glEnableVertexAttribArray(1)
            vertexBuffer.position(2)
            GLES30.glVertexAttribPointer(1, 2, GLES30.GL_FLOAT, false, 16, vertexBuffer)
            //提交索引数据
            indexBuffer.position(0)
            GLES30.glDrawElements(GLES30.GL_TRIANGLE_STRIP, indexCount, GLES30.GL_UNSIGNED_SHORT, indexBuffer)
            // Attribute 0 stays enabled because the point draws below reuse it.
            GLES30.glDisableVertexAttribArray(1)
        }
        //绘制控制点
        GLES30.glUseProgram(anchorProgramId)
        //提交相机矩阵
        GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)
        // A 2x2 rotation taken from the selection system's anchorBoxDrawer is applied to the point
        // sprites.
        GLES30.glUniformMatrix2fv(3, 1, false, curveEngine.selectSystem.anchorBoxDrawer.editPointRotateM, 0)
        //提交颜色数据
        GLES30.glUniform4f(2, anchorColor[0], anchorColor[1], anchorColor[2], anchorColor[3])
        //提交大小数据
        GLES30.glUniform1f(1, editPointSize)
        //提交顶点位置数据
        GLES30.glEnableVertexAttribArray(0)
        if (isClose){
            //跳过前面的线条顶点数据
            vertexBuffer.position(vertexCount*4)
            // The outline takes vertexCount*4 floats, so for a closed box the 8 anchors start
            // there as packed x,y pairs (stride 8). Example: with vertexCount 10 they are read
            // from float 40 to float 55.
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 8, vertexBuffer)
            GLES30.glDrawArrays(GLES30.GL_POINTS, 0, 8)
        }else{
            vertexBuffer.position(vertexCount*4+2)
            // For an open box, 2 points are read with a 16-byte stride from floats vertexCount*4+2
            // and vertexCount*4+6.
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 16, vertexBuffer)
            GLES30.glDrawArrays(GLES30.GL_POINTS, 0, 2)
        }


        // The edit point is drawn only for a closed box. It follows the 8 anchors' 16 floats, at
        // float vertexCount*4+16, and is drawn in controlPointColor.
        if (isShowEditPoint && isClose){
            //绘制编辑点
            vertexBuffer.position(vertexCount*4+16)
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 8, vertexBuffer)
            GLES30.glUniform4f(2, controlPointColor[0], controlPointColor[1], controlPointColor[2],
                controlPointColor[3])
            GLES30.glDrawArrays(GLES30.GL_POINTS, 0, 1)
        }
    }
}
