/*
 * Draws filled, outlined shapes (circle, rectangle, triangle, star and two arrow kinds) with one
 * shader program per shape. onInit builds the programs and onDestroy deletes them. The
 * shape-driven render turns on alpha blending, converts the shape's fill and border colors, then
 * picks a draw method by shape type. Each draw method scales the anchor rectangle by drawRatio,
 * binds the framebuffer and its program, sets uniforms at fixed locations and draws a four-vertex
 * triangle strip. The offset fields pass the area offset from render to the draw methods, and the
 * star alone uses a 3x3 matrix built by updateMatrix.
 */
package xc.engine.core.graphics.engine.renderers

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import android.renderscript.Matrix3f
import xc.engine.core.graphics.engine.core.BaseStruct
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.data.pagedata.DataShape
import xc.engine.utils.XLog
import kotlin.math.sqrt

/**
 * 图形渲染，用于实现不同形状的图形渲染
 */
class ShapeRenderer : BaseStruct() {
    companion object {
        /**
         * Log tag, used by printMatrix3f and updateMatrix.
         */
        private const val TAG = "ShapeRenderer"
    }

    /* 各形状的着色器程序 ID */
    private var circleProgramId: Int = 0
    /**
     * Each program ID stays 0 until onInit runs, so onInit must be called on the GL thread before
     * any render call.
     */
    private var rectProgramId: Int = 0
    private var triangleProgramId: Int = 0
    private var starProgramId: Int = 0
    private var bigArrowProgramId: Int = 0
    private var arrowProgramId: Int = 0

    /**
     * Reused for every star draw; updateMatrix resets it to identity each time, so nothing carries
     * over between shapes.
     */
    private var matrix: Matrix3f = Matrix3f()
    /**
     * Offsets are written by the shape-driven render inside its lock and read by the draw methods
     * and updateMatrix, which adds them to the shape center in pixel units.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * 初始化
     */
    override fun onInit(context: Context) {
        // circle
        circleProgramId = GLUtils.createShaderProgramFromSStore(
            2100,
            301
        )
        // rect
        rectProgramId = GLUtils.createShaderProgramFromSStore(
            2100,
            302
        )
        // 三角形
        triangleProgramId = GLUtils.createShaderProgramFromSStore(
            2100,
            303
        )
        // 五角星
        starProgramId = GLUtils.createShaderProgramFromSStore(
            3041,
            3041
        )
        // 大号箭头
        bigArrowProgramId = GLUtils.createShaderProgramFromSStore(
            2100,
            305
        )
        // 箭头
        arrowProgramId = GLUtils.createShaderProgramFromSStore(
            2100,
            306
        )
    }

    /**
     * Must run on the same GL context as onInit; glDeleteProgram silently ignores an ID of 0, so
     * calling this before onInit does no GL harm.
     */
    override fun onDestroy() {
        GLES30.glDeleteProgram(circleProgramId)
        GLES30.glDeleteProgram(rectProgramId)
        GLES30.glDeleteProgram(triangleProgramId)
        GLES30.glDeleteProgram(starProgramId)
        GLES30.glDeleteProgram(bigArrowProgramId)
        GLES30.glDeleteProgram(arrowProgramId)
    }

    /**
     * 绘制
     * [shape] 图形信息
     * [drawRatio] 绘制比例
     * [framebufferId] 帧缓冲区ID
     * [area] 整个渲染区域
     * [posOffsetX] 渲染区域偏移 x 值
     * [posOffsetY] 渲染区域偏移 y 值
     */
    fun render(shape: DataShape, framebufferId: Int, area: RectF, drawRatio: Float, posOffsetX: Float = 0f, posOffsetY: Float = 0f) {
        // The lock keeps the offset fields and the GL calls of one shape together when render is
        // called from more than one thread.
        synchronized(this) {
            this.offsetX = posOffsetX
            this.offsetY = posOffsetY
            // 打开混合
            GLES30.glEnable(GLES30.GL_BLEND)
            // 设置混合模式
            GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
            // 分别设置 RGB 和 ALPHA 混合因子
            GLES30.glBlendFuncSeparate(
                GLES30.GL_SRC_ALPHA,
                GLES30.GL_ONE_MINUS_SRC_ALPHA,
                GLES30.GL_ONE,
                GLES30.GL_ONE_MINUS_SRC_ALPHA
            )

            // Both colors come back as arrays whose index 3 is then overwritten, so the alpha byte
            // in the packed int is not used.
            val fillColor = MiMathUtils.getColorFromInt(shape.fillColor)
            val borderColor = MiMathUtils.getColorFromInt(shape.curveColor)
            // 透明度取自图形设置
            fillColor[3] = shape.fillAlpha / 255f
            // Alpha is scaled from 0..255 to 0..1; for example fillAlpha 128 gives about 0.502,
            // while the border takes its alpha from shape.alpha instead.
            borderColor[3] = shape.alpha / 255f

            // Any shapeType other than 2 to 7 matches no branch, so nothing is drawn, but blending
            // stays enabled.
            when (shape.mShapeProp.shapeType) {
                5 -> drawCircle(
                    shape,
                    framebufferId,
                    area,
                    fillColor,
                    borderColor,
                    drawRatio
                )

                3 -> drawRect(
                    shape,
                    framebufferId,
                    area,
                    fillColor,
                    borderColor,
                    drawRatio
                )

                4 -> drawTriangle(
                    shape,
                    framebufferId,
                    area,
                    fillColor,
                    borderColor,
                    drawRatio
                )

                2 -> drawArrow(
                    shape,
                    framebufferId,
                    area,
                    fillColor,
                    borderColor,
                    drawRatio
                )

                7 -> drawBigArrow(
                    shape,
                    framebufferId,
                    area,
                    fillColor,
                    borderColor,
                    drawRatio
                )

                6 -> drawStar(
                    shape,
                    framebufferId,
                    area,
                    fillColor,
                    borderColor,
                    drawRatio
                )
            }
        }

    }

    /**
     * 用于渲染无底色的圆圈
     * 内径：conner -> [centerX, centerY, radius * scaleSize]
     * 外径：shapeRect -> conner + lineWidth
     */
    fun render(
        area: RectF,
        centerX: Float,
        centerY: Float,
        radius: Float,
        scaleSize: Float,
        drawRatio: Float,
        bgColor: Color
    ) {
        // 打开混合
        GLES30.glEnable(GLES30.GL_BLEND)
        // 设置混合模式
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        // Color channels blend by source alpha, while the alpha channel adds the full source alpha
        // onto the remaining destination alpha.
        GLES30.glBlendFuncSeparate(
            GLES30.GL_SRC_ALPHA,
            GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA
        )
        // 填充颜色为无色
        val fillColor = floatArrayOf(1f, 1f, 1f, 0f)
        // 线框颜色与背景色相反
        val borderColor =
            if (bgColor == Color(0f, 0f, 0f, 1f))
                // A white outline is chosen only when bgColor compares equal to opaque black; any
                // other background, even a dark one, gets a black outline.
                floatArrayOf(1f, 1f, 1f, 1f)
            else
                floatArrayOf(0f, 0f, 0f, 1f)
        // No framebuffer is bound here, so the circle goes into whatever framebuffer is already
        // bound, and the offset fields are not applied.
        drawCircle(area, fillColor, borderColor, centerX, centerY, radius, scaleSize, drawRatio)
    }

    /**
     * 圆形
     * 内径：conner -> [centerX, centerY, radius * scaleSize]
     * 外径：shapeRect -> conner + lineWidth
     */
    private fun drawCircle(
        area: RectF,
        fillColor: FloatArray,
        borderColor: FloatArray,
        centerX: Float,
        centerY: Float,
        radius: Float,
        scaleSize: Float,
        drawRatio: Float
    ) {
        // Uses the same circle program as the shape-driven overload, but fills the uniforms from
        // explicit center and radius values.
        GLES30.glUseProgram(circleProgramId)

        GLES30.glUniform4f(
            0,
            fillColor[0],
            fillColor[1],
            fillColor[2],
            fillColor[3]
        )
        GLES30.glUniform4f(
            1,
            borderColor[0],
            borderColor[1],
            borderColor[2],
            borderColor[3]
        )

        // Location 2 takes the whole render area as left, top, right, bottom, and the shader gets
        // the center in the same coordinate space.
        GLES30.glUniform4f(2, area.left, area.top, area.right, area.bottom)
        GLES30.glUniform2f(3, centerX, centerY)
        // Both axes get the same value, so the result is always round; for example radius 10 and
        // scaleSize 1.5 send 15 for both.
        GLES30.glUniform2f(4, radius * scaleSize, radius * scaleSize)
        // Line width is 1.8 render units per unit of drawRatio, so drawRatio 2 gives 3.6.
        GLES30.glUniform1f(
            6,
            drawRatio * 1.8f
        )
        // Location 7 is the slot where the other circle overload sends rotateAngle; here it is
        // fixed at 1.0.
        GLES30.glUniform1f(
            7,
            1.0f
        )

        // No vertex buffer or attribute is set in this class, so the four strip vertices come only
        // from the bound program.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * 圆形
     */
    private fun drawCircle(
        shapeInfo: DataShape,
        framebufferId: Int,
        area: RectF,
        fillColor: FloatArray,
        borderColor: FloatArray,
        drawRatio: Float
    ) {
        // mAnchorPoint4 is read as left, top, right, bottom; for example [10, 20, 110, 70] with
        // drawRatio 2 gives center (120, 90) and size 200 x 100.
        val temp = shapeInfo.mAnchorPoint4
        val pos4 = RectF(
            temp[0] * drawRatio,
            temp[1] * drawRatio,
            temp[2] * drawRatio,
            temp[3] * drawRatio
        )
        // The target framebuffer must be bound before the draw call; the binding stays in place
        // after this method returns.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glUseProgram(circleProgramId)

        GLES30.glUniform4f(
            0,
            fillColor[0],
            fillColor[1],
            fillColor[2],
            fillColor[3]
        )
        GLES30.glUniform4f(
            1,
            borderColor[0],
            borderColor[1],
            borderColor[2],
            borderColor[3]
        )
        GLES30.glUniform4f(
            2,
            area.left,
            area.top,
            area.right,
            area.bottom
        )
        // The render offset is added after scaling, so it is in scaled pixels and is not
        // multiplied by drawRatio.
        GLES30.glUniform2f(
            3,
            pos4.centerX() + offsetX,
            pos4.centerY() + offsetY
        )
        // Width and height are sent separately, so an anchor rectangle that is not square gives an
        // ellipse.
        GLES30.glUniform2f(
            4,
            pos4.width(),
            pos4.height()
        )
        // Pen width is scaled by the same drawRatio as the anchor rectangle, so the border stays
        // in proportion at every zoom.
        GLES30.glUniform1f(
            6,
            shapeInfo.curvePenWidth * drawRatio
        )
        GLES30.glUniform1f(
            7,
            shapeInfo.rotateAngle
        )

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * 长方形 & 正方形
     */
    private fun drawRect(
        shapeInfo: DataShape,
        framebufferId: Int,
        area: RectF,
        fillColor: FloatArray,
        borderColor: FloatArray,
        drawRatio: Float
    ) {
        // The rectangle has the same center, size, pen width and rotation uniforms as the circle,
        // with corner data added at location 8.
        val temp = shapeInfo.mAnchorPoint4
        val pos4 = RectF(
            temp[0] * drawRatio,
            temp[1] * drawRatio,
            temp[2] * drawRatio,
            temp[3] * drawRatio
        )

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glUseProgram(rectProgramId)

        GLES30.glUniform4f(
            0,
            fillColor[0],
            fillColor[1],
            fillColor[2],
            fillColor[3]
        )
        GLES30.glUniform4f(
            1,
            borderColor[0],
            borderColor[1],
            borderColor[2],
            borderColor[3]
        )
        GLES30.glUniform4f(
            2,
            area.left,
            area.top,
            area.right,
            area.bottom
        )
        GLES30.glUniform2f(
            3,
            pos4.centerX() + offsetX,
            pos4.centerY() + offsetY
        )
        GLES30.glUniform2f(
            4,
            pos4.width(),
            pos4.height()
        )
        GLES30.glUniform1f(
            6,
            shapeInfo.curvePenWidth * drawRatio
        )
        GLES30.glUniform1f(
            7,
            shapeInfo.rotateAngle
        )
        // Only the x part of filletPointF is used for the rectangle, scaled by drawRatio like the
        // other lengths.
        GLES30.glUniform1f(
            8,
            shapeInfo.filletPointF.x * drawRatio
        )

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * 三角形
     */
    private fun drawTriangle(
        shapeInfo: DataShape,
        framebufferId: Int,
        area: RectF,
        fillColor: FloatArray,
        borderColor: FloatArray,
        drawRatio: Float
    ) {
        val temp = shapeInfo.mAnchorPoint4
        val pos4 = RectF(
            temp[0] * drawRatio,
            temp[1] * drawRatio,
            temp[2] * drawRatio,
            temp[3] * drawRatio
        )
        // The inscribed radius of the bounding isosceles triangle is the upper bound for the
        // corner value below.
        val cornerRadiusOffsetWidth =
            getTriangleInscribedCircleRadius(pos4.width(), pos4.height())
        // The fillet y value is given an input range of 0 to height minus radius and an output
        // range of 0 to 0.999 of the radius, so the upper bound stays just below the full
        // inscribed radius.
        val cornerRadiusOffset = MiMathUtils.remapRangeClamped(
            shapeInfo.filletPointF.y * drawRatio,
            0f,
            pos4.height() - cornerRadiusOffsetWidth,
            0f,
            cornerRadiusOffsetWidth * 0.999f
        )

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glUseProgram(triangleProgramId)

        GLES30.glUniform4f(
            0,
            fillColor[0],
            fillColor[1],
            fillColor[2],
            fillColor[3]
        )
        GLES30.glUniform4f(
            1,
            borderColor[0],
            borderColor[1],
            borderColor[2],
            borderColor[3]
        )
        GLES30.glUniform4f(
            2,
            area.left,
            area.top,
            area.right,
            area.bottom
        )
        GLES30.glUniform2f(
            3,
            pos4.centerX() + offsetX,
            pos4.centerY() + offsetY
        )
        GLES30.glUniform2f(
            4,
            pos4.width(),
            pos4.height()
        )
        GLES30.glUniform1f(
            6,
            shapeInfo.curvePenWidth * drawRatio
        )
        GLES30.glUniform1f(
            7,
            shapeInfo.rotateAngle
        )
        // Location 8 gets the remapped corner value, not the raw fillet value that the rectangle
        // sends.
        GLES30.glUniform1f(
            8,
            cornerRadiusOffset
        )

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * 计算等腰三角形的内切半径
     * width、height：三角形的外切矩形
     */
    private fun getTriangleInscribedCircleRadius(width: Float, height: Float): Float {
        // The base is width and the apex sits at mid-width, so each slanted side runs from half
        // the width across and the full height up.
        val halfWidth = width * 0.5f
        val baseSide =
            sqrt(halfWidth * halfWidth + height * height)
        // Inradius is area over half-perimeter, (w*h/2) / ((w+2s)/2); for width 6 and height 4,
        // each side is 5 and the result is 24 / 16 = 1.5; a zero width or height gives 0.
        return width * height / (width + 2 * baseSide)
    }

    /**
     * 五角星
     */
    private fun drawStar(
        shapeInfo: DataShape,
        framebufferId: Int,
        area: RectF,
        fillColor: FloatArray,
        borderColor: FloatArray,
        drawRatio: Float
    ) {
        val temp = shapeInfo.mAnchorPoint4
        val pos4 = RectF(
            temp[0] * drawRatio,
            temp[1] * drawRatio,
            temp[2] * drawRatio,
            temp[3] * drawRatio
        )
        val width = pos4.width()
        val height = pos4.height()
        val maximum = 0.809f
        // Maps the scaled fillet y value onto a size scale; the output range runs from maximum at
        // the low end down to 0 at the high end.
        var sizeScale = MiMathUtils.remapRange(
            shapeInfo.filletPointF.y * drawRatio,
            height / 2.618034f * 0.5f,
            height * 0.552786f,
            maximum,
            0.0f
        )
        // sizeScale 不能大于原始状态的缩放值
        sizeScale = kotlin.math.min(sizeScale, maximum)
        val lineWidth = shapeInfo.curvePenWidth * drawRatio
        // The first entry uses line width over the larger side; for lineWidth 4, width 100 and
        // height 80 the three entries are 0.038, 0.038 and 0.09045.
        val vertex0Scale = (if(width > height) (lineWidth/width) else (lineWidth/height)) * 0.95f
        val vertex1Scale = lineWidth/width * 0.95f
        val vertex2Scale = lineWidth/height * 1.809f
        val lineWidthScale = floatArrayOf(
            vertex0Scale,
            vertex1Scale,
            vertex2Scale
        )
        // 基于外切矩形的尺寸和画笔的宽度计算矩阵变换
        updateMatrix(shapeInfo.rotateAngle,lineWidth,pos4,area)

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glUseProgram(starProgramId)

        // The star takes its transform as a matrix at location 0, so its color and scale uniforms
        // start at location 1, unlike the other shapes.
        GLES30.glUniformMatrix3fv(0, 1, false, matrix.array, 0)
        GLES30.glUniform4f(
            1,
            fillColor[0],
            fillColor[1],
            fillColor[2],
            fillColor[3]
        )
        GLES30.glUniform4f(
            2,
            borderColor[0],
            borderColor[1],
            borderColor[2],
            borderColor[3]
        )
        GLES30.glUniform3fv(
            3,
            1,
            lineWidthScale,
            0
        )
        GLES30.glUniform1f(
            4,
            sizeScale
        )

        // Unlike the other shapes, the star sends no area or center uniforms; position, rotation
        // and size all reach the shader through the matrix.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * 大号箭头
     */
    private fun drawBigArrow(
        shapeInfo: DataShape,
        framebufferId: Int,
        area: RectF,
        fillColor: FloatArray,
        borderColor: FloatArray,
        drawRatio: Float
    ) {
        val temp = shapeInfo.mAnchorPoint4
        val pos4 = RectF(
            temp[0] * drawRatio,
            temp[1] * drawRatio,
            temp[2] * drawRatio,
            temp[3] * drawRatio
        )
        // Both fillet parts are scaled by drawRatio and sent together at location 8 as the big
        // arrow's shear sizes.
        val shearWidth = shapeInfo.filletPointF.x * drawRatio
        val shearHeight = shapeInfo.filletPointF.y * drawRatio

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glUseProgram(bigArrowProgramId)

        GLES30.glUniform4f(
            0,
            fillColor[0],
            fillColor[1],
            fillColor[2],
            fillColor[3]
        )
        GLES30.glUniform4f(
            1,
            borderColor[0],
            borderColor[1],
            borderColor[2],
            borderColor[3]
        )
        GLES30.glUniform4f(
            2,
            area.left,
            area.top,
            area.right,
            area.bottom
        )
        GLES30.glUniform2f(
            3,
            pos4.centerX() + offsetX,
            pos4.centerY() + offsetY
        )
        GLES30.glUniform2f(
            4,
            pos4.width(),
            pos4.height()
        )
        GLES30.glUniform1f(
            6,
            shapeInfo.curvePenWidth * drawRatio
        )
        GLES30.glUniform1f(
            7,
            shapeInfo.rotateAngle
        )
        GLES30.glUniform2f(
            8,
            shearWidth,
            shearHeight
        )

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * 箭头
     */
    private fun drawArrow(
        shapeInfo: DataShape,
        framebufferId: Int,
        area: RectF,
        fillColor: FloatArray,
        borderColor: FloatArray,
        drawRatio: Float
    ) {
        val temp = shapeInfo.mAnchorPoint4
        val pos4 = RectF(
            temp[0] * drawRatio,
            temp[1] * drawRatio,
            temp[2] * drawRatio,
            temp[3] * drawRatio
        )
        // Both arrow sizes come from penSize, not from the anchor rectangle; for penSize 5 and
        // drawRatio 2, shapeHeight is 16.
        val shapeHeight = shapeInfo.mShapeProp.penSize * drawRatio * 1.6f // 图形高度

        // For the same values arrowHeight is (5 - 1) * 2 = 8; a penSize of 1 gives 0 and a smaller
        // one gives a negative value.
        val arrowHeight =
            (shapeInfo.mShapeProp.penSize - 1.0f) * drawRatio // 箭头高度

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glUseProgram(arrowProgramId)

        GLES30.glUniform4f(
            0,
            fillColor[0],
            fillColor[1],
            fillColor[2],
            fillColor[3]
        )
        GLES30.glUniform4f(
            1,
            borderColor[0],
            borderColor[1],
            borderColor[2],
            borderColor[3]
        )
        GLES30.glUniform4f(
            2,
            area.left,
            area.top,
            area.right,
            area.bottom
        )
        GLES30.glUniform2f(
            3,
            pos4.centerX() + offsetX,
            pos4.centerY() + offsetY
        )
        GLES30.glUniform2f(
            4,
            pos4.width(),
            pos4.height()
        )
        GLES30.glUniform1f(
            6,
            shapeInfo.curvePenWidth * drawRatio
        )
        GLES30.glUniform1f(
            7,
            shapeInfo.rotateAngle
        )
        // Location 8 gets the two pen-based heights, where the big arrow sends its fillet-based
        // shear sizes.
        GLES30.glUniform2f(
            8,
            shapeHeight,
            arrowHeight
        )

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * 打印 Matrix3f 数据
     */
    @Suppress("unused")
    private fun printMatrix3f(matrix: Matrix3f) {
        // Matrix3f stores its array column by column, so indices 0, 3, 6 make up the first printed
        // row.
        val array = matrix.array
        XLog.d(
            TAG, "Matrix3f: \n" +
                    "[${array[0]}, ${array[3]}, ${array[6]}]\n" +
                    "[${array[1]}, ${array[4]}, ${array[7]}]\n" +
                    "[${array[2]}, ${array[5]}, ${array[8]}]"
        )
    }

    /**
     * 更新五角星的转换矩阵 matrix
     */
    private fun updateMatrix(rotateAngle: Float, strokeWidth: Float, shapeRect: RectF, area: RectF) {
        // Reset first so the scale, translate, rotate and scale steps below are applied to a fresh
        // identity matrix on each call.
        matrix.loadIdentity()
        val width = area.width()
        val height = area.height()
        // A zero-sized area skips only the normalizing scale and logs a warning; the translation,
        // rotation and size steps still run.
        if (width == 0f || height == 0f) {
            XLog.w(TAG, "Area width and height must be not zero")
        } else {
            // 按渲染区域尺寸归一化
            matrix.scale(1 / width, 1 / height)
        }
        // 平移量为图形中心与区域中心的相对距离，放大二倍，y 轴取反
        matrix.translate(
            2 * (shapeRect.centerX() - area.centerX() + offsetX),
            2 * (area.centerY() - shapeRect.centerY() - offsetY)
        )
        // 旋转角度
        matrix.rotate(rotateAngle)
        // 按图形尺寸加描边宽度缩放
        matrix.scale(
            shapeRect.width() * 1 + strokeWidth,
            shapeRect.height() * 1 + strokeWidth
        )
    }
}
