/*
 * Static math helpers for the renderer: column-major 4×4 projection matrices in the layout
 * android.opengl.Matrix uses, rotation of points and rects about a center, scalar interpolation
 * and range remapping, and small RectF and color checks. The matrix builders map a
 * left/right/top/bottom area onto clip space −1..1, with the 2D variants adding a rotation or a
 * translation. Every function is independent and holds no state.
 */
package xc.engine.core.graphics.engine.core

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.Matrix

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

import xc.engine.core.graphics.opengl.GLRenderUtil

class MiMathUtils {
    companion object {
        private const val TAG = "GLUtils"

        /**
         * Orthographic projection with the translation in the last four entries. x maps l to −1
         * and r to 1, y maps b to −1 and t to 1, z maps n to −1 and f to 1; with l=0 and r=100 the
         * point x=50 lands at 0. Equal bounds divide by zero.
         */
        fun calculateMatrix(l: Float,
                            r: Float,
                            t: Float,
                            b: Float,
                            n: Float = -1f,
                            f: Float = 1f): FloatArray {
            val width = r - l
            val height = t - b
            val depth = f - n
            val matrix = floatArrayOf(
                2f / width, 0f, 0f, 0f,
                0f, 2f / height, 0f, 0f,
                0f, 0f, 2f / depth, 0f,
                -(r + l) / width, -(t + b) / height, -(f + n) / depth, 1f
            )
            return matrix
        }

        /**
         * Same x and y projection as calculateMatrix with z passed through, rotated about
         * (centerX, centerY) before projecting. The rotation array is column-major and uses the
         * negated angle, so the net turn is +angle degrees: x' = x·cos a − y·sin a, y' = x·sin a +
         * y·cos a, the formula getRotatedPoint also uses.
         */
        fun calculateMatrix2D(
            left: Float,
            right: Float,
            top: Float,
            bottom: Float,
            angle: Float = 0f,
            centerX: Float = 0f,
            centerY: Float = 0f
        ): FloatArray {
            val width = right - left
            val height = top - bottom
            
            // Calculate the orthographic projection matrix
            val ortho = floatArrayOf(
                2f / width, 0f, 0f, 0f,
                0f, 2f / height, 0f, 0f,
                0f, 0f, 1f, 0f,
                -(right + left) / width, -(top + bottom) / height, 0f, 1f
            )
            
            if (angle == 0f) return ortho

            // Convert the angle from degrees to radians
            val radianAngle = -Math.toRadians(angle.toDouble()).toFloat()
            
            // Create transformation matrices for rotation around the center point
            val rotation = floatArrayOf(
                cos(radianAngle), -sin(radianAngle), 0f, 0f,
                sin(radianAngle), cos(radianAngle), 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
            )

            // Translation matrices to move the center of rotation to the origin
            val translateToOrigin = floatArrayOf(
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                -centerX, -centerY, 0f, 1f
            )

            // Translation matrix to move the center of rotation back to its original position
            val translateBack = floatArrayOf(
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                centerX, centerY, 0f, 1f
            )

            // Combine the transformations
            val temp1 = FloatArray(16)
            val temp2 = FloatArray(16)
            val temp3 = FloatArray(16)

            // Apply transformations in order: rotate after translating to origin, and then translate back, finally apply orthographic projection
            Matrix.multiplyMM(temp1, 0, rotation, 0, translateToOrigin, 0)
            Matrix.multiplyMM(temp2, 0, translateBack, 0, temp1, 0)
            Matrix.multiplyMM(temp3, 0, ortho, 0, temp2, 0)

            return temp3
        }

        /**
         * Projection composed with a translation by (x, y) in area units, folded into the last
         * column. With left=0, right=200 and x=50, the point 0 lands at 50·0.01 − 1 = −0.5 instead
         * of −1.
         */
        fun calculateMatrixTranslateM2D(left: Float, right: Float,
                                        top: Float, bottom: Float,
                                        x: Float = 0f, y: Float = 0f): FloatArray {
            val width = right - left
            val scaleX = 2f / width
            val height = top - bottom
            val scaleY = 2f / height
            val matrix = floatArrayOf(
                scaleX, 0f, 0f, 0f,
                0f, scaleY, 0f, 0f,
                0f, 0f, 1f, 0f,
                x * scaleX - (right + left) / width,
                y * scaleY - (top + bottom) / height, 0f, 1f
            )
            return matrix
        }

        /**
         * Passes area.top as t and area.bottom as b, so for a y-down RectF such as top=0,
         * bottom=1080, y=0 maps to +1 and y=1080 to −1.
         */
        fun calculateMatrix(area: RectF): FloatArray {
            return calculateMatrix(area.left, area.right, area.top, area.bottom)
        }

        /**
         * Axis-aligned bounds of a rect rotated about (centerX, centerY). Mirroring a rotated
         * corner through the rotated center gives its diagonally opposite corner, because rotation
         * keeps the center as the midpoint of both diagonals; so only three points need
         * trigonometry.
         */
        fun getRotatedBoundingBox(rectF: RectF, degrees: Float, centerX: Float, centerY: Float): RectF {
            // Rotate the center point of the rectangle
            val centerPoint: PointF = getRotatedPoint(PointF(rectF.centerX(), rectF.centerY()), degrees, centerX, centerY)
            // Rotate two corners and mirror them through the rotated center to get the other two
            val topLeft: PointF = getRotatedPoint(PointF(rectF.left, rectF.top), degrees, centerX, centerY)
            val bottomLeft: PointF = getRotatedPoint(PointF(rectF.left, rectF.bottom), degrees, centerX, centerY)
            val bottomRight: PointF = PointF(centerPoint.x * 2 - bottomLeft.x, centerPoint.y * 2 - bottomLeft.y)
            val topRight: PointF = PointF(centerPoint.x * 2 - topLeft.x, centerPoint.y * 2 - topLeft.y)

            // Find the bounding box of the four corners
            val rotatedRectF = RectF(topLeft.x, topLeft.y, topLeft.x, topLeft.y)
            rotatedRectF.union(bottomLeft.x, bottomLeft.y)
            rotatedRectF.union(bottomRight.x, bottomRight.y)
            rotatedRectF.union(topRight.x, topRight.y)

            return rotatedRectF
        }

        /**
         * With y pointing down, a positive angle turns clockwise on screen; rotating (1, 0) about
         * the origin by 90 gives about (0, 1).
         */
        fun getRotatedPoint(point: PointF, degrees: Float, centerX: Float, centerY: Float): PointF {
            val rotatedPoint = PointF()
            val x = point.x - centerX
            val y = point.y - centerY

            val radian = Math.toRadians(degrees.toDouble())
            val cos = cos(radian).toFloat()
            val sin = sin(radian).toFloat()
            rotatedPoint.x = x * cos - y * sin + centerX
            rotatedPoint.y = x * sin + y * cos + centerY

            return rotatedPoint
        }

        /**
         * If minValue exceeds maxValue the result is always maxValue.
         */
        fun clamp(value: Float, minValue: Float, maxValue: Float): Float {
            return min(max(value, minValue), maxValue)
        }

        fun isInRange(value: Float, minValue: Float, maxValue: Float): Boolean {
            return minValue <= value && value <= maxValue
        }

        fun degreesToRadians(degrees: Float): Float {
            return degrees * (PI.toFloat() / 180f)
        }

        fun smoothLerp(a: Float, b: Float, x: Float): Float {
            // This is 3x² − 2x³: x=0.25 gives 0.15625 and x=0.5 gives 0.5. x is not clamped, so
            // x=2 gives −4 and overshoots.
            val x = x * ((3 - 2 * x) * x) // Smoothstep interpolation
            return a + x * (b - a)
        }

        fun lerp(a: Float, b: Float, x: Float): Float {
            return a + (b - a) * x
        }

        // linear remap
        fun remapRange(x: Float, srcMin: Float, srcMax: Float, dstMin: Float = -1f, dstMax: Float = 1f): Float {
            // x=5 in 0..10 maps to 0 in the default −1..1 range. Equal srcMin and srcMax divide by
            // zero, giving infinity or NaN.
            return dstMin + (x - srcMin) / (srcMax - srcMin) * (dstMax - dstMin)
        }

        fun remapRangeClamped(x: Float, srcMin: Float, srcMax: Float, dstMin: Float = -1f, dstMax: Float = 1f): Float {
            val value = remapRange(x, srcMin, srcMax, dstMin, dstMax)
            // Orders the bounds so a reversed destination still clamps: x=15 in 0..10 mapped to
            // 1..−1 gives −2, clamped to −1.
            return if (dstMax > dstMin) {
                max(min(value, dstMax), dstMin)
            } else {
                max(min(value, dstMin), dstMax)
            }
        }

        fun smoothEaseSinInOut(a: Float, b:Float, x: Float): Float {
            // Cosine ease: x=0 gives a, 0.5 the midpoint and 1 gives b. x is not clamped and the
            // curve repeats every 2, so x=2 returns a.
            val factor = (1f - cos(x * PI.toFloat())) / 2f
            return lerp(a, b, factor)
        }

        /**
         * Remaps each edge on its own axis without sorting, so a flipped srcArea or targetArea can
         * yield left > right or top > bottom.
         */
        fun remapArea(inArea: RectF, srcArea: RectF, targetArea: RectF): RectF {
            return RectF().apply {
                left = remapRange(inArea.left, srcArea.left, srcArea.right, targetArea.left, targetArea.right)
                top = remapRange(inArea.top, srcArea.top, srcArea.bottom, targetArea.top, targetArea.bottom)
                right = remapRange(inArea.right, srcArea.left, srcArea.right, targetArea.left, targetArea.right)
                bottom = remapRange(inArea.bottom, srcArea.top, srcArea.bottom, targetArea.top, targetArea.bottom)
            }
        }

        fun getColorFromInt(color: Int): FloatArray {
            // Alpha is forced to 255, so the top byte of color is ignored and only the RGB bytes
            // reach toRGBA.
            val alpha = 255
            val red = (color shr 16) and 0xff
            val green = (color shr 8) and 0xff
            val blue = color and 0xff
            val argb = Color.argb(alpha, red, green, blue)

            return GLRenderUtil.toRGBA(argb)
        }

        /**
         * Will check if a provided cropRect is valid.
         * The expected value range for cropped rect is from [0f, 1f].
         * @param cropRect: the rect defining the cropping.
         * @return 'true' if cropRect is valid
         */
        fun isValidCropRect(cropRect: RectF): Boolean {
            if(!isInRange(cropRect.left, 0f, 1f)) {
                return false
            }

            if(!isInRange(cropRect.right, 0f, 1f)) {
                return false
            }

            if(!isInRange(cropRect.top, 0f, 1f)) {
                return false
            }

            if(!isInRange(cropRect.bottom, 0f, 1f)) {
                return false
            }

            // Zero-width and zero-height rects fail: (0, 0, 1, 1) passes, while (0.5, 0, 0.5, 1)
            // stops here.
            if(cropRect.left >= cropRect.right) {
                return false
            }

            if(cropRect.top >= cropRect.bottom) {
                return false
            }

            return true
        }

        fun getScaledRectF(inRect: RectF, scale: Float): RectF {
            // A non-positive scale returns inRect itself, not a copy, so writes to the result
            // change the caller's rect.
            if(scale <= 0){
                return inRect
            }

            val center = inRect.centerX()
            val middle = inRect.centerY()
            val halfWidth = inRect.width() * 0.5f * scale
            val halfHeight = inRect.height() * 0.5f * scale

            // Scales about the center: (0, 0, 100, 50) with scale 2 gives (−50, −25, 150, 75).
            return RectF(center - halfWidth, middle - halfHeight, center + halfWidth, middle + halfHeight)
        }

    }

}
