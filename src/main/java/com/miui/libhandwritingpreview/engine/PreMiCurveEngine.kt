/*
 * Drives a layered OpenGL preview of handwriting content: it owns the renderers, a texture pool, a
 * camera and per-layer systems, and sets them up on the GL thread. Each frame it drains queued GL
 * tasks, renders every layer into its own texture over the camera's world-space view area,
 * composes those textures, and draws the result into the supplied buffer. Readiness needs three
 * flags: GL init done, first screen size seen, and start-page data loaded. Listeners queued before
 * that run once all three hold, and scene setup runs at most once. It also converts rectangles and
 * points between screen space, world space and a save space scaled by the camera's draw ratio.
 */
package com.miui.libhandwritingpreview.engine

import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import androidx.graphics.lowlatency.BufferInfo
import com.miui.libhandwritingpreview.PreCurveEngineRenderService
import com.miui.libhandwritingpreview.manager.PreAsyncGLTaskManager
import com.miui.libhandwritingpreview.manager.PreDataManager
import com.miui.libhandwritingpreview.render.PreBgRenderer
import com.miui.libhandwritingpreview.render.PreCropFrameRenderer
import com.miui.libhandwritingpreview.render.PreDashedLineRenderer
import com.miui.libhandwritingpreview.render.PrePageMaskRender
import com.miui.libhandwritingpreview.system.PreBaseEngineStruct
import com.miui.libhandwritingpreview.system.PreBgSystem
import com.miui.libhandwritingpreview.system.PreCamera
import com.miui.libhandwritingpreview.system.PreComposeSystem
import com.miui.libhandwritingpreview.system.PreCurveSystem
import com.miui.libhandwritingpreview.system.PreExportSystem
import com.miui.libhandwritingpreview.system.PreHighLightSystem
import com.miui.libhandwritingpreview.system.PreImageSystem
import com.miui.libhandwritingpreview.system.PrePageSystem
import com.miui.libhandwritingpreview.system.PreTextSystem
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.microedition.khronos.egl.EGLContext
import kotlin.math.max
import xc.engine.api.listener.LoadingIndicatorCallback
import xc.engine.api.listener.RequestDrawCallback
import xc.engine.core.graphics.engine.TileRenderer
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.core.TexturePool
import xc.engine.core.graphics.engine.renderers.BlendRenderer
import xc.engine.core.graphics.engine.renderers.CurveRenderer
import xc.engine.core.graphics.engine.renderers.ImageRenderer
import xc.engine.core.graphics.engine.renderers.ShapeRenderer
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.core.graphics.opengl.GLRenderUtil
import xc.engine.operate.edit.select.ISelectOperator
import xc.engine.utils.XLog
import xc.richtext.data.SpannedData
import xc.richtext.view.SpannedLayoutModel

/**
 * penEngine supplies the Context for lazy init and dark-mode checks, and the select operator
 * queried by the shape-edit helpers.
 */
class PreMiCurveEngine constructor(var penEngine: PenPreEngine) {

    companion object {
        private const val TAG = "PreMiCurveEngine"
    }

    lateinit var glContext: EGLContext

    /**
     * The service is built with this engine, and its provider is registered on the spanned model
     * in setSpannedLayoutModel.
     */
    var renderService: PreCurveEngineRenderService = PreCurveEngineRenderService(this)

    /**
     * Starting at 1 means the first real buffer size differs from the stored one and takes the
     * full resize branch, unless that buffer is itself 1 pixel wide and 1 pixel high.
     */
    var screenWidthInPixel: Int = 1
    var screenHeightInPixel: Int = 1

    /**
     * Any mode other than Infinite adds a page layer to rendering and composing, and changes how
     * realtimeDrawRatio is derived.
     */
    private var pageMode: EPageMode = EPageMode.Infinite

    val texturePool: TexturePool = TexturePool()

    /**
     * Nothing in this class adds to the list. init and onScreenResize walk it in order, and
     * destroy walks it in reverse.
     */
    var components: ArrayList<PreBaseEngineStruct> = ArrayList()

    val camera: PreCamera = PreCamera(this)
    val dataManager: PreDataManager = PreDataManager(this)

    val curveRenderer: CurveRenderer = CurveRenderer()
    val shapeRenderer: ShapeRenderer = ShapeRenderer()
    val tileRenderer: TileRenderer = TileRenderer()
    val bgRenderer: PreBgRenderer = PreBgRenderer()
    val imgRenderer: ImageRenderer = ImageRenderer()
    val blendRenderer: BlendRenderer = BlendRenderer()
    val pageMaskRenderer: PrePageMaskRender = PrePageMaskRender(this)
    val dashedLineRenderer: PreDashedLineRenderer = PreDashedLineRenderer(this)
    val cropFrameRenderer: PreCropFrameRenderer = PreCropFrameRenderer(this)

    val curveSystem: PreCurveSystem = PreCurveSystem(this)

    val bgSystem: PreBgSystem = PreBgSystem(this)

    val imgSystem: PreImageSystem = PreImageSystem(this)

    val textSystem: PreTextSystem = PreTextSystem(this)

    val composeSystem: PreComposeSystem = PreComposeSystem(this)

    val pageSystem: PrePageSystem = PrePageSystem(this)

    val exportSystem: PreExportSystem = PreExportSystem(this)

    val highLightSystem: PreHighLightSystem = PreHighLightSystem(this)

    val taskManager: PreAsyncGLTaskManager = PreAsyncGLTaskManager(this)

    /**
     * Set only when the data for pageSystem.startPageIndex arrives. It is one of the three flags
     * isReady requires.
     */
    private var bDataReady = false

    /**
     * Volatile because other threads read it, while only init and destroy write it. It makes both
     * methods return early on a repeat call.
     */
    @Volatile
    var isInitialized = false
        private set
    private var bScreenInitialized = false
    /**
     * Atomic getAndSet lets onSceneReady do its setup at most once, even though both
     * onScreenResize and onPageDataLoaded call it.
     */
    private val bSceneReadyCalled = AtomicBoolean(false)

    /**
     * Passed to every queued GL task when it runs. It is initialized after the components and
     * released into texturePool before the pool is destroyed.
     */
    private val renderRes = TileRenderResource()
    private val pendingRefresh = AtomicBoolean(false)

    /**
     * GL work posted from any thread. It is drained at the start of each frame while holding the
     * same lock that addSyncTask takes.
     */
    private val mSyncTask = ConcurrentLinkedQueue<BaseAsyncGLTask>()

    var loadingIndicatorCallback: LoadingIndicatorCallback? = null

    /**
     * A running count of outstanding tasks across batches. The loading indicator shows while it is
     * positive and hides when it drops to zero or below.
     */
    private val taskTotalCount = AtomicInteger(0)

    /**
     * Non-positive counts are ignored. Batches of 3 and then 2 give 5, and the indicator hides
     * after the fifth completeTask. If the count had already gone to -2, adding 1 gives -1 and the
     * indicator is not shown.
     */
    fun startTaskBatch(taskCount: Int) {
        if (taskCount > 0) {
            taskTotalCount.addAndGet(taskCount)
            if (taskTotalCount.get() > 0) {
                XLog.v(TAG, "One task batch execute && showLoadingIcon TotalTaskCount [%d]", taskTotalCount.get())
                loadingIndicatorCallback?.showLoadingIndicator()
            }
        }
    }

    /**
     * There is no floor at zero, so extra calls push the count negative, and a later batch must
     * make up the difference before the indicator shows again.
     */
    fun completeTask() {
        val leftTaskCount: Int = taskTotalCount.decrementAndGet()
        XLog.v(TAG, "One task batch finish TotalTaskCount[$leftTaskCount]")
        if (leftTaskCount <= 0) loadingIndicatorCallback?.hideLoadingIndicator()
    }

    /**
     * This must be set through setSpannedLayoutModel before getSpannedLayoutModel, init or destroy
     * reads it. Otherwise lateinit access throws. The weak reference does not keep the model
     * alive.
     */
    private lateinit var spanModelRef: WeakReference<SpannedLayoutModel>

    private var spannedLayoutModel: SpannedLayoutModel? = null

    fun getSpannedLayoutModel(): SpannedLayoutModel? = spanModelRef.get()

    /**
     * Registers the render provider and a camera-scale callback on the new model. The load-finish
     * listener is attached only in init, so a model set after init does not get one.
     */
    fun setSpannedLayoutModel(value: SpannedLayoutModel?) {
        spannedLayoutModel = null
        spanModelRef = WeakReference<SpannedLayoutModel>(value)

        value?.registerScreenRenderProvider(renderService.provider)

        // The lambda reads the camera at each call, so the model always sees the current zoom.
        value?.setCameraScaleCallback { camera.getScaleToDouble() }
    }

    var renderCallback: RequestDrawCallback? = null

    fun setRequestDrawCallback(requestDrawCallback: RequestDrawCallback?) {
        this.renderCallback = requestDrawCallback
    }

    /**
     * Added to the screen height in the paginated draw-ratio formula and in getAspectRatio.
     */
    private var toolbarHeight = 0f

    /**
     * A cached list filled by initSpanData and dropped by releaseSpanData.
     */
    private var spannedData: List<SpannedData>? = null

    private var bIsDarkMode = false

    /**
     * Cached in init from the GL point-size range, because querying GL needs a current context.
     */
    private var mPointMaxSize = 0f

    /**
     * Must run on the thread that owns the GL context, since it queries GLES and initializes GL
     * renderers. Ready listeners are notified before renderRes is initialized.
     */
    fun init(context: Context) {
        if (isInitialized) return
        mPointMaxSize = getPointMaxSizeFromGLES()
        checkDarkMode()
        curveRenderer.init(context)
        shapeRenderer.init(context)
        tileRenderer.init(context)
        bgRenderer.init(context)
        imgRenderer.init(context)
        blendRenderer.init(context)

        for (component in components) {
            component.init()
        }

        // Listeners fire here only if the screen size and start-page data are already in place.
        // Otherwise a later call fires them.
        isInitialized = true
        notifyReadyListeners()
        renderRes.init(texturePool)

        registerLoadFinishCallback()
    }

    /**
     * Releases in reverse of init order and detaches callbacks from the model. bScreenInitialized,
     * bDataReady and bSceneReadyCalled are left unchanged, so after a later init isReady can be
     * true at once and onSceneReady will not run again.
     */
    fun destroy() {
        if (!isInitialized) return
        isInitialized = false
        loadingIndicatorCallback = null
        spanModelRef.get()?.registerLoadFinishCallback(null)
        spanModelRef.get()?.setCameraScaleCallback(null)

        for (component in components.reversed()) {
            component.destroy()
        }

        blendRenderer.destroy()
        imgRenderer.destroy()
        bgRenderer.destroy()
        tileRenderer.destroy()
        shapeRenderer.destroy()
        curveRenderer.destroy()
        renderRes.destroy(texturePool)
        texturePool.onDestroy()
    }

    /**
     * Image refreshes are queued as GL tasks, so texture work happens on the render thread at the
     * next frame rather than on the thread that calls back.
     */
    fun registerLoadFinishCallback() {
        val listener = object : SpannedLayoutModel.OnSpannedLoadListener {
            override fun onSpannedLoadFinish() {
                renderCallback?.requestRender()
            }

            override fun onRefreshImage(mid: Int) {
                addSyncTask(object : BaseAsyncGLTask() {
                    override fun execute(res: TileRenderResource): Boolean {
                        imgSystem.refreshCacheSpanTextureId(mid)
                        imgSystem.markDirty()
                        // The parent's result decides whether onRenderCompleted runs for this task
                        // when the queue is drained.
                        return super.execute(res)
                    }
                })
            }
        }
        spanModelRef.get()?.registerLoadFinishCallback(listener)
    }

    /**
     * Work is skipped when the size is unchanged. Components are resized first, then the draw
     * ratio, camera, texture pool and curve system. In Infinite mode a width of 1200 gives ratio
     * 1.2. Paginated with 1200x1900 and a toolbar of 100 gives max(1200, 2000) / 1000 = 2.0.
     */
    fun onScreenResize(_screenWidthInPixel: Int, _screenHeightInPixel: Int) {
        if (screenWidthInPixel != _screenWidthInPixel || screenHeightInPixel != _screenHeightInPixel) {
            Log.d(
                TAG,
                "xl-- [Engine] onScreenResize: ${_screenWidthInPixel}, ${_screenHeightInPixel}"
            )
            screenWidthInPixel = _screenWidthInPixel
            screenHeightInPixel = _screenHeightInPixel

            for (component in components) {
                component.onScreenResize()
            }

            camera.realtimeDrawRatio =
                (if (isInfinite()) screenWidthInPixel.toFloat() else max(
                    screenWidthInPixel.toFloat(),
                    screenHeightInPixel + toolbarHeight
                )) / 1000.0f
            camera.setScreenSize(_screenWidthInPixel, _screenHeightInPixel)

            texturePool.onScreenResize(_screenWidthInPixel, _screenHeightInPixel)

            curveSystem.update()
        }
        // Runs on the first call only. It repeats the ratio and camera sizing if the viewport is
        // not set yet, which covers a first call whose size matched the stored one and skipped the
        // block above.
        if (!bScreenInitialized) {
            Log.d(TAG, "xl-- [Engine] screen initialized")
            if (!camera.isViewPortInitialized()) {
                camera.realtimeDrawRatio =
                    (if (isInfinite()) screenWidthInPixel.toFloat() else max(
                        screenWidthInPixel.toFloat(),
                        screenHeightInPixel + toolbarHeight
                    )) / 1000.0f
                camera.setScreenSize(_screenWidthInPixel, _screenHeightInPixel)
            }
            bScreenInitialized = true
            // The screen flag may be the last of the three to become true, so both the ready
            // listeners and scene setup are tried here.
            notifyReadyListeners()
            onSceneReady()
        }
    }

    /**
     * Callable from any thread. A task that queues another while running on the render thread
     * already holds this reentrant lock, so the new task is drained in the same frame.
     */
    fun addSyncTask(task: BaseAsyncGLTask) {
        synchronized(mSyncTask) {
            mSyncTask.add(task)
        }
    }

    /**
     * GL init happens lazily on the first frame, because only then is the GL context known to be
     * current. Resize is also driven by the buffer's own size.
     */
    fun onDrawTextureViewFrame(bufferInfo: BufferInfo) {
        if (!isInitialized) {
            init(penEngine.mContext)
        }
        onScreenResize(bufferInfo.width, bufferInfo.height)
        GLES30.glViewport(0, 0, bufferInfo.width, bufferInfo.height)

        onRenderMultiBuffer(bufferInfo)
    }

    fun onRenderMultiBuffer(bufferInfo: BufferInfo) {
        synchronized(mSyncTask) {
            // Looping until the queue is empty also runs tasks queued during the drain. A task is
            // removed whether or not execute returns true, and only a true result triggers
            // onRenderCompleted.
            while (!mSyncTask.isEmpty()) {
                val task = mSyncTask.poll()
                if (task != null && task.execute(renderRes)) {
                    task.onRenderCompleted()
                }
            }
        }

        // All layers render over this same world-space view area from the camera.
        var regionWS = getScreenAreaWS()

        if (pageMode != EPageMode.Infinite) {
            // draw page layer
            pageSystem.renderLayer(regionWS)
        }

        // draw bg layer
        bgSystem.renderLayer(regionWS)

        // draw img layer
        imgSystem.renderLayer(regionWS)

        // draw text layer
        textSystem.renderLayer(regionWS)

        // draw curve layers
        curveSystem.renderLayer(regionWS)


        // ------------ compose
        composeSystem.beginComposeLayer()

        // In PDF mode with a mark layer that has content and a valid texture, the background is
        // composed first with blendLayer. Otherwise it is added later with blendLayerBelow.
        val hasMarkLayer = (pageSystem.isPdfMode() && !curveSystem.markCurveLayer.isEmpty
                && curveSystem.markCurveLayer.layerOutTextureId > 0)
        if (hasMarkLayer) {
            composeSystem.blendLayer(bgSystem.layerOutTextureId)
        }

        // img
        if (!imgSystem.isEmpty) {
            composeSystem.blendLayer(imgSystem.layerOutTextureId)
        }

        // text
        if (!textSystem.isEmpty) {
            composeSystem.blendLayer(textSystem.layerOutTextureId)
        }

        highLightSystem.drawHighLight()

        // highlight curve layer
        if (!curveSystem.markCurveLayer.isEmpty && curveSystem.markCurveLayer.layerOutTextureId > 0) {
            // The mark layer uses the default blend only when nothing from background, images or
            // text was composed before it. Otherwise it multiplies onto them.
            if (!hasMarkLayer && imgSystem.isEmpty && textSystem.isEmpty) {
                composeSystem.blendLayer(curveSystem.markCurveLayer.layerOutTextureId)
            } else {
                composeSystem.blendLayer(
                    curveSystem.markCurveLayer.layerOutTextureId, PreComposeSystem.EBlendMode.Multiply
                )
            }
        }

        if (!hasMarkLayer) {
            composeSystem.blendLayerBelow(bgSystem.layerOutTextureId)
        }

        // main curve layer
        if (!curveSystem.mainCurveLayer.isEmpty && curveSystem.mainCurveLayer.layerOutTextureId > 0) {
            composeSystem.blendLayer(curveSystem.mainCurveLayer.layerOutTextureId)
        }

        // pdf page layer
        if (pageMode != EPageMode.Infinite) {
            // Outside Infinite mode the page layer is composed last, after the main curve layer.
            composeSystem.blendLayer(pageSystem.layerOutTextureId)
        }

        // ------------- draw rt to screen
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, bufferInfo.frameBufferId)
        // Source colour is added unscaled while the destination is scaled by one minus source
        // alpha, for both colour and alpha. This matches textures whose colour is already
        // multiplied by alpha.
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD)

        // 预乘
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
        )

        // The viewport is set again before the final pass so the full-screen draw covers the whole
        // target buffer.
        GLES30.glViewport(0, 0, bufferInfo.width, bufferInfo.height)
        // The rotation passed in comes from getFrontBufferFixAngle.
        tileRenderer.drawFullScreen(
            composeSystem.layerOutTextureId, true, false, getFrontBufferFixAngle()
        )
    }

    /**
     * The three flags are set on separate paths: init, the first onScreenResize, and the start
     * page's data load.
     */
    fun isReady(): Boolean {
        return isInitialized && bScreenInitialized && bDataReady
    }

    /**
     * Only the start page flips bDataReady. Once ready, every loaded page, including the start
     * page, is passed to the curve system, marks text dirty and refreshes the camera.
     */
    fun onPageDataLoaded(pageIndex: Int) {
        Log.d(TAG, "xl-- [Engine] onPageDataLoaded: $pageIndex")
        if (pageIndex == pageSystem.startPageIndex) {
            bDataReady = true
            notifyReadyListeners()
            onSceneReady()
        }
        if (isReady()) {
            curveSystem.onEntLoaded(pageIndex)
            textSystem.markDirty()
            camera.refreshView(true)
        }
    }

    /**
     * Whichever of screen sizing or start-page loading completes readiness last triggers this. The
     * camera viewport is set before the curve update and infinite-boundary calculation.
     */
    private fun onSceneReady() {
        if (isReady() && !bSceneReadyCalled.getAndSet(true)) {
            Log.d(TAG, "xl-- [Engine] onSceneReady")
            camera.initViewPort()
            curveSystem.initUpdate()
            dataManager.calculateInfiniteBoundary()
        }
    }

    /**
     * Highlighting is deferred until the engine is ready, and runs immediately if it already is.
     */
    fun startHighlight() {
        addReadyListener {
            highLightSystem.startHighlight()
        }
    }

    /**
     * A plain list with no locking. It is touched from init, onScreenResize, onPageDataLoaded and
     * startHighlight.
     */
    private val readyListeners: ArrayList<() -> Unit> = ArrayList()

    /**
     * The list is cleared after running, so each listener fires exactly once.
     */
    private fun notifyReadyListeners() {
        if (isReady()) {
            readyListeners.forEach { listener -> listener() }
            readyListeners.clear()
        }
    }

    private fun addReadyListener(listener: () -> Unit) {
        if (isReady()) {
            listener()
        } else {
            readyListeners.add(listener)
        }
    }

    /**
     * Only Force requests a redraw, and only once the engine is ready. FinishSelect and
     * ExitTextEdit do nothing here.
     */
    fun requestMultiBufferRender(reason: ERefreshReason = ERefreshReason.Force) {
        if (isReady() && ERefreshReason.Force == reason) {
            renderCallback?.requestRender()
        }
    }

    enum class ERefreshReason {
        Force,  // 强制刷新屏幕
        FinishSelect, // 完成局部选择
        ExitTextEdit // 退出文本编辑
    }

    /**
     * Only switching to Paginated2 converts the camera. realtimeDrawRatio keeps its old value
     * until the screen size changes.
     */
    fun setPageMode(pageMode: EPageMode) {
        Log.d(TAG, "xl-- [Engine] set page mode: $pageMode")
        if (this.pageMode != pageMode) {
            this.pageMode = pageMode
            if (pageMode == EPageMode.Paginated2) {
                camera.onUnlimitedToPaginated()
            }
        }
    }

    enum class EPageMode {
        Infinite,
        Paginated,
        Paginated2
    }

    fun getPageMode(): EPageMode {
        return pageMode
    }

    /**
     * @param newConfig The new device configuration.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        // Night bits that are neither YES nor NO keep the current setting. A real change marks the
        // page layer dirty and requests a forced redraw.
        val newDarkMode = when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> bIsDarkMode
        }
        if (bIsDarkMode != newDarkMode) {
            bIsDarkMode = newDarkMode
            pageSystem.markDirty()
            requestMultiBufferRender()
        }
    }

    /**
     * Reads the context's configuration once during init. It uses the same undefined-keeps-current
     * rule but triggers no redraw.
     */
    private fun checkDarkMode() {
        val newDarkMode = when (penEngine.mContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> bIsDarkMode
        }
        bIsDarkMode = newDarkMode
    }

    fun isDarkMode(): Boolean {
        return bIsDarkMode
    }

    /**
     * World space is the camera's current view area. Screen space is the camera's pixel size,
     * anchored at 0,0.
     */
    fun getScreenAreaWS(): RectF {
        return camera.getViewArea()
    }

    fun getScreenAreaSS(): RectF {
        return RectF(0f, 0f, camera.sizeInPixel.x.toFloat(), camera.sizeInPixel.y.toFloat())
    }

    /**
     * Each of these three helpers returns null or false when the pen engine has no select
     * operator.
     */
    fun getShapeEditPoint(): FloatArray? {
        val selectOperator: ISelectOperator? = penEngine.getSelectOperator()
        return selectOperator?.getEditPoint()
    }

    fun isCloseShape(): Boolean {
        val selectOperator: ISelectOperator? = penEngine.getSelectOperator()
        return selectOperator?.isCloseShape() == true
    }

    fun isShowEditPoint(): Boolean {
        val selectOperator: ISelectOperator? = penEngine.getSelectOperator()
        return selectOperator?.isShowEditPoint() == true
    }

    private var screenRotation = 0

    /**
     * Rotation codes 3, 4 and 7 map to 180, 270 and 90 degrees. Any other value gives 0.
     */
    fun getFrontBufferFixAngle(): Float {
        when (screenRotation) {
            3 -> return 180f
            4 -> return 270f
            7 -> return 90f
        }
        return 0f
    }

    /**
     * Save space is world space divided by the draw ratio. With ratio 1.2, a world x of 600 saves
     * as 500, and getRectWSFromSaveRect maps 500 back to 600.
     */
    fun getSaveRatio(): Float {
        return 1.0f / camera.getRealtimeDrawRatio()
    }

    fun getDrawRatio(): Float {
        return camera.getRealtimeDrawRatio()
    }

    /**
     * A zero height returns 1 to avoid dividing by zero. Otherwise width 1200, height 1900 and
     * toolbar 100 give 0.6.
     */
    fun getAspectRatio(): Float {
        val height = camera.sizeInPixel.y
        val width = camera.sizeInPixel.x

        if (height == 0f) {
            return 1.0f
        }
        return (width / (height + toolbarHeight))
    }

    fun getToolBarHeight(): Float {
        return toolbarHeight
    }

    fun setToolBarHeight(height: Int) {
        toolbarHeight = height.toFloat()
    }

    fun getScaleRatio(): Float {
        return camera.getScaleRatio()
    }

    /**
     * The negated, scaled world origin of the view. A left of 100 at scale 2 gives an x offset of
     * -200.
     */
    fun getViewportOffset(): PointF {
        val region = getScreenAreaWS()
        val scale = getScaleRatio()
        return PointF(-region.left * scale, -region.top * scale)
    }

    /**
     * Each edge is remapped from the pixel range 0..size onto the matching edge range of the world
     * view area.
     */
    fun getWorldSpaceRectFromScreenSpaceRect(rect: RectF): RectF {
        val iw = camera.sizeInPixel.x
        val ih = camera.sizeInPixel.y

        val s = getScreenAreaWS()
        return RectF(
            MiMathUtils.remapRange(rect.left, 0f, iw, s.left, s.right),
            MiMathUtils.remapRange(rect.top, 0f, ih, s.top, s.bottom),
            MiMathUtils.remapRange(rect.right, 0f, iw, s.left, s.right),
            MiMathUtils.remapRange(rect.bottom, 0f, ih, s.top, s.bottom)
        )
    }

    fun getWorldSpacePointFromScreenSpacePoint(x: Float, y: Float): PointF {
        val iw = camera.sizeInPixel.x
        val ih = camera.sizeInPixel.y

        val s = getScreenAreaWS()
        return PointF(MiMathUtils.remapRange(x, 0f, iw, s.left, s.right), MiMathUtils.remapRange(y, 0f, ih, s.top, s.bottom))
    }

    fun getWorldSpacePointFromScreenSpacePoint(point: PointF): PointF {
        val iw = camera.sizeInPixel.x
        val ih = camera.sizeInPixel.y

        val s = getScreenAreaWS()
        return PointF(MiMathUtils.remapRange(point.x, 0f, iw, s.left, s.right), MiMathUtils.remapRange(point.y, 0f, ih, s.top, s.bottom))
    }

    /**
     * A camera size of exactly 1 in either axis yields an empty rect. The point variant below has
     * no such check.
     */
    fun getScreenSpaceRectFromWorldSpaceRect(rect: RectF): RectF {
        val iw = camera.sizeInPixel.x
        val ih = camera.sizeInPixel.y

        val s = getScreenAreaWS()

        if (iw == 1f || ih == 1f) {
            return RectF()
        }

        return RectF(
            MiMathUtils.remapRange(rect.left, s.left, s.right, 0f, iw),
            MiMathUtils.remapRange(rect.top, s.top, s.bottom, 0f, ih),
            MiMathUtils.remapRange(rect.right, s.left, s.right, 0f, iw),
            MiMathUtils.remapRange(rect.bottom, s.top, s.bottom, 0f, ih)
        )
    }

    fun getScreenSpacePointFromWorldSpacePoint(point: PointF): PointF {
        val iw = camera.sizeInPixel.x
        val ih = camera.sizeInPixel.y

        val s = getScreenAreaWS()
        return PointF(MiMathUtils.remapRange(point.x, s.left, s.right, 0f, iw), MiMathUtils.remapRange(point.y, s.top, s.bottom, 0f, ih))
    }

    /**
     * Converts save space to world space, then world space to screen space, so it shares the
     * size-1 empty result.
     */
    fun getRectSSFromSaveRect(saveRect: RectF): RectF {
        val ratio = getSaveRatio()
        return getScreenSpaceRectFromWorldSpaceRect(
            RectF(
                saveRect.left / ratio,
                saveRect.top / ratio,
                saveRect.right / ratio,
                saveRect.bottom / ratio
            )
        )
    }

    fun getRectWSFromSaveRect(saveRect: RectF): RectF {
        val ratio = getSaveRatio()
        return RectF(
            saveRect.left / ratio,
            saveRect.top / ratio,
            saveRect.right / ratio,
            saveRect.bottom / ratio
        )
    }

    fun getSaveRect(rect: RectF): RectF {
        val ratio = getSaveRatio()
        return RectF(rect.left * ratio, rect.top * ratio, rect.right * ratio, rect.bottom * ratio)
    }

    /**
     * Null if the model is gone or any link in the selection chain is null.
     */
    fun getSelectedSpanDataList(): List<SpannedData>? {
        return getSpannedLayoutModel()?.engineBindContext?.mSpannedEditOperator?.mSpannedSelectObject?.mSpannedDataList
    }

    fun isInfinite(): Boolean {
        return pageMode == EPageMode.Infinite
    }

    /**
     * Keeps the first non-null list until releaseSpanData runs. While the cache is null, each call
     * tries again.
     */
    fun initSpanData() {
        if (spannedData == null) {
            spannedData = getSpannedLayoutModel()?.engineBindContext?.allDataList
        }
    }

    fun releaseSpanData() {
        if (spannedData != null) {
            spannedData = null
        }
    }

    fun getSpanData(): List<SpannedData>? {
        return spannedData
    }

    /**
     * GL_ALIASED_POINT_SIZE_RANGE fills a minimum and a maximum, so index 1 is the largest point
     * size. This needs a current GL context.
     */
    fun getPointMaxSizeFromGLES(): Float {
        val val_array = GLRenderUtil.createFloatBuffer(2)
        GLES30.glGetFloatv(GLES30.GL_ALIASED_POINT_SIZE_RANGE, val_array)
        return val_array.get(1)
    }

    fun getPointMaxSize(): Float {
        return mPointMaxSize
    }
}
