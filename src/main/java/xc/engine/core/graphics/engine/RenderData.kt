/*
 * Mutable holder that gathers everything one render pass needs: the content to draw (curves and
 * spans), the output bitmap and its size, the area, page geometry, background settings and a
 * highlight. Every field has a default, so a fresh instance is usable and callers set only what
 * they need. toString prints a multi-line summary that stays null-safe.
 */
package xc.engine.core.graphics.engine

import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.systems.BgSystem
import xc.engine.data.pagedata.DataCurve
import xc.richtext.data.SpannedData

class RenderData {

    /**
     * Null and empty are different states here: toString prints "null" for a missing list and 0
     * for an empty one.
     */
    var curves: List<DataCurve>? = null
    var spans: List<SpannedData>? = null
    /**
     * Starts at (0, 0), so nothing sizes the output until a caller sets it.
     */
    var outBitmapSize: Point = Point()
    var outBitmap: Bitmap? = null
    var area: RectF = RectF()

    var pageSize: PointF = PointF()
    var pageMaxSize: PointF = PointF()
    var pageOffset: PointF = PointF()

    var bgColor: Color = Color()
    var bgStyle: BgSystem.EBgStyle = BgSystem.EBgStyle.None

    var bgBitmap: Bitmap? = null
    /**
     * This flag is separate from bgBitmap, so an image can be present but unused; toString labels
     * it hasBgImage.
     */
    var bUseImageAsBG = false


    var bPdfMode = false

    var highlightArea: RectF = RectF()
    var highlightPath: Path? = null

    /**
     * Bitmap width and height print as null when bgBitmap is absent, so the method never throws
     * for a missing image.
     */
    override fun toString(): String {
        return "[RenderData]" +
                " curves:${curves?.size}, " +
                "spans: ${spans?.size}, \n" +
                " outBitmapSize: ${outBitmapSize.x} x ${outBitmapSize.y}, " +
                "area: ${area} ${area.width()} x ${area.height()}, \n" +
                " bgColor: $bgColor, " +
                "bgStyle: $bgStyle, " +
                "hasBgImage: $bUseImageAsBG, " +
                "bgBitmap: $bgBitmap ${bgBitmap?.width} x ${bgBitmap?.height} \n" +
                " bPdfMode: $bPdfMode, " +
                "highlightPath: $highlightPath, " +
                "pageSize: $pageSize, " +
                "pageMaxSize: $pageMaxSize, " +
                "pageOffset: $pageOffset"
    }
}
