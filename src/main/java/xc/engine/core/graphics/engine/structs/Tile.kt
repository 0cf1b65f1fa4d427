/*
 * Identifies a tile by its coordinate, and its texture id starts at -1. The no-argument
 * constructor uses coordinate (0, 0).
 */
package xc.engine.core.graphics.engine.structs

class Tile(var coord: TileCoord, var bDummy: Boolean = false) {
    var textureId = -1

    constructor(inX: Int, inY: Int) : this(TileCoord(inX, inY))

    constructor() : this(TileCoord(0, 0))

    override fun toString(): String {
        return "Tile[" + coord.x + ", " + coord.y + "]"
    }
}
