/*
 * Keeps rendered strokes cached in a grid of square tile textures around the visible area, plus an
 * optional screen-sized texture used when the camera is zoomed in, and composites them into the
 * layer framebuffer on each frame. update derives a preload rectangle and a larger destroy
 * rectangle from the camera, recycles tiles outside the destroy rectangle, and enqueues
 * asynchronous GL tasks for coords that have curves but no tile. Those tasks issue drawing in
 * execute but only install their textures into tilesMap in onRenderCompleted. A newly drawn stroke
 * does not go through the task queue: updateNewCurve queues a CurveTask that onRenderLayer draws
 * straight into the tiles and the fullscreen texture. clearTimeInMilli and the per-tile timestamps
 * let tasks created before a clear, or before a newer request, drop their results.
 */
package xc.engine.core.graphics.engine.systems

import android.content.Context
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import xc.engine.cbridge.MiCurveNative
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.BaseEngineLayer
import xc.engine.core.graphics.engine.core.ScreenTexture
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.CurveRenderer
import xc.engine.core.graphics.engine.renderers.ShapeRenderer
import xc.engine.core.graphics.engine.structs.CurveTask
import xc.engine.core.graphics.engine.structs.FullscreenTile
import xc.engine.core.graphics.engine.structs.Tile
import xc.engine.core.graphics.engine.structs.TileCoord
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.pagedata.DataCurve
import xc.engine.data.pagedata.DataShape
import xc.engine.utils.XLog
import java.time.Instant
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Takes tile and screen textures from the engine's texture pool and returns them whenever a tile
 * is replaced, destroyed or cleared. Every swap in tilesMap recycles the texture of the entry it
 * replaces.
 */
open class TileSystem(engine: MiCurveEngine,inCurveFetcher: CurveFetcher):BaseEngineLayer(engine) {
    companion object {
        private val TAG = "TileSystem"
        /**
         * A tile spans TILE_SIZEF world units and TILE_TEXTURE_SIZE pixels, so tiles are rendered
         * at one pixel per world unit. In renderArea the scaleFactor works out to 1024 / 1024 = 1.
         */
        const val TILE_TEXTURE_SIZE = 1024
        const val TILE_SIZEF= TILE_TEXTURE_SIZE.toFloat()
        private const val SHOW_TILE_DEBUG_BORDER = false
        /* Fullscreen tile only shows when the camera scale is larger than this value.*/
        private const val FULLSCREEN_TILE_SHOW_THRESHOLD = 1.01f
        /**
         * Splits the list into runs of consecutive curves that canCombine lets share one vertex
         * buffer, keeping the input order. A new group starts whenever the current curve cannot
         * join the last kept curve, and the group point count restarts with it. Empty input gives
         * an empty list. Example: A and B share type, pen, color and alpha while C has another
         * color, so [A, B, C] becomes [[A, B], [C]].
         */
        fun combineCurves(curves: List<DataCurve>): List<List<DataCurve>> {
            val retVec = ArrayList<ArrayList<DataCurve>>()
            var lastCurve: DataCurve? = null
            var totalPointsInGroup = 0
            for(curve in curves){
                // Curves whose mDataState is 3 are left out entirely and do not break a run, so
                // the curves on either side of one can still share a group.
                if(curve.mDataState != 3){
                    if(lastCurve == null || !canCombine(lastCurve, curve, totalPointsInGroup)){
                        retVec.add(ArrayList<DataCurve>())
                        totalPointsInGroup = 0
                    }
                    retVec.last().add(curve)
                    totalPointsInGroup += curve.size(curve.mOriginPoints)
                    lastCurve = curve
                }
            }

            return retVec
        }
        /**
         * Returns true only when both curves have the same type, pen type, color and alpha, the
         * same rotateAngle for MARK pens, and the same time if the current curve is translucent,
         * and when the group stays under the point limit. A null lastCurve always returns false.
         */
        fun canCombine(
            lastCurve: DataCurve?,
            currentCurve: DataCurve,
            totalPointsCount: Int,
        ): Boolean {
            // type 28 is a shape (DataShape), never combined
            if(lastCurve?.type == 28.toShort() ||
                    currentCurve.type == 28.toShort()){
                return false
            }

            if(lastCurve == null || lastCurve.type != currentCurve.type){
                return false
            }

            if(lastCurve.penType != currentCurve.penType)
                return false

            if(currentCurve.penType == PenType.MARK){
                if (lastCurve.rotateAngle != currentCurve.rotateAngle)
                    return false
            }

            val bColorSame = lastCurve.curveColor == currentCurve.curveColor && lastCurve.alpha == currentCurve.alpha
            val bTimeSame = lastCurve.time == currentCurve.time

            if(!bColorSame)
                return false

            // Opaque curves with different times may still merge. A curve with alpha below 255
            // joins only when its time equals the previous curve's.
            if(!bTimeSame && currentCurve.alpha < 255)
                return false

            // The limit is 524288 points. Example: a group already holds 524000 points and the
            // current curve adds 300. Then 524300 >= 524288, so the current curve starts a new
            // group.
            val mergeLimit = 512 * 1024
            if(totalPointsCount + currentCurve.size(currentCurve.mOriginPoints) >= mergeLimit)
                return false

            return true
        }
    }
    /**
     * The base fetcher reports no curves anywhere, so with it doesTileCoordHasCurve is always
     * false and no tile is ever created. Rectangles arrive in save coordinates. pageIndex is the
     * page id in paginated mode and 0 otherwise.
     */
    open class CurveFetcher {
        open fun getDesiredCurves(inSaveRectF: RectF, pageIndex:Int = 0): List<DataCurve> {
            return ArrayList()
        }

        open fun doesAreaHasDesiredCurve(inSaveRectF: RectF, pageIndex:Int = 0): Boolean {
            return false
        }
    }
    /**
     * Only the last task of an update batch gets this callback. It calls curveEngine.completeTask
     * to pair with the startTaskBatch(1) made when the batch was queued.
     */
    interface TaskCallback {
        fun onTaskCompleted(task: BaseAsyncGLTask)
    }
    /**
     * Used only in log output.
     */
    var systemName= ""
    private  var curveFetcher = inCurveFetcher
    private  var curveRenderer: CurveRenderer = engine.curveRenderer
    private  var shapeRenderer: ShapeRenderer = engine.shapeRenderer
    private  var tileRenderer: TileRenderer = engine.tileRenderer
    /**
     * Generated in onInit and deleted in onDestroy. No other code in this class binds it.
     */
    private var vao: Int = 0
    /**
     * Tiles with curves inside preloadRect are created. Tiles outside destroyRect, which is
     * preloadRect grown by two more tile sizes, are recycled. The band between the two means a
     * tile just created at the preload edge is not destroyed by a small camera move.
     */
    private var preloadRect = RectF()
    private var destroyRect = RectF()
    /**
     * Set only by setDataReady. update does nothing until it is true.
     */
    private var bIsDataReady: Boolean = false
    /**
     * Recomputed on every onRenderLayer: true when no tile texture overlapped the screen rect.
     */
    private var bIsEmpty = true
    /**
     * clearAllTiles sets this to the current time. Tasks whose createTimeInMilli is lower discard
     * their output.
     */
    private var clearTimeInMilli:Long = 0
    private val tileRenderRes = TileRenderResource()
    private val fullscreenTile = FullscreenTile()
    /**
     * This map is written by update, by task completions and by the render layer, which is why it
     * is concurrent. Entries may be dummy placeholders (Tile(coord, true)) that internalUpdate
     * inserts before rendering. onRenderLayer skips dummies and any tile without a positive
     * texture id.
     */
    private val tilesMap =  ConcurrentHashMap<TileCoord,Tile>()
    /**
     * A plain LinkedList, so every offer, poll and emptiness check on it is made inside
     * synchronized on the list itself.
     */
    private val curveTasksToExecuteInMainThread = LinkedList<CurveTask>()
    /**
     * Holds the creation time of the newest task requested for each coord. An AsyncTileTask older
     * than that entry skips rendering.
     */
    private val tileLastUpdateTimeMap = ConcurrentHashMap<TileCoord,Long>()
    /**
     * Each AsyncScreenTask writes its creation time here when it is constructed, so only the most
     * recently created screen task renders.
     */
    private var fullscreenTileLastUpdateTime: Long = Instant.now().toEpochMilli()

    /**
     * Must run with a current GL context before any rendering. It creates the VAO, leaves no VAO
     * bound, and prepares the shared framebuffers in tileRenderRes from the texture pool.
     */
    override fun onInit(context: Context) {
        super.onInit(context)
        val vaos = IntArray(1)
        GLES30.glGenVertexArrays(1, vaos, 0)
        GLES30.glBindVertexArray(0)
        vao = vaos.first()

        tileRenderRes.init(curveEngine.texturePool)
    }

    /**
     * Releases the render resource, tile textures and fullscreen texture before deleting the VAO
     * and handing teardown to the base layer.
     */
    override fun onDestroy() {
        tileRenderRes.destroy(curveEngine.texturePool)
        clearAllTiles()
        recycleFullscreenTile()
        GLES30.glDeleteVertexArrays( 1, intArrayOf(vao), 0)
        super.onDestroy()
    }

    /**
     * The fullscreen texture is sized to the screen in pixels, so a resize makes it unusable and
     * it is returned to the pool.
     */
    override fun onScreenResize() {
        super.onScreenResize()
        recycleFullscreenTile()
    }

    /**
     * The clear time is stamped first, so any task already queued or running drops its result
     * instead of reinstalling a tile into the emptied map. The layer texture is swapped for a new
     * ScreenTexture, and every tile texture goes back to the pool.
     */
    fun clearAllTiles(){
        clearTimeInMilli = Instant.now().toEpochMilli()
        recycleFullscreenTile()
        texturePool.recycleScreenTexture(layerTexture)
        layerTexture = ScreenTexture()
        tilesMap.forEach{
            texturePool.recycleTileTexture(it.value.textureId)
        }
        tilesMap.clear()
        markDirty()
    }

    /**
     * Used only for finite pages. It unions the areas of the existing tiles that overlap the page
     * and re-renders that union through updateArea. Example: tiles (0,0) and (1,0) overlap the
     * page, so the area 0..2048 × 0..1024 is re-rendered. Coords without a tile are not touched
     * here; they get rendered when update creates them.
     */
    fun onEntLoaded( pageIndex: Int) {
        if(curveEngine.isInfinite){
            return
        }
        val page = curveEngine.pageSystem.getPageData(pageIndex)
        val pageArea = RectF(page.area)
        // A page with an empty area has nothing to refresh.
        if(pageArea.isEmpty)
            return

        val tileArea = RectF()
        tilesMap.forEach {
            val area = getTileArea(it.key)
            if(RectF.intersects(area,pageArea)){
                tileArea.union(area)
            }
        }

        if(!tileArea.isEmpty)
            updateArea(tileArea)
    }

    //Queues the new curve so that it is rendered into the tiles on the render thread
    fun updateNewCurve(saveRect: RectF, dataCurve: DataCurve) {
        clearTimeInMilli = 0
        // saveRect is in save coordinates. Dividing by the save ratio gives world coordinates, the
        // inverse of the multiplication in getCurvesByRectF.
        val drawRatio = curveEngine.getSaveRatio()
        val brushPadding = 1f
        val tileRect = RectF(
            saveRect.left / drawRatio,
            saveRect.top / drawRatio,
            saveRect.right / drawRatio,
            saveRect.bottom / drawRatio)
        // Grows the rect on every side by 1 + 2 × penSize so the stroke's width is covered.
        // Example: penSize 4 turns 100..200 into 91..209.
        tileRect.inset(-(brushPadding+dataCurve.mCurveProp.penSize * 2),-(brushPadding+dataCurve.mCurveProp.penSize * 2))
        Log.d(TAG, "xl- updateNewCurve: ${tileRect} penSize: ${dataCurve.mCurveProp.penSize} offset: ${dataCurve.renderOffsetX} ${dataCurve.renderOffsetY}")
        val curveTask = CurveTask()
        curveTask.dataCurve = dataCurve
        // The stroke goes into the fullscreen texture only when zoomed in past the threshold, and
        // only if that texture already exists or the stroke's area has curves.
        curveTask.bHasFullScreenTile = shouldShowFullscreenTile() && (fullscreenTile.texture.isValid() || doesAreaHasCurve(tileRect))
        val screenRect = curveEngine.screenAreaWS
        // A fullscreen texture made for another screen rect would place the stroke wrongly. The
        // stroke therefore skips it, and a new AsyncScreenTask is queued to rebuild the texture
        // for the current screen rect.
        if(curveTask.bHasFullScreenTile && fullscreenTile.screenRect != screenRect){
            curveTask.bHasFullScreenTile = false
            val createFullscreenBufferTask = AsyncScreenTask(this)
            createFullscreenBufferTask.screenTile.screenRect = screenRect
            curveEngine.taskManager.enqueueTask(createFullscreenBufferTask)
            Log.d(TAG, "xl-- updateNewCurve: fullscreen buffer has wrong position, recreate it.")
        }

        //remove unused buffer.
        if(!curveTask.bHasFullScreenTile){
            recycleFullscreenTile()
        }

        // Every tile coord the padded rect touches gets a fresh textureless Tile, whether or not
        // tilesMap already has that coord. renderAdditiveCurveInMainThread later decides whether
        // to reuse an existing texture.
        loopAreaWithTileCoord(tileRect) { _x: Int, _y: Int ->
            val tile = Tile(_x, _y)
            val tileArea = getTileArea(tile)
            if(isIntersect(tileRect,tileArea))
                curveTask.tiles.add(tile)
        }
        //tiles are updated on the render thread.
        synchronized(curveTasksToExecuteInMainThread){ curveTasksToExecuteInMainThread.offer(curveTask) }
        markDirty()
    }

    /**
     * Re-renders a world rect into the fullscreen texture, the tiles, or both, through one
     * AsyncUpdateAreaTask. rectWS is clipped to destroyRect in place, so the caller's RectF
     * changes. When RectF.intersect finds no overlap it leaves the rect unchanged. isAsyncTask
     * false routes the task through addSyncTask instead of the task manager.
     */
    fun updateArea(
        rectWS: RectF,
        bUpdateFullScreen: Boolean = true,
        bUpdateTiles: Boolean = true,
        isAsyncTask: Boolean = true,
        bCheckUnstableArea: Boolean = false) {
        // When zoomed out the fullscreen texture is not shown, so it is returned to the pool
        // rather than kept stale.
        if(!shouldShowFullscreenTile())
            recycleFullscreenTile()
        if(!destroyRect.isEmpty){
            rectWS.intersect(destroyRect)
        }
        val renderTask = AsyncUpdateAreaTask(
            this,
            rectWS,
            curveEngine.getScreenSpaceRectFromWorldSpaceRect(rectWS),
            curveEngine.screenAreaWS,
            bUpdateFullScreen,
            bUpdateTiles,
            bCheckUnstableArea
        )
        if(isAsyncTask)
            curveEngine.taskManager.enqueueTask(renderTask)
        else
            curveEngine.addSyncTask(renderTask)
    }

    /**
     * Queues a task only if at least one existing tile overlaps rectWS. When zoomed in it updates
     * only the fullscreen texture, and otherwise only the tiles. The unstable-area check is
     * enabled, so the render is discarded if the area becomes unstable during it.
     */
    fun updateAreaLocallyForEraser(rectWS: RectF) {
        var bUpdateTile = false
        loopAreaWithTileCoord(rectWS) { _x: Int, _y: Int ->
            if(hasTile(_x, _y)){
                bUpdateTile = true
            }
        }
        if(bUpdateTile){
            val task = AsyncUpdateAreaTask(
                this,
                rectWS,
                curveEngine.getScreenSpaceRectFromWorldSpaceRect(rectWS),
                curveEngine.screenAreaWS,
                shouldShowFullscreenTile(),
                !shouldShowFullscreenTile(),
                true)
            curveEngine.taskManager.enqueueTask(task)
        }
    }

    /**
     * tileSizeInSaveRect is 1024 / min(zoom, 1): 1024 at zoom 1 or more, 2048 at zoom 0.5, so
     * margins grow as the view zooms out. Example, finite pages at zoom 1 with screen 0..1000 ×
     * 0..2000: preload is -2048..3048 × -7168..9168 and destroy is -4096..5096 × -9216..11216.
     */
    private fun updateSceneRect() {
        val zoom = curveEngine.camera.getFactorScale()
        val tileSizeInSaveRect = TILE_SIZEF/ minOf(zoom, 1f)
        preloadRect = RectF (curveEngine.screenAreaWS)
        if(curveEngine.isInfinite){
            preloadRect.inset(-tileSizeInSaveRect * 2, -tileSizeInSaveRect * 2)
        }
        else{
            preloadRect.inset(-tileSizeInSaveRect * 2, -tileSizeInSaveRect * 7)
        }
        destroyRect = RectF(preloadRect)
        destroyRect.inset(-tileSizeInSaveRect*2, -tileSizeInSaveRect*2)
    }
    /**
     * Does nothing until data and engine are ready. synchronized(this) makes concurrent callers
     * run one at a time. Passing false for skipExistedTile re-queues rendering for existing tiles
     * that still have curves.
     */
    fun update(skipExistedTile:Boolean = true) {
        if(!bIsDataReady || !curveEngine.isReady)
            return
           synchronized(this){
              internalUpdate(skipExistedTile)
           }
    }

    /**
     * Runs in order: recompute the scene rects, drop tiles beyond destroyRect, queue a fullscreen
     * render when zoomed in, then queue renders for preload coords that have curves.
     */
    private fun internalUpdate(skipExistedTile:Boolean = true) {
        updateSceneRect()
        val destroyList = ArrayList<TileCoord>()
        // Texture ids are recycled during the pass and the keys are removed afterwards from the
        // collected list.
        tilesMap.forEach {
            if (doesTileNeedDestroy(it.key)) {
                destroyList.add(it.key)
                texturePool.recycleTileTexture(it.value.textureId)
            }
        }
        destroyList.forEach{ tilesMap.remove(it) }
        // Each update while zoomed in queues a new full-screen render. Its constructor marks it as
        // the newest, so earlier queued screen tasks skip their work.
        if (shouldShowFullscreenTile()) {
            val fullscreenTileFirstTask = AsyncScreenTask(this)
            val screenRect = curveEngine.screenAreaWS
            fullscreenTileFirstTask.screenTile.screenRect = screenRect
            curveEngine.taskManager.enqueueTask(fullscreenTileFirstTask)
        }
        val updateList = ArrayList<TileCoord>()
        // Only coords whose area reports curves are listed, so blank regions never get a tile.
        loopAreaWithTileCoord(preloadRect){_x:Int,_y:Int->
            val tileCoord = TileCoord(_x,_y)
            if(!tilesMap.containsKey(tileCoord) || !skipExistedTile){
                if(doesTileCoordHasCurve(tileCoord))
                    updateList.add(tileCoord)
            }
        }
        if (updateList.isNotEmpty()) {
            Log.w(
                TAG,
                "xl-- $systemName update Create tile count: ${updateList.size}"
            )
            // Dummy placeholders mark these coords as pending. A later update with skipExistedTile
            // then skips them, and onRenderLayer draws nothing for them until a task installs a
            // real tile.
            updateList.forEach {
                if(!tilesMap.containsKey(it)) {
                    tilesMap[it] = Tile(it, true)
                }
            }

            if (updateList.size > 0) {
                // One batch is opened per update. Only the last task's callback closes it with
                // completeTask.
                curveEngine.startTaskBatch(1)
            }
            //定义任务完成回调 - 用于明确的中间任务完成后的处理
            val taskCompletionCallback = object : TaskCallback {
                override fun onTaskCompleted(task: BaseAsyncGLTask) {
                    curveEngine.completeTask()
                }
            }
            if (curveEngine.isInfinite) {
                // 无限页面：每个瓦片独立异步任务
                val lastTile = updateList.lastOrNull()
                updateList.forEach { tileCoord ->
                    val isLastTask = tileCoord == lastTile
                    val callback = if (isLastTask) taskCompletionCallback else null

                    val task = AsyncTileTask(this, tileCoord, callback)
                    task.bNeedRefreshRender = isLastTask

                    if (isLastTask) {
                        XLog.v("", "Add Task [%s] @%d Callback", task.javaClass.simpleName, task.taskId)
                    }
                    curveEngine.taskManager.enqueueTask(task)
                    // Records this task as the newest for the coord, so an older AsyncTileTask for
                    // the same coord that has not executed yet does nothing.
                    tileLastUpdateTimeMap[tileCoord] = task.createTimeInMilli
                }
            } else {
                // 有限页面：按Y轴分组的批量瓦片任务
                val batchGroups = mutableMapOf<Int, ArrayList<TileCoord>>()
                // Groups coords by row, and each row becomes one AsyncBatchTileTask. Example:
                // (0,0), (1,0) and (0,1) give row 0 = [(0,0), (1,0)] and row 1 = [(0,1)].
                updateList.forEach { tileCoord ->
                    if (!batchGroups.containsKey(tileCoord.y)) {
                        batchGroups[tileCoord.y] = arrayListOf()
                    }
                    batchGroups[tileCoord.y]?.add(tileCoord)
                }
                // 确定最后一个批次（排序后最后一个key的批次）
                val sortedYKeys = batchGroups.keys.toSortedSet()
                // The keys are sorted ascending, so the last batch is the row with the highest y.
                // updateList is not empty here, so last() has a key to return.
                val lastBatchYKey = sortedYKeys.last()

                // 遍历每个Y轴组的批量任务
                sortedYKeys.forEach { yKey ->
                    val isLastTask = yKey == lastBatchYKey
                    val callback = if (isLastTask) taskCompletionCallback else null

                    val coords = ArrayList<Tile>()
                    // The task keeps a reference to coords, so the tiles added to it below are the
                    // ones it renders.
                    val task = AsyncBatchTileTask(this, coords, callback)
                    task.bNeedRefreshRender = isLastTask

                    // 收集该Y轴组的所有瓦片到一个批量任务中
                    batchGroups[yKey]?.forEach { tileCoord ->
                        coords.add(Tile(tileCoord))
                        // The batch task itself does not read this map. The stamp still makes any
                        // older AsyncTileTask for this coord skip.
                        tileLastUpdateTimeMap[tileCoord] = task.createTimeInMilli
                    }

                    curveEngine.taskManager.enqueueTask(task)
                }
            }

        }
    }
    /**
     * Renders one row of tiles in a single GL task. Each tile starts without a texture, so
     * renderTile acquires one. onRenderCompleted installs the tiles that got a texture, replacing
     * and recycling any previous entry.
     */
    class AsyncBatchTileTask(private var tileSystem: TileSystem, private var tiles: List<Tile>,
                             private val callback: TaskCallback? = null) : BaseAsyncGLTask() {
        private var startTime: Long = 0
        private var texturePool = tileSystem.texturePool
        /**
         * When no tile in the batch was rendered, this decides whether a forced multi-buffer
         * render is requested.
         */
        protected var bRequestRenderWhenNoGLCommandExecuted:Boolean = true
        override fun execute(res: TileRenderResource): Boolean {
            var bAnyTileRendered = false
            // Results of a task created before the last clearAllTiles are dropped, and
            // onRenderCompleted recycles their textures. updateNewCurve resets clearTimeInMilli to
            // 0, so every later task passes this check.
            if(createTimeInMilli >= tileSystem.clearTimeInMilli){
                startTime = Instant.now().toEpochMilli()
                // renderTile returns false, and removes the coord's tilesMap entry, when the
                // tile's area no longer has curves.
                tiles.forEach {
                    val area = tileSystem.getTileArea(it)

                    // A tile in an area the curve system reports as unstable is skipped. It keeps
                    // no texture, so onRenderCompleted ignores it.
                    var tileRendered = if(tileSystem.curveEngine.curveSystem.isAreaUnstable(area)){
                        false
                    } else tileSystem.renderTile(it, res)
                    if(tileRendered)
                        bAnyTileRendered = true
                }
                if(bAnyTileRendered)
                    // A fence is created only when GL commands were actually issued for at least
                    // one tile.
                    syncHandle = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
                else{
                    // With nothing drawn there is no fence to wait on. The layer is marked dirty
                    // and, by default, a forced render is requested.
                    tileSystem.markDirty()
                    if(bRequestRenderWhenNoGLCommandExecuted){
                        tileSystem.curveEngine.requestMultiBufferRender(MiCurveEngine.ERefreshReason.Force)
                    }
                }
            }
            // The callback runs even when the clear check skipped all work, so the batch opened by
            // startTaskBatch is still completed.
            callback?.onTaskCompleted(this)
            return bAnyTileRendered
        }

        /**
         * A task older than the last clear returns every texture it holds. Otherwise each textured
         * tile is checked again for instability before it replaces the current entry for its
         * coord.
         */
        override fun onRenderCompleted() {
            if(createTimeInMilli < tileSystem.clearTimeInMilli){
                tiles.forEach{
                    texturePool.recycleTileTexture(it.textureId)
                }
            }else{
                val tilesArea = RectF()
                tiles.forEach{
                    if(it.textureId > 0){
                        val area = tileSystem.getTileArea(it)
                        val isUnstable = tileSystem.curveEngine.curveSystem.isAreaUnstable(area)
                        // The area may have become unstable after execute. The new texture is then
                        // dropped and the existing entry for the coord stays.
                        if(isUnstable){
                            texturePool.recycleTileTexture(it.textureId)
                            return@forEach
                        }
                        if(tileSystem.tilesMap.containsKey(it.coord)){
                            tileSystem.tilesMap[it.coord]?.let { oldTile ->
                                texturePool.recycleTileTexture(oldTile.textureId)
                            }
                        }
                        tileSystem.tilesMap[it.coord] = it
                        tilesArea.union(tileSystem.getTileArea(it))
                    }
                }
                // Passes the union of the installed tiles' areas, which is an empty RectF when
                // none were installed.
                tileSystem.curveEngine.dataManager.updateInfiniteBoundary(tilesArea)
                val duration = Instant.now().toEpochMilli() - startTime
                tileSystem.markDirty()
            }
        }
    }

    /**
     * Renders the whole current screen rect into a new screen-sized texture. Construction marks it
     * as the newest screen task, execute renders only if it is still the newest and the area is
     * stable, and onRenderCompleted swaps the result into the fullscreen tile.
     */
    class AsyncScreenTask(inTileSystem: TileSystem) : BaseAsyncGLTask() {
        val screenTile = FullscreenTile()
        private var tileSystem = inTileSystem
        private val texturePool = inTileSystem.texturePool
        /**
         * Constructing the task is enough to supersede every earlier screen task that has not
         * executed yet.
         */
        init {
            inTileSystem.fullscreenTileLastUpdateTime = createTimeInMilli
        }
        override fun execute(res: TileRenderResource): Boolean {
            val isUnstable = tileSystem.curveEngine.curveSystem.isAreaUnstable(screenTile.screenRect)
            if(isUnstable)
                return false
            // A newer AsyncScreenTask has been created since this one, so only the newer one
            // renders.
            if(createTimeInMilli < tileSystem.fullscreenTileLastUpdateTime)
                return false
            Log.d(TAG, "xl-- fullscreen execute: ${screenTile.screenRect}")
            // Two screen textures are acquired: the target, and a temporary one bound to
            // tmpScreenFramebufferId for the curve renderer. The temporary one is returned to the
            // pool on completion.
            screenTile.texture = tileSystem.acquireScreenTexture()
            screenTile.screenTmpTex = tileSystem.acquireScreenTexture()
            res.bindTileTexToFramebuffer(screenTile.texture.texId)
            GLUtils.bindTextureToFramebuffer(res.tmpScreenFramebufferId, screenTile.screenTmpTex.texId)
            tileSystem.renderScreenTile(screenTile,
                res.getCurrentFramebufferId(), res.tmpScreenFramebufferId, screenTile.screenTmpTex.texId)
            //An sync object is added to the server's command stream,
            // and GL_SYNC_GPU_COMMANDS_COMPLETE ensures that the sync object is set when all previous commands have been processed by the graphics pipeline.
            syncHandle = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            return true
        }

        /**
         * The result is installed only if the task is newer than the last clear and the screen
         * area is stable. The previous fullscreen texture goes back to the pool. Otherwise both
         * acquired textures are returned.
         */
        override fun onRenderCompleted() {
            if(createTimeInMilli >= tileSystem.clearTimeInMilli &&
                    !tileSystem.curveEngine.curveSystem.isAreaUnstable(screenTile.screenRect)){
                if(tileSystem.fullscreenTile.texture.isValid()){
                    texturePool.recycleScreenTexture(tileSystem.fullscreenTile.texture)
                }
                tileSystem.fullscreenTile.texture = screenTile.texture
                tileSystem.fullscreenTile.screenRect = screenTile.screenRect
                texturePool.recycleScreenTexture(screenTile.screenTmpTex)
                Log.e(TAG, "xl- fullscreen render end")
                tileSystem.markDirty()
            }else{
                texturePool.recycleScreenTexture(screenTile.texture)
                texturePool.recycleScreenTexture(screenTile.screenTmpTex)
            }
        }
    }
    /**
     * Renders a single tile; used for infinite pages. It skips rendering if it was created before
     * the last clear, or if a newer task for the same coord exists.
     */
    class AsyncTileTask(inTileSystem: TileSystem,inCoord: TileCoord, private val callback: TaskCallback? = null) :
        BaseAsyncGLTask() {
        private val tile:Tile = Tile(inCoord)
        private val tileSystem = inTileSystem
        private val texturePool = inTileSystem.texturePool
        override fun execute(res: TileRenderResource): Boolean {
            var bTileRendered = false
            if(createTimeInMilli >= tileSystem.clearTimeInMilli){
                // The map holds the newest creation time for this coord, so an older task renders
                // nothing. It still runs the callback below.
                if(tileSystem.tileLastUpdateTimeMap.containsKey(tile.coord)
                    && createTimeInMilli < tileSystem.tileLastUpdateTimeMap[tile.coord]!!){
                    //doing nothing
                }else{
                    bTileRendered = tileSystem.renderTile(tile,res)
                    if(bTileRendered)
                        syncHandle = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
                }
            }

            callback?.onTaskCompleted(this)
            return bTileRendered
        }

        /**
         * A task created before the last clear returns its texture. Otherwise the tile replaces
         * the current entry for its coord, whose texture is recycled.
         */
        override fun onRenderCompleted() {
            if(createTimeInMilli < tileSystem.clearTimeInMilli){
                texturePool.recycleTileTexture(tile.textureId)
            }else{
                if(tileSystem.tilesMap.containsKey(tile.coord)){
                    tileSystem.tilesMap[tile.coord]?.let { oldTile ->
                        texturePool.recycleTileTexture(oldTile.textureId)
                    }
                }
                tileSystem.tilesMap[tile.coord] = tile
                if(bNeedRefreshRender)
                    tileSystem.markDirty()
                // The tile's world area is passed to updateInfiniteBoundary.
                tileSystem.curveEngine.dataManager.updateInfiniteBoundary(tileSystem.getTileArea(tile))
            }

        }


    }
    /**
     * Pending new-stroke tasks are drawn first, so the tile textures are current before
     * compositing. The layer framebuffer is cleared, and every non-dummy textured tile overlapping
     * screenRect is drawn with premultiplied-alpha blending (ONE, ONE_MINUS_SRC_ALPHA). The
     * fullscreen texture is drawn on top only if at least one tile was drawn.
     */
    override fun onRenderLayer(screenRect: RectF): Boolean {
        renderAdditiveCurveInMainThread()

        GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)
        GLES30.glClearColor(0f,0f,0f,0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
        // If no tile overlaps the screen, the fullscreen texture is not drawn either and the layer
        // stays fully transparent.
        bIsEmpty = true
        tilesMap.forEach{ item ->
            val tileArea = getTileArea(item.value)
            if(item.value.bDummy || item.value.textureId <= 0)
                return@forEach
            if (RectF.intersects(tileArea, screenRect)) {
                tileRenderer.drawRect(tileArea,screenRect, item.value.textureId, false,false)
                bIsEmpty = false
            }
        }
        if (!bIsEmpty) {
            if(shouldShowFullscreenTile() && fullscreenTile.texture.isValid()){
                // ONE/ZERO makes the fullscreen texture overwrite the tile pixels instead of
                // blending over them. That texture holds the screen rect at screen-pixel
                // resolution, which is finer than the tiles' one pixel per world unit once zoom
                // exceeds 1. Blending is then restored to premultiplied alpha.
                GLES30.glBlendFuncSeparate( GLES30.GL_ONE, GLES30.GL_ZERO,GLES30.GL_ONE, GLES30.GL_ZERO)
                tileRenderer.drawRect(fullscreenTile.screenRect, screenRect, fullscreenTile.texture.texId,false,false)
                GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,
                    GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
            }
        }

        return true
    }
    /**
     * The queue lock is held only to check and poll, never while rendering, so updateNewCurve can
     * keep adding tasks meanwhile. Each curve's vertex buffer is built once in screen space and
     * reused for the fullscreen texture and every tile before being released.
     */
    private fun renderAdditiveCurveInMainThread(){
        while (synchronized(curveTasksToExecuteInMainThread){ curveTasksToExecuteInMainThread.isNotEmpty() }){
            val curveTask = synchronized(curveTasksToExecuteInMainThread){ curveTasksToExecuteInMainThread.poll() }
            if(curveTask == null || curveTask.dataCurve == null)
                continue

            val dataCurve = curveTask.dataCurve!!
            // Pixels per world unit on screen. Example: a 2000-pixel-wide screen showing 1000
            // world units gives 2.
            val scaleFactor =
                curveEngine.screenWidthInPixel/curveEngine.screenAreaWS.width()
            val screenRectSS = curveEngine.screenAreaSS
            // The property array is built and passed while holding the curve's lock, in the same
            // layout renderArea uses. No previous buffer is passed (0, false), whereas renderArea
            // passes the buffer built so far.
            val pBuffer = synchronized(dataCurve.mLockObj){
                val property = floatArrayOf(
                    dataCurve.curveProp.penType.value.toFloat(),
                    dataCurve.curveProp.penSize, dataCurve.drawRatio, scaleFactor,
                    screenRectSS.left,
                    screenRectSS.top, screenRectSS.right, screenRectSS.bottom,
                    dataCurve.sensitivity, dataCurve.tipSize
                )
                MiCurveNative.nativeGenCurveVertexBuffer(dataCurve.mOriginPoints, property, 0, false)
            }
            // With no fullscreen texture yet, one is acquired and cleared before the stroke is
            // drawn. An existing one is drawn onto directly. A temporary screen texture is
            // acquired per task and returned after the loop.
            if(curveTask.bHasFullScreenTile){
                if(fullscreenTile.texture.isNotValid()){
                    fullscreenTile.texture = acquireScreenTexture()
                    tileRenderRes.bindTileTexToFramebuffer(fullscreenTile.texture.texId)
                    GLES30.glClearColor(0f, 0f, 0f, 0f)
                    GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
                } else {
                    tileRenderRes.bindTileTexToFramebuffer(fullscreenTile.texture.texId)
                }
                curveTask.screenTile.screenTmpTex = acquireScreenTexture()
                GLUtils.bindTextureToFramebuffer(tileRenderRes.tmpScreenFramebufferId, curveTask.screenTile.screenTmpTex.texId)
                GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel,curveEngine.screenHeightInPixel)
                val fullscreenTileRectSS = curveEngine.getScreenSpaceRectFromWorldSpaceRect(fullscreenTile.screenRect)
                // A differing rect is only logged. The stroke is still drawn using the fullscreen
                // tile's own screen rect.
                if(screenRectSS != fullscreenTileRectSS){
                    Log.d(TAG, "xl-- renderAdditiveCurve area: ${screenRectSS}, fullscreen tile area: ${fullscreenTileRectSS}")
                }
                curveRenderer.renderCurve( dataCurve, fullscreenTileRectSS,
                    tileRenderRes.getCurrentFramebufferId(),
                    tileRenderRes.tmpScreenFramebufferId,
                    curveTask.screenTile.screenTmpTex.texId,
                    scaleFactor, pBuffer, true)
            }
            // An existing tile keeps its texture and content and the curve is added to it. A coord
            // without a texture yet is inserted and cleared once before drawing.
            curveTask.tiles.forEach{tile->
                val bTileNeverRenderred =
                    if((tilesMap[tile.coord]?.textureId ?: 0) > 0) {
                        tile.textureId = (tilesMap[tile.coord]?.textureId?:0)
                        false

                    } else{
                        tilesMap[tile.coord] = tile
                        true
                    }
                // A newly inserted tile has no texture yet. It is the same object now stored in
                // tilesMap, so the id acquired here is visible through the map.
                if(tile.textureId <= 0){
                    tile.textureId = texturePool.acquireTileTexture()
                }
                tileRenderRes.bindTileTexToFramebuffer(tile.textureId)
                GLES30.glViewport(0, 0, TILE_TEXTURE_SIZE,TILE_TEXTURE_SIZE)

                GLES30.glClearColor(0f, 0f, 0f, 0f)
                if(bTileNeverRenderred){
                    GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
                }

                // Scale 1 matches the tiles' one pixel per world unit.
                val tileRectSS = curveEngine.getScreenSpaceRectFromWorldSpaceRect(getTileArea(tile.coord))
                curveRenderer.renderCurve(dataCurve,tileRectSS,
                    tileRenderRes.getCurrentFramebufferId(),
                    tileRenderRes.tmpFramebufferId,
                    tileRenderRes.tmpTextureId,
                    1f, pBuffer, true)
            }
            // The vertex buffer and the curve's point list are released only after every target
            // has been drawn.
            MiCurveNative.nativeReleaseVertexBuffer(pBuffer)
            dataCurve.releasePointList()
            // The temporary screen texture exists only when the fullscreen path ran.
            if(curveTask.bHasFullScreenTile && curveTask.screenTile.screenTmpTex.isValid()){
                texturePool.recycleScreenTexture(curveTask.screenTile.screenTmpTex)
            }
        }
    }

    /**
     * If the coord no longer has curves, the tilesMap entry for that coord is removed and recycled
     * and false is returned. Otherwise the passed tile gets a texture if it lacks one and its area
     * is rendered into it at 1024×1024, with a clear first.
     */
    private fun renderTile(tile:Tile, res:TileRenderResource):Boolean {
        if(!doesTileCoordHasCurve(tile.coord)){
            recycleTile(tile.coord)
            return false
        }
        if(tile.textureId <= 0){
            tile.textureId = texturePool.acquireTileTexture()
        }
        res.bindTileTexToFramebuffer(tile.textureId)
        renderArea(
            getTileArea(tile),
            res.getCurrentFramebufferId(),
            res.tmpFramebufferId,
            res.tmpTextureId)
        return true
    }
    /**
     * Renders the fullscreen tile's world rect at the screen's pixel size, so its scale factor is
     * pixels per world unit on screen.
     */
    private fun renderScreenTile(tile:FullscreenTile, framebufferId:Int,
                                 tmpFramebufferId: Int, tmpTextureId: Int) {
        renderArea( tile.screenRect, framebufferId, tmpFramebufferId,tmpTextureId,
            curveEngine.screenWidthInPixel,curveEngine.screenHeightInPixel)
    }
    /**
     * Fetches the curves in the area, sets scaleFactor to widthPixel / area.width(), binds and
     * optionally clears the target, and draws each combined group. A curve group gets one vertex
     * buffer that every curve in it appends to, rendered once. isDestroyCalled is checked before
     * starting, per group and per curve, so teardown stops drawing early.
     */
    fun renderArea(area:RectF,framebufferId:Int,
                   tmpFramebufferId:Int, tmpTextureId:Int,
                   widthPixel:Int = TILE_TEXTURE_SIZE,heightPixel:Int = TILE_TEXTURE_SIZE,
                   bNeedClear:Boolean = true){
        if(curveEngine.isDestroyCalled.get())
            return

        val renderAreaRequestedTime = Instant.now().toEpochMilli()
        val dataCurves = getCurvesByRectF(area)
        val scaleFactor = widthPixel/area.width()
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId)
        GLES30.glViewport(0, 0,widthPixel,heightPixel)
        if(bNeedClear){
            GLES30.glClearColor(0f, 0f, 0f, 0f)
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        }
        val combinedCurves = combineCurves(dataCurves)

        for (combinedCurveList in combinedCurves) {
            if(curveEngine.isDestroyCalled.get())
                break

            when (combinedCurveList.first().type) {
                // type 1: curve
                1.toShort() -> {
                    val timenow = Instant.now().toEpochMilli()
                    var pBuffer: Long = 0L
                    for (curve in combinedCurveList) {
                        if(curveEngine.isDestroyCalled.get())
                            break

                        // Curves without origin points add nothing to the buffer. If every curve
                        // in a group lacks points, pBuffer stays 0.
                        if (curve.mOriginPoints != 0L) {
                            synchronized(curve.mLockObj){
                                val property = floatArrayOf(
                                    curve.curveProp.penType.value.toFloat(), curve.curveProp.penSize, curve.drawRatio, scaleFactor,
                                    area.left, area.top, area.right, area.bottom,
                                    curve.sensitivity, curve.tipSize
                                )
                                pBuffer = MiCurveNative.nativeGenCurveVertexBuffer(
                                    curve.mOriginPoints,
                                    property,
                                    pBuffer,
                                    pBuffer != 0L
                                )
                            }
                        }

                    }
                    val timeAfterGenVB = Instant.now().toEpochMilli()
                    // The whole group is drawn with the first curve's properties. This holds
                    // because canCombine required the same type, pen type, color and alpha across
                    // the group.
                    curveRenderer.renderCurve( combinedCurveList.first(), area, framebufferId,
                        tmpFramebufferId, tmpTextureId, scaleFactor,pBuffer)

                }
                // type 28: shape
                28.toShort() -> {
                    // canCombine never merges this type, so each such group contains exactly one
                    // shape.
                    shapeRenderer.render(combinedCurveList.first() as DataShape,framebufferId,area, curveEngine.getDrawRatio())
                }
                else -> {}
            }
        }


    }
    /**
     * Returns the current fullscreen texture to the pool and replaces it with a new ScreenTexture.
     */
    fun recycleFullscreenTile() {
        texturePool.recycleScreenTexture(fullscreenTile.texture)
        fullscreenTile.texture = ScreenTexture()
    }
    /**
     * Does nothing if the coord has no entry.
     */
    fun recycleTile(coord: TileCoord) {
        val tile = tilesMap.remove(coord)
        if(tile != null)
            texturePool.recycleTileTexture(tile.textureId)
    }
    /**
     * Only refreshes coords already tracked and never adds a new entry.
     */
    fun updateTileLastUpdateTime(x:Int,y:Int,timeInMilli:Long) {
        if(tileLastUpdateTimeMap.containsKey(TileCoord(x,y)))
            tileLastUpdateTimeMap[TileCoord(x,y)]=timeInMilli
    }
    fun getTileArea(tile:Tile): RectF {
        return getTileArea(tile.coord)
    }
    private fun getTileArea(coord: TileCoord): RectF {
        return getTileArea( coord.x,  coord.y)
    }
    /**
     * Example: (2, -1) gives left 2048, top -1024, right 3072, bottom 0. Negative coords are
     * valid.
     */
    private fun getTileArea( x:Int, y:Int): RectF {
        return RectF(x* TILE_SIZEF, y* TILE_SIZEF, (x+1)* TILE_SIZEF, (y+1)* TILE_SIZEF)
    }

    private fun doesTileNeedDestroy( x:Int,  y:Int): Boolean {
        return doesTileNeedDestroy(TileCoord(x,y))
    }
    /**
     * On finite pages, a tile survives if any page overlapping the tile intersects destroyRect,
     * even if the tile itself lies outside it. A tile overlapping no page is destroyed. On
     * infinite pages the tile must touch destroyRect, counting shared edges.
     */
    private fun doesTileNeedDestroy(coord: TileCoord) : Boolean {
        val tileArea = getTileArea(coord)
        if(!curveEngine.isInfinite){
            var tileShouldDestroy = true
            curveEngine.pageSystem.loopPagesInTargetArea(tileArea){ _, pageData ->
                val pageArea =  pageData.area
                if(RectF.intersects(pageArea, destroyRect)){
                    tileShouldDestroy = false
                }
            }
            return tileShouldDestroy
        }
        return !isIntersect(tileArea, destroyRect)
    }
    /**
     * Dummy placeholders count as present.
     */
    fun hasTile( x:Int, y:Int): Boolean {
        return tilesMap.containsKey(TileCoord(x,y))
    }
    fun getTile( x:Int, y:Int): Tile? {
        if(hasTile(x,y))
            return tilesMap[TileCoord(x,y)]
        else
            return null
    }
    /**
     * Without pages, the world rect is scaled by the save ratio and fetched once. With pages, each
     * overlapping page is handled on its own: the rect is clipped to the page, shifted into
     * page-local space by the page origin, scaled, and fetched with the page id.
     * penEngine.mCanvasOperator must be set, because the !! throws otherwise.
     */
    private fun  getCurvesByRectF(inRectF: RectF): MutableList<DataCurve> {

        val mCanvasOperator = curveEngine.penEngine.mCanvasOperator!!
        val drawRatio = mCanvasOperator.getSaveRatio()
        val curves =  if(curveEngine.pageMode != MiCurveEngine.EPageMode.Paginated){
            // cal in save-area coordinate
            val tempRectF = RectF(inRectF.left * drawRatio, inRectF.top * drawRatio,
                inRectF.right * drawRatio, inRectF.bottom * drawRatio)
            curveFetcher.getDesiredCurves(tempRectF)
        }else{
            val curves = mutableListOf<DataCurve>()
            // 循环目标区域内的分页页面
            curveEngine.pageSystem.loopPagesInTargetArea(inRectF) { _, pageData ->
                // 获取页面绘制区域
                val pageDrawingArea = pageData.area
                // 计算实际要绘制的区域（处理边界情况）
                val effectiveDrawingRectF = RectF(inRectF)
                effectiveDrawingRectF.intersect(pageDrawingArea)
                Log.e(TAG, "xl-- getCurvesByRectF: $inRectF, ${inRectF.width()} * ${inRectF.height()}")

                // 转换到页面局部坐标系
                val localRectF = RectF(effectiveDrawingRectF)
                // Example: page origin (0, 3000), clipped rect 0..1024 × 3072..4096, save ratio 2.
                // The local rect is 0..1024 × 72..1096 and the save rect is 0..2048 × 144..2192.
                localRectF.left -= pageData.originXInWS
                localRectF.right -= pageData.originXInWS
                localRectF.top -= pageData.originYInWS
                localRectF.bottom -= pageData.originYInWS

                // cal start in save-area coordinate
                val tempRectF = RectF(localRectF.left * drawRatio, localRectF.top * drawRatio,
                    localRectF.right * drawRatio, localRectF.bottom * drawRatio)
                // cal end

                // 从curveFetcher获取相交的曲线
                val pageCurves = curveFetcher.getDesiredCurves(tempRectF, pageData.id)
                pageCurves.forEach {
                    // Writes the page origin onto the fetched curve objects themselves, so the
                    // offset stays on them after this call.
                    it.renderOffsetX = pageData.originXInWS
                    it.renderOffsetY = pageData.originYInWS
                }
                curves.addAll(pageCurves)
                Log.e(
                    TAG,
                    "xl-- getCurves page[${pageData.id}] space: ${localRectF}, curve count: ${pageCurves.size}"
                )
            }
            return curves
        }
        return curves.toMutableList()

    }

    /**
     * Visits coords row by row (y outer) from floor(left / 1024) through floor(right / 1024),
     * keeping only tiles that RectF.intersects reports, which excludes tiles that merely touch an
     * edge. Example: area x 1000..2048 yields candidates 0, 1 and 2, and x = 2 (2048..3072) only
     * touches, so only 0 and 1 run.
     */
    fun loopAreaWithTileCoord( area:RectF, operation: (x:Int, y:Int)->Unit) {
        val startX = floor(area.left/TILE_SIZEF).toInt()
        val endX = floor(area.right/ TILE_SIZEF).toInt() + 1
        val startY = floor(area.top/ TILE_SIZEF).toInt()
        val endY = floor(area.bottom/ TILE_SIZEF).toInt() + 1
        for(i in startY until endY){
            for(j in startX until endX){
                if(RectF.intersects(area, getTileArea(j,i)))
                    operation(j,i)
            }
        }
    }

    private fun doesTileCoordHasCurve(coord:TileCoord): Boolean {
        val areaRect = getTileArea(coord)
        return doesAreaHasCurve(areaRect)
    }
    /**
     * Uses the same coordinate transform as getCurvesByRectF, without writing render offsets. With
     * pages, the result is true if any overlapping page reports a curve, and every page is still
     * queried.
     */
    fun doesAreaHasCurve(inRectF: RectF): Boolean {
        var bHasCurve = false
        val mCanvasOperator = curveEngine.penEngine.mCanvasOperator!!
        val drawRatio = mCanvasOperator.getSaveRatio()
        if(curveEngine.pageMode != MiCurveEngine.EPageMode.Paginated) {
            val tempRectF = RectF(inRectF.left * drawRatio, inRectF.top * drawRatio,
                inRectF.right * drawRatio, inRectF.bottom * drawRatio)
            bHasCurve =  curveFetcher.doesAreaHasDesiredCurve(tempRectF)
        }else{
            // 循环目标区域内的分页页面
            curveEngine.pageSystem.loopPagesInTargetArea(inRectF) { _, pageData ->
                // 获取页面绘制区域
                val pageDrawingArea = pageData.area
                // 计算实际要绘制的区域（处理边界情况）
                val effectiveDrawingRectF = RectF(inRectF)
                effectiveDrawingRectF.intersect(pageDrawingArea)

                // 转换到页面局部坐标系
                val localRectF = RectF(effectiveDrawingRectF)
                localRectF.left -= pageData.originXInWS
                localRectF.right -= pageData.originXInWS
                localRectF.top -= pageData.originYInWS
                localRectF.bottom -= pageData.originYInWS


                // calculate rect to save coordinate
                val tempRectF = RectF(localRectF.left * drawRatio, localRectF.top * drawRatio,
                    localRectF.right * drawRatio, localRectF.bottom * drawRatio)

                // 检查该区域是否有曲线（使用当前页面索引）
                if(curveFetcher.doesAreaHasDesiredCurve(tempRectF, pageData.id)) {
                    bHasCurve = true
                }
            }
        }

        return bHasCurve
    }
    /**
     * Reflects the most recent onRenderLayer pass.
     */
    fun isEmpty():Boolean{
        return bIsEmpty
    }
    /**
     * Inclusive test: rectangles that only share an edge count as intersecting, unlike
     * RectF.intersects.
     */
    private fun isIntersect(rect1: RectF, rect2: RectF): Boolean {
        return !(rect1.left > rect2.right ||
                rect1.top > rect2.bottom ||
                rect1.right < rect2.left ||
                rect1.bottom < rect2.top)
    }

    private fun getScaledRect(rect: RectF, scaleValue: Float): RectF {
        val halfExtraWidth = rect.width() * (scaleValue - 1f) * 0.5f
        val halfExtraHeight = rect.height() * (scaleValue - 1f) * 0.5f
        return RectF(rect.left - halfExtraWidth, rect.top - halfExtraHeight,
            rect.right + halfExtraWidth, rect.bottom + halfExtraHeight)
    }

    /**
     * Both getters return copies, so callers cannot change the system's rects.
     */
    fun getPreloadArea(): RectF {
        return RectF(preloadRect)
    }
    fun getDestroyArea(): RectF {
        return RectF(destroyRect)
    }


    /**
     * The fullscreen tile is shown only when the camera scale
     * is larger than FULLSCREEN_TILE_SHOW_THRESHOLD.
     */

    fun shouldShowFullscreenTile(): Boolean {
        return curveEngine.camera.getFactorScale() > FULLSCREEN_TILE_SHOW_THRESHOLD
    }

    /**
     * Nothing in this class resets the flag.
     */
    fun setDataReady() {
        bIsDataReady = true
    }

    /**
     * Renders the requested area once into temporary textures sized from the area, then copies
     * that image into the fullscreen texture and/or every overlapping tile texture, and deletes
     * the temporaries. New tiles are collected here and become visible only in onRenderCompleted.
     * Existing tiles are updated in place during execute.
     */
    open class AsyncUpdateAreaTask(private var tileSystem: TileSystem, private val inRectWS: RectF, private val inRectSS: RectF, private val screenRectWS: RectF,
                                   private val bFullscreen:Boolean,
                                   private val bIncludeTiles: Boolean,
                                   bCheckUnstableArea:Boolean = false): BaseAsyncGLTask() {
        private val bCheckUnstableArea = bCheckUnstableArea
        private val renderAreaWS = getAlignedRect(inRectWS)
        private val renderAreaSS = getAlignedRect(inRectSS)
        private val newlyCreatedTile =ArrayList<Tile>()
        /**
         * Grows the rect outward to whole units. Example: 10.3..20.7 becomes 10..21.
         */
        private fun getAlignedRect(inRect: RectF):RectF{
            return RectF(floor(inRect.left),floor(inRect.top),
                ceil(inRect.right),ceil(inRect.bottom))
        }
        override fun execute(res: TileRenderResource): Boolean {
            if(!bFullscreen && !bIncludeTiles)
                return false
            // For the fullscreen case the temporary texture is sized from the screen-space rect
            // (screen pixels). For tiles-only it is sized from the world rect, one pixel per unit
            // like the tiles. getLimitedTextureSize may cap the size.
            val areaForCreateRT = if(bFullscreen) renderAreaSS else renderAreaWS
            val textureSize = GLUtils.getLimitedTextureSize(areaForCreateRT.width(),areaForCreateRT.height())
            val width = textureSize.x
            val height = textureSize.y
            // The instability check runs before any GL object is created, and again after
            // rendering because the area may become unstable meanwhile. In that case the render is
            // discarded and the temporaries are deleted.
            if(bCheckUnstableArea && tileSystem.curveEngine.curveSystem.isAreaUnstable(renderAreaWS)){
                return false
            }
            val fboId = GLUtils.createTexture(width, height)
            val tmpfboId = GLUtils.createTexture(width, height)
            val framebufferId = GLUtils.createFramebufferFromTexture(fboId)
            val tmpframebufferId = GLUtils.createFramebufferFromTexture(tmpfboId)

            tileSystem.renderArea(renderAreaWS, framebufferId, tmpframebufferId, tmpfboId, width, height)
            if(bCheckUnstableArea && tileSystem.curveEngine.curveSystem.isAreaUnstable(renderAreaWS)){
                GLUtils.deleteFramebuffer(framebufferId)
                GLUtils.deleteFramebuffer(tmpframebufferId)
                GLUtils.deleteTexture(fboId)
                GLUtils.deleteTexture(tmpfboId)
                XLog.i(TileSystem.TAG, "---- updateArea: unstable area")
                return false
            }

            if(bFullscreen){
                // A fullscreen texture for another screen rect is not written to. A rebuild is
                // queued instead, and the copy below is skipped because the rects differ.
                if(tileSystem.fullscreenTile.texture.isValid() && tileSystem.fullscreenTile.screenRect != screenRectWS){
                    Log.d(TileSystem.TAG, "xl-- AsyncUpdateAreaTask: fullscreen buffer has wrong position, recreate it.")
                    val task = AsyncScreenTask(tileSystem)
                    task.screenTile.screenRect = screenRectWS
                    tileSystem.curveEngine.taskManager.enqueueTask(task)
                }
                if(tileSystem.fullscreenTile.texture.isValid() &&
                        tileSystem.fullscreenTile.screenRect == screenRectWS){
                    // The temporary framebuffer is re-pointed at the fullscreen texture; its own
                    // texture is not needed after renderArea. The target rect is passed with top
                    // and bottom swapped, unlike the drawRect calls in onRenderLayer.
                    GLUtils.bindTextureToFramebuffer(tmpframebufferId, tileSystem.fullscreenTile.texture.texId)
                    GLES30.glViewport(0, 0,tileSystem.curveEngine.screenWidthInPixel,tileSystem.curveEngine.screenHeightInPixel)
                    // ONE/ZERO replaces the destination pixels with the re-rendered ones instead
                    // of blending over them. Strokes removed from the area, for example by the
                    // eraser path, therefore disappear from the cached texture.
                    GLES30.glBlendFuncSeparate( GLES30.GL_ONE, GLES30.GL_ZERO,GLES30.GL_ONE, GLES30.GL_ZERO)
                    val reversedArea = RectF(screenRectWS.left, screenRectWS.bottom, screenRectWS.right, screenRectWS.top)
                    tileSystem.tileRenderer.drawRect(renderAreaWS,reversedArea, fboId,false)
                    GLES30.glBlendFuncSeparate( GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
                }
            }
            if(bIncludeTiles){
                tileSystem.loopAreaWithTileCoord(renderAreaWS){ x:Int, y:Int ->
                    val coord = TileCoord(x,y)
                    // A coord that still has curves and lies within range either gets a new
                    // cleared texture, when it is missing or only a dummy, or reuses its live
                    // texture. Any other coord has its tile recycled, which covers a tile whose
                    // strokes were all removed.
                    val texId = if(tileSystem.doesTileCoordHasCurve(coord)
                        && !tileSystem.doesTileNeedDestroy(x,y)){
                        val needCreate = !tileSystem.tilesMap.containsKey(coord) ||
                                    (tileSystem.tilesMap.containsKey(coord) &&
                                            tileSystem.tilesMap[coord]!!.bDummy)
                        if(needCreate){
                            val tile = Tile(x,y)
                            tile.textureId = tileSystem.texturePool.acquireTileTexture()
                            newlyCreatedTile.add(tile)
                            GLUtils.bindTextureToFramebuffer(tmpframebufferId, tile.textureId)
                            GLES30.glViewport(0, 0,TILE_TEXTURE_SIZE,TILE_TEXTURE_SIZE)
                            GLES30.glClearColor(0f, 0f, 0f, 0f)
                            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
                            tile.textureId
                        }else if(tileSystem.tilesMap.containsKey(coord)){
                            tileSystem.tilesMap[coord]!!.textureId
                        }else
                            -1
                    }else{
                        tileSystem.recycleTile(coord)
                        -1
                    }
                    // Draws the rendered area into the tile's viewport at its world position with
                    // replace blending, then restores premultiplied-alpha blending.
                    if(texId > 0){
                        GLUtils.bindTextureToFramebuffer(tmpframebufferId, texId)
                        GLES30.glViewport(0, 0,TILE_TEXTURE_SIZE,TILE_TEXTURE_SIZE)
                        GLES30.glBlendFuncSeparate( GLES30.GL_ONE, GLES30.GL_ZERO,GLES30.GL_ONE, GLES30.GL_ZERO)
                        val area = tileSystem.getTileArea(x,y)
                        val reversedArea = RectF(area.left, area.bottom, area.right, area.top)
                        tileSystem.tileRenderer.drawRect(renderAreaWS,reversedArea, fboId,false)
                        GLES30.glBlendFuncSeparate( GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
                    }
                }
            }

            // The temporary textures and framebuffers are deleted once their draw commands are
            // issued, and a sync handle is created for this task's GL work.
            GLUtils.deleteFramebuffer(framebufferId)
            GLUtils.deleteFramebuffer(tmpframebufferId)
            GLUtils.deleteTexture(fboId)
            GLUtils.deleteTexture(tmpfboId)
            createSyncHandle()
            return true
        }

        /**
         * Installs each new tile, recycling the texture of whatever entry it replaces (a dummy or
         * a tile installed meanwhile), then marks the layer dirty. There is no clear-time check
         * here.
         */
        override fun onRenderCompleted() {
            newlyCreatedTile.forEach {
                if(tileSystem.tilesMap.containsKey(it.coord)){
                    tileSystem.tilesMap[it.coord]?.let { oldTile ->
                        tileSystem.texturePool.recycleTileTexture(oldTile.textureId)
                    }
                }
                tileSystem.tilesMap[it.coord] = it

            }
            tileSystem.markDirty()
        }
    }

}
