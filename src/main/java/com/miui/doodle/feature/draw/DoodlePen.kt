/*
 * Holds one pen's drawing settings as a mutable value, with the pen's kind given by the `type`
 * string and compared against the companion constants. The kind checks, `finalSize` and
 * `nextMaskId` read these fields; `nextMaskId` also draws from a per-instance random generator.
 * `equals` and `hashCode` are written out so that the mask id array counts by its contents rather
 * than by reference.
 */
package com.miui.doodle.feature.draw

import java.util.Random

data class DoodlePen(
    val type: String,
    var alpha: Float = 1.0f,
    var colorInt: Int = -16777216,
    var strokeLevel: Int = 1,
    var angle: Float = 0.0f,
    var angleJitter: Float = 0.0f,
    var useFlowingAngle: Boolean = false,
    var size: Float = 0.0f,
    var spacing: Float = 0.0f,
    var colorPatchAlpha: Float = 0.0f,
    var spread: Float = 0.0f,
    var airBrushMode: Boolean = false,
    var lineEndSpeedLength: Float = 0.0f,
    var useSimpleTexture: Boolean = false,
    var maskBitmapIds: Array<String> = emptyArray<String>()
) {
    /**
     * Scales the base size by the stroke level, e.g. level 3 with size 4.0 gives 12.0; with the
     * default size of 0 it stays 0 at any level.
     */
    val finalSize: Float
        get() = strokeLevel * size
    /**
     * Seeded from the clock each time a pen is built, so a copy gets its own generator; it is not
     * a constructor property, so equality and hashing ignore it.
     */
    private val random: Random = Random(System.currentTimeMillis())

    /**
     * Returns "" when there are no ids and the only id when there is one; otherwise it picks a
     * uniform index in 0 until size, so with three ids any of them can come back and repeats are
     * possible.
     */
    fun nextMaskId(): String {
        if (maskBitmapIds.isEmpty()) {
            return ""
        }
        if (maskBitmapIds.size == 1) {
            return maskBitmapIds[0]
        }
        return maskBitmapIds[random.nextInt(maskBitmapIds.size)]
    }

    fun isEraser(): Boolean {
        return TYPE_ERASER == type
    }

    fun isElementEraser(): Boolean {
        return TYPE_ELEMENT_ERASER == type
    }

    fun isPenEditable(): Boolean {
        return TYPE_TEXT == type || TYPE_BITMAP == type
    }

    /**
     * Only these four kinds count; any other type string gives false.
     */
    fun isBrushPen(): Boolean {
        return (TYPE_PENCIL == type) || (TYPE_NORMAL == type) || (TYPE_MARK_PEN == type) || (TYPE_WATERCOLOR == type)
    }

    /**
     * Passes the same maskBitmapIds array instead of a new one, so changing an element through one
     * pen shows in the other.
     */
    fun copy(): DoodlePen {
        return DoodlePen(
            type, alpha, colorInt, strokeLevel, angle, angleJitter, useFlowingAngle, size, spacing,
            colorPatchAlpha, spread, airBrushMode, lineEndSpeedLength, useSimpleTexture, maskBitmapIds
        )
    }

    // Compares the mask ids by content instead of by array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DoodlePen

        if (type != other.type) return false
        if (alpha != other.alpha) return false
        if (colorInt != other.colorInt) return false
        if (strokeLevel != other.strokeLevel) return false
        if (angle != other.angle) return false
        if (angleJitter != other.angleJitter) return false
        if (useFlowingAngle != other.useFlowingAngle) return false
        if (size != other.size) return false
        if (spacing != other.spacing) return false
        if (colorPatchAlpha != other.colorPatchAlpha) return false
        if (spread != other.spread) return false
        if (airBrushMode != other.airBrushMode) return false
        if (lineEndSpeedLength != other.lineEndSpeedLength) return false
        if (useSimpleTexture != other.useSimpleTexture) return false
        if (!maskBitmapIds.contentEquals(other.maskBitmapIds)) return false

        return true
    }

    /**
     * Mirrors equals field for field, using contentHashCode so that pens with equal id contents
     * hash the same.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + colorInt
        result = 31 * result + strokeLevel
        result = 31 * result + angle.hashCode()
        result = 31 * result + angleJitter.hashCode()
        result = 31 * result + useFlowingAngle.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + spacing.hashCode()
        result = 31 * result + colorPatchAlpha.hashCode()
        result = 31 * result + spread.hashCode()
        result = 31 * result + airBrushMode.hashCode()
        result = 31 * result + lineEndSpeedLength.hashCode()
        result = 31 * result + useSimpleTexture.hashCode()
        result = 31 * result + maskBitmapIds.contentHashCode()
        return result
    }

    /**
     * Values that `type` is matched against by string equality in the kind checks above.
     */
    companion object {
        const val TYPE_BITMAP = "Bitmap_01"
        const val TYPE_BRUSH = "Brush_01"
        const val TYPE_ELEMENT_ERASER = "Eraser_02"
        const val TYPE_ERASER = "Eraser_01"
        const val TYPE_MARK_PEN = "MarkPen_01"
        const val TYPE_NORMAL = "Normal_01"
        const val TYPE_PENCIL = "Pencil_01"
        const val TYPE_TEXT = "Text_01"
        const val TYPE_WATERCOLOR = "WaterColor_01"
    }
}
