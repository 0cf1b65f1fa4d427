/*
 * Groups one curve's data with the tiles it covers and an optional full-screen tile.
 */
package xc.engine.core.graphics.engine.structs

import xc.engine.data.pagedata.DataCurve

class CurveTask {
    val tiles = ArrayList<Tile>()
    var bHasFullScreenTile = false
    var dataCurve: DataCurve? = null
    val screenTile = FullscreenTile()
}
