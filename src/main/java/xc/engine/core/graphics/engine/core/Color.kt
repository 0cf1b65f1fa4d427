package xc.engine.core.graphics.engine.core

/**
 * A colour as the shaders take it: red, green, blue and alpha in 0..1. Made from an ARGB int it
 * keeps that int's channels; intValue gives the ARGB int back.
 */
data class Color(var r: Float = 1f, var g: Float = 1f, var b: Float = 1f, var a: Float = 1f) {

    constructor(argb: Int) : this(
        ((argb shr 16) and 0xff) / 255f,
        ((argb shr 8) and 0xff) / 255f,
        (argb and 0xff) / 255f,
        ((argb ushr 24) and 0xff) / 255f
    )

    val intValue: Int
        get() = (Math.round(a * 255) shl 24) or (Math.round(r * 255) shl 16) or
            (Math.round(g * 255) shl 8) or Math.round(b * 255)

    companion object {
        @JvmField val BLACK = Color(0f, 0f, 0f, 1f)
        @JvmField val WHITE = Color(1f, 1f, 1f, 1f)
        @JvmField val TRANSPARENT = Color(0f, 0f, 0f, 0f)
        @JvmField val RED = Color(1f, 0f, 0f, 1f)
        @JvmField val GREEN = Color(0f, 1f, 0f, 1f)
        @JvmField val BLUE = Color(0f, 0f, 1f, 1f)
        @JvmField val YELLOW = Color(1f, 1f, 0f, 1f)
    }
}
