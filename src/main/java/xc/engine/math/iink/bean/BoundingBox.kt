package xc.engine.math.iink.bean

/**
 * A box of the recognised ink: its left-top corner (x, y) and its size.
 */
data class BoundingBox(val x: Float, val y: Float, val width: Float, val height: Float)
