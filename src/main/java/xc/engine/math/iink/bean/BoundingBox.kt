package xc.engine.math.iink.bean

/**
 * A box of the recognised ink: its left-top corner (x, y) and its size.
 */
data class BoundingBox(var x: Float, var y: Float, var width: Float, var height: Float)
