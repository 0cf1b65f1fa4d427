/*
 * Turns a stream of touch samples into a brush stroke made of stamped dots, renders it, lets
 * eraser stamps cut into it, and serializes it to JSON. toPath starts a stroke through startPath;
 * each updatePath call extends a smoothed quadratic Path, and updatePathInner walks that path with
 * PathMeasure at a fixed spacing, calling addSpot to create Dot stamps that are drawn live into
 * one full-canvas layer. endPath copies that layer into the item's own bitmap and
 * DoodleCacheManager on an IO coroutine. Erasing records eraser dots that are later punched out
 * with a CLEAR paint, and before/after bitmap copies can be saved to files. The companion holds
 * paints, a tinted-texture cache and the layer, and all instances share them.
 */
package com.miui.doodle.feature.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import com.miui.doodle.base.DoodleItemBase
import com.miui.doodle.base.DoodleRotatableItemBase
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.document.Dot
import com.miui.doodle.feature.action.ErasedBrushPathInfo
import com.miui.doodle.utils.DoodleCacheManager
import com.miui.doodle.utils.UIUtils
import java.util.Random
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The init block below overwrites the constructor's alpha with a value derived from the pen, so
 * callers that need another value set alpha after construction, as copy and createBrushItem do.
 */
open class DoodleBrushPath(
    doodle: IDoodle,
    pen: DoodlePen = DoodlePenManager.pencil,
    id: String = DoodleItemBase.generateId(),
    itemRotate: Float = 0f,
    itemScale: Float = 1f,
    location: PointF = PointF(),
    pivotPoint: PointF = PointF(),
    override var alpha: Int = 255
) : DoodleRotatableItemBase(
    doodle, pen, id, itemRotate, itemScale, location, pivotPoint
), CoroutineScope by MainScope() {
    companion object {
        private const val TAG = "DoodleBrushPath"

        private const val CACHED_SIZE = 200
        /**
         * Full-doodle-size layer shared by every stroke while it is drawn. initLayerAndCanvas
         * creates it lazily and wipes it at the start of each non-eraser stroke.
         */
        var brushGlobalCacheBitmap: Bitmap? = null
        private var globalCacheCanvas: Canvas? = null

        const val KEY_ORIGINAL_DOTS = "original_dots"
        const val KEY_DOTS = "dots"
        const val KEY_ALPHA = "alpha"
        const val KEY_ERASER_DOTS = "eraser_dots"
        private const val TwoPi = 6.2831855f
        /**
         * Texture bitmaps already tinted with a dot's color, keyed by Dot.key and filled on demand
         * by getTextureByDot.
         */
        val sColoredTextureCache = HashMap<String, Bitmap>()
        /**
         * Used by drawDot for both the flat circle and the textured stamp. Its color is reassigned
         * only when a dot's color differs.
         */
        private val dotTempPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private val srcPaint = Paint(Paint.FILTER_BITMAP_FLAG)
        private val dstInPaint = Paint(Paint.FILTER_BITMAP_FLAG)

        /**
         * Sets the transfer modes these shared paints depend on: DST_IN masks a color fill with a
         * texture in getTextureByDot, and CLEAR wipes the layer and punches out eraser stamps.
         */
        init {
            dotTempPaint.typeface = null
            dotTempPaint.isAntiAlias = true

            normalPaint.typeface = null
            normalPaint.isAntiAlias = true

            srcPaint.typeface = null
            srcPaint.isAntiAlias = true

            dstInPaint.typeface = null
            dstInPaint.isAntiAlias = true

            clearPaint.typeface = null
            clearPaint.isAntiAlias = true

            srcPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            dstInPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        /**
         * Resets all shared state. The next stroke start recreates the layer in
         * initLayerAndCanvas, and getTextureByDot rebuilds textures when they are next needed.
         */
        fun clearCache() {
            sColoredTextureCache.clear()
            brushGlobalCacheBitmap?.recycle()
            brushGlobalCacheBitmap = null
            globalCacheCanvas = null
        }

        /**
         * Refills an existing item in place from stored values: base fields go through
         * createBaseItem, the three dot lists are cleared before they are refilled so repeated
         * calls do not duplicate dots, and bounds are then recomputed from the new dots.
         */
        fun createBrushItem(
            id: String, hasAdded: Boolean, locationX: Float, locationY: Float,
            pivotX: Float, pivotY: Float, itemRotate: Float, itemScale: Float,
            alpha: Int, dots: List<Dot>, originDots: List<Dot>, eraserDots: List<Dot>,
            item: DoodleBrushPath, width: Int, height: Int
        ) {
            DoodleRotatableItemBase.createBaseItem(
                id,
                hasAdded,
                locationX,
                locationY,
                pivotX,
                pivotY,
                itemRotate,
                itemScale,
                item
            )
            item.dots.clear()
            item.originDots.clear()
            item.eraserDots.clear()
            // Set after construction so it replaces the value that init derived from the pen.
            item.alpha = alpha
            item.dots.addAll(dots)
            item.originDots.addAll(originDots)
            item.eraserDots.addAll(eraserDots)
            item.resetBounds()
        }

        /**
         * Starts a new stroke at the touch-down point using doodle.pen.copy() as the pen of this
         * stroke.
         */
        fun toPath(
            doodle: IDoodle, x: Float, y: Float,
            t: Long, minTouchGap: Float
        ): DoodleBrushPath {
            val path = DoodleBrushPath(doodle, doodle.pen.copy())
            // Eraser strokes give the first dot the stroke width as its size, and other strokes
            // start it at 0.
            val size = if (path.isEraserPath()) path.pathWidth else 0f
            path.startPath(Dot(x, y, t = t, size = size), minTouchGap)
            return path
        }


        /**
         * Returns a square bitmap of side max(size as Int, 1), filled with the dot color and
         * masked by dot.texture, and builds it only once per key. Example: size 12.7 gives 12×12
         * and size 0.4 gives 1×1. With a null texture the result is a solid square. Dots with
         * equal keys share one bitmap.
         */
        fun getTextureByDot(dot: Dot): Bitmap? {
            val key = dot.key
            var colorTexture = sColoredTextureCache[key]
            if (colorTexture == null) {
                Log.d(TAG, "drawDot: create texture cache. Key: $key")
                val w = max(dot.size.toInt(), 1)
                colorTexture = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)
                val cRect = Rect(0, 0, w, w)

                val canvas = Canvas()
                canvas.setBitmap(colorTexture)
                // The filter adds anti-alias and bitmap filtering to every draw on this canvas, so
                // the texture scaled into cRect is smoothed.
                canvas.drawFilter =
                    PaintFlagsDrawFilter(
                        0,
                        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
                    )
                // 先用SRC模式填充颜色
                canvas.drawColor(dot.color, PorterDuff.Mode.SRC)
                // dstInPaint是DST_IN混合模式，用笔刷纹理裁剪颜色
                dot.texture?.let { canvas.drawBitmap(it, null, cRect, dstInPaint) }
                sColoredTextureCache[key] = colorTexture
            }
            return colorTexture
        }

    }

    var isShape = false

    /**
     * First dot of the stroke. endPath measures the end point against it to decide whether to add
     * a final sample.
     */
    protected var startDot: Dot? = null

    /**
     * Previous accepted sample. It supplies the quadTo control point and the time base for speed.
     */
    protected var lastDot: Dot? = null

    /**
     * Arc length at which the next spot will be stamped. It advances by spacing per stamp and
     * carries over between updates, so stamps stay evenly spaced across batches.
     */
    protected var lastDrawDistance = 0f

    /**
     * Path length at the previous update. The growth since then is the distance just drawn.
     */
    protected var totalDistance = 0f

    /**
     * Path growth at or below this value stamps nothing in that update.
     */
    private var minTouchGap = 1f

    protected val path = Path()

    /**
     * Speed after low-pass filtering, carried between updates.
     */
    private var lastVelocity = 0f
    /**
     * Scale reached at the end of the previous batch, where the next interpolation begins.
     */
    private var lastScale = 0f

    /**
     * Raw input samples, including those skipped for stamping, serialized under original_dots.
     */
    val originDots: MutableList<Dot> = ArrayList()

    /**
     * Stamped dots that drive drawing, hit testing and bounds.
     */
    val dots: MutableList<Dot> = ArrayList()

    /**
     * Eraser stamps applied to this stroke, kept in insertion order and changed under
     * synchronized(eraserDots) by erase, undo and restore.
     */
    protected val eraserDots: MutableSet<Dot> = LinkedHashSet()

    /**
     * Source for both position spread and angle jitter.
     */
    private var random = Random()

    // Last spot coordinate, used for the flowing brush angle
    private var oldPt = PointF()
    /**
     * Target of live drawing in addSpot. It points at the shared layer during a stroke, and
     * endPath's coroutine sets it to null.
     */
    var bitmapCanvas: Canvas? = null
    /**
     * Rendered image of this stroke: the shared layer while drawing, then endPath's snapshot, or a
     * render built by elementRedraw.
     */
    var bitmap: Bitmap? = null

    /**
     * Copies taken around a change so they can be saved with the cacheImage*ToFile methods.
     */
    var cacheBitmapBeforeChanged: Bitmap? = null
    var cacheBitmapAfterChanged: Bitmap? = null

    /**
     * Keys returned by saveImageToFile, reset to empty by releaseCacheImageBeforeAndAfterChanged.
     */
    var cacheImageKeyBeforeChanged = ""
    var cacheImageKeyAfterChanged = ""

    /**
     * Stamp size taken from pen.finalSize. It also scales spacing and spread.
     */
    var pathWidth = 0f
    override var isSelected = false
    /**
     * Eraser dots added in the current dirty session. The first erase after the item is clean
     * creates the set, and createEraserBrushPathInfo hands it on.
     */
    var willRemoveDots: MutableSet<Dot>? = null
    var needTrimEraserDots = false
    /**
     * Arc length between stamps, equal to pen.spacing times pathWidth. Example: spacing 0.25 and
     * width 20 give a stamp every 5 px.
     */
    private var spacing = 0f
    private val tempXYV = FloatArray(2)
    private var onDrawCanvasRect = Rect()
    var willEnd = false

    /**
     * Serialized form reused by toJSONObject. erase drops it, and undo, restore and endPath
     * rebuild it.
     */
    private var cachedJSONObject: JSONObject? = null

    /**
     * pathWidth has to be assigned before spacing, because spacing is derived from it.
     */
    init {
        oldPt = PointF()
        pathWidth = this.pen.finalSize
        spacing = this.pen.spacing * pathWidth
        this.alpha = (pen.alpha * this.pen.colorPatchAlpha * 255f).toInt()
    }

    /**
     * Points this stroke at the shared layer, creating it once at the doodle size, and wipes it so
     * stamps from the previous stroke do not show through. Because the layer is shared, endPath
     * copies it out so the result survives the next stroke's wipe.
     */
    protected open fun initLayerAndCanvas() {
        if (brushGlobalCacheBitmap == null) {
            brushGlobalCacheBitmap = Bitmap.createBitmap(doodle.doodleWidth, doodle.doodleHeight, Bitmap.Config.ARGB_8888)
            globalCacheCanvas = Canvas(brushGlobalCacheBitmap!!)
        }
        bitmapCanvas = globalCacheCanvas
        bitmap = brushGlobalCacheBitmap
        globalCacheCanvas!!.drawPaint(clearPaint)
    }

    private fun moveToThread(x: Float, y: Float) {
        moveToAction(x, y)
    }

    private fun moveToAction(x: Float, y: Float) {
        // Records the touch-down point as the previous spot position used for the flowing angle.
        oldPt[x] = y
    }

    /**
     * Angle in radians. pen.angle is a fraction of a full turn; the flowing option adds the
     * direction of travel from the previous spot minus a fixed offset, and jitter adds a uniform
     * amount within ±angleJitter/2 turns. Example: angle 0.25 with no flow and no jitter gives
     * 0.25·2π ≈ 1.571 rad.
     */
    private fun getBrushSpotAngle(pen: DoodlePen, oldX: Float, oldY: Float, x: Float, y: Float): Float {
        var angle = pen.angle * TwoPi
        if (pen.useFlowingAngle) {
            angle += atan2((y - oldY).toDouble(), (x - oldX).toDouble()).toFloat() - 1.5707964f
        }
        if (pen.angleJitter > 0) {
            angle += (random.nextFloat() - 0.5f) * TwoPi * pen.angleJitter
        }
        return angle
    }

    /**
     * 画点
     */
    private fun addSpot(
        x: Float,
        y: Float,
        scale: Float,
        alphaScale: Float,
        outNewDots: MutableList<Dot>,
        drawToCanvas: Boolean
    ) {
        // In airbrush mode three dots are stamped for each spot, otherwise one.
        val airbrushCount = if (pen.airBrushMode) 3 else 1
        var toX = x
        var toY = y

        for (i in 0 until airbrushCount) {
            // Spread adds the cosine and sine of a random angle scaled by spread and width, so
            // each offset stays within -1..1. The offsets accumulate in toX/toY, so each later
            // airbrush dot starts from the previous dot's position.
            if (pen.spread > 0) {
                val value = random.nextFloat() * TwoPi
                toX += cos(pen.spread * value * pathWidth).toFloat()
                toY += sin(value * pen.spread * pathWidth).toFloat()
            }

            // The angle is measured from oldPt to the unspread point x,y, not to the spread
            // position.
            val slopAngle = getBrushSpotAngle(pen, oldPt.x, oldPt.y, x, y)
            // Alpha in the 0..255 range. Example: pen alpha 1, patch alpha 0.5 and alphaScale 1
            // give 127.
            val dotAlpha = (pen.alpha * pen.colorPatchAlpha * alphaScale * 255f).toInt()
            val dot = Dot(
                toX, toY, size = pathWidth, textureId = pen.nextMaskId(), angle = slopAngle,
                color = pen.colorInt, alpha = dotAlpha, scale = scale
            )
            this.dots.add(dot)
            outNewDots.add(dot)
            // Eraser strokes draw nothing here, and each dot goes to doodle.eraserPathItem
            // instead.
            if (isEraserPath()) {
                doodle.eraserPathItem(dot)
            } else {
                if (drawToCanvas) {
                    bitmapCanvas?.let { drawDot(it, dot) }
                }
            }
        }

        // Moved only after every airbrush dot, so all of them share one angle reference.
        oldPt[x] = y
    }

    /**
     * Single-dot variant of addSpot for eraser strokes, with no airbrush repeat and no drawing,
     * whatever drawToCanvas says. Spread here is applied to x,y rather than accumulated.
     */
    private fun addEraseSpot(
        x: Float,
        y: Float,
        scale: Float,
        alphaScale: Float,
        outNewDots: MutableList<Dot>,
        drawToCanvas: Boolean
    ) {
        var toX = x
        var toY = y

        if (pen.spread > 0) {
            val value = random.nextFloat() * TwoPi
            toX = x + cos(pen.spread * value * pathWidth).toFloat()
            toY = y + sin(value * pen.spread * pathWidth).toFloat()
        }

        val slopAngle = getBrushSpotAngle(pen, oldPt.x, oldPt.y, x, y)
        val dotAlpha = (pen.alpha * pen.colorPatchAlpha * alphaScale * 255f).toInt()
        val dot = Dot(
            toX, toY, size = pathWidth, textureId = pen.nextMaskId(), angle = slopAngle,
            color = pen.colorInt, alpha = dotAlpha, scale = scale
        )
        this.dots.add(dot)
        outNewDots.add(dot)
        if (isEraserPath()) {
            doodle.eraserPathItem(dot)
        }

        oldPt[x] = y
    }

    /**
     * Only records an eraser stamp against this stroke. Pixels are cleared later, by
     * createEraserBrushPathInfo or when the stroke is drawn again. The first call after the item
     * is clean starts a new willRemoveDots set, so each dirty session collects its own stamps.
     */
    fun erase(eraserDot: Dot) {
        val overlapDots = dots.filter { dot ->
            eraserDot.rect.contains(dot.rect)
        }
        if (!isDirty) {
            willRemoveDots = LinkedHashSet()
            isDirty = true
        }
        needTrimEraserDots = true
        synchronized(eraserDots) {
            eraserDots.add(eraserDot)
        }
        willRemoveDots?.add(eraserDot)
        // 线修改发生变化，去除json缓存
        cachedJSONObject = null
    }

    /**
     * Drops the cached render, so the next elementRedraw finds neither a cache entry nor a bitmap
     * and rebuilds from dots and the current eraserDots.
     */
    private fun redrawEraserBitmap() {
        if (bitmap != null && !bitmap!!.isRecycled) {
            DoodleCacheManager.removeKey(id!!)
            bitmap = null
        }
    }

    /**
     * Punches every recorded stamp into the cached render while holding that bitmap's lock, ends
     * the dirty session and returns this session's stamps. An erase call must come first in the
     * session, because willRemoveDots is only created there.
     */
    fun createEraserBrushPathInfo(): ErasedBrushPathInfo {
        if (eraserDots.isNotEmpty()) {
            // Takes a snapshot under the set's lock and draws from the snapshot, not the live set.
            val list = synchronized(eraserDots) {
                eraserDots.toList()
            }
            val bm = DoodleCacheManager.get(id!!)
            bm?.let {
                synchronized(bm) {
                    if (!bm.isRecycled) {
                        val canvas = Canvas(bm)
                        bitmapCanvas = canvas
                        list.forEach { eraserDot ->
                            drawEraseDot(canvas, eraserDot)
                        }
                        bitmapCanvas = null
                    }
                }
            }
        }
        isDirty = false
        return ErasedBrushPathInfo(this, willRemoveDots!!)
    }

    /**
     * Marks the item clean so the next erase opens a new set, and drops the before/after copies.
     */
    fun finishChangeAction() {
        isDirty = false
        releaseCacheImageBeforeAndAfterChanged()
    }

    /**
     * Undo side. The JSON is rebuilt inside the same lock so its eraser list matches the set, then
     * the render is dropped so it is redrawn without these stamps.
     */
    fun removeEraserDots(removedDots: Set<Dot>) {
        synchronized(eraserDots) {
            try {
                eraserDots.removeAll(removedDots)
            } catch (e: Exception) {
                Log.e(TAG, "Undo remove eraseDots error $e")
            }
            cacheJSONObject()
        }
        redrawEraserBitmap()
    }

    /**
     * Redo side. It mirrors removeEraserDots, adding the stamps back, rebuilding the JSON and
     * dropping the render.
     */
    fun restoreEraserDots(removedDots: Set<Dot>) {
        synchronized(eraserDots) {
            eraserDots.addAll(removedDots)
            cacheJSONObject()
        }
        redrawEraserBitmap()
    }

    /**
     * Stamps one dot at (x, y), scaled by dot.scale and rotated by dot.angle radians. The pen of
     * this stroke, not the dot, picks the mode: an eraser pen clears a circle, a simple-texture
     * pen fills a circle in the dot color, and other pens draw the tinted texture offset by
     * -halfSize so it sits on the dot.
     */
    fun drawDot(canvas: Canvas, dot: Dot) {
        val resolvedRadius = dot.halfSize
        canvas.save()
        canvas.translate(dot.x, dot.y)
        canvas.scale(dot.scale, dot.scale)
        canvas.rotate(Math.toDegrees(dot.angle.toDouble()).toFloat())
        if (pen.isEraser()) {
            canvas.drawCircle(0f, 0f, resolvedRadius, clearPaint)
        } else if (pen.useSimpleTexture) {
            if (dotTempPaint.color != dot.color) {
                dotTempPaint.color = dot.color
            }
            canvas.drawCircle(0f, 0f, resolvedRadius, dotTempPaint)
        } else {
            val bitmap = getTextureByDot(dot)
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, -resolvedRadius, -resolvedRadius, dotTempPaint)
            }
        }
        canvas.restore()
    }

    /**
     * Clears a circle the size of the eraser dot with the same transform as drawDot.
     */
    private fun drawEraseDot(canvas: Canvas, dot: Dot) {
        val resolvedRadius = dot.halfSize
        canvas.save()
        canvas.translate(dot.x, dot.y)
        canvas.scale(dot.scale, dot.scale)
        canvas.rotate(Math.toDegrees(dot.angle.toDouble()).toFloat())
        canvas.drawCircle(0f, 0f, resolvedRadius, clearPaint)
        canvas.restore()
    }

    /**
     * isElementRedraw must be non-null. true takes the cached-render path and false the live path.
     */
    override fun doDraw(canvas: Canvas, dirty: Rect?, isElementRedraw: Boolean?, isDrawToView: Boolean?) {
        canvas.save()
        if (isElementRedraw!!) {
            elementRedraw(canvas, isDrawToView)
        } else {
            drawToView(canvas)
        }
        canvas.restore()
    }

    override fun clear() {
        super.clear()
        if (bitmap != null && !bitmap!!.isRecycled) bitmap!!.recycle()
        bitmapCanvas = null
    }

    /**
     * With a rendered bitmap, draws it whole at the item alpha. Without one, draws every dot and
     * then every eraser stamp directly, stamps last so they clear the dots under them.
     */
    open fun drawToView(viewCanvas: Canvas) {
        if (bitmap != null && !bitmap!!.isRecycled) {
            if (normalPaint.alpha != alpha) {
                normalPaint.alpha = alpha
            }
            val time = System.currentTimeMillis()
            viewCanvas.drawBitmap(bitmap!!, 0f, 0f, normalPaint)

        } else {
            val time = System.currentTimeMillis()
            dots.forEach {
                drawDot(viewCanvas, it)
            }
            // Iterates a snapshot list instead of the live set.
            eraserDots.toList().forEach {
                drawEraseDot(viewCanvas, it)
            }
        }
    }

    /**
     * Tries sources in order: the DoodleCacheManager entry for id, then this item's bitmap, then a
     * fresh render of dots and stamps at the size of the view canvas. When not drawing to the
     * view, a bitmap found or built here is stored under id, so the next call takes the first
     * branch.
     */
    open fun elementRedraw(viewCanvas: Canvas, isDrawToView: Boolean?) {
        if (normalPaint.alpha != alpha) {
            normalPaint.alpha = alpha
        }
        var renderBitmap = DoodleCacheManager.get(id!!)
        if (renderBitmap != null && !renderBitmap.isRecycled) {
            viewCanvas.drawBitmap(renderBitmap, 0f, 0f, normalPaint)
        } else {
            if (bitmap != null && !bitmap!!.isRecycled) {
                viewCanvas.drawBitmap(bitmap!!, 0f, 0f, normalPaint)
                if (!isDrawToView!!) {
                    DoodleCacheManager.put(id!!, bitmap)
                }
                return
            }
            // Dots are drawn at their own coordinates, so this bitmap shares the view canvas's
            // coordinate space.
            val bm = Bitmap.createBitmap(viewCanvas.width, viewCanvas.height, Bitmap.Config.ARGB_8888)
            bitmap = bm
            bitmap?.let {
                val canvas = Canvas(it)
                dots.forEach{ dot ->
                    drawDot(canvas, dot)
                }
                eraserDots.toList().forEach { dot ->
                    drawEraseDot(canvas, dot)
                }
                viewCanvas.drawBitmap(bm, 0f, 0f, normalPaint)
            }
            if (!isDrawToView!!) {
                DoodleCacheManager.put(id!!, bitmap)
            }
        }
    }

    /**
     * Renders the same way as elementRedraw's last branch, but at the given size and without
     * storing the result in the cache. It does nothing when a usable cache entry exists.
     */
    open fun elementRedrawToBitmap(width: Int, height: Int) {
        val renderBitmap = DoodleCacheManager.get(id!!)
        if (renderBitmap == null || renderBitmap.isRecycled) {
            val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap = bm
            bitmap?.let {
                val canvas = Canvas(it)
                dots.forEach{ dot ->
                    drawDot(canvas, dot)
                }
                eraserDots.toList().forEach { dot ->
                    drawEraseDot(canvas, dot)
                }
            }
        }
    }

    /**
     * With a dirty rect, only dots and stamps whose rect intersects it are drawn. Eraser stamps
     * are applied even over a ready bitmap.
     */
    private fun drawToCanvas(canvas: Canvas, dirtyRect: Rect? = null) {
        canvas.save()
        val time = System.currentTimeMillis()
        if (bitmap != null && !bitmap!!.isRecycled) {
            normalPaint.alpha = alpha
            canvas.drawBitmap(bitmap!!, 0f, 0f, normalPaint)
            // normalPaint is shared, so its alpha is put back after use.
            normalPaint.alpha = 255
        } else {
            if (dirtyRect != null) {
                dots.forEach{ dot ->
                    if (UIUtils.detectIntersect(dirtyRect, dot.rect)) {
                        drawDot(canvas, dot)
                    }
                }
            } else {
                dots.forEach{ dot ->
                    drawDot(canvas, dot)
                }
            }
        }
        eraserDots.forEach{ eraserDot ->
            if (dirtyRect != null) {
                if (UIUtils.detectIntersect(dirtyRect, eraserDot.rect)) {
                    drawEraseDot(canvas, eraserDot)
                }
            } else {
                drawEraseDot(canvas, eraserDot)
            }
        }
        val duration = System.currentTimeMillis() - time
        canvas.restore()
    }

    /**
     * Installs a mutable copy of newBm as this stroke's render and cache entry, then marks the
     * item clean. newBm itself is not kept.
     */
    fun updateBitmap(newBm: Bitmap) {
        bitmap = newBm.copy(newBm.config!!, true)
        bitmapCanvas = if (bitmap != null) Canvas(bitmap!!) else null
        DoodleCacheManager.put(id!!, bitmap)
        bitmapCanvas = null
        isDirty = false
    }

    /**
     * Resets all per-stroke state. The start point becomes the first stamped dot and the first raw
     * sample, with speed 0, scale 1 and distances 0. onTouchDown resets lastDrawDistance and
     * oldPt, and non-eraser strokes take over and wipe the shared layer.
     */
    private fun startPath(startPoint: Dot, minTouchGap: Float) {
        path.reset()
        path.moveTo(startPoint.x, startPoint.y)
        this.startDot = startPoint
        dots.add(startPoint)
        this.lastDot = startPoint
        lastVelocity = 0f
        lastScale = 1f
        originDots.clear()
        originDots.add(startPoint)
        totalDistance = 0f

        onTouchDown(startPoint.x, startPoint.y)
        if (!isEraserPath()) {
            initLayerAndCanvas()
        }
        this.minTouchGap = minTouchGap
    }


    /**
     * Adds a raw sample, which is always kept in originDots. The path only grows when more than 5
     * ms have passed since the last accepted sample, or on the last sample. It curves to the
     * midpoint of the last and new samples with the last as control point: last (0,0) at t=0 and
     * new (10,4) at t=8 append quadTo(0,0,5,2). Speed-based scaling applies only when
     * pen.lineEndSpeedLength > 0. Returns the dots stamped by this call.
     */
    fun updatePath(
        x: Float,
        y: Float,
        z: Float,
        t: Long,
        isLast: Boolean
    ): List<Dot> {
        val dot = Dot(x, y, z, t)
        originDots.add(dot)
        var added: List<Dot> = emptyList()
        if (lastDot != null) {
            val interval = abs(lastDot!!.t - dot.t)
            if (interval > 5 || isLast) {
                path.quadTo(lastDot!!.x, lastDot!!.y, (x + lastDot!!.x) / 2, (y + lastDot!!.y) / 2)
                added = updatePathInner(dot, isLast, true, pen.lineEndSpeedLength > 0f)
            }
        } else {
            // Only reached when startPath has not run, and the first sample then just becomes the
            // reference.
            this.lastDot = dot
        }
        return added
    }

    /**
     * Measures the path's growth, updates the filtered speed, turns it into a target scale and
     * stamps spots every spacing along the new length. The results are added to dots and also
     * returned.
     */
    protected fun updatePathInner(dot: Dot, isLast: Boolean, needRefresh: Boolean, needScale: Boolean = false): List<Dot> {
        val newDots = ArrayList<Dot>()
        pathMeasure.setPath(path, false)
        val currentDistance = pathMeasure.length
        val delta = currentDistance - totalDistance
        val deltaTime = dot.t - (lastDot?.t ?: 0L)
        totalDistance = currentDistance
        val velocityFilter = 0.8f
        val velocityF = 0.2f
        val velocityModifier = 0.3
        // Speed in px/ms, weighted 0.2 new and 0.8 old. Example: 10 px in 8 ms from rest gives
        // 0.25, and exp(-0.25·0.3) ≈ 0.928 becomes widthDelta.
        val vel = if (deltaTime == 0L) 0f else delta / deltaTime * velocityF + lastVelocity * velocityFilter
        lastVelocity = vel
        // Faster movement gives a smaller target scale, and zero speed gives 1.
        val widthDelta = if(vel != 0f) exp(-vel * velocityModifier).toFloat() else 1f
        // Small growth stamps nothing, but totalDistance still absorbs it while lastDrawDistance
        // stays behind, so the next update covers the skipped length.
        if (delta > minTouchGap) {
            // Number of spacings in this growth, used only as the divisor for scale interpolation.
            // Example: growth 10 and spacing 5 give 2.
            val steps = ceil(delta.toDouble() / spacing).toInt()
            var stepId = 0
            if (steps > 0) {
                // Stamps at each multiple of spacing up to totalDistance inclusive, continuing
                // from where the previous batch stopped.
                while (getXYVAtDistance(lastDrawDistance, tempXYV)) {
                    val x = tempXYV[0]
                    val y = tempXYV[1]
                    var scale = 1f
                    var alpha = 1f
                    if (needScale) {
                        // Pressure z > 0 sets alpha directly and sets scale with a floor of 0.5.
                        // Otherwise scale moves linearly from lastScale toward widthDelta:
                        // lastScale 1, widthDelta 0.9 and 2 steps give 1.0, then 0.95.
                        if (dot.z > 0f) {
                            scale = max(dot.z, 0.5f)
                            alpha = dot.z
                        } else {
                            val progress: Float = stepId.toFloat() / steps
                            scale = lastScale + (widthDelta - lastScale) * progress
                            stepId += 1
                        }
                    }
                    addSpot(x, y, scale, alpha, newDots, needRefresh)
                    lastDrawDistance += spacing
                }
            }
        }
        // A stroke that has stamped nothing yet gets one spot at its last point, which covers
        // taps. Eraser strokes otherwise get an extra erase spot at each accepted sample.
        if (lastDrawDistance == 0f && isLast) {
            addSpot(dot.x, dot.y, 1f, 1f, newDots, needRefresh)
        } else if (isEraserPath()) {
            addEraseSpot(dot.x, dot.y, 1f, 1f, newDots, needRefresh)
        }
        // The next batch interpolates from here, and the tap case restarts at full scale.
        lastScale = if (lastDrawDistance == 0f && isLast) 1f else widthDelta
        lastDot = dot
        return newDots
    }

    open fun endPath(x: Float, y: Float, z: Float, t: Long) {
        // The end point is added as a final sample only within 20 px of the start on both axes, so
        // short strokes and taps get their spot.
        if (abs(x - startDot!!.x) <= 20f && abs(y - startDot!!.y) <= 20f) {
            updatePath(x, y, z, t, true)
        }
        willEnd = true
        // The copy is taken on the calling thread, before the coroutine, so a later stroke wiping
        // the shared layer cannot change this image.
        val snapshot = brushGlobalCacheBitmap?.let { it.copy(it.config!!, true) }
        // Publishes the snapshot as this stroke's render and cache entry on the IO dispatcher.
        // JSON is cached here only for drawing strokes.
        GlobalScope.async(Dispatchers.IO) {
            bitmap = snapshot
            DoodleCacheManager.put(id!!, bitmap)
            bitmapCanvas = null
            if (!isEraserPath()) {
                cacheJSONObject()
            }
        }
        resetBounds(bounds)
    }

    /**
     * Removes eraser stamps whose rect touches no dot of this stroke. Eraser strokes still clear
     * the flag but keep their set.
     */
    fun trimEraserDots() {
        needTrimEraserDots = false
        if (isEraserPath()) {
            return
        }
        val countBefore = eraserDots.size
        eraserDots.removeIf { eraserDot ->
            val have = dots.any { dot -> UIUtils.detectIntersect(dot.rect, eraserDot.rect) }
            !have
        }
        val countAfter = eraserDots.size
    }

    /**
     * Union of every dot rect, truncated to ints, starting from an empty rect, so a stroke with no
     * dots ends up with 0,0,0,0.
     */
    override fun resetBounds(rect: Rect) {
        rect.set(0, 0, 0, 0)
        for (dot in dots) {
            rect.union(
                dot.rect.left.toInt(),
                dot.rect.top.toInt(),
                dot.rect.right.toInt(),
                dot.rect.bottom.toInt()
            )
        }
    }

    /**
     * Moves each dot and its rect by the offset, then recomputes bounds.
     */
    fun resetBounds(offsetX: Float, offsetY: Float) {
        dots.forEach {
            it.rect.offset(offsetX, offsetY)
            it.x = it.x + offsetX
            it.y = it.y + offsetY
        }
        resetBounds()
    }

    fun resetBounds() {
        resetBounds(bounds)
    }

    private fun onTouchDown(x: Float, y: Float) {
        lastDrawDistance = 0f
        moveToThread(x, y)
    }

    /**
     * Writes the point at the given arc length on the last measured path. It returns false when no
     * length has been measured or the distance lies past the end, which ends the stamping loop.
     */
    private fun getXYVAtDistance(distance: Float, outXYV: FloatArray): Boolean {
        if (totalDistance == 0f || distance > totalDistance) {
            return false
        }
        pathMeasure.getPosTan(distance, tempPos, null)
        outXYV[0] = tempPos[0]
        outXYV[1] = tempPos[1]
        return true
    }

    /**
     * Rebound to path at the start of each updatePathInner, and getXYVAtDistance reads from that
     * binding.
     */
    private val pathMeasure = PathMeasure()
    private val tempPos = FloatArray(2)

    /**
     * Hit test against each dot's rect rather than the drawn pixels, ignoring eraser stamps.
     */
    override fun contains(x: Float, y: Float): Boolean {
        for (dot in dots) {
            if (dot.rect.contains(x, y)) {
                return true
            }
        }
        return false
    }

    override fun contains(rect: RectF): Boolean {
        for (dot in dots) {
            if (UIUtils.detectIntersect(dot.rect, rect)) {
                return true
            }
        }
        return false
    }

    fun isEraserPath(): Boolean {
        return pen.isEraser()
    }

    fun rebuildBitmap(width: Int, height: Int) {

    }

    /**
     * The copy's lists hold the same Dot objects, so moving dots through one item also moves them
     * in the other. alpha is set again because init replaces it, and bitmaps and the JSON cache
     * are not carried over.
     */
    override fun copy(): DoodleBrushPath {
        val doodlePath = DoodleBrushPath(doodle, pen.copy(), id, itemRotate, itemScale = itemScale, location = location, pivotPoint = pivotPoint)
        doodlePath.alpha = alpha
        doodlePath.bounds.set(bounds)
        doodlePath.dots.addAll(dots)
        doodlePath.originDots.addAll(originDots)
        doodlePath.eraserDots.addAll(eraserDots)
        return doodlePath
    }


    override fun cache() {
    }


    /**
     * Writes the base JSON, alpha, the dots, original_dots and eraser_dots arrays, and type 0.
     * Each list is iterated through a copy.
     */
    private fun cacheJSONObject() {
        val json = super.toJSONObject()
        var array: JSONArray = JSONArray()
        json.put(KEY_ALPHA, alpha)
        for (dot in dots.toList()) {
            array.put(dot.toJSONObject())
        }
        json.put(KEY_DOTS, array)
        array = JSONArray()
        for (dot in originDots.toList()) {
            array.put(dot.toJSONObject())
        }
        json.put(KEY_ORIGINAL_DOTS, array)
        array = JSONArray()
        Log.d(TAG, "cacheJSONObject eraserDots size ${eraserDots.size} $id ${this.pen}")
        for (dot in eraserDots.toList()) {
            array.put(dot.toJSONObject())
        }
        json.put(KEY_ERASER_DOTS, array)
        json.put("type", 0)
        cachedJSONObject = json
    }

    /**
     * Returns the same instance until erase clears it, so changes made by a caller persist in the
     * cache.
     */
    @Throws(JSONException::class)
    override fun toJSONObject(): JSONObject {
        if (cachedJSONObject == null) {
            cacheJSONObject()
        }
        return cachedJSONObject!!
    }

    override fun toString(): String {
        return super.toString() + "_type:" + pen.type
    }

    fun cacheImageBeforeChanged() {
        // Keeps only the first before-image of a change, and later calls do nothing until it is
        // released or recycled.
        if (cacheBitmapBeforeChanged == null || cacheBitmapBeforeChanged!!.isRecycled) {
            if (bitmap != null) {
                cacheBitmapBeforeChanged = bitmap!!.copy(bitmap!!.config!!, true)
            }
        }
    }

    fun cacheImageBeforeChangedToFile() {
        cacheImageKeyBeforeChanged = DoodleCacheManager.saveImageToFile(cacheBitmapBeforeChanged, "his_")
    }

    /**
     * Unlike the before-image, this copy is replaced on every call.
     */
    fun cacheImageAfterChanged() {
        if (bitmap != null) {
            cacheBitmapAfterChanged = bitmap!!.copy(bitmap!!.config!!, true)
        }
    }

    fun cacheImageAfterChangedToFile() {
        cacheImageKeyAfterChanged = DoodleCacheManager.saveImageToFile(cacheBitmapAfterChanged, "his_")
    }

    /**
     * Clears both copies and keys so the next change starts empty.
     */
    fun releaseCacheImageBeforeAndAfterChanged() {
        cacheBitmapBeforeChanged = null
        cacheImageKeyBeforeChanged = ""
        cacheBitmapAfterChanged = null
        cacheImageKeyAfterChanged = ""
    }
}
