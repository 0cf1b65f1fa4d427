/*
 * Draws a crop frame over an image as three groups of textured quads: four edge bands, four
 * handles at the edge midpoints and four corner handles. onInit builds two programs and paints
 * three small textures once, through a temporary framebuffer, with the rounded-line program.
 * render turns crop ratios into screen coordinates. For each group, a construct method fills the
 * shared 96-float vertex buffer through addRectToVertexBuffer, and drawBatchImage then draws it.
 * Because the buffer is shared, each group must be cleared, built and drawn before the next one
 * starts.
 */
package com.miui.libhandwritingpreview.render

import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.system.PreBaseEngineStruct
import java.nio.FloatBuffer
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.opengl.GLRenderUtil

class PreCropFrameRenderer(engine: PreMiCurveEngine) : PreBaseEngineStruct(engine) {
    private var batchImageProgramId = 0
    private var roundedLineProgramId = 0
    private var edgeTexId = 0
    private var edgeHandlerTexId = 0
    private var cornerHandlerTexId = 0
    /**
     * Holds exactly one group: 4 quads × 6 vertices × 4 floats (x, y, u, v) = 96 floats. Each
     * construct method puts this many, and drawBatchImage draws them as 24 vertices.
     */
    private val vertexBuffer: FloatBuffer = GLRenderUtil.createFloatBuffer(24 * 4)

    override fun onInit() {
        batchImageProgramId =
            GLUtils.createShaderProgramFromSStore(3100, 3100)
        roundedLineProgramId =
            GLUtils.createShaderProgramFromSStore(210, 307)
        edgeTexId =
            GLUtils.createTexture(16, 16)
        edgeHandlerTexId =
            GLUtils.createTexture(128, 16)
        cornerHandlerTexId =
            GLUtils.createTexture(128, 128)

        val lineColor = floatArrayOf(0.1f, 0.4f, 0.95f, 1f)

        // A transparent clear plus premultiplied-alpha blending (source factor ONE) decides how
        // the strokes land in the textures. This blend state is still enabled after onInit
        // returns.
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
        )

        // draw edge
        var fb = GLUtils.createFramebufferFromTexture(edgeTexId)
        // One framebuffer serves all three passes. It starts on edgeTexId and is re-pointed to the
        // next texture before each later pass, with the viewport set to that texture's size.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fb)
        GLES30.glViewport(0, 0, 16, 16)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        // The line runs from x -5 to 20, past both sides of the 16-pixel texture, so the band
        // crosses the full width and its ends fall outside the image.
        drawRoundedLine(
            lineColor, RectF(0F, 0F, 16F, 16F), PointF(-5F, 8F), PointF(20F, 8F), 1.5f
        )
        // draw edge handler
        GLUtils.bindTextureToFramebuffer(fb, edgeHandlerTexId)
        GLES30.glViewport(0, 0, 128, 16)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        // The segment from x 30 to 98 is 68 pixels long and centered on the 128-pixel width (64 ±
        // 34), which leaves transparent margins at both ends.
        drawRoundedLine(
            lineColor, RectF(0F, 0F, 128F, 16F), PointF(30F, 8F), PointF(98F, 8F), 6f
        )
        // draw corner handler
        GLUtils.bindTextureToFramebuffer(fb, cornerHandlerTexId)
        GLES30.glViewport(0, 0, 128, 128)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        // Two arms start at the texture center (64, 64), one along +x and one along +y, each 44
        // pixels long. Together they form an L whose corner is the texture center.
        drawRoundedLine(
            lineColor, RectF(0F, 0F, 128F, 128F), PointF(64F, 64F), PointF(108F, 64F), 6f
        )
        drawRoundedLine(
            lineColor, RectF(0F, 0F, 128F, 128F), PointF(64F, 64F), PointF(64F, 108F), 6f
        )

        // Deleting the bound framebuffer returns the binding to the default one. The viewport,
        // however, stays at 128 × 128 for the caller to reset.
        GLUtils.deleteFramebuffer(fb)
    }

    override fun onDestroy() {
        GLUtils.deleteTexture(edgeTexId)
        GLUtils.deleteTexture(edgeHandlerTexId)
        GLUtils.deleteTexture(cornerHandlerTexId)

        GLES30.glDeleteProgram(batchImageProgramId)
        GLES30.glDeleteProgram(roundedLineProgramId)
    }

    /**
     * imageAreaSS is in screen pixels and cropRatioRect is in 0..1 fractions of it. The angle and
     * the image-area center are sent to the shader with every group.
     */
    fun render(
        imageAreaSS: RectF,
        cropRatioRect: RectF,
        angle: Float = 0f
    ) {
        // 值域转换
        val cropRect = RectF(
            MiMathUtils.remapRange(
                cropRatioRect.left, 0f, 1f, imageAreaSS.left, imageAreaSS.right
            ),
            MiMathUtils.remapRange(
                cropRatioRect.top, 0f, 1f, imageAreaSS.top, imageAreaSS.bottom
            ),
            MiMathUtils.remapRange(
                cropRatioRect.right, 0f, 1f, imageAreaSS.left, imageAreaSS.right
            ),
            MiMathUtils.remapRange(
                cropRatioRect.bottom, 0f, 1f, imageAreaSS.top, imageAreaSS.bottom
            )
        )
        // The image area's center, not the crop rect's center, is sent with each group.
        val centerPoint = PointF(imageAreaSS.centerX(), imageAreaSS.centerY())

        val collector = mutableListOf<Float>()
        // Both clears before each group are needed. vertexBuffer.clear resets the position so that
        // put does not overflow the 96-float capacity, and clearing collector stops put's first 96
        // floats from being the previous group's data.
        vertexBuffer.clear()

        // 绘制Crop边框
        constructEdgeVertexBuffer(cropRect, collector)
        drawBatchImage(edgeTexId, centerPoint, angle)

        // 绘制Crop边框中点的控制点
        collector.clear()
        vertexBuffer.clear()
        constructEdgeHandlerVertexBuffer(cropRect, collector)
        drawBatchImage(edgeHandlerTexId, centerPoint, angle)

        // 绘制Crop边框四角的控制点
        collector.clear()
        vertexBuffer.clear()
        constructCornerHandlerVertexBuffer(cropRect, collector)
        drawBatchImage(cornerHandlerTexId, centerPoint, angle)

    }

    private fun drawRoundedLine(
        lineColor: FloatArray,
        fbArea: RectF,
        pt1: PointF,
        pt2: PointF,
        border: Float
    ) {
        // Uniforms 0 to 5 carry the color, the framebuffer area, its size, both endpoints packed
        // as (x1, y1, x2, y2), the border value and a fixed 0. The four-vertex strip relies on the
        // program to place the quad.
        GLES30.glUseProgram(roundedLineProgramId)
        GLES30.glUniform4f(
            0, lineColor[0], lineColor[1], lineColor[2], lineColor[3]
        )
        GLES30.glUniform4f(
            1, fbArea.left, fbArea.top, fbArea.right, fbArea.bottom
        )
        GLES30.glUniform2f(
            2, fbArea.width(), fbArea.height()
        )
        GLES30.glUniform4f(
            3, pt1.x, pt1.y, pt2.x, pt2.y
        )
        GLES30.glUniform1f(4, border)
        GLES30.glUniform1f(5, 0f)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }


    /**
     * Desc: 批量形式绘制2D图片
     */
    private fun drawBatchImage(
        useTextureId: Int,
        center: PointF = PointF(0f, 0f),
        angle: Float = 0f,
    ) {
        // 加载顶点缓冲区
        vertexBuffer.position(0)
        // Attribute 0 reads from vertexBuffer as a client-side array, which works only while no
        // array buffer object is bound.
        GLES30.glEnableVertexAttribArray(0)
        // 第二个参数表示每4个元素表示一个顶点，第三个参数stride=4*sizeof(float)=16
        GLES30.glVertexAttribPointer(
            0, 4, GLES30.GL_FLOAT, false, 16, vertexBuffer
        )

        // 选择shader绘制
        GLES30.glUseProgram(batchImageProgramId)

        // MVP矩阵
        val m = MiMathUtils.calculateMatrix(
            0f,
            curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel, 0f
        )
        // The matrix is built from the screen size in pixels, matching the screen-pixel positions
        // written by the construct methods.
        GLES30.glUniformMatrix4fv(0, 1, false, m, 0)

        GLES30.glUniform1f(1, angle)
        GLES30.glUniform2f(2, center.x, center.y)

        // 选择texture2进行绘制
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2)
        // The texture goes on unit 2 and sampler uniform 6 is set to 2, so the two must change
        // together.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, useTextureId)
        GLES30.glUniform1i(6, 2)
        GLES30.glUniform1i(7, 0)

        // 通过glDrawArrays()方式绘制
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 24)
    }

    private fun constructEdgeVertexBuffer(
        cropAreaSS: RectF,
        inDataBuffer: MutableList<Float>,
    ) {
        // Each band is 2 × borderWidth thick and centered on its crop line. At density 3.0,
        // borderWidth is about 9.23 px, so a band is about 18.5 px thick.
        val borderWidth = dpToPx(3.0769231f)

        // 边1
        var rect = RectF(
            cropAreaSS.left,
            cropAreaSS.top - borderWidth,
            cropAreaSS.right,
            cropAreaSS.top + borderWidth,
        )
        // The id given for each side (top 0, right 1, bottom 2, left 3) sets how the texture is
        // oriented on that band, so one 16 × 16 texture serves all four sides.
        addRectToVertexBuffer(inDataBuffer, rect)

        // 边2
        rect = RectF(
            cropAreaSS.left,
            cropAreaSS.bottom - borderWidth,
            cropAreaSS.right,
            cropAreaSS.bottom + borderWidth,
        )
        addRectToVertexBuffer(inDataBuffer, rect, 2)

        // 边3
        rect = RectF(
            cropAreaSS.left - borderWidth,
            cropAreaSS.top,
            cropAreaSS.left + borderWidth,
            cropAreaSS.bottom,
        )
        addRectToVertexBuffer(inDataBuffer, rect,3)

        // 边4
        rect = RectF(
            cropAreaSS.right - borderWidth,
            cropAreaSS.top,
            cropAreaSS.right + borderWidth,
            cropAreaSS.bottom,
        )
        addRectToVertexBuffer(inDataBuffer, rect,1)

        // Exactly 96 floats are copied, so the list must already hold all four rects; put fails if
        // it holds fewer.
        vertexBuffer.put(
            inDataBuffer.toFloatArray(),
            0,
            24 * 4
        )
    }

    private fun constructEdgeHandlerVertexBuffer(
        cropAreaSS: RectF,
        inDataBuffer: MutableList<Float>,
    ) {
        // Each handle is 2 × handlerLen long and 2 × border thick, centered on the midpoint of its
        // side. Handles are horizontal on the top and bottom and vertical on the left and right,
        // and use the same side ids as the edge bands.
        val handlerLen = dpToPx(24.615385f)
        val border = dpToPx(3.0769231f)

        // 顶 边
        var point = PointF(cropAreaSS.centerX(), cropAreaSS.top)
        var rect = RectF(
            point.x - handlerLen,
            point.y - border,
            point.x + handlerLen,
            point.y + border,
        )
        addRectToVertexBuffer(inDataBuffer, rect)

        // 底 边
        point = PointF(cropAreaSS.centerX(), cropAreaSS.bottom)
        rect = RectF(
            point.x - handlerLen,
            point.y - border,
            point.x + handlerLen,
            point.y + border,
        )
        addRectToVertexBuffer(inDataBuffer, rect,2)

        // 左 边
        point = PointF(cropAreaSS.left, cropAreaSS.centerY())
        rect = RectF(
            point.x - border,
            point.y - handlerLen,
            point.x + border,
            point.y + handlerLen,
        )
        addRectToVertexBuffer(inDataBuffer, rect,3)

        // 右 边
        point = PointF(cropAreaSS.right, cropAreaSS.centerY())
        rect = RectF(
            point.x - border,
            point.y - handlerLen,
            point.x + border,
            point.y + handlerLen,
        )
        addRectToVertexBuffer(inDataBuffer, rect,1)

        vertexBuffer.put(
            inDataBuffer.toFloatArray(),
            0,
            24 * 4
        )
    }

    private fun constructCornerHandlerVertexBuffer(
        cropAreaSS: RectF,
        pointBuffer: MutableList<Float>,
    ) {
        // Each corner handle is a square of side 2 × handlerLen centered on a crop corner, so the
        // texture center (64, 64), where the two arms meet, lands on that corner. Ids 0, 1, 2 and
        // 3 go to top-left, top-right, bottom-right and bottom-left.
        val handlerLen = dpToPx(24.615385f)

        var rect = RectF(
            cropAreaSS.left - handlerLen,
            cropAreaSS.top - handlerLen,
            cropAreaSS.left + handlerLen,
            cropAreaSS.top + handlerLen,
        )
        addRectToVertexBuffer(pointBuffer, rect)

        rect = RectF(
            cropAreaSS.left - handlerLen,
            cropAreaSS.bottom - handlerLen,
            cropAreaSS.left + handlerLen,
            cropAreaSS.bottom + handlerLen,
        )
        addRectToVertexBuffer(pointBuffer, rect, 3)

        rect = RectF(
            cropAreaSS.right - handlerLen,
            cropAreaSS.top - handlerLen,
            cropAreaSS.right + handlerLen,
            cropAreaSS.top + handlerLen,
        )
        addRectToVertexBuffer(pointBuffer, rect, 1)

        rect = RectF(
            cropAreaSS.right - handlerLen,
            cropAreaSS.bottom - handlerLen,
            cropAreaSS.right + handlerLen,
            cropAreaSS.bottom + handlerLen,
        )
        addRectToVertexBuffer(pointBuffer, rect, 2)

        vertexBuffer.put(pointBuffer.toFloatArray(), 0, 24 * 4)
    }

    /**
     * Appends two triangles (24 floats) for rect, each vertex as x, y, u, v; both triangles share
     * the top-left to bottom-right diagonal. Row id of the table gives the UVs for top-left,
     * bottom-right, bottom-left and top-right, in that order. For id 0, top-left gets (0, 1) and
     * bottom-left gets (0, 0), so v rises upward on screen. For id 1, top-left gets (0, 0) and
     * bottom-left gets (1, 0), so u follows y instead. An id outside 0..3 throws an index
     * exception.
     */
    private fun addRectToVertexBuffer(
        buffer: MutableList<Float>,
        rect: RectF,
        id: Int = 0,
    ) {
        val triangles = arrayOf(
            arrayOf(
                PointF(0f, 1f),
                PointF(1f, 0f),
                PointF(0f, 0f),
                PointF(1f, 1f)
            ),
            arrayOf(
                PointF(0f, 0f),
                PointF(1f, 1f),
                PointF(1f, 0f),
                PointF(0f, 1f)
            ),
            arrayOf(
                PointF(1f, 0f),
                PointF(0f, 1f),
                PointF(1f, 1f),
                PointF(0f, 0f)
            ),
            arrayOf(
                PointF(1f, 1f),
                PointF(0f, 0f),
                PointF(0f, 1f),
                PointF(1f, 0f)
            ),
        )

        val t = triangles[id]

        // Triangle 1
        buffer.addAll(arrayOf(rect.left, rect.top, t[0].x, t[0].y))
        buffer.addAll(arrayOf(rect.right, rect.bottom, t[1].x, t[1].y))
        buffer.addAll(arrayOf(rect.left, rect.bottom, t[2].x, t[2].y))
        // Triangle 2
        buffer.addAll(arrayOf(rect.left, rect.top, t[0].x, t[0].y))
        buffer.addAll(arrayOf(rect.right, rect.top, t[3].x, t[3].y))
        buffer.addAll(arrayOf(rect.right, rect.bottom, t[1].x, t[1].y))
    }

    private fun dpToPx(dp: Float): Float {
        // Multiplies by the display density; for example, 24.615385 dp at density 2.0 gives about
        // 49.2 px.
        return dp * curveEngine.penEngine.mContext.resources.displayMetrics.density
    }

    companion object {
        private const val TAG = "PreCropFrameRenderer"

        const val REF_DENSITY = 2.6f
    }
}
