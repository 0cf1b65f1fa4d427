/*
 * Caches rendered handwriting as fixed-size world-space tiles: a concurrent map from tile
 * coordinate to GPU texture, plus one extra full-screen texture used while the camera scale is
 * above a threshold. Once setDataReady has been called, update() does the following: it recomputes
 * a preload and a destroy rectangle around the screen, drops tiles outside the destroy rectangle,
 * and queues async GL tasks to render missing tiles that have curves. updateArea instead queues a
 * task that redraws a dirty region once and copies it into the tiles and the full-screen texture.
 * Each task draws in execute() and publishes its textures in onRenderCompleted(). Tile and screen
 * tasks throw away results older than the last clearAllTiles. Curves are fetched through
 * CurveFetcher in save space and grouped by combineCurves before native vertex generation.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine

import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.floor
import kotlin.math.min

import xc.engine.cbridge.MiCurveNative
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.core.ScreenTexture
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.FullscreenTile
import xc.engine.core.graphics.engine.structs.Tile
import xc.engine.core.graphics.engine.structs.TileCoord
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.pagedata.DataCurve
import xc.engine.data.pagedata.DataShape
import xc.engine.utils.XLog

/**
 * The curve, shape and tile renderers are taken from the engine once, at construction, and reused
 * for every draw this layer or its tasks make.
 */
open class PreTileSystem(engine: PreMiCurveEngine, inCurveFetcher: CurveFetcher) :
    PreBaseEngineLayer(engine) {

    /**
     * Within this class it only labels the tile-creation log line in internalUpdate.
     */
    var systemName: String = ""

    /**
     * Epoch milliseconds of the last clearAllTiles call, starting at 0. AsyncTileTask,
     * AsyncBatchTileTask and AsyncScreenTask compare their createTimeInMilli against it to discard
     * work queued before a clear.
     */
    private var clearTimeInMilli = 0L

    /**
     * The rectangles passed in are in save space (world coordinates times the save ratio,
     * page-local in paginated mode). The base implementation returns no curves and reports none,
     * so with it doesTileCoordHasCurve is always false and no tile is ever queued or kept.
     */
    open class CurveFetcher {
        open fun getDesiredCurves(inSaveRectF: RectF, pageIndex: Int = 0): MutableList<DataCurve> {
            return mutableListOf()
        }

        open fun doesAreaHasDesiredCurve(inSaveRectF: RectF, pageIndex: Int = 0): Boolean {
            return false
        }
    }

    private val curveFetcher = inCurveFetcher
    private val curveRenderer = engine.getCurveRenderer()
    private val shapeRenderer = engine.getShapeRenderer()
    private val tileRenderer = engine.getTileRenderer()
    private var preloadRect: RectF = RectF() // 屏幕范围按相机缩放扩展后的预加载范围，范围内有曲线的tile会被创建
    private var destroyRect: RectF = RectF()// 在预加载范围上继续扩展，不相交的tile会被销毁
    /**
     * Gate for update(); only setDataReady changes it, and only to true.
     */
    private var bIsDataReady = false

    /**
     * Must run with the GL context current. It creates one vertex array object, leaves binding 0
     * active, keeps the id for onDestroy, and prepares tileRenderRes from the engine's texture
     * pool.
     */
    protected override fun onInit() {
        super.onInit()
        val vaoArray = IntArray(1)
        GLES30.glGenVertexArrays(1, vaoArray, 0)
        GLES30.glBindVertexArray(0)
        vao = vaoArray[0]
        tileRenderRes.init(curveEngine.getTexturePool())
    }

    /**
     * Tears down in reverse: pooled render resources, then every tile texture and the full-screen
     * texture, then the VAO, and only then the base layer.
     */
    protected override fun onDestroy() {
        tileRenderRes.destroy(curveEngine.getTexturePool())
        clearAllTiles()
        recycleFullscreenTile()
        val vaoArray = intArrayOf(vao)
        GLES30.glDeleteVertexArrays(vaoArray.size, vaoArray, 0)
        super.onDestroy()
    }

    /**
     * The full-screen texture was sized for the old screen, so it is released; the next update
     * queues a new AsyncScreenTask if the zoom still warrants one.
     */
    override fun onScreenResize() {
        super.onScreenResize()
        recycleFullscreenTile()
    }

    /**
     * The timestamp is taken first, so any tile or screen task created before this moment finds
     * createTimeInMilli < clearTimeInMilli and recycles its texture instead of publishing it.
     * markDirty asks for a redraw of the now empty layer.
     */
    fun clearAllTiles() {
        clearTimeInMilli = Instant.now().toEpochMilli()
        recycleFullscreenTile()
        texturePool.recycleScreenTexture(layerTexture)
        layerTexture = ScreenTexture()
        tilesMap.forEach { (_, tile) ->
            texturePool.recycleTileTexture(tile.textureId)
        }
        tilesMap.clear()
        markDirty()
    }

    /**
     * Paged documents only. It unions the areas of all current tiles that overlap the loaded page
     * and redraws that union through updateArea. For example, tiles (0,0) and (1,0) touching the
     * page give the area 0..2048 by 0..1024.
     */
    fun onEntLoaded(pageIndex: Int) {
        if (curveEngine.isInfinite) {
            return
        }

        // Copied so that unioning and intersecting below never touch the page data's own
        // rectangle.
        val pageRect = RectF(curveEngine.pageSystem.getPageData(pageIndex).area)
        if (pageRect.isEmpty) {
            return
        }

        val tileArea = RectF()
        tilesMap.forEach { entry ->
            val curTileArea = getTileArea(entry.key)
            if (RectF.intersects(curTileArea, pageRect)) {
                // RectF.union on the initially empty tileArea simply adopts the first tile's area
                // and then grows from there.
                tileArea.union(curTileArea)
            }
        }

        if (!tileArea.isEmpty) {
            updateArea(tileArea)
        }
    }

    // 更新释放指定范围内的数据，在外部调用，会发起异步任务
    fun updateArea(
        rectWS: RectF,
        bUpdateFullScreen: Boolean = true,
        bUpdateTiles: Boolean = true,
        bCheckUnstableArea: Boolean = false,
    ) {
        // Below or at the zoom threshold the full-screen texture is not drawn, so it is released
        // before queuing work that might otherwise update it.
        if (!shouldShowFullscreenTile()) {
            recycleFullscreenTile()
        }

        // 把要变脏的区域限制在destroyRect内，范围外的tile会被销毁
        if (!destroyRect.isEmpty) {
            // intersect works in place, so the caller's RectF is clipped as well. Before the first
            // update destroyRect is empty and no clipping happens.
            rectWS.intersect(destroyRect)
        }

        // Both world and screen space versions of the region are captured now, together with the
        // current screen area. The task later blends into the full-screen texture only if that
        // texture still belongs to this same screen rect.
        val task = AsyncUpdateAreaTask(
            this,
            rectWS,
            curveEngine.getScreenSpaceRectFromWorldSpaceRect(rectWS),
            curveEngine.getScreenAreaWS(),
            bUpdateFullScreen,
            bUpdateTiles,
            bCheckUnstableArea
        )
        curveEngine.taskManager.enqueueTask(task)
    }

    /**
     * Nothing is queued unless at least one tile already covers the erased area. The task updates
     * either the full-screen texture or the tiles, depending on the zoom, and passes true for
     * bCheckUnstableArea so it backs off while the area is unstable. Unlike updateArea, the rect
     * is not clipped to destroyRect.
     */
    fun updateAreaLocallyForEraser(rectWS: RectF) {
        var hasTile = false
        loopAreaWithTileCoord(rectWS) { x, y ->
            if (hasTile(x, y)) {
                hasTile = true
            }
        }

        if (!hasTile) return

        val task = AsyncUpdateAreaTask(
            this,
            rectWS,
            curveEngine.getScreenSpaceRectFromWorldSpaceRect(rectWS),
            curveEngine.getScreenAreaWS(),
            shouldShowFullscreenTile(),
            !shouldShowFullscreenTile(),
            true
        )
        curveEngine.taskManager.enqueueTask(task)
    }

    /**
     * The border is one tile width in world units, scaled up when zoomed out. For example, scale
     * 0.5 gives a borderWidth of 2048, so an infinite canvas preloads 4096 beyond each screen
     * edge, while paginated mode preloads 4096 sideways and 14336 vertically. Scales above 1 clamp
     * to 1, giving a border of 1024. Negative inset values expand the rectangle.
     */
    private fun updateSceneRect() {
        val tileSize = TILE_SIZEF
        val zoom = min(curveEngine.getCamera().getFactorScale(), 1.0f)
        val borderWidth = tileSize / zoom

        preloadRect = RectF(curveEngine.getScreenAreaWS())

        if (curveEngine.isInfinite) {
            preloadRect.inset(-borderWidth * 2.0f, -borderWidth * 2.0f)
        } else {
            preloadRect.inset(-borderWidth * 2.0f, -borderWidth * 7.0f)
        }

        destroyRect = RectF(preloadRect)
        destroyRect.inset(-borderWidth * 2.0f, -borderWidth * 2.0f)
    }

    /**
     * Reflects the last onRenderLayer pass: true when it drew no tile.
     */
    fun isEmpty(): Boolean {
        return bIsEmpty
    }

    /**
     * Skipped until both this layer and the engine report ready. Locking on this serializes
     * concurrent update calls, but the tasks' completion hooks write tilesMap without this lock.
     */
    fun update() {
        if (!bIsDataReady || !curveEngine.isReady()) {
            return
        }
        synchronized(this) {
            internalUpdate()
        }
    }

    private fun internalUpdate() {
        updateSceneRect()
        val removeList = mutableListOf<TileCoord>()
        // Tiles no longer reaching the destroy area give their texture back to the pool. Their
        // keys are collected and removed after the walk.
        tilesMap.forEach {
            if (doesTileNeedDestroy(it.key)) {
                removeList.add(it.key)
                texturePool.recycleTileTexture(it.value.textureId)
            }
        }

        for (key in removeList) {
            tilesMap.remove(key)
        }

        // While zoomed in, every update queues a fresh screen task. Its constructor stamps
        // fullscreenTileLastUpdateTime, so only the newest queued screen task actually renders.
        if (shouldShowFullscreenTile()) {
            val screenTileTask = AsyncScreenTask(this)
            screenTileTask.screenTile.screenRect = curveEngine.getScreenAreaWS()
            curveEngine.taskManager.enqueueTask(screenTileTask)
        }

        val tiles = mutableListOf<TileCoord>()
        loopAreaWithTileCoord(preloadRect) { x, y ->
            val tileCoord = TileCoord(x, y)
            // A tile is requested only if its coordinate is not yet in the map and the fetcher
            // reports curves in its area, so existing tiles and placeholders are never re-queued.
            if (!tilesMap.containsKey(tileCoord) && doesTileCoordHasCurve(tileCoord)) {
                tiles.add(tileCoord)
            }
        }

        if (tiles.isNotEmpty()) {
            Log.w(TAG, "xl-- ${systemName} update Create tile count: ${tiles.size}")
            for (tile in tiles) {
                if (tilesMap.containsKey(tile)) {
                    continue
                }
                // A placeholder Tile built with true goes into the map now, so later update passes
                // skip this coordinate while its task is pending. onRenderLayer only draws tiles
                // whose bDummy is false and whose texture id is positive.
                tilesMap[tile] = Tile(tile, true)
            }

            if (tiles.size > 0) {
                // The batch count is 1 because exactly one task per round, the last one, carries
                // the callback that calls completeTask.
                curveEngine.startTaskBatch(1)
            }

            val callback: TaskCallback = object : TaskCallback {
                override fun onTaskCompleted(task: BaseAsyncGLTask) {
                    curveEngine.completeTask()
                }
            }

            // Infinite canvas: one task per tile. Only the last one gets the callback and the
            // refresh flag. Each coordinate records its task's creation time, so
            // AsyncTileTask.execute skips a tile once a newer time has been recorded for it.
            if (curveEngine.isInfinite) {
                val taskCallbackTile = tiles.lastOrNull()
                for (coord in tiles) {
                    val finalCallback = if (coord == taskCallbackTile) {
                        callback
                    } else {
                        null
                    }
                    val task = AsyncTileTask(this, coord, finalCallback)
                    task.bNeedRefreshRender = (coord == taskCallbackTile)
                    if (coord == taskCallbackTile) {
                        XLog.v("", "Add Task [%s] @%d Callback", task::class.java.simpleName, task.taskId)
                    }
                    curveEngine.taskManager.enqueueTask(task)
                    tileLastUpdateTimeMap[coord] = task.createTimeInMilli
                }
            } else {
                // Paginated mode groups the tiles by row and queues one batch task per row in
                // ascending y. For example, (0,2), (1,2) and (0,3) give two tasks, and the row-3
                // task carries the callback and the refresh flag. tileList is filled after the
                // task is built, but the task holds that same list.
                val yTileCoords = HashMap<Int, MutableList<TileCoord>>()
                for (coord in tiles) {
                    if (!yTileCoords.containsKey(coord.y)) {
                        yTileCoords[coord.y] = mutableListOf()
                    }
                    yTileCoords[coord.y]?.add(coord)
                }

                val ySortedSet = yTileCoords.keys.toSortedSet()
                val endY = ySortedSet.last()
                for (y in ySortedSet) {
                    val finalCallback = if (y == endY) {
                        callback
                    } else {
                        null
                    }
                    val tileList = mutableListOf<Tile>()
                    val task = AsyncBatchTileTask(this, tileList, finalCallback)
                    task.bNeedRefreshRender = (y == endY)
                    yTileCoords[y]?.forEach {
                        tileList.add(Tile(it))
                        tileLastUpdateTimeMap[it] = task.createTimeInMilli
                    }
                    curveEngine.taskManager.enqueueTask(task)
                }
            }
        }
    }

    /**
     * Composites into the layer framebuffer: it clears to transparent, then draws every real tile
     * that overlaps the screen with premultiplied-alpha blending (ONE, ONE_MINUS_SRC_ALPHA).
     * bIsEmpty is recomputed on each pass.
     */
    protected override fun onRenderLayer(screenRect: RectF): Boolean {
        GLES30.glViewport(0, 0, curveEngine.getScreenWidthInPixel(), curveEngine.getScreenHeightInPixel())
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.layerFramebufferId)
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        bIsEmpty = true
        tilesMap.forEach { (_, tile) ->
            val tileArea = getTileArea(tile)
            if (!tile.bDummy && tile.textureId > 0  && RectF.intersects(tileArea, screenRect)) {
                tileRenderer.drawRect(tileArea, screenRect, tile.textureId, false, false)
                bIsEmpty = false
            }
        }

        // The full-screen texture is drawn after the tiles with ONE/ZERO blending, so inside its
        // rectangle it replaces the tile pixels outright. It is skipped when no tile was drawn,
        // and blending is restored afterwards.
        if (!bIsEmpty && shouldShowFullscreenTile() && fullscreenTile.texture.isValid()) {
            GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ZERO)
            tileRenderer.drawRect(
                fullscreenTile.screenRect,
                screenRect,
                fullscreenTile.texture.texId,
                false, false)
            GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
        }
        return true
    }

    /**
     * Returns false and removes the coordinate from tilesMap, recycling whatever texture that
     * entry held, when the area has no curves. Otherwise it acquires a pool texture if the tile
     * lacks one, binds it through res, and redraws the tile area at TILE_TEXTURE_SIZE square.
     */
    private fun renderTile(tile: Tile, res: TileRenderResource): Boolean {
        if (!doesTileCoordHasCurve(tile.coord)) {
            recycleTile(tile.coord)
            return false
        }

        if (tile.textureId <= 0) {
            tile.textureId = texturePool.acquireTileTexture()
        }

        res.bindTileTexToFramebuffer(tile.textureId)
        renderArea(getTileArea(tile.coord), res.currentFramebufferId, res.tmpFramebufferId, res.tmpTextureId)
        return true
    }

    /**
     * Same redraw as a tile, but its viewport is the full screen size in pixels, matching the
     * screen-sized textures AsyncScreenTask attaches.
     */
    private fun renderScreenTile(
        tile: FullscreenTile,
        framebufferId: Int,
        tmpFramebufferId: Int,
        tmpTextureId: Int
    ) {
        renderArea(tile.screenRect, framebufferId, tmpFramebufferId, tmpTextureId,
            curveEngine.getScreenWidthInPixel(), curveEngine.getScreenHeightInPixel())
    }

    // 重新绘制任意区域内的曲线和图形到指定的framebuffer
    fun renderArea(
        area: RectF,
        framebufferId: Int,
        tmpFramebufferId: Int,
        tmpTextureId: Int,
        widthPixel: Int = TILE_TEXTURE_SIZE,
        heightPixel: Int = TILE_TEXTURE_SIZE,
        bNeedClear: Boolean = true
    ) {
        val startTime = Instant.now().toEpochMilli()
        // The area is in world space; getCurvesByRectF converts it to save space, and per page in
        // paginated mode.
        val curves = getCurvesByRectF(area)
        val mvpMatrix = MiMathUtils.calculateMatrix(area.left,
            area.right,
            area.top, area.bottom)
        // Pixels per world unit along x. A 1024-unit tile into 1024 pixels gives 1.0; a 1000-unit
        // area into 2000 screen pixels gives 2.0.
        val drawRatio = widthPixel / area.width()
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glViewport(0, 0, widthPixel, heightPixel)
        if (bNeedClear) {
            GLES30.glClearColor(0f, 0f, 0f, 0f)
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        }

        // Each group is drawn with one renderer call. Groups of type 1 share a single native
        // vertex buffer, and groups of type 28 hold a single shape because canCombine never merges
        // shapes.
        val combinedCurves = combineCurves(curves)
        combinedCurves.forEach { combineCurves ->
            val head = combineCurves.first()
            // 1: 曲线, 28: 图形
            if (head.type == 1.toShort()) {
                var startTime = Instant.now().toEpochMilli()
                // Native buffer handle threaded through the loop. The first call gets 0 and false,
                // later calls get the previous handle and true, and the final handle is rendered
                // once using the group's head curve.
                var ppPoints = 0L;
                for (curve in combineCurves) {
                    // Curves whose mOriginPoints handle is 0 contribute nothing to the buffer.
                    if (curve.mOriginPoints != 0L) {
                        // Packed in this fixed order: pen type, pen size, the curve's own draw
                        // ratio, this target's ratio, the area's left, top, right and bottom,
                        // sensitivity, then tip size.
                        val params = FloatArray(10)
                        params[0] = curve.curveProp.getPenType().value.toFloat()
                        params[1] = curve.curveProp.penSize
                        params[2] = curve.drawRatio
                        params[3] = drawRatio
                        params[4] = area.left
                        params[5] = area.top
                        params[6] = area.right
                        params[7] = area.bottom
                        params[8] = curve.sensitivity
                        params[9] = curve.tipSize
                        ppPoints = MiCurveNative.nativeGenCurveVertexBuffer(
                            curve.mOriginPoints, params, ppPoints, ppPoints != 0L)
                    }
                }
                startTime = Instant.now().toEpochMilli()
                curveRenderer.renderCurve(head, area, framebufferId, tmpFramebufferId, tmpTextureId, drawRatio, ppPoints)
            } else if (head.type == 28.toShort()) {
                // Shapes use the engine's global draw ratio, not the per-target drawRatio computed
                // above.
                val shape = head as DataShape
                shapeRenderer.render(shape, framebufferId, area, curveEngine.getDrawRatio())
            }
        }
    }

    /**
     * Returns the texture to the pool and replaces it with a new default ScreenTexture; the screen
     * rect is kept.
     */
    fun recycleFullscreenTile() {
        texturePool.recycleScreenTexture(fullscreenTile.texture)
        fullscreenTile.texture = ScreenTexture()
    }

    /**
     * A coordinate with no entry is a no-op.
     */
    fun recycleTile(coord: TileCoord) {
        val tile = tilesMap.remove(coord)
        tile?.let {
            texturePool.recycleTileTexture(it.textureId)
        }
    }

    /**
     * Only refreshes coordinates that already have a recorded time; other coordinates are ignored.
     */
    fun updateTileLastUpdateTime(x: Int, y: Int, timeInMilli: Long) {
        if (tileLastUpdateTimeMap.containsKey(TileCoord(x, y))) {
            tileLastUpdateTimeMap[TileCoord(x, y)] = timeInMilli
        }
    }

    fun getTileArea(tile: Tile): RectF {
        return getTileArea(tile.coord)
    }

    private fun getTileArea(coord: TileCoord): RectF {
        return getTileArea(coord.x, coord.y)
    }

    /**
     * Tile (x,y) covers [x*TILE_SIZEF, (x+1)*TILE_SIZEF) on each axis. For example, (-1,2) spans
     * left -1024, top 2048, right 0, bottom 3072.
     */
    private fun getTileArea(x: Int, y: Int): RectF {
        return RectF(
            TILE_SIZEF * x,
            TILE_SIZEF * y,
            TILE_SIZEF * (x + 1),
            TILE_SIZEF * (y + 1)
        )
    }

    private fun doesTileNeedDestroy(x: Int, y: Int): Boolean {
        return doesTileNeedDestroy(TileCoord(x, y))
    }

    /**
     * Infinite canvas: destroy unless the tile touches destroyRect, with touching edges counting.
     * Paginated: keep the tile only if some page that loopPagesInTargetArea yields for the tile
     * area itself intersects destroyRect, so a tile lying on no page is destroyed.
     */
    private fun doesTileNeedDestroy(coord: TileCoord): Boolean {
        val tileArea = getTileArea(coord)
        var bTileNeedDestroy = true
        if (curveEngine.isInfinite) {
            bTileNeedDestroy = !isIntersect(tileArea, destroyRect)
        } else {
            curveEngine.pageSystem.loopPagesInTargetArea(tileArea) { _, page ->
                if (RectF.intersects(page.area, destroyRect)) {
                    bTileNeedDestroy = false
                }
            }
        }
        return bTileNeedDestroy
    }

    fun hasTile(x: Int, y: Int): Boolean {
        return tilesMap.containsKey(TileCoord(x, y))
    }

    fun getTile(x: Int, y: Int): Tile? {
        if (hasTile(x, y)) {
            return tilesMap[TileCoord(x, y)]
        }
        return null
    }

    /**
     * Throws if the pen engine has no canvas operator. For example, with save ratio 2, the world
     * rect (0,0,1024,1024) is queried as (0,0,2048,2048).
     */
    private fun getCurvesByRectF(inRectF: RectF): MutableList<DataCurve> {
        val canvasOperator = curveEngine.getPenEngine().mCanvasOperator
        // 传进来的是世界空间的范围，下面会重新计算到画布空间的范围去获取数据
        val saveRatio = canvasOperator!!.getSaveRatio()
        if (curveEngine.getPageMode() != PreMiCurveEngine.EPageMode.Paginated) {
            val saveRectF = RectF(
                inRectF.left * saveRatio, inRectF.top * saveRatio,
                inRectF.right * saveRatio, inRectF.bottom * saveRatio
            )
            return curveFetcher.getDesiredCurves(saveRectF)
        }

        // 分页模式下，需要把查找区域转换到各页的画布上
        val curves = mutableListOf<DataCurve>()
        // Each page gets its own query. The rect is clipped to the page area, shifted by the page
        // origin into page-local space, and scaled to save space. The returned curves are tagged
        // with that origin as their render offset so they are drawn back at the page's world
        // position.
        curveEngine.pageSystem.loopPagesInTargetArea(inRectF) { _, page ->
            val targetRect = RectF(inRectF)
            targetRect.intersect(page.area)
            Log.e(TAG, "xl-- getCurvesByRectF: $inRectF, ${inRectF.width()} * ${inRectF.height()}")

            val scaledRect = RectF(targetRect)
            scaledRect.left -= page.originXInWS
            scaledRect.right -= page.originXInWS
            scaledRect.top -= page.originYInWS
            scaledRect.bottom -= page.originYInWS

            val newSaveRectF = RectF(
                scaledRect.left * saveRatio, scaledRect.top * saveRatio,
                scaledRect.right * saveRatio, scaledRect.bottom * saveRatio
            )
            val pageCurves = curveFetcher.getDesiredCurves(newSaveRectF, page.id)
            pageCurves.forEach {
                it.renderOffsetX = page.originXInWS
                it.renderOffsetY = page.originYInWS
            }
            curves.addAll(pageCurves)
            Log.e(TAG, "xl-- getCurves page[${page.id}] space: ${scaledRect}, curve count: ${pageCurves.size}")
        }
        return curves
    }

    /**
     * Visits tiles row by row, then column by column, over every coordinate range the area could
     * touch. It calls operation only where RectF.intersects, which excludes shared edges, holds.
     * For example, left 100 and right 2048 scan x 0..2, but tile 2 starts at 2048 and is skipped.
     */
    fun loopAreaWithTileCoord(area: RectF, operation: (x: Int, y: Int) -> Unit) {
        val startX = floor(area.left / TILE_SIZEF).toInt()
        val endX = floor(area.right / TILE_SIZEF).toInt() + 1
        val startY = floor(area.top / TILE_SIZEF).toInt()
        val endY = floor(area.bottom / TILE_SIZEF).toInt() + 1
        for (y in startY until endY) {
            for (x in startX until endX) {
                if (RectF.intersects(area, getTileArea(x, y))) {
                    operation(x, y)
                }
            }
        }
    }

    private fun doesTileCoordHasCurve(coord: TileCoord): Boolean {
        val tileArea = getTileArea(coord)
        return doesAreaHasCurve(tileArea)
    }

    /**
     * Uses the same world-to-save mapping as getCurvesByRectF, but only asks whether a curve
     * exists. In paginated mode it is true if any overlapped page reports one.
     */
    fun doesAreaHasCurve(inRectF: RectF): Boolean {
        var bHasCurve = false
        val canvasOperator = curveEngine.getPenEngine().mCanvasOperator
        val saveRatio = canvasOperator!!.getSaveRatio()
        if (curveEngine.getPageMode() != PreMiCurveEngine.EPageMode.Paginated) {
            val saveRectF = RectF(
                inRectF.left * saveRatio, inRectF.top * saveRatio,
                inRectF.right * saveRatio, inRectF.bottom * saveRatio
            )
            bHasCurve = curveFetcher.doesAreaHasDesiredCurve(saveRectF)
        } else {
            curveEngine.pageSystem.loopPagesInTargetArea(inRectF) { _, page ->
                val targetRect = RectF(inRectF)
                targetRect.intersect(page.area)

                val scaledRect = RectF(targetRect)
                scaledRect.left -= page.originXInWS
                scaledRect.right -= page.originXInWS
                scaledRect.top -= page.originYInWS
                scaledRect.bottom -= page.originYInWS

                val newSaveRectF = RectF(
                    scaledRect.left * saveRatio, scaledRect.top * saveRatio,
                    scaledRect.right * saveRatio, scaledRect.bottom * saveRatio
                )
                if (curveFetcher.doesAreaHasDesiredCurve(newSaveRectF, page.id)) {
                    bHasCurve = true
                }
            }
        }
        return bHasCurve
    }

    /**
     * Unlike RectF.intersects, it treats rectangles that only share an edge as intersecting. For
     * example, a tile whose right edge equals destroyRect.left is kept.
     */
    private fun isIntersect(r1: RectF, r2: RectF): Boolean {
        if (r1.left > r2.right) return false
        if (r1.top > r2.bottom) return false
        if (r1.right < r2.left) return false
        if (r1.bottom < r2.top) return false
        return true
    }

    /**
     * Grows the rectangle about its centre by scaleValue. For example, width 100 at scale 1.5
     * moves each side out by 25.
     */
    private fun getScaledRect(rect: RectF, scaleValue: Float): RectF {
        val widthExpand = 0.5f * rect.width() * (scaleValue - 1f);
        val heightExpand = 0.5f * rect.height() * (scaleValue - 1f);
        return RectF(rect.left - widthExpand, rect.top - heightExpand,
            rect.right + widthExpand, rect.bottom + heightExpand);
    }

    /**
     * Strictly above 1.01: at scale 1.0 only tiles are drawn.
     */
    fun shouldShowFullscreenTile(): Boolean {
        return curveEngine.getCamera().getFactorScale() >FULLSCREEN_TILE_SHOW_THRESHOLD
    }

    /**
     * Passed to the texture pool in onInit and onDestroy.
     */
    private val tileRenderRes = TileRenderResource()
    /**
     * Vertex array id created in onInit and deleted in onDestroy.
     */
    private var vao = 0

    /**
     * Its texture is swapped in by AsyncScreenTask.onRenderCompleted and released by
     * recycleFullscreenTile.
     */
    private val fullscreenTile = FullscreenTile()
    /**
     * Written both by internalUpdate and by the tasks' completion hooks; every texture id held
     * here must eventually go back to texturePool when its entry is replaced or removed.
     */
    private val tilesMap = ConcurrentHashMap<TileCoord, Tile>()
    /**
     * Creation time of the newest AsyncTileTask or AsyncBatchTileTask queued for each coordinate.
     */
    private val tileLastUpdateTimeMap = ConcurrentHashMap< TileCoord, Long>()
    /**
     * Creation time of the newest AsyncScreenTask; older screen tasks skip rendering.
     */
    private var fullscreenTileLastUpdateTime = Instant.now().toEpochMilli()
    private var bIsEmpty = true

    fun setDataReady() {
        bIsDataReady = true
    }

    /**
     * Returns a copy, so callers cannot move the live preload rectangle.
     */
    fun getPreloadArea(): RectF {
        return RectF(preloadRect)
    }

    fun getDestroyArea(): RectF {
        return RectF(destroyRect)
    }

    /**
     * Renders one tile into its own fresh Tile rather than the placeholder, then swaps it into the
     * map once the GPU fence is done.
     */
    class AsyncTileTask(
        inTileSystem: PreTileSystem,
        inCoord: TileCoord,
        private val callback: TaskCallback? = null
    ) : BaseAsyncGLTask() {

        private val tileSystem = inTileSystem
        private val tile = Tile(inCoord)
        private val texturePool = inTileSystem.texturePool

        override fun execute(res: TileRenderResource): Boolean {
            var bNeedSyncHandle = false
            // Renders only if no clear happened after this task was created and no newer task was
            // queued for this coordinate. For example, a task created at 100 is skipped after a
            // clear at 150.
            if (createTimeInMilli >= tileSystem.clearTimeInMilli &&
                (!tileSystem.tileLastUpdateTimeMap.containsKey(tile.coord) ||
                    createTimeInMilli >= tileSystem.tileLastUpdateTimeMap[tile.coord]!!)) {
                val curTile = tile
                if (tileSystem.renderTile(curTile, res)) {
                    bNeedSyncHandle = true
                    // The fence lets completion wait until the GPU has finished drawing into the
                    // tile texture.
                    syncHandle = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0)
                }
            }

            // Called even when rendering was skipped, so the engine's task batch always completes.
            callback?.onTaskCompleted(this)
            return bNeedSyncHandle
        }

        override fun onRenderCompleted() {
            // A clear happened while in flight, so the texture goes back to the pool instead of
            // being published.
            if (createTimeInMilli < tileSystem.clearTimeInMilli) {
                texturePool.recycleTileTexture(tile.textureId)
                return
            }

            // Whatever currently occupies the coordinate, such as the placeholder or an older
            // tile, has its texture recycled before being replaced.
            tileSystem.tilesMap[tile.coord]?.let { texturePool.recycleTileTexture(it.textureId) }
            tileSystem.tilesMap[tile.coord] = tile
            if (bNeedRefreshRender) {
                tileSystem.markDirty()
            }

            tileSystem.curveEngine.getDataManager().updateInfiniteBoundary(tileSystem.getTileArea(tile))
        }
    }

    /**
     * Renders one row of tiles, skipping unstable ones, and publishes them together.
     */
    class AsyncBatchTileTask(
        private val tileSystem: PreTileSystem,
        private val tiles: MutableList<Tile>,
        private val callback: TaskCallback? = null
    ) : BaseAsyncGLTask() {
        private val texturePool = tileSystem.texturePool
        private var startTime = 0L
        /**
         * When nothing was drawn, this decides whether an extra multi-buffer render is requested
         * besides markDirty.
         */
        protected var bRequestRenderWhenNoGLCommandExecuted = true

        override fun execute(res: TileRenderResource): Boolean {
            var bNeedSyncHandle = false
            if (createTimeInMilli >= tileSystem.clearTimeInMilli) {
                startTime = Instant.now().toEpochMilli()
                for (coord in tiles) {
                    // Tiles over an unstable area are left without a texture here and are not
                    // published in onRenderCompleted.
                    if (tileSystem.curveEngine.getCurveSystem().isAreaUnstable(
                            tileSystem.getTileArea(coord))) {
                        continue
                    }
                    if (tileSystem.renderTile(coord, res)) {
                        bNeedSyncHandle = true
                    }
                }

                // With no GL work there is nothing to fence, so the redraw is requested
                // immediately.
                if (bNeedSyncHandle) {
                    syncHandle = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0)
                } else {
                    tileSystem.markDirty()
                    if (bRequestRenderWhenNoGLCommandExecuted) {
                        tileSystem.curveEngine.requestMultiBufferRender()
                    }
                }
            }
            callback?.onTaskCompleted(this)
            return bNeedSyncHandle
        }

        override fun onRenderCompleted() {
            // A clear happened after this task was created, so every texture it rendered is
            // returned to the pool.
            if (createTimeInMilli < tileSystem.clearTimeInMilli) {
                tiles.forEach {
                    texturePool.recycleTileTexture(it.textureId)
                }
                return
            }

            val boundaryRect = RectF()
            for (tile in tiles) {
                if (tile.textureId > 0) {
                    // Stability is checked again at publish time, because an area that became
                    // unstable after rendering would show stale content.
                    if (tileSystem.curveEngine.getCurveSystem().isAreaUnstable(
                            tileSystem.getTileArea(tile))) {
                        texturePool.recycleTileTexture(tile.textureId)
                        continue
                    }
                    if (tileSystem.tilesMap.containsKey(tile.coord)) {
                        val tileToDestory = tileSystem.tilesMap[tile.coord]
                        tileToDestory?.let { texturePool.recycleTileTexture(it.textureId) }
                    }
                    tileSystem.tilesMap[tile.coord] = tile
                    boundaryRect.union(tileSystem.getTileArea(tile))
                }
            }

            // The union of all published tile areas extends the data manager's boundary in one
            // call.
            tileSystem.curveEngine.getDataManager().updateInfiniteBoundary(boundaryRect)

            tileSystem.markDirty()
        }
    }

    /**
     * Draws the dirty region once into a temporary texture sized to it, then copies that image
     * into the matching part of the full-screen texture, each affected tile, or both.
     */
    open class AsyncUpdateAreaTask(
        private val tileSystem: PreTileSystem,
        private val inRectWS: RectF,
        private val inRectSS: RectF,
        private val screenRectWS: RectF,
        private val bFullscreen: Boolean,
        private val bIncludeTiles: Boolean,
        private val bCheckUnstableArea: Boolean = false
    ) : BaseAsyncGLTask() {

        private val newlyCreatedTile = mutableListOf<Tile>()
        /**
         * Rounded outward to whole units, for example (10.3, 5.7, 20.1, 30.0) becomes (10, 5, 21,
         * 30), so the temporary texture fully covers the region.
         */
        private val renderAreaWS = getAlignedRect(inRectWS)
        private val renderAreaSS = getAlignedRect(inRectSS)

        override fun execute(res: TileRenderResource): Boolean {
            if (!bFullscreen && !bIncludeTiles) {
                return false
            }

            // The texture size follows the screen-space rect when the full-screen texture is
            // updated, otherwise the world rect, and is passed through
            // GLUtils.getLimitedTextureSize.
            val targetRect = if (bFullscreen) {
                renderAreaSS
            } else {
                renderAreaWS
            }
            val point = GLUtils.getLimitedTextureSize(targetRect.width(), targetRect.height())
            val newWidth = point.x
            val newHeight = point.y
            // Checked before any allocation, so bailing out here needs no cleanup.
            if (bCheckUnstableArea && tileSystem.curveEngine.getCurveSystem().isAreaUnstable(renderAreaWS)) {
                return false
            }

            // A pair of temporary texture and framebuffer objects: one receives the curves, and
            // the other serves as the curve renderer's scratch target and later as the binding
            // point for copies.
            val screenTextureId = GLUtils.createTexture(newWidth, newHeight)
            val workTextureId = GLUtils.createTexture(newWidth, newHeight)
            val curveRenderFramebuffer = GLUtils.createFramebufferFromTexture(screenTextureId)
            val workFramebuffer = GLUtils.createFramebufferFromTexture(workTextureId)

            tileSystem.renderArea(
                renderAreaWS,
                curveRenderFramebuffer,
                workFramebuffer,
                workTextureId,
                newWidth,
                newHeight
            )
            // The area may have become unstable during rendering, so all four temporaries are
            // released and nothing is copied.
            if (bCheckUnstableArea && tileSystem.curveEngine.getCurveSystem().isAreaUnstable(renderAreaWS)) {
                GLUtils.deleteFramebuffer(curveRenderFramebuffer)
                GLUtils.deleteFramebuffer(workFramebuffer)
                GLUtils.deleteTexture(screenTextureId)
                GLUtils.deleteTexture(workTextureId)
                XLog.i(TAG, "---- updateArea: unstable area")
                return false
            }

            // Copies only into a full-screen texture built for exactly the same screen rect. The
            // UV rect swaps top and bottom, and ONE/ZERO blending overwrites the pixels inside
            // renderAreaWS.
            if (bFullscreen && tileSystem.fullscreenTile.texture.isValid() && tileSystem.fullscreenTile.screenRect == screenRectWS) {
                GLUtils.bindTextureToFramebuffer(workFramebuffer, tileSystem.fullscreenTile.texture.texId)
                GLES30.glViewport(0, 0, tileSystem.curveEngine.getScreenWidthInPixel(), tileSystem.curveEngine.getScreenHeightInPixel())

                GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ZERO)
                val flipUv = RectF(screenRectWS.left, screenRectWS.bottom, screenRectWS.right, screenRectWS.top)
                tileSystem.tileRenderer.drawRect(renderAreaWS, flipUv, screenTextureId, false)
                GLES30.glBlendFuncSeparate(
                    GLES30.GL_ONE,
                    GLES30.GL_ONE_MINUS_SRC_ALPHA,
                    GLES30.GL_ONE,
                    GLES30.GL_ONE_MINUS_SRC_ALPHA
                )
            }

            if (bIncludeTiles) {
                tileSystem.loopAreaWithTileCoord(renderAreaWS) { x, y ->
                    val targetTileCoord = TileCoord(x, y)
                    // Tiles whose area no longer has curves, or that lie outside the destroy area,
                    // are dropped rather than patched.
                    if (!tileSystem.doesTileCoordHasCurve(targetTileCoord) || tileSystem.doesTileNeedDestroy(x, y)) {
                        tileSystem.recycleTile(targetTileCoord)
                    } else { // 有曲线且不需销毁的tile，把更新区域叠加绘制到已有tile或新建的tile上
                        var targetTileTextureId = -1
                        // A placeholder counts as missing, so a new tile is made for its
                        // coordinate.
                        val hasRealTile = tileSystem.tilesMap.containsKey(targetTileCoord) && !(tileSystem.tilesMap[targetTileCoord]?.bDummy
                            ?: false)
                        if (hasRealTile) {
                            targetTileTextureId = tileSystem.tilesMap[targetTileCoord]?.textureId ?: -1
                        } else {
                            // The new tile is cleared to transparent and kept out of tilesMap
                            // until onRenderCompleted; only the dirty region is drawn into it.
                            val targetTile = Tile(x, y)
                            targetTile.textureId = tileSystem.texturePool.acquireTileTexture()
                            targetTileTextureId = targetTile.textureId
                            GLUtils.bindTextureToFramebuffer(workFramebuffer, targetTile.textureId)
                            // clear tile
                            GLES30.glViewport(0, 0, TILE_TEXTURE_SIZE, TILE_TEXTURE_SIZE)
                            GLES30.glClearColor(0f, 0f, 0f, 0f)
                            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

                            newlyCreatedTile.add(targetTile)
                        }

                        if (targetTileTextureId > 0) {
                            GLUtils.bindTextureToFramebuffer(workFramebuffer, targetTileTextureId)
                            GLES30.glViewport(0, 0, TILE_TEXTURE_SIZE, TILE_TEXTURE_SIZE)

                            // ONE/ZERO blending replaces the tile's pixels under renderAreaWS with
                            // the freshly rendered region, the same way as the full-screen copy
                            // above.
                            GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ZERO)
                            val tileAreaWS = tileSystem.getTileArea(x, y)
                            val flipUv = RectF(tileAreaWS.left, tileAreaWS.bottom, tileAreaWS.right, tileAreaWS.top)
                            tileSystem.tileRenderer.drawRect(renderAreaWS, flipUv, screenTextureId, false)
                            GLES30.glBlendFuncSeparate(
                                GLES30.GL_ONE,
                                GLES30.GL_ONE_MINUS_SRC_ALPHA,
                                GLES30.GL_ONE,
                                GLES30.GL_ONE_MINUS_SRC_ALPHA
                            )
                        }
                    }
                }
            }

            // delete temp framebuffers and textures
            GLUtils.deleteFramebuffer(curveRenderFramebuffer)
            // All temporaries are released before the fence is created, so none outlive this
            // execute call.
            GLUtils.deleteFramebuffer(workFramebuffer)
            GLUtils.deleteTexture(screenTextureId)
            GLUtils.deleteTexture(workTextureId)
            createSyncHandle()
            return true
        }

        override fun onRenderCompleted() {
            // New tiles are published here, and any entry they replace, such as a placeholder, has
            // its texture recycled.
            for (tile in newlyCreatedTile) {
                if (tileSystem.tilesMap.containsKey(tile.coord)) {
                    val tileToDestory = tileSystem.tilesMap[tile.coord]
                    tileToDestory?.let {
                        tileSystem.texturePool.recycleTileTexture(it.textureId)
                    }
                }
                tileSystem.tilesMap[tile.coord] = tile
            }
            tileSystem.markDirty()
        }


        /**
         * Floors the left and top edges and ceils the right and bottom edges.
         */
        private fun getAlignedRect(inRect: RectF): RectF {
            val newRect = RectF(
                kotlin.math.floor(inRect.left),
                kotlin.math.floor(inRect.top),
                kotlin.math.ceil(inRect.right),
                kotlin.math.ceil(inRect.bottom)
            )
            return newRect
        }
    }

    /**
     * Renders the whole current screen into a screen-sized texture that replaces fullscreenTile's
     * texture when done.
     */
    class AsyncScreenTask(inTileSystem: PreTileSystem) : BaseAsyncGLTask() {

        private val tileSystem = inTileSystem
        val screenTile = FullscreenTile()
        private val texturePool = inTileSystem.texturePool

        /**
         * Stamping at construction marks every earlier screen task as stale.
         */
        init {
            tileSystem.fullscreenTileLastUpdateTime = createTimeInMilli
        }

        override fun execute(res: TileRenderResource): Boolean {
            if (tileSystem.curveEngine.getCurveSystem().isAreaUnstable(screenTile.screenRect)) {
                return false
            }

            // A newer screen task exists, so this one does no work.
            if (createTimeInMilli < tileSystem.fullscreenTileLastUpdateTime) {
                return false
            } else {
                Log.d(TAG, "xl-- fullscreen execute: ${screenTile.screenRect}")
            }


            // Two screen textures are acquired: the main one receives the result, and screenTmpTex
            // serves as the renderer's scratch target and is returned to the pool after
            // completion.
            screenTile.texture = tileSystem.acquireScreenTexture()
            screenTile.screenTmpTex = tileSystem.acquireScreenTexture()
            res.bindTileTexToFramebuffer(screenTile.texture.texId)
            GLUtils.bindTextureToFramebuffer(res.tmpScreenFramebufferId, screenTile.screenTmpTex.texId)
            tileSystem.renderScreenTile(
                screenTile,
                res.currentFramebufferId,
                res.tmpScreenFramebufferId,
                screenTile.screenTmpTex.texId
            )
            syncHandle = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0)
            return true
        }

        override fun onRenderCompleted() {
            // If the layer was cleared or the screen area became unstable, both textures go back
            // to the pool and the current full-screen texture is left as is.
            if (createTimeInMilli < tileSystem.clearTimeInMilli ||
                tileSystem.curveEngine.getCurveSystem().isAreaUnstable(screenTile.screenRect)) {
                texturePool.recycleScreenTexture(screenTile.texture)
                texturePool.recycleScreenTexture(screenTile.screenTmpTex)
                return
            }

            // The previous full-screen texture is recycled before the new texture and its screen
            // rect take its place.
            if (tileSystem.fullscreenTile.texture.isValid()) {
                texturePool.recycleScreenTexture(tileSystem.fullscreenTile.texture)
            }
            tileSystem.fullscreenTile.texture = screenTile.texture
            tileSystem.fullscreenTile.screenRect = screenTile.screenRect
            texturePool.recycleScreenTexture(screenTile.screenTmpTex)
            Log.e(TAG, "xl- fullscreen render end")

            tileSystem.markDirty()
        }
    }

    /**
     * Used by internalUpdate to call completeTask once the final task of a round has executed.
     */
    interface TaskCallback {
        fun onTaskCompleted(task: BaseAsyncGLTask)
    }

    companion object {
        /**
         * A tile is 1024 world units wide and rendered at 1024 pixels, so tiles hold one pixel per
         * world unit.
         */
        const val TILE_TEXTURE_SIZE = 1024
        const val TILE_SIZEF = TILE_TEXTURE_SIZE.toFloat()
        private const val FULLSCREEN_TILE_SHOW_THRESHOLD = 1.01f
        private const val TAG  = "PreTileSystem"

        private const val SHOW_TILE_DEBUG_BORDER = false

        /**
         * Walks the curves in order, skipping those with state 3, and appends each to the current
         * group when canCombine accepts it against the previous kept curve and the group's running
         * point total. For example, A and B matching with C in another colour give [[A,B],[C]].
         */
        fun combineCurves(curves: List<DataCurve>): List<List<DataCurve>> {
            var lastCurve: DataCurve? = null
            var totalPointCount = 0
            val combinedCurves = mutableListOf<MutableList<DataCurve>>()

            for (curve in curves) {
                // 3: 已删除
                if (curve.mDataState == 3) {
                    continue
                }

                val canCombine = if (lastCurve != null) {
                    val bCanCombine = canCombine(lastCurve, curve, totalPointCount)
                    if (bCanCombine) {
                        combinedCurves.last().add(curve)
                        totalPointCount += curve.size(curve.mOriginPoints)
                    }
                    bCanCombine
                } else {
                    false
                }

                if (!canCombine) {
                    combinedCurves.add(mutableListOf(curve))
                    // A new group restarts the running total at this curve's own point count.
                    totalPointCount = curve.size(curve.mOriginPoints)
                }

                lastCurve = curve
            }

            return combinedCurves
        }

        /**
         * Shapes never merge. Type and pen type must match, and MARK pens also need the same
         * rotateAngle. Colour and alpha must match, and then either the times match or alpha is at
         * least 255. For example, alpha 128 with different times is rejected, while alpha 255 is
         * accepted.
         */
        fun canCombine(lastCurve: DataCurve, currentCurve: DataCurve, totalPointsCount: Int): Boolean {
            if (lastCurve.type == 28.toShort() || currentCurve.type == 28.toShort()) {
                return false
            }

            if (lastCurve.type != currentCurve.type) {
                return false
            }

            if (lastCurve.penType != currentCurve.penType) {
                return false
            }

            if (currentCurve.penType == PenType.MARK) {
                if (lastCurve.rotateAngle != currentCurve.rotateAngle) {
                    return false
                }
            }

            val bSameColor = (lastCurve.curveColor == currentCurve.curveColor &&
                    lastCurve.alpha == currentCurve.alpha)
            val bSameTime = (lastCurve.time == currentCurve.time);
            val bSameLength = currentCurve.alpha >= 255;
            if (!bSameColor || !bSameTime && !bSameLength) {
                return false;
            }

            // Caps a group's total point count. For example, a total of 524000 plus a 300-point
            // curve reaches 524300 and starts a new group.
            if (totalPointsCount + currentCurve.size(currentCurve.mOriginPoints) >= 524288) {
                return false;
            }

            return true;
        }
    }
}
