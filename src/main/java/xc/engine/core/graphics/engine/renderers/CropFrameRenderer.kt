/*
 * Draws the crop overlay: a thin frame along the crop rectangle's edges, bar handles at the middle
 * of each edge and L-shaped handles at the corners. onInit builds three small textures once, by
 * drawing rounded lines into them through a temporary framebuffer. On each frame, render maps the
 * crop rectangle into the image's space, then builds one batch of quads per texture into the
 * shared vertexBuffer and draws it. The three batches reuse the same buffers, so each must be
 * reset before it is rebuilt.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import java.nio.FloatBuffer
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.opengl.GLRenderUtil

class CropFrameRenderer(engine: MiCurveEngine):BaseEngineStruct(engine) {

    companion object {
        private val TAG = CropFrameRenderer::class.simpleName
        const val REF_DENSITY = 2.6f
    }

    //vertex buffer for vertex attribute
    private val  vertexBuffer: FloatBuffer = GLRenderUtil.createFloatBuffer(96)

    //render program
    private var batchImageProgramId: Int = 0
    private var roundedLineProgramId: Int = 0

    //cached data
    private var edgeTexId: Int = 0
    private var edgeHandlerTexId: Int = 0
    private var cornerHandlerTexId: Int = 0



    /**
     * Must run on a thread with a current GL context before render is called. The clear color and
     * blend state set here stay as global GL state after onInit returns.
     */
    override fun onInit(context: Context) {
        batchImageProgramId = GLUtils.createShaderProgramFromSStore(3100, 3100)
        roundedLineProgramId = GLUtils.createShaderProgramFromSStore(210, 307)

        // create frame texture
        edgeTexId = GLUtils.createTexture(16, 16)
        edgeHandlerTexId = GLUtils.createTexture(128, 16)
        cornerHandlerTexId = GLUtils.createTexture(128, 128)
        // One color is used for all three textures, so the whole overlay is tinted by this value.
        val white = floatArrayOf(0.1f, 0.4f, 0.95f, 1f)

        // The clear is fully transparent, so only the drawn lines have coverage in each texture.
        // The GL_ONE source factor blends colors as if they were already multiplied by alpha.
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        // A single framebuffer is created once. It is retargeted to each texture in turn and
        // deleted when this method finishes.
        val fbo = GLUtils.createFramebufferFromTexture(edgeTexId)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo)

        // draw edge texture
        GLES30.glViewport(0, 0, 16, 16)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        // line ends lie outside the fbo, so the line spans its whole width
        drawRoundedLine(
            white, RectF(0f, 0f, 16f, 16f),
            PointF(-5f, 8f),
            PointF(20f, 8f), 1.5f
        )

        // draw edge handler texture
        GLUtils.bindTextureToFramebuffer(fbo, edgeHandlerTexId)
        GLES30.glViewport(0, 0, 128, 16)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        // The handle bar runs from x 30 to x 98 and is centred in the 128 by 16 texture. That is
        // 68 of 128 pixels, with transparent margins on both sides.
        drawRoundedLine(
            white, RectF(0f, 0f, 128f, 16f),
            PointF(30f, 8f),
            PointF(98f, 8f), 6f
        )

        // draw corner handler texture
        GLUtils.bindTextureToFramebuffer(fbo, cornerHandlerTexId)
        GLES30.glViewport(0, 0, 128, 128)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        // Two arms drawn from the centre (64,64), one 44 pixels to the right and one 44 pixels
        // down, form an L. The vertex UVs turn this L toward each corner.
        drawRoundedLine(
            white, RectF(0f, 0f, 128f, 128f),
            PointF(64f, 64f),
            PointF(108f, 64f), 6f
        )
        drawRoundedLine(
            white, RectF(0f, 0f, 128f, 128f),
            PointF(64f, 64f),
            PointF(64f, 108f), 6f
        )
        GLUtils.deleteFramebuffer(fbo)
    }

    override fun onDestroy() {
        GLUtils.deleteTexture(edgeTexId)
        GLUtils.deleteTexture(edgeHandlerTexId)
        GLUtils.deleteTexture(cornerHandlerTexId)
        GLES30.glDeleteProgram(batchImageProgramId)
        GLES30.glDeleteProgram(roundedLineProgramId)
    }

    /**
     * Each parameter is passed through a uniform at a fixed location (0 to 5). fbArea and its size
     * give the shader the target's pixel space. The line endpoints and width are in that same
     * space. It draws a four-vertex strip and binds no vertex buffer of its own.
     */
    private fun drawRoundedLine(fillColor: FloatArray, fbArea: RectF, pt1: PointF, pt2: PointF, width: Float) {
        GLES30.glUseProgram(roundedLineProgramId)
        GLES30.glUniform4f(0, fillColor[0], fillColor[1], fillColor[2], fillColor[3])
        GLES30.glUniform4f(1, fbArea.left, fbArea.top, fbArea.right, fbArea.bottom)
        GLES30.glUniform2f(2, fbArea.width(), fbArea.height()) // framebuffer size
        GLES30.glUniform4f(3, pt1.x, pt1.y, pt2.x, pt2.y) // line data, point coordinate in frame buffer sample space
        GLES30.glUniform1f(4, width)
        GLES30.glUniform1f(5, 0f)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }


    /**
     * cropRatioRect holds fractions from 0 to 1 of imageAreaSS. For example, a left value of 0.25
     * lands a quarter of the way from imageAreaSS.left to imageAreaSS.right. Each pass is drawn
     * over the one before it, so the corner handles end up on top. All three passes rotate by
     * angle about the image centre, not about the crop centre.
     */
    fun render(imageAreaSS: RectF, cropRatioRect: RectF, angle:Float = 0F) {
        //crop overlay area, in render world sample space
        val softCropOverlaySS = RectF(
            MiMathUtils.remapRange(cropRatioRect.left, 0f, 1f, imageAreaSS.left, imageAreaSS.right),
            MiMathUtils.remapRange(cropRatioRect.top, 0f, 1f, imageAreaSS.top, imageAreaSS.bottom),
            MiMathUtils.remapRange(cropRatioRect.right, 0f, 1f, imageAreaSS.left, imageAreaSS.right),
            MiMathUtils.remapRange(cropRatioRect.bottom, 0f, 1f, imageAreaSS.top, imageAreaSS.bottom),
        )
        val center = PointF(imageAreaSS.centerX(), imageAreaSS.centerY())
        // draw batch image
        val tmpVertexBuffer = ArrayList<Float>()


        // draw edge frame
        vertexBuffer.clear()
        // This is the first pass, so the list is still empty. The nio clear resets the buffer's
        // position to 0, so put writes from the start. Without it, the next put would overflow the
        // 96-float buffer.
        constructEdgeVertexBuffer(softCropOverlaySS, tmpVertexBuffer)
        drawBatchImage(edgeTexId, center, angle)

        // draw handler frame
        tmpVertexBuffer.clear()
        // Without this clear, the list would still hold the edge quads. put copies only its first
        // 96 floats, so those stale quads would be drawn instead of the handles.
        vertexBuffer.clear()
        constructEdgeHandlerVertexBuffer(softCropOverlaySS, tmpVertexBuffer)
        drawBatchImage(edgeHandlerTexId, center, angle)

        // draw corner frame
        tmpVertexBuffer.clear()
        vertexBuffer.clear()
        constructCornerHandlerVertexBuffer(softCropOverlaySS, tmpVertexBuffer)
        drawBatchImage(cornerHandlerTexId, center, angle)
    }

    /**
     * Draws the 24 vertices (4 quads of 2 triangles each) that were last written to vertexBuffer.
     * The projection is rebuilt from the engine's current screen size on every call.
     */
    private fun drawBatchImage(useTextureId: Int, center: PointF = PointF(0f,0f), rotate:Float = 0F) {
        // put leaves the position at 96. The client-side attribute pointer reads from the current
        // position, so it is rewound first. Each vertex is 4 floats (x, y, u, v), so the stride is
        // 16 bytes.
        vertexBuffer.position(0)
        GLES30.glEnableVertexAttribArray(0)
        GLES30.glVertexAttribPointer(
            0, 4, GLES30.GL_FLOAT, false, 4 * 4, vertexBuffer)

        GLES30.glUseProgram(batchImageProgramId)
        val matrix = MiMathUtils.calculateMatrix(
            0f, curveEngine.screenWidthInPixel.toFloat(), curveEngine.screenHeightInPixel.toFloat(), 0f)
        GLES30.glUniformMatrix4fv(0, 1, false, matrix, 0)

        GLES30.glUniform1f(1, rotate)
        GLES30.glUniform2f(2, center.x, center.y)
        // sampler2d uniform binding
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2)
        // The texture is bound to unit 2. The sampler uniform at location 6 must hold the same
        // unit number.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, useTextureId)
        GLES30.glUniform1i(6, 2)

        GLES30.glUniform1i(7, 0)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 4*6)
    }

    /**
     * Adds four strips, each 2 × scale thick and centred on its edge. With a density of 2.0, scale
     * is about 6.15 px, so each strip is about 12.3 px thick. The last argument picks the UV row.
     * The top edge uses row 0, the bottom row 2, and the left and right edges rows 3 and 1, so the
     * texture's horizontal line is turned to lie along each edge.
     */
    private fun constructEdgeVertexBuffer(cropAreaSS: RectF, pointData: ArrayList<Float>) {
        // crop frame size should change with screen density
        val scale = dpToPx(3.0769231f)

        addRectToVertexBuffer(
            pointData,
            RectF(
                cropAreaSS.left,
                cropAreaSS.top - scale,
                cropAreaSS.right,
                cropAreaSS.top + scale
            ), 0
        )
        addRectToVertexBuffer(
            pointData,
            RectF(
                cropAreaSS.left,
                cropAreaSS.bottom - scale,
                cropAreaSS.right,
                cropAreaSS.bottom + scale
            ), 2
        )
        addRectToVertexBuffer(
            pointData,
            RectF(
                cropAreaSS.left - scale,
                cropAreaSS.top,
                cropAreaSS.left + scale,
                cropAreaSS.bottom
            ), 3
        )
        addRectToVertexBuffer(
            pointData,
            RectF(
                cropAreaSS.right - scale,
                cropAreaSS.top,
                cropAreaSS.right + scale,
                cropAreaSS.bottom
            ), 1
        )

        // 4 rects × 6 vertices × 4 floats gives 96 floats, which exactly fills the buffer. The
        // list must hold exactly these new rects first, so callers clear it beforehand.
        vertexBuffer.put(pointData.toFloatArray(), 0, 4*6*4)
    }


    /**
     * crop_scale is half the handle's length along the edge, and crop_inset is half its thickness
     * across the edge. At a density of 3.0 that makes handles about 147.7 px long and 18.5 px
     * thick. Each handle is centred on the midpoint of its edge.
     */
    private fun constructEdgeHandlerVertexBuffer(cropAreaSS: RectF, pointData: ArrayList<Float>) {
        // half length and half thickness of a handler
        val crop_scale = dpToPx(24.615385f)
        val crop_inset = dpToPx(3.0769231f)

        val top = PointF(cropAreaSS.centerX(), cropAreaSS.top)
        addRectToVertexBuffer(pointData,
            RectF(top.x - crop_scale,
                top.y - crop_inset,
                top.x + crop_scale,
                top.y + crop_inset),
            0
        )
        val bottom = PointF(cropAreaSS.centerX(), cropAreaSS.bottom)
        addRectToVertexBuffer(pointData,
            RectF(bottom.x - crop_scale,
                bottom.y - crop_inset,
                bottom.x + crop_scale,
                bottom.y + crop_inset),
            2
        )
        val left = PointF(cropAreaSS.left, cropAreaSS.centerY())
        addRectToVertexBuffer(pointData,
            RectF(left.x - crop_inset,
                left.y - crop_scale,
                left.x + crop_inset,
                left.y + crop_scale),
            3
        )
        val right = PointF(cropAreaSS.right, cropAreaSS.centerY())
        addRectToVertexBuffer(pointData,
            RectF(right.x - crop_inset,
                right.y - crop_scale,
                right.x + crop_inset,
                right.y + crop_scale),
            1
        )
        vertexBuffer.put(pointData.toFloatArray(), 0, 4*6*4)
    }

    /**
     * Each corner gets a square quad 2 × crop_scale wide, centred on the corner point. The UV rows
     * are 0 for top-left, 1 for top-right, 2 for bottom-right and 3 for bottom-left, so the L in
     * the texture is turned once for each corner.
     */
    private fun constructCornerHandlerVertexBuffer(cropAreaSS: RectF, pointData: ArrayList<Float>) {
        // half size of a corner handler
        val crop_scale = dpToPx(24.615385f)


        addRectToVertexBuffer(pointData,
            RectF(cropAreaSS.left - crop_scale,
                cropAreaSS.top - crop_scale,
                cropAreaSS.left + crop_scale,
                cropAreaSS.top + crop_scale),
            0
        )
        addRectToVertexBuffer(pointData,
            RectF(cropAreaSS.left - crop_scale,
                cropAreaSS.bottom - crop_scale,
                cropAreaSS.left + crop_scale,
                cropAreaSS.bottom + crop_scale),
            3
        )
        addRectToVertexBuffer(pointData,
            RectF(cropAreaSS.right - crop_scale,
                cropAreaSS.top - crop_scale,
                cropAreaSS.right + crop_scale,
                cropAreaSS.top + crop_scale),
            1
        )
        addRectToVertexBuffer(pointData,
            RectF(cropAreaSS.right - crop_scale,
                cropAreaSS.bottom - crop_scale,
                cropAreaSS.right + crop_scale,
                cropAreaSS.bottom + crop_scale),
            2
        )
        vertexBuffer.put(pointData.toFloatArray(), 0, 4*6*4)
    }

    /**
     * Vertex data x, y, tex_u, tex_v
     * @param buffer The buffer of vertex attribute and tex uv
     * @param rect The area
     * @param rotate The rotation of the tex uv
     */
    private fun addRectToVertexBuffer(buffer: ArrayList<Float>, rect: RectF, rotate: Int = 0) {
        val uv = arrayOf(
            arrayOf(PointF(0f, 1f), PointF(1f, 0f), PointF(0f, 0f), PointF(1f, 1f)),
            arrayOf(PointF(0f, 0f), PointF(1f, 1f), PointF(1f, 0f), PointF(0f, 1f)),
            arrayOf(PointF(1f, 0f), PointF(0f, 1f), PointF(1f, 1f), PointF(0f, 0f)),
            arrayOf(PointF(1f, 1f), PointF(0f, 0f), PointF(0f, 1f), PointF(1f, 0f))
        )
        // Each row gives the UVs for the corners of the rect in this order: top-left,
        // bottom-right, bottom-left, top-right. Row 0 maps u along x, with v = 1 at the top. Row 1
        // maps u down y, row 2 is row 0 turned by half a turn, and row 3 is row 1 turned by half a
        // turn. rotate must be 0 to 3, or the lookup throws.
        val uv_pt = uv[rotate]
        // Writes two triangles: (top-left, bottom-right, bottom-left) and (top-left, top-right,
        // bottom-right). The diagonal vertices are written twice, so each rect adds 24 floats.
        buffer.addAll(
            arrayOf(
                rect.left,
                rect.top,
                uv_pt[0].x,
                uv_pt[0].y
            )
        )
        buffer.addAll(
            arrayOf(
                rect.right,
                rect.bottom,
                uv_pt[1].x,
                uv_pt[1].y
            )
        )
        buffer.addAll(
            arrayOf(
                rect.left,
                rect.bottom,
                uv_pt[2].x,
                uv_pt[2].y
            )
        )

        buffer.addAll(
            arrayOf(
                rect.left,
                rect.top,
                uv_pt[0].x,
                uv_pt[0].y
            )
        )
        buffer.addAll(
            arrayOf(
                rect.right,
                rect.top,
                uv_pt[3].x,
                uv_pt[3].y
            )
        )
        buffer.addAll(
            arrayOf(
                rect.right,
                rect.bottom,
                uv_pt[1].x,
                uv_pt[1].y
            )
        )
    }


    /**
     * Scales by the display's density factor, so sizes stay the same physical size across screens.
     * For example, 24.615385 at a density of 2.0 gives about 49.2 px.
     */
    private fun dpToPx(dp: Float): Float {
        val scale = curveEngine.penEngine.mContext.getResources().getDisplayMetrics().density
        return dp * scale
    }

}
