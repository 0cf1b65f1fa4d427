/*
 * Turns a recognized freehand stroke into an editable geometric shape and reshapes it while the
 * user drags. Fitted vertices, a center, radius, axes and angles are kept as fields. setShape,
 * setCircleShape and setEllipseShape rebuild the inherited path from those fields, and
 * changeByTouch maps each touch event to new values, with snapping, before calling one of these
 * builders. Vertices stay unrotated in fittedDots while the rotation is applied only to the path,
 * so each drag rescales the stored vertices and reapplies the angle. copy, toJSONObject and
 * createShapeItem carry the same fields through duplication, saving and loading, with the graph
 * type written as a fixed string.
 */
package com.miui.doodle.feature.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.view.View
import com.miui.doodle.base.DoodleItemBase
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.document.Dot
import com.miui.doodle.utils.DrawUtil
import com.miui.doodle.utils.HapticFeedbackTool
import com.miui.doodle.utils.UIUtils
import com.miui.note.algorithm.common.GraphType
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Brush path whose geometry comes from fitted shape parameters rather than raw strokes. alpha is a
 * constructor argument here because the superclass constructor call does not receive it.
 */
class DoodleShape(
    doodle: IDoodle,
    pen: DoodlePen = DoodlePenManager.pencil,
    id: String = DoodleItemBase.generateId(),
    itemRotate: Float = 0f,
    itemScale: Float = 1f,
    location: PointF = PointF(),
    pivotPoint: PointF = PointF(),
    alpha: Int = 255
) : DoodleBrushPath(doodle, pen, id, itemRotate, itemScale, location, pivotPoint) {

    /**
     * Holds the opacity passed to the constructor. copy sets it on the new instance after
     * construction.
     */
    override var alpha: Int = alpha

    /**
     * 记录当前图形类型
     */
    var graphType: GraphType? = null

    /**
     * 记录当前图形顶点坐标
     */
    var fittedDots: MutableList<Dot> = mutableListOf()

    /**
     * 记录图形中心点坐标
     */
    var centerX: Float? = null
    /**
     * Both center coordinates stay null until set or computed, and every resize or rotate branch
     * of changeByTouch returns early while either is null.
     */
    var centerY: Float? = null

    /**
     * 记录圆半径
     */
    var radius = 0f

    /**
     * 记录长轴，短轴
     */
    var majorAxis = 0f
    /**
     * For an ellipse these hold half-axis lengths, since setEllipseShape stores its half-axis
     * arguments here. changeByTouch multiplies them by the per-event scale.
     */
    var minorAxis = 0f

    /**
     * 记录图形旋转角度
     */
    var rotationAngle = 0f

    /**
     * 记录图形移动时距离
     */
    var lastTouchDistance = 0f

    /**
     * 记录变换操作前按下时角度
     */
    var initialAngle = 0f

    /**
     * Reshapes the item for one drag event. touchX and touchY are view coordinates converted to
     * doodle space, rotateDiff is added to the angle from the center to the touch, and minDistance
     * is the snap radius for straight lines. Scaling compounds across events: each one divides the
     * new center distance by lastTouchDistance and then stores it, so distances 100 then 120 scale
     * the stored geometry by 1.2. touchCallBack runs when a snap is newly reached.
     */
    fun changeByTouch(doodleView: DoodleView, rotateDiff: Float, minDistance: Float, touchX: Float, touchY: Float, touchCallBack: Runnable?) {
        // There is nothing to reshape before a shape type has been set.
        if (graphType == null) return
        var touchDot = Dot(doodleView.toX(touchX), doodleView.toY(touchY))
        when (graphType) {
            GraphType.CIRCLE -> {
                val cx = centerX
                val cy = centerY
                if (cx == null || cy == null) {
                    return
                }

                // The radius becomes the current distance from the center to the touch, so no
                // scale ratio is needed.
                val touchDistance = UIUtils.dotsDistance(touchDot.x, touchDot.y, cx, cy)
                setCircleShape(cx, cy, touchDistance)
            }
            GraphType.ELLIPSE -> {
                val cx = centerX
                val cy = centerY
                if (cx == null || cy == null) {
                    return
                }
                val touchDistance = UIUtils.dotsDistance(touchDot.x, touchDot.y, cx, cy)
                // This is the ratio of this event's distance to the previous one.
                // lastTouchDistance must already hold the previous event's distance for the ratio
                // to mean anything.
                val scale = touchDistance / lastTouchDistance
                lastTouchDistance = touchDistance
                var halfMajorAxis = majorAxis * scale
                var halfMinorAxis = minorAxis * scale
                // Unlike the polygon branches, this angle is not wrapped into 0..360 before the
                // snap checks.
                var angle = rotateDiff + DrawUtil.computeAngle(cx, cy, touchDot.x, touchDot.y)

                // 角度接近 0/90/180/270/360 度时吸附
                if (abs(angle) <= 10) {
                    // The callback fires only on entering a snap. If rotationAngle already equals
                    // the snapped value, for example 90 from the previous event, it is skipped.
                    if (0f != rotationAngle) {
                        touchCallBack?.run()
                    }
                    angle = 0f
                } else if (abs(angle - 90) <= 10) {
                    if (90f != rotationAngle) {
                        touchCallBack?.run()
                    }
                    angle = 90f
                } else if (abs(angle - 180) <= 10) {
                    if (180f != rotationAngle) {
                        touchCallBack?.run()
                    }
                    angle = 180f
                } else if (abs(angle - 270) <= 10) {
                    if (270f != rotationAngle) {
                        touchCallBack?.run()
                    }
                    angle = 270f
                } else if (abs(angle - 360) <= 10) {
                    // An angle near 360 snaps to 0, so the comparison is against 0 rather than
                    // 360.
                    if (0f != rotationAngle) {
                        touchCallBack?.run()
                    }
                    angle = 0f
                }
                setEllipseShape(cx, cy, halfMajorAxis, halfMinorAxis, angle)
            }
            GraphType.RECTANGLE, GraphType.SQUARE -> {
                val cx = centerX
                val cy = centerY
                // initialAngle is read before setShape overwrites it, then passed back unchanged
                // so it persists across drags.
                val initAngle = initialAngle
                if (cx == null || cy == null) {
                    return
                }

                val touchDistance = UIUtils.dotsDistance(touchDot.x, touchDot.y, cx, cy)
                val scale = touchDistance / lastTouchDistance
                lastTouchDistance = touchDistance
                // Each fitted vertex moves along its line from the center, which stays fixed. For
                // example, center (0,0), vertex (10,0) and scale 1.5 give (15,0).
                val dots = fittedDots.map {
                    Dot(
                        cx + (it.x - cx) * scale,
                        cy + (it.y - cy) * scale,
                    )
                }
                // This is the rotation measured from initialAngle. It is compared with the snapped
                // value to decide whether the callback runs.
                val currentRotation = rotationAngle - initAngle
                // Adding 720 before the remainder keeps the result non-negative, because Kotlin's
                // % keeps the sign of the dividend. For example, a sum of 35 with initAngle 30
                // gives 725 % 360 = 5. That snaps to 0, and adding initAngle back yields 30.
                var angle = (rotateDiff + DrawUtil.computeAngle(cx, cy, touchDot.x, touchDot.y) - initAngle + 720) % 360
                // 相对初始角度接近 0/90/180/270/360 度时吸附
                if (abs(angle) <= 10) {
                    if (0f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 0f
                } else if (abs(angle - 90) <= 10) {
                    if (90f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 90f
                } else if (abs(angle - 180) <= 10) {
                    if (180f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 180f
                } else if (abs(angle - 270) <= 10) {
                    if (270f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 270f
                } else if (abs(angle - 360) <= 10) {
                    if (0f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 0f
                }
                // Snapping works relative to initialAngle, so it is added back to get the absolute
                // path rotation.
                angle += initAngle
                setShape(dots, graphType!!, angle, initAngle)
            }
            GraphType.PENTAGON, GraphType.PENTAGRAM -> {
                val cx = centerX
                val cy = centerY
                val initAngle = initialAngle
                if (cx == null || cy == null) {
                    return
                }

                val touchDistance = UIUtils.dotsDistance(touchDot.x, touchDot.y, cx, cy)
                val scale = touchDistance / lastTouchDistance
                lastTouchDistance = touchDistance
                val dots = fittedDots.map {
                    Dot(
                        cx + (it.x - cx) * scale,
                        cy + (it.y - cy) * scale,
                    )
                }
                val currentRotation = rotationAngle - initAngle
                // This is the same relative, wrapped angle as the rectangle branch, but it snaps
                // to multiples of 72. For example, 80 becomes 72 and 140 becomes 144.
                var angle = (rotateDiff + DrawUtil.computeAngle(cx, cy, touchDot.x, touchDot.y) - initAngle + 720) % 360
                // 相对初始角度接近 72 度的整数倍时吸附
                if (abs(angle) <= 10) {
                    if (0f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 0f
                } else if (abs(angle - 72) <= 10) {
                    if (72f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 72f
                } else if (abs(angle - 144) <= 10) {
                    if (144f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 144f
                } else if (abs(angle - 216) <= 10) {
                    if (216f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 216f
                } else if (abs(angle - 288) <= 10) {
                    if (288f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 288f
                } else if (abs(angle - 360) <= 10) {
                    if (0f != currentRotation) {
                        touchCallBack?.run()
                    }
                    angle = 0f
                }
                angle += initAngle
                setShape(dots, graphType!!, angle, initAngle)
            }
            // fittedDots[0] stays fixed as the anchor and fittedDots[1] is the end moved toward
            // the touch, so the list needs at least two dots.
            GraphType.STRAIGHT_LINE -> {
                // 限制只能平行于XY轴平移
                var direction = touchDot
                var bIsInside = false
                // 触摸点靠近某条直线的端点时，吸附到该端点
                val straightLineItems = doodleView.getStraightLineItems()
                for (item in straightLineItems) {
                    val shape = item as DoodleShape
                    val start = shape.fittedDots[0]
                    val end = shape.fittedDots[1]
                    if (start.distanceTo(touchDot) <= minDistance) {
                        bIsInside = true
                        direction = start
                        // The callback runs only if the moving end is not already at that
                        // endpoint.
                        if ((fittedDots[1].x != start.x || fittedDots[1].y != start.y)) {
                            touchCallBack?.run()
                        }
                        break
                    }
                    if (end.distanceTo(touchDot) <= minDistance) {
                        bIsInside = true
                        direction = end
                        if (fittedDots[1].x != end.x || fittedDots[1].y != end.y) {
                            touchCallBack?.run()
                        }
                        break
                    }
                }

                // The second pass runs only without an endpoint snap. It intersects each listed
                // line with the line from the anchor through the touch, and snaps when the
                // crossing lies within minDistance of the touch.
                if (!bIsInside) {
                    // 寻找所有的直线
                    for (item in straightLineItems) {
                        val shape = item as DoodleShape
                        val start = shape.fittedDots[0]
                        val end = shape.fittedDots[1]
                        // 计算与所有直线的交点
                        val crossDot = Dot.calcCrossedDot(start, end, fittedDots[0], direction)
                        if (crossDot != null) {
                            if (crossDot.distanceTo(direction) <= minDistance) {
                                // 交点靠近锚点时，吸附到交点
                                direction = crossDot
                                bIsInside = true
                                break
                            }
                        }
                    }

                    // As a last resort, the line is made vertical or horizontal through the
                    // anchor. With anchor (100,100), touch (104,300) and minDistance 10, the end
                    // becomes (100,300). The vertical test runs first, so a touch near both gives
                    // a vertical line. Haptic feedback plays directly here only when the current
                    // end was not already aligned.
                    if (!bIsInside) { // 锚点未完成吸附改变
                        val start = fittedDots[0]
                        if (abs(start.x - direction.x) <= minDistance) { // X坐标接近起点时吸附为竖直线
                            // 吸附槽，另外一端不在吸附槽则当前操作的线段未吸附
                            if (fittedDots[1].x != start.x) {
                                HapticFeedbackTool.performHapticFeedback(doodleView as View)
                            }

                            // 吸附时锚点X轴坐标等于起点X轴坐标，Y轴坐标不变
                            direction = Dot(start.x, direction.y)
                        } else if (abs(start.y - direction.y) <= minDistance) { // Y坐标接近起点时吸附为水平线
                            // 吸附槽，另外一端不在吸附槽则当前操作的线段未吸附
                            if (fittedDots[1].y != start.y) {
                                HapticFeedbackTool.performHapticFeedback(doodleView as View)
                            }

                            // 吸附时锚点Y轴坐标等于起点Y轴坐标，X轴坐标不变
                            direction = Dot(direction.x, start.y)
                        }
                    }
                }
                // A fresh Dot replaces the moving end, and setShape then copies the whole list
                // into a new fittedDots.
                fittedDots[1] = Dot(direction.x, direction.y)
                setShape(fittedDots, GraphType.STRAIGHT_LINE)
            }
            // A drag leaves these types unchanged.
            GraphType.ARC_LINE, GraphType.BROKEN_LINE, GraphType.OTHER -> {
                // 暂不支持操作
            }
            else -> {
                // Remaining types, such as TRIANGLE, scale about the center and take the raw angle
                // without snapping. setShape gets no initAngle here, so initialAngle becomes 0.
                val cx = centerX
                val cy = centerY
                if (cx == null || cy == null) {
                    return
                }
                val touchDistance = UIUtils.dotsDistance(touchDot.x, touchDot.y, cx, cy)
                val scale = touchDistance / lastTouchDistance
                lastTouchDistance = touchDistance
                val dots = fittedDots.map {
                    val x = cx + (it.x - cx) * scale
                    val y = cy + (it.y - cy) * scale
                    Dot(x, y)
                }
                val angle = rotateDiff + DrawUtil.computeAngle(cx, cy, touchDot.x, touchDot.y)
                setShape(dots, graphType!!, angle)
            }
        }
    }

    /**
     * Rebuilds the path as a polyline through dots and rotates it by rotateAngle about the center
     * held before this call. It then stores the unrotated dots and, for polygon types, recomputes
     * the center from them. An empty list clears the path and stroke dots but keeps graphType,
     * fittedDots and the angles.
     */
    fun setShape(dots: List<Dot>, shape: GraphType, rotateAngle: Float = 0f, initAngle: Float = 0f) {
        lastDrawDistance = 0f
        totalDistance = 0f
        this.dots.clear()
        path.reset()
        if (dots.isEmpty()) {
            return
        }
        lastDot = null

        path.moveTo(dots[0].x, dots[0].y)
        dots.forEach {
            path.lineTo(it.x, it.y)
        }
        // Rotation uses the center from before this call. The new center is derived from the
        // unrotated dots further down.
        if (centerX != null && centerY != null) {
            val matrix = Matrix()
            matrix.postRotate(rotateAngle, centerX!!, centerY!!)
            path.transform(matrix)
        }
        updatePathInner(dots[dots.size - 1], true, false)
        resetBounds()
        isShape = true
        graphType = shape
        // A new list is assigned before copying because callers may pass fittedDots itself, as the
        // straight-line branch does. Clearing in place would empty the source before addAll reads
        // it.
        fittedDots = mutableListOf()
        fittedDots.addAll(dots)
        rotationAngle = rotateAngle
        initialAngle = initAngle
        // Each polygon type records its own operation code and takes the center as the crossing of
        // two lines built from its vertices. The list must cover the indices used: 3 dots for a
        // triangle, 4 for a rectangle, 5 for a pentagon and 8 for a pentagram.
        when (shape) {
            GraphType.TRIANGLE -> {
                doodle.markDoodleOperation(3)
                calcCrossedDot(dots[0], dots[1].middleDot(dots[2]), dots[1], dots[0].middleDot(dots[2]))
            }
            GraphType.RECTANGLE, GraphType.SQUARE -> {
                doodle.markDoodleOperation(6)
                // Diagonals 0–2 and 1–3 cross at the rectangle's center.
                calcCrossedDot(dots[0], dots[2], dots[1], dots[3])
            }
            GraphType.PENTAGON -> {
                doodle.markDoodleOperation(4)
                calcCrossedDot(dots[0], dots[2].middleDot(dots[3]), dots[1], dots[3].middleDot(dots[4]))
            }
            GraphType.PENTAGRAM -> {
                doodle.markDoodleOperation(5)
                calcCrossedDot(dots[0], dots[5], dots[2], dots[7])
            }
            GraphType.ARC_LINE -> {
                doodle.markDoodleOperation(8)
            }
            GraphType.BROKEN_LINE -> {
                doodle.markDoodleOperation(7)
            }
            else -> {}
        }
    }

    /**
     * Stores the crossing of line d1–md1 with line d2–md2 as the center. When Dot.calcCrossedDot
     * returns null, the previous center is kept.
     */
    private fun calcCrossedDot(d1: Dot, md1: Dot, d2: Dot, md2: Dot) {
        val centerDot = Dot.calcCrossedDot(d1, md1, d2, md2)
        if (centerDot != null) {
            centerX = centerDot.x
            centerY = centerDot.y
        }
    }

    override fun initLayerAndCanvas() {
        // just override, prevent from superclass do this method
    }

    /**
     * Builds a circle path of radius r around (cx, cy) and records the center and radius.
     * fittedDots and rotationAngle keep their old values.
     */
    fun setCircleShape(cx: Float, cy: Float, r: Float) {
        lastDrawDistance = 0f
        totalDistance = 0f
        dots.clear()
        path.reset()
        // The arc starts at angle 0 in a new contour and sweeps just under a full turn.
        path.arcTo(cx - r, cy - r, cx + r, cy + r, 0f, 359.99f, true)
        updatePathInner(Dot(cx - r, cy), true, false)
        isShape = true
        centerX = cx
        centerY = cy
        radius = r
        graphType = GraphType.CIRCLE
        resetBounds()
    }

    /**
     * Builds an axis-aligned oval 2×halfMajorAxis wide and 2×halfMinorAxis tall, then rotates it
     * about the center by rotateAngle degrees. For example, half-axes 50 and 20 give a 100 by 40
     * oval before rotation.
     */
    fun setEllipseShape(cx: Float, cy: Float, halfMajorAxis: Float, halfMinorAxis: Float, rotateAngle: Float) {
        lastDrawDistance = 0f
        totalDistance = 0f
        dots.clear()
        path.reset()
        path.arcTo(cx - halfMajorAxis, cy - halfMinorAxis, cx + halfMajorAxis, cy + halfMinorAxis, 0f, 359.99f, true)
        var matrix = Matrix()
        matrix.postRotate(rotateAngle, cx, cy)
        path.transform(matrix)
        updatePathInner(Dot(cx - halfMajorAxis, cy), true, false)
        isShape = true
        centerX = cx
        centerY = cy
        majorAxis = halfMajorAxis
        minorAxis = halfMinorAxis
        rotationAngle = rotateAngle
        graphType = GraphType.ELLIPSE
        resetBounds()
    }

    /**
     * The body is empty and does not call the inherited endPath.
     */
    override fun endPath(x: Float, y: Float, pressure: Float, timeInterval: Long) {

    }

    /**
     * Each call allocates a new doodle-sized ARGB_8888 bitmap, replacing the previous one, and
     * draws every entry of dots onto it.
     */
    fun endShape() {
        bitmap = Bitmap.createBitmap(doodle.doodleWidth, doodle.doodleHeight, Bitmap.Config.ARGB_8888)
        bitmap?.let {
            bitmapCanvas = Canvas(it)

            bitmapCanvas?.let { canvas ->
                for (dot in dots) {
                    drawDot(canvas, dot)
                }
            }
        }
    }

    /**
     * The copy gets an id from the constructor default and a copied pen. location and pivotPoint
     * are passed as they are. All shape fields, including lastTouchDistance, carry over so a drag
     * can continue on the copy.
     */
    override fun copy(): DoodleShape {
        val copy = DoodleShape(
            doodle,
            pen.copy(),
            itemRotate = itemRotate,
            itemScale = itemScale,
            location = location,
            pivotPoint = pivotPoint
        )
        // alpha is set after construction because the constructor call here does not pass it.
        copy.alpha = alpha
        copy.bounds.set(bounds)
        copy.dots.addAll(dots)
        copy.originDots.addAll(originDots)
        copy.eraserDots.addAll(eraserDots)
        copy.graphType = graphType
        copy.fittedDots.addAll(fittedDots)
        copy.centerX = centerX
        copy.centerY = centerY
        copy.radius = radius
        copy.majorAxis = majorAxis
        copy.minorAxis = minorAxis
        copy.rotationAngle = rotationAngle
        copy.lastTouchDistance = lastTouchDistance
        copy.initialAngle = initialAngle
        return copy
    }

    @Throws(JSONException::class)
    override fun toJSONObject(): JSONObject {
        val json = super.toJSONObject()
        // graphType is stored as its fixed string. A null type is written as an empty string,
        // which graphTypeFromString maps back to null.
        json.put(KEY_GRAPH_TYPE, graphTypeToString(graphType))
        // org.json's put with a null value removes the key, so a null center is absent from the
        // output.
        json.put(KEY_CENTER_X, centerX)
        json.put(KEY_CENTER_Y, centerY)
        json.put(KEY_RADIUS, radius)
        json.put(KEY_MAJOR_AXIS, majorAxis)
        json.put(KEY_MINOR_AXIS, minorAxis)
        json.put(KEY_ROTATION_ANGLE, rotationAngle)
        json.put(KEY_INITIAL_ANGLE, initialAngle)
        val array = JSONArray()
        fittedDots.forEach {
            array.put(it.toJSONObject())
        }
        json.put(KEY_FITTED_DOTS, array)
        // A fixed type tag is written for this item kind on top of the superclass fields.
        json.put("type", 13)
        return json
    }

    companion object {
        const val TAG = "DoodleShape"

        private const val GRAPH_TYPE_STRAIGHT_LINE = "type_straight_line"
        private const val GRAPH_TYPE_BROKEN_LINE = "type_broken_line"
        private const val GRAPH_TYPE_ARC_LINE = "type_arc_line"
        private const val GRAPH_TYPE_TRIANGLE = "type_triangle"
        private const val GRAPH_TYPE_SQUARE = "type_square"
        private const val GRAPH_TYPE_RECTANGLE = "type_rectangle"
        private const val GRAPH_TYPE_PENTAGON = "type_pentagon"
        private const val GRAPH_TYPE_PENTAGRAM = "type_pentagram"
        private const val GRAPH_TYPE_CIRCLE = "type_circle"
        private const val GRAPH_TYPE_ELLIPSE = "type_ellipse"
        private const val GRAPH_TYPE_OTHER = "type_other"

        const val KEY_GRAPH_TYPE = "graphType"
        const val KEY_CENTER_X = "centerX"
        const val KEY_CENTER_Y = "centerY"
        const val KEY_RADIUS = "radius"
        const val KEY_MAJOR_AXIS = "majorAxis"
        const val KEY_MINOR_AXIS = "minorAxis"
        const val KEY_ROTATION_ANGLE = "rotationAngle"
        const val KEY_INITIAL_ANGLE = "initialAngle"
        const val KEY_FITTED_DOTS = "fittedDots"

        private fun graphTypeToString(graphType: GraphType?): String {
            return when (graphType) {
                GraphType.STRAIGHT_LINE -> GRAPH_TYPE_STRAIGHT_LINE
                GraphType.BROKEN_LINE -> GRAPH_TYPE_BROKEN_LINE
                GraphType.ARC_LINE -> GRAPH_TYPE_ARC_LINE
                GraphType.TRIANGLE -> GRAPH_TYPE_TRIANGLE
                GraphType.SQUARE -> GRAPH_TYPE_SQUARE
                GraphType.RECTANGLE -> GRAPH_TYPE_RECTANGLE
                GraphType.PENTAGON -> GRAPH_TYPE_PENTAGON
                GraphType.PENTAGRAM -> GRAPH_TYPE_PENTAGRAM
                GraphType.CIRCLE -> GRAPH_TYPE_CIRCLE
                GraphType.ELLIPSE -> GRAPH_TYPE_ELLIPSE
                GraphType.OTHER -> GRAPH_TYPE_OTHER
                else -> ""
            }
        }

        /**
         * Any unrecognized string yields null, which leaves the restored item without a shape
         * type.
         */
        private fun graphTypeFromString(type: String?): GraphType? {
            return when (type) {
                GRAPH_TYPE_STRAIGHT_LINE -> GraphType.STRAIGHT_LINE
                GRAPH_TYPE_BROKEN_LINE -> GraphType.BROKEN_LINE
                GRAPH_TYPE_ARC_LINE -> GraphType.ARC_LINE
                GRAPH_TYPE_TRIANGLE -> GraphType.TRIANGLE
                GRAPH_TYPE_SQUARE -> GraphType.SQUARE
                GRAPH_TYPE_RECTANGLE -> GraphType.RECTANGLE
                GRAPH_TYPE_PENTAGON -> GraphType.PENTAGON
                GRAPH_TYPE_PENTAGRAM -> GraphType.PENTAGRAM
                GRAPH_TYPE_CIRCLE -> GraphType.CIRCLE
                GRAPH_TYPE_ELLIPSE -> GraphType.ELLIPSE
                GRAPH_TYPE_OTHER -> GraphType.OTHER
                else -> null
            }
        }

        /**
         * Restores a loaded shape into item. Base brush state goes first through createBrushItem,
         * then the shape fields. centerX and centerY are non-null parameters, so an item restored
         * here always ends up with a center.
         */
        fun createShapeItem(
            id: String,
            hasAdded: Boolean,
            locationX: Float,
            locationY: Float,
            pivotX: Float,
            pivotY: Float,
            itemRotate: Float,
            itemScale: Float,
            alpha: Int,
            dots: List<Dot>,
            originDots: List<Dot>,
            eraserDots: List<Dot>,
            item: DoodleShape,
            width: Int,
            height: Int,
            graphType: String,
            centerX: Float,
            centerY: Float,
            radius: Float,
            majorAxis: Float,
            minorAxis: Float,
            rotationAngle: Float,
            initialAngle: Float,
            fittedDots: List<Dot>
        ) {
            DoodleBrushPath.createBrushItem(
                id, hasAdded, locationX, locationY, pivotX, pivotY,
                itemRotate, itemScale, alpha, dots, originDots, eraserDots, item,
                width, height
            )
            item.graphType = graphTypeFromString(graphType)
            item.centerX = centerX
            item.centerY = centerY
            item.radius = radius
            item.majorAxis = majorAxis
            item.minorAxis = minorAxis
            item.rotationAngle = rotationAngle
            item.initialAngle = initialAngle
            // A fresh list replaces any existing vertices instead of appending to them.
            item.fittedDots = mutableListOf()
            if (fittedDots.isNotEmpty()) {
                item.fittedDots.addAll(fittedDots)
            }
        }
    }
}
