/*
 * Holds one debug shape's settings (shape, fill or outline, center, size, color, outline width,
 * texture id) and builds its bounds; every setter returns the same instance so calls can chain,
 * and isValid decides whether the element is drawable.
 */
package xc.engine.core.graphics.engine.renderers

import android.graphics.PointF
import android.graphics.RectF
import xc.engine.core.graphics.engine.core.Color

class DebugElement {

    private var drawType = EDebugDrawType.Outline
    private var center = PointF(0F, 0F)
    private var size = PointF(0F, 0F)
    private var color = Color.RED
    private var outlineWidth = 1f

    var bActive = false
    var textureId = 0
        private set
    var shape = EDebugShape.Rect

    fun getDrawType()=drawType
    fun getCenter()=center
    fun getSize()=size
    fun getColor()=color
    fun getOutlineWidth()=outlineWidth

    /**
     * False when inactive, when a Rect has a non-positive width or height, when a Cycle has a
     * non-positive size.x (size.y is not checked), or when an Outline has a non-positive width;
     * Fill adds no check.
     */
    fun isValid():Boolean{
        if (!bActive){
            return false
        }
        when(shape){
            EDebugShape.Rect -> if (size.x <= 0 || size.y <= 0) return false
            EDebugShape.Cycle -> if (size.x <= 0) return false
        }
        when(drawType){
            EDebugDrawType.Outline -> if (outlineWidth <= 0) return false
            EDebugDrawType.Fill -> {}
        }
        return true
    }

    /**
     * Builds a new rect centered on center: center (10, 20) with size (4, 6) gives left 8, top 17,
     * right 12, bottom 23.
     */
    fun getRect():RectF{
        val halfWidth = size.x*0.5f
        val halfHeight = size.y*0.5f
        return RectF(
            center.x - halfWidth,
            center.y - halfHeight,
            center.x + halfWidth,
            center.y + halfHeight
        )
    }

    /**
     * Keeps the passed PointF itself, so later changes to that object move this element.
     */
    fun setCenter(inCenter: PointF):DebugElement{
        center = inCenter
        return this
    }
    fun setCenter(x: Float, y: Float):DebugElement{
        center = PointF(x, y)
        return this
    }
    fun setSize(inSize: PointF):DebugElement{
        size = inSize
        return this
    }
    fun setSize(x: Float, y: Float):DebugElement{
        size = PointF(x, y)
        return this
    }
    /**
     * Stores the diameter on both axes: r = 3 gives size (6, 6).
     */
    fun setRadius(r: Float):DebugElement{
        val diameter = r*2
        size = PointF(diameter, diameter)
        return this
    }
    fun setDrawType(inDrawType: EDebugDrawType):DebugElement{
        drawType = inDrawType
        return this
    }
    fun setOutlineWidth(inOutlineWidth: Float):DebugElement{
        outlineWidth = inOutlineWidth
        return this
    }
    fun setColor(inColor: Color):DebugElement{
        color = inColor
        return this
    }
    /**
     * Alpha is always 1 with this overload.
     */
    fun setColor(r: Float, g: Float, b: Float):DebugElement{
        color = Color(r, g, b, 1.0f)
        return this
    }

    fun setTexture(id: Int):DebugElement{
        textureId = id
        return this
    }
}
