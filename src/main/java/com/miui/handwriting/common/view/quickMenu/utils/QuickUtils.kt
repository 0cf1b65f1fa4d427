/*
 * Maps numbers from one range onto another and builds the ring-sector shapes of the quick menu.
 * getSector turns the outer and inner radii of PenMenuRes into two concentric bounding rectangles.
 * getSectorPath takes such a Sector, finds the shared center from the outer rectangle and
 * normalizes both angles with AngleUtils.adjustAngle. It then traces the band between the two arcs
 * and unions a round cap onto each end.
 */
package com.miui.handwriting.common.view.quickMenu.utils

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

import com.miui.handwriting.common.view.quickMenu.base.PolarPoint
import com.miui.handwriting.common.view.quickMenu.base.Sector

object QuickUtils {
    /**
     * Linear map with no clamping, so values outside the source range extrapolate. For example, 5
     * in [0,10] mapped to Int [0,100] gives 50. Integer targets truncate, so 2.5 becomes 2. The
     * runtime type of toMin picks the result type, and Byte or Short throw.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <T : Number, reified R : Number> valueMapping(
        value: T, fromMin: T, fromMax: T, toMin: R, toMax: R,
    ): R {
        val vDouble = value.toDouble()
        val fromMinDouble = fromMin.toDouble()
        val fromMaxDouble = fromMax.toDouble()
        val toMinDouble = toMin.toDouble()
        val toMaxDouble = toMax.toDouble()

        // Equal bounds would divide by zero below, so both checks throw IllegalArgumentException
        // first.
        require(fromMinDouble < fromMaxDouble) { "fromMin must be less than fromMax" }
        require(toMinDouble <= toMaxDouble) { "toMin must be less than or equal to toMax" }

        val normalized = (vDouble - fromMinDouble) / (fromMaxDouble - fromMinDouble)
        val mappedDouble = toMinDouble + (toMaxDouble - toMinDouble) * normalized

        // 使用类型判断返回正确的类型
        return when (toMin) {
            is Int -> mappedDouble.toInt() as R
            is Long -> mappedDouble.toLong() as R
            is Float -> mappedDouble.toFloat() as R
            is Double -> mappedDouble as R
            else -> throw IllegalArgumentException("Unsupported target type: ${toMin::class.simpleName}")
        }
    }

    fun getSectorPath(sector: Sector): Path {
        val (startAngle, endAngle, outerCircleRect, innerCircleRect, outerCircleRadius, innerCircleRadius) = sector
        // Taking the center from the outer rectangle only works while the inner one is concentric,
        // as getSector builds it.
        val centerX = outerCircleRect.width() / 2 + outerCircleRect.left
        val centerY = outerCircleRect.height() / 2 + outerCircleRect.top
        val start = AngleUtils.adjustAngle(startAngle)
        val end = AngleUtils.adjustAngle(endAngle)
        // If end is below start after adjustment, the sweep is negative and the outer arc runs
        // counter-clockwise.
        val sweepAngle = end - start
        // 外环和内环都经过顺时针绘制，内环需要逆向写，所以多一个负号
        val sectorPath = Path().apply {
            moveTo(centerX, centerY)
            addArc(outerCircleRect, start, sweepAngle)
            arcTo(innerCircleRect, end, -1 * sweepAngle)
            close()
        }
        // 为轨迹添加首尾圆
        val startPoint = Path()
        // Cap radius is half the band width. With outer 100 and inner 60 it is 20, and the cap
        // centers sit on radius 80.
        val lineRadius = (outerCircleRadius - innerCircleRadius) / 2
        val circleToCircleRadius = PolarPoint(innerCircleRadius + lineRadius, start)
        val startPlainPoint = PolarUtils.convertPolarToPlane(circleToCircleRadius, outerCircleRect)
        startPoint.addCircle(startPlainPoint.x, startPlainPoint.y, lineRadius, Path.Direction.CW)
        val endPoint = Path(startPoint)
        val circleToCircleRadiusEnd = PolarPoint(innerCircleRadius + lineRadius, end)
        val endPlainPoint = PolarUtils.convertPolarToPlane(circleToCircleRadiusEnd, outerCircleRect)
        endPoint.addCircle(endPlainPoint.x, endPlainPoint.y, lineRadius, Path.Direction.CW)
        // Unioning the caps rounds both ends of the band.
        sectorPath.op(startPoint, Path.Op.UNION)
        sectorPath.op(endPoint, Path.Op.UNION)
        return sectorPath
    }

    /**
     * Both rectangles are centered at startPoint plus (R, R). With R=100, r=60 and the origin, the
     * outer rectangle is (0,0,200,200) and the inner is (40,40,160,160).
     */
    fun getSector(
        menuRes: PenMenuRes,
        startAngle: Float,
        endAngle: Float,
        startPoint: PointF = PointF(0f, 0f),
    ) = Sector(
        startAngle,
        endAngle,
        outerOvalRect = RectF(
            startPoint.x,
            startPoint.y,
            startPoint.x + menuRes.outerCircleRadius * 2,
            startPoint.y + menuRes.outerCircleRadius * 2
        ),
        innerOvalRect = RectF(
            startPoint.x + menuRes.outerCircleRadius - menuRes.innerCircleRadius,
            startPoint.y + menuRes.outerCircleRadius - menuRes.innerCircleRadius,
            startPoint.x + menuRes.outerCircleRadius - menuRes.innerCircleRadius + menuRes.innerCircleRadius * 2,
            startPoint.y + menuRes.outerCircleRadius - menuRes.innerCircleRadius + menuRes.innerCircleRadius * 2
        ),
        outerCircleRadius = menuRes.outerCircleRadius,
        innerCircleRadius = menuRes.innerCircleRadius
    )
}
