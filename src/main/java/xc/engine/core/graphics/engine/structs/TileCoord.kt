package xc.engine.core.graphics.engine.structs

/**
 * A tile's column (x) and row (y) in the tile grid.
 */
data class TileCoord(val x: Int, val y: Int)
