package com.miui.handwriting.common.view.quickMenu.utils

import android.graphics.PointF
import android.graphics.RectF
import com.miui.handwriting.common.view.quickMenu.base.ArcArea
import com.miui.handwriting.common.view.quickMenu.base.PolarPoint
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object PolarUtils {

    /**
     * 将极坐标转换为平面直角坐标系
     *
     * @param polarPoint  极坐标 polarPoint 长度和角度，角度为顺时针方向
     * @param rect 其中心为直角坐标系的原点
     */
    fun convertPolarToPlane(polarPoint: PolarPoint, rect: RectF): PointF {
        // Angle 0 points right and grows clockwise on screen. Radius 10 at 90 lands 10 px below
        // the centre, since 360 - 90 gives sin = -1 and screen y grows downward.
        val (radius, angle) = polarPoint
        val angleInRadians =
            Math.toRadians((360 - angle).toDouble()) //将角度转换为弧度,同时将顺时针角度转为逆时针
        val x = radius * cos(angleInRadians)
        val y = radius * sin(angleInRadians)
        return PointF(rect.centerX() + x.toFloat(), rect.centerY() - y.toFloat())
    }

    /**
     * 将值转化为角度
     *
     * @param value 需要转化的数值
     * @param minValue 最小的数值
     * @param maxValue 最大的数值
     * @param minAngle 最小的角度
     * @param maxAngle 最大的角度
     * */
    fun valueToAngle(
        value: Int,
        minValue: Int,
        maxValue: Int,
        minAngle: Float,
        maxAngle: Float
    ): Float {
        // The result is in adjustAngle's frame (input minus 90), not the frame of minAngle and
        // maxAngle. With angles 120..180 and a value halfway, the result is 60. Equal minValue and
        // maxValue divide by zero.
        val adjustMinAngle = AngleUtils.adjustAngle(minAngle)
        val adjustMaxAngle = AngleUtils.adjustAngle(maxAngle)
        return adjustMinAngle + ((value - minValue).toFloat() / (maxValue.toFloat() - minValue)) * (adjustMaxAngle - adjustMinAngle)
    }

    /**
     * 将角度转化为值
     *
     * @param angle 需要转化的角度
     * @param minAngle 最小的角度
     * @param maxAngle 最大的角度
     * @param minValue 最小的数值
     * @param maxValue 最大的数值
     */
    fun angleToValue(
        angle: Float,
        minAngle: Float,
        maxAngle: Float,
        minValue: Int,
        maxValue: Int
    ): Int {
        // The angle must already be in adjustAngle's frame, as valueToAngle returns it. Nothing
        // clamps, so angles past the ends give values outside minValue..maxValue. Equal min and
        // max angles give NaN, which makes roundToInt throw.
        val adjustMinAngle = AngleUtils.adjustAngle(minAngle)
        val adjustMaxAngle = AngleUtils.adjustAngle(maxAngle)

        return minValue + (((angle - adjustMinAngle) / (adjustMaxAngle - adjustMinAngle)) * (maxValue - minValue)).roundToInt()
    }

    /**
     * 将平面直角坐标系转换为极坐标
     *
     * @param point 平面直角坐标系的点
     * @param centerPoint 平面直角坐标系的原点
     */
    fun convertPlaneToPolar(point: PointF, centerPoint: PointF): PolarPoint {
        val dx: Float = point.x - centerPoint.x
        // Flipped because screen y grows downward.
        val dy: Float = centerPoint.y - point.y
        val radius: Float = sqrt(dx * dx + dy * dy)
        var angle: Double = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble()).toFloat().toDouble())
        if (angle < 0) {
            angle += 360
        }
        // 转换为顺时针方向
        angle = 360 - angle
        return PolarPoint(radius, angle.toFloat())
    }

    /**
     * 判断是否按压中了view
     *
     * @param minRadius 最小半径
     * @param maxRadius 最大半径
     * @param minAngle  最小角度
     * @param maxAngle  最大角度
     */
    fun isTouchInArc(
        touchX: Float,
        touchY: Float,
        minRadius: Float,
        maxRadius: Float,
        minAngle: Float,
        maxAngle: Float,
        centerPoint: PointF
    ): Boolean {
        val adjustMinAngle = AngleUtils.adjustAngle(minAngle)
        val adjustMaxAngle = AngleUtils.adjustAngle(maxAngle)
        val polarPoint = convertPlaneToPolar(PointF(touchX, touchY), centerPoint)
        // Both bounds are inclusive, and the angle range does not wrap: if the adjusted min
        // exceeds the adjusted max, no touch matches.
        return polarPoint.radius in minRadius..maxRadius && polarPoint.angle in adjustMinAngle..adjustMaxAngle
    }

    /**
     * 判定是否触摸到指定区域
     *
     * @param touchX 触摸点x坐标
     * @param touchY 触摸点y坐标
     * @param arcArea 区域
     * @return true在区域内，false表示在区域外
     */
    fun isTouchInArc(touchX: Float, touchY: Float, arcArea: ArcArea): Boolean {
        return isTouchInArc(
            touchX,
            touchY,
            arcArea.innerRadius,
            arcArea.outerRadius,
            arcArea.minAngle,
            arcArea.maxAngle,
            arcArea.centerPoint
        )
    }
}
