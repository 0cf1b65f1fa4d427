/*
 * Drives a layered OpenGL pen-drawing canvas. It owns the camera, data manager, renderers,
 * per-feature systems and task managers, and sets up and tears them down together. Readiness needs
 * three flags: init() sets up GL resources, onScreenResize() records the screen size, and
 * onPageDataLoaded() marks data ready; once all three hold, onSceneReady() runs exactly once. Each
 * frame, onRenderMultiBuffer() drains queued GL tasks, has every system render its layer and
 * composes the layers into the target framebuffer. The remaining helpers convert rectangles and
 * points between world space, screen pixels and save space using the camera's view area and draw
 * ratio.
 */
package xc.engine.core.graphics.engine

import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import android.view.Choreographer

import androidx.graphics.lowlatency.BufferInfo

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import javax.microedition.khronos.egl.EGLContext

import kotlin.math.max

import xc.engine.api.PenEngine
import xc.engine.api.listener.LoadingIndicatorCallback
import xc.engine.api.listener.RequestDrawCallback
import xc.engine.core.fast.androidx.graphics.FrameSyncThread
import xc.engine.core.fast.data.CurveSegment
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.Camera
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.core.DataManager
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.core.TexturePool
import xc.engine.core.graphics.engine.renderers.AnchorBoxRenderer
import xc.engine.core.graphics.engine.renderers.BgRenderer
import xc.engine.core.graphics.engine.renderers.BlendRenderer
import xc.engine.core.graphics.engine.renderers.CropFrameRenderer
import xc.engine.core.graphics.engine.renderers.CurveRenderer
import xc.engine.core.graphics.engine.renderers.DashedLineRenderer
import xc.engine.core.graphics.engine.renderers.DebugDrawRenderer
import xc.engine.core.graphics.engine.renderers.ImageRenderer
import xc.engine.core.graphics.engine.renderers.PageMaskRender
import xc.engine.core.graphics.engine.renderers.ScanEffectRenderer
import xc.engine.core.graphics.engine.renderers.ShapeRenderer
import xc.engine.core.graphics.engine.service.CurveEngineRenderService
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.systems.BgSystem
import xc.engine.core.graphics.engine.systems.ComposeSystem
import xc.engine.core.graphics.engine.systems.CurveSystem
import xc.engine.core.graphics.engine.systems.DebugDrawSystem
import xc.engine.core.graphics.engine.systems.ExportSystem
import xc.engine.core.graphics.engine.systems.FrontBufferSystem
import xc.engine.core.graphics.engine.systems.HighLightSystem
import xc.engine.core.graphics.engine.systems.ImageSystem
import xc.engine.core.graphics.engine.systems.MathSystem
import xc.engine.core.graphics.engine.systems.PageSystem
import xc.engine.core.graphics.engine.systems.PreviewSystem
import xc.engine.core.graphics.engine.systems.SelectSystem
import xc.engine.core.graphics.engine.systems.TextSystem
import xc.engine.core.graphics.engine.task.AsyncGLTaskManager
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.core.graphics.opengl.GLRenderUtil
import xc.engine.core.graphics.pen.mark.MarkPropConfig
import xc.engine.data.pagedata.DataCurve
import xc.engine.math.iink.manager.EraserOperationManager
import xc.engine.math.iink.manager.MathDataManager
import xc.engine.math.iink.ui.RecognitionModel
import xc.engine.utils.XLog
import xc.richtext.EngineBindContext
import xc.richtext.data.SpannedData
import xc.richtext.operate.edit.SpannedEditOperator
import xc.richtext.operate.edit.SpannedSelectObject
import xc.richtext.view.SpannedLayoutModel

class MiCurveEngine(penEngine: PenEngine) {

    //region 数据
    var penEngine: PenEngine = penEngine
    /**
     * Built with this engine; its provider is handed to each SpannedLayoutModel assigned through
     * spannedLayoutModel.
     */
    var renderService: CurveEngineRenderService = CurveEngineRenderService(this)
    lateinit var glContext: EGLContext
    /**
     * Both sizes start at 1, so the first onScreenResize with any size other than 1x1 always
     * counts as a change and propagates the resize.
     */
    var screenWidthInPixel = 1
    var screenHeightInPixel = 1
    /**
     * Set once by the first onScreenResize; together with bDataReady and isInitialized it makes up
     * isReady.
     */
    private var bScreenInitialized = false //此屏幕是否初始化完毕(由回调是否有大小确定)
    /**
     * Becomes true only when the page equal to pageSystem.startPageIndex reports loaded.
     */
    private var bDataReady = false //数据是否准备完毕
    private var toolbarHeight = 0f //工具栏高度
    @Volatile
    var isInitialized = false //资源是否初始化完毕
        private set

    val texturePool = TexturePool()
    /**
     * Components are initialised in list order in init(), notified on every size change and
     * destroyed in reverse order in destroy().
     */
    var components = ArrayList<BaseEngineStruct>() //自动初始化和销毁的组件

    //region RenderOp
    private var choreographer: Choreographer? = null //vsync回调管理器, texture view 模式没有


    /**
     * 结构区域
     */
    val camera = Camera(this) //摄像机结构
    /**
     * Its infinite-canvas boundary is first computed in onSceneReady().
     */
    val dataManager = DataManager(this)
    /**
     * Initialised from texturePool in init(), handed to every queued task's execute() and
     * destroyed before the pool itself.
     */
    private val renderRes = TileRenderResource()

    /**
     * 通用渲染结构
     */
    val curveRenderer = CurveRenderer(); //canvas and line render.渲染线条单元结构
    val mathCurveRenderer: CurveRenderer = CurveRenderer() //用于渲染公式数据时的线条绘制
    val shapeRenderer = ShapeRenderer() //shape render.渲染区域单元结构
    val tileRenderer = TileRenderer() //tiled  render.渲染铺满屏幕大小的纹理
    val bgRenderer = BgRenderer()
    val imgRenderer = ImageRenderer() // 图片渲染器
    val dashedLineRenderer = DashedLineRenderer(this) //虚线框,用来渲染虚线框
    val blendRenderer = BlendRenderer() //顶层混合结构
    val pageMaskRenderer = PageMaskRender(this)//蒙层结构
    val cropFrameRenderer = CropFrameRenderer(this) //裁剪框渲染结构
    val debugDrawRenderer = DebugDrawRenderer(this)
    val scanEffectRenderer = ScanEffectRenderer(this)
    val anchorBoxRenderer = AnchorBoxRenderer(this)

    /**
     * 系统结构
     */
    val curveSystem = CurveSystem(this) //curve system.canvas
    /**
     * Released at the start of every multi-buffer frame and used directly for single-buffer pen,
     * hover and eraser drawing.
     */
    val frontBufferSystem = FrontBufferSystem(this) //front buffer render
    val bgSystem = BgSystem(this) //background system
    val imgSystem = ImageSystem(this)
    val textSystem = TextSystem(this) //文字结构
    val selectSystem = SelectSystem(this) //select system.selection system
    val previewSystem = PreviewSystem(this) //预览系统
    val highLightSystem = HighLightSystem(this) //高亮结构
    val composeSystem = ComposeSystem(this) //layer composition
    val pageSystem = PageSystem(this) //分页系统
    val mathSystem = MathSystem(this) //公式整理系统
    val recognitionModel = RecognitionModel(this) //公式识别, 公式排版
    private val debugDrawSystem = DebugDrawSystem(this) //debug 相关绘制
    val exportSystem = ExportSystem(this) //融合后的图像导出

    /**
     * 管理类
     */
    val mathDataManager = MathDataManager() //math problem data manager.公式数据管理器
    val taskManager = AsyncGLTaskManager(this) //异步任务
    /**
     * Started in init(), stopped with quitSafely() in destroy(), and exposed through
     * getAnimatorHandle().
     */
    private val mAnimatorHandle: FrameSyncThread = FrameSyncThread("AnimatorSyncThread")

    //endregion

    enum class ERefreshReason {
        Force,          //强制刷新重绘
        FinishSelect,   //退出选择模式
        ExitTextEdit,   //退出文字编辑
    }

    /**
     * Incremented by each SurfaceView render request and reset to 0 when a frame renders. For
     * three requests before one frame the counter goes 1, 2, 3, and only the first triggers
     * renderOnMultiBuffer.
     */
    private var reqCount = AtomicInteger(0) //SurfaceView模式下一帧只允许一次刷新请求
    /**
     * Flipped with getAndSet so that onSceneReady's body runs only once, even though both the
     * resize and the page-load paths call it.
     */
    private var bSceneReadyCalled = AtomicBoolean(false) //是否已经调用过onSceneReady

    /**
     * vsync 回调, 触发多层渲染刷新
     */
    private inner class VSyncCallback : Choreographer.FrameCallback {
        // Clears pendingRefresh before requesting the render, so refreshFrame calls made during
        // this frame can post a fresh callback.
        override fun doFrame(frameTimeNanos: Long) {
            pendingRefresh.set(false)
            requestMultiBufferRender()
        }
    }

    private val vsyncCallback = VSyncCallback()
    /**
     * True while a vsync callback is posted, so at most one callback is outstanding however often
     * refreshFrame is called.
     */
    private val pendingRefresh = AtomicBoolean(false)
    /**
     * Guarded by synchronized on the queue itself. addSyncTask blocks while onRenderMultiBuffer
     * drains it, and the drain sees a consistent set of tasks.
     */
    private val mSyncTask = ConcurrentLinkedQueue<BaseAsyncGLTask>()
    /**
     * Cumulative count across all batches; the loading indicator follows whether it is above zero.
     */
    private val taskTotalCount = AtomicInteger(0) //当前待执行的总任务数
    /**
     * Its getAndSet makes destroy() do its work only on the first call.
     */
    var isDestroyCalled = AtomicBoolean(false)

    /**
     * Cleared to null at the start of destroy().
     */
    var pageInkModelInterface: PageInkModelInterface? = null
        get() = field

    /**
     * 加载提示接口
     */
    var loadingIndicatorCallback: LoadingIndicatorCallback? = null
        get() = field

    /**
     * SpannedLayoutModel 的弱引用
     */
    private lateinit var spanModelRef: WeakReference<SpannedLayoutModel>

    /**
     * The backing field is always cleared and the getter reads only the weak reference, so it
     * returns null once the model has been collected. Assigning a model registers the render
     * provider and a camera-scale callback that reports camera.getScaleToDouble().
     */
    var spannedLayoutModel: SpannedLayoutModel? = null
        get() = spanModelRef.get()
        set(value) {
            field = null
            spanModelRef = WeakReference(value)

            value?.registerScreenRenderProvider(renderService.provider)

            // 设置相机缩放比例回调
            value?.setCameraScaleCallback {
                camera.getScaleToDouble()
            }
        }

    /**
     * 文档界面模式
     */
    enum class EPageMode {
        Infinite,    //无限画布
        Paginated,   //分页模式
        Paginated2   //分页模式2
    }

    /**
     * Acts only on a real change. Switching to Paginated2 also calls
     * camera.onUnlimitedToPaginated(), while switching to Paginated or Infinite notifies the
     * camera of nothing.
     */
    var pageMode = EPageMode.Infinite
        set(value) {
            Log.d(TAG, "xl-- [Engine] set page mode: $value")
            if (field != value) {
                field = value
                //切换到分页模式2时通知相机
                if (value == EPageMode.Paginated2) {
                    camera.onUnlimitedToPaginated()
                }
            }
        }

    /**
     * Chooses the draw-ratio formula in onScreenResize and whether the page layer and page mask
     * take part in each frame.
     */
    val isInfinite get() = pageMode == EPageMode.Infinite
    //endregion

    //region 回调接口
    /**
     * 非SurfaceView模式下请求刷新渲染的回调
     */
    var renderCallback: RequestDrawCallback? = null

    /**
     * 判定当前主题是黑色还是白色
     */
    private var bIsDarkMode = false
    //endregion

    private var bgColor = Color() //当前背景色
    init {
        XLog.v(TAG, "init curveEngine:@" + hashCode())
    }

    // 开始一批任务, 有待执行任务时显示加载提示
    fun startTaskBatch(taskCount: Int) {
        // Non-positive counts are ignored. For example, startTaskBatch(3) then startTaskBatch(2)
        // gives a total of 5, and only the fifth completeTask brings it to 0.
        if (taskCount > 0) {
            taskTotalCount.addAndGet(taskCount)
            // Checked after adding because the total can be negative from extra completeTask
            // calls. From -1, adding 1 gives 0 and no indicator is shown.
            if (taskTotalCount.get() > 0) {
                XLog.v(TAG, "One task batch execute && showLoadingIcon TotalTaskCount [%d]", taskTotalCount.get())
                loadingIndicatorCallback?.showLoadingIndicator()
            }
        }
    }

    // 完成一个任务, 全部完成后隐藏加载提示
    fun completeTask() {
        // Each call takes one off the shared total; the indicator hides whenever the result is
        // zero or below, including when more completions arrive than were counted.
        val remainCount = taskTotalCount.decrementAndGet()
        XLog.v(TAG, "One task batch finish TotalTaskCount[$remainCount]")
        if (remainCount <= 0) {
            loadingIndicatorCallback?.hideLoadingIndicator()
        }
    }

    fun setRequestDrawCallback(callback: RequestDrawCallback?) {
        renderCallback = callback
    }

    /**
     * Needs a current GL context, since it queries GL limits and builds renderer resources. Repeat
     * calls return at once. onDrawTextureViewFrame calls it lazily on the first frame.
     */
    fun init(context: Context) {
        if (this.isInitialized) return
        pointMaxSize = getPointMaxSizeFromGLES()
        if (penEngine.isSurfaceView) {
            choreographer = Choreographer.getInstance()
        }
        checkDarkMode()
        curveRenderer.init(context)
        mathCurveRenderer.init(context)
        shapeRenderer.init(context)
        tileRenderer.init(context)
        bgRenderer.init(context)
        imgRenderer.init(context)
        blendRenderer.init(context)
        // Components start after the built-in renderers, so those renderers already exist when a
        // component's init runs.
        components.forEach { it.init(context) }
        mAnimatorHandle.start()
        // Set before the math, eraser and render-resource setup below, so isReady can turn true
        // while that setup is still running on this thread.
        this.isInitialized = true

        /**
         * 初始化mathSystem
         */
        mathDataManager.setMathSystem(mathSystem)

        // 初始化橡皮檫管理
        EraserOperationManager.getInstance().init(this)

        /**
         * 初始化渲染资源
         */
        renderRes.init(texturePool)
    }

    /**
     * Clears the callbacks first, then tears down components, then renderers. Render resources are
     * released before the texture pool, and the animator thread is stopped.
     */
    fun destroy() {
        //因为一但执行销毁,所有数据均不应执行其他操作,
        if (this.isDestroyCalled.getAndSet(true)) return
        this.pageInkModelInterface = null
        this.loadingIndicatorCallback = null

        // Reversed, so components added last are destroyed first, mirroring the init order.
        components.reversed().forEach { it.destroy() }

        this.blendRenderer.destroy()
        this.imgRenderer.destroy()
        this.bgRenderer.destroy()
        this.tileRenderer.destroy()
        this.shapeRenderer.destroy()
        this.curveRenderer.destroy()
        this.mathCurveRenderer.destroy()

        //destroy registered render resource
        renderRes.destroy(texturePool)

        // quitSafely lets messages already due on the animator thread run before it stops.
        mAnimatorHandle.quitSafely()
        this.texturePool.onDestroy()

        this.recognitionModel.dispose()
        // Skipped when spannedLayoutModel was never set, since spanModelRef is lateinit.
        if (::spanModelRef.isInitialized) spanModelRef.get()?.setCameraScaleCallback(null)
        XLog.v(TAG, "destroy curveEngine:@" + hashCode())
    }

    //region 核心的同步异步处理

    fun cancelMathAnimation() {
        mathSystem.cancelAnimation()
    }

    /**
     * Swaps width and height when the configured rotation is 4 or 7, the values
     * frontBufferFixAngle maps to 270 and 90 degrees. Only a size change is propagated. The first
     * call also sizes the camera and attempts onSceneReady.
     */
    fun onScreenResize(width: Int, height: Int) {
        Log.d(TAG, "xl-- [Engine] onScreenResize: $width, $height")
        var width = width
        var height = height
        // 270度与90度旋转时交换宽高
        if (MarkPropConfig.screenRotation == 4 || MarkPropConfig.screenRotation == 7) {
            val temp = height
            height = width
            width = temp
        }
        // An unchanged size skips all work. On change, components are notified first, then the
        // texture pool is resized, then curves are updated.
        if(screenWidthInPixel != width || screenHeightInPixel != height) {
            screenWidthInPixel = width
            screenHeightInPixel = height
            components.forEach { it.onScreenResize() }
            texturePool.onScreenResize(width, height)
            this.curveSystem.update(false)
        }
        if (!this.bScreenInitialized) {
            Log.d(TAG, "xl-- [Engine] screen initialized")
            if (!camera.isViewPortInitialized) {
                // Draw ratio example: infinite mode with width 1080 gives 1.08. Paginated mode
                // with width 1080, height 2000 and toolbar 120 gives max(1080, 2120) / 1000 =
                // 2.12.
                camera.realtimeDrawRatio = (if (isInfinite) width.toFloat() else max(width.toFloat(), height + toolbarHeight)) / 1000f
                camera.setScreenSize(width, height)
            }
            this.bScreenInitialized = true
            // Does nothing yet if page data or initialisation is not ready; onPageDataLoaded
            // retries later.
            onSceneReady()
        }
    }

    fun onRenderSingleBuffer(
        bufferInfo: BufferInfo,
        dataCurve: DataCurve?,
        param: CurveSegment,
        eraserSize: Float
    ) {
        // Each scenario draws straight into the single buffer. PenDrawing requires a non-null
        // dataCurve, because the !! throws otherwise.
        when (param.scenario) {
            CurveSegment.EScenario.PenHover, CurveSegment.EScenario.EraserHover -> {
                this.frontBufferSystem.drawHoverBrush(bufferInfo,dataCurve, param,eraserSize, this.bgColor)
            }
            CurveSegment.EScenario.PenDrawing -> {
                this.frontBufferSystem.drawCurve(bufferInfo, dataCurve!!, param)
            }
            CurveSegment.EScenario.EraserTouch -> {
                this.frontBufferSystem.drawEraser(bufferInfo,param, eraserSize, this.bgColor)
            }
            CurveSegment.EScenario.ExitHover -> {
                this.frontBufferSystem.clean(bufferInfo)
            }
        }
    }

    fun refreshFrame() {
        // compareAndSet lets only the first caller post a callback. Without a choreographer the
        // flag is reset at once and no frame is requested here.
        if (pendingRefresh.compareAndSet(false, true)) {
            if (choreographer != null) choreographer!!.postFrameCallback(vsyncCallback)
            else pendingRefresh.set(false)
        }
    }

    /**
     * 异步提交的gl task
     * task会加入到队列中,在下一次多层渲染时执行,默认会申请刷新
     */
    fun addSyncTask(task: BaseAsyncGLTask, requestRefresh: Boolean = true) {
        synchronized(mSyncTask) {
            mSyncTask.add(task)
            XLog.d(TAG, " Add SyncTask[${task.javaClass.simpleName}]@${task.taskId}")
        }
        // With requestRefresh false, the task waits in the queue until some other path renders a
        // multi-buffer frame.
        if (requestRefresh) refreshFrame()
    }

    // texture view模式,需要使用此种多层渲染接口
    fun onDrawTextureViewFrame(bufferInfo: BufferInfo) {
        if (!isInitialized) init(penEngine.mContext)
        // Called on every frame; it does real work only when the buffer size differs from the
        // stored one or the screen was never initialised.
        onScreenResize(bufferInfo.width, bufferInfo.height)
        GLES30.glViewport(0,0,bufferInfo.width, bufferInfo.height)
        onRenderMultiBuffer(bufferInfo)
    }

    //多层分层渲染,surfaceview等构造时,使用此接口渲染
    fun onRenderMultiBuffer(bufferInfo: BufferInfo) {
        /**
         * 优先处理异步任务
         */
        synchronized(mSyncTask){
            // Runs every queued task against renderRes before any layer is drawn, so layers see
            // the tasks' results. onRenderCompleted is called only for tasks whose execute returns
            // true.
            while (!mSyncTask.isEmpty()) {
                val task = mSyncTask.poll()
                val needRequestRender = task!!.execute(renderRes)
                if (needRequestRender) {
                    task.onRenderCompleted()
                }
            }
        }

        // Resetting reqCount here lets the first request after this frame trigger a new
        // multi-buffer render.
        frontBufferSystem.release()
        reqCount.set(0)
        // Captured once, so every layer renders the same world-space rectangle even if the camera
        // moves during the frame.
        val screenArea = screenAreaWS
        // 绘制背底层
        if (!isInfinite) pageSystem.renderLayer(screenArea) //page 分页系统, 绘制在最底层

        bgSystem.renderLayer(screenArea) //背景系统
        // Read after bgSystem renders, so single-buffer hover and eraser drawing use this frame's
        // background colour.
        bgColor = bgSystem.bgColor //拿到当前背景色

        imgSystem.renderLayer(screenArea) //图片 系统below
        this.textSystem.renderLayer(screenArea) //text system
        this.curveSystem.renderLayer(screenArea) //curve and model system

        //only render function , don't render curve
        this.selectSystem.renderLayer(screenArea)

        //region Math System
        //只绘制 数学解题笔迹
        this.mathSystem.render(screenArea)
        //endregion

        // > composite all curve layer(bg + img + text + curve + layer)
        composeSystem.beginComposeLayer()
        // True only in PDF mode with a non-empty mark layer that has a valid texture. In that case
        // the background is blended first as an ordinary layer. Otherwise it is slid underneath
        // later with blendLayerBelow.
        val bPdfWithMarkCurve: Boolean =
            this.pageSystem.isPdfMode &&
                !this.curveSystem.markCurveLayer.isEmpty() &&
                this.curveSystem.markCurveLayer.getLayerOutTextureId() > 0
        if (bPdfWithMarkCurve) { // pdf 标注模式下背景作为普通层先混合
            composeSystem.blendLayer(bgSystem.getLayerOutTextureId())
        }
        if (!imgSystem.isEmpty) {
            composeSystem.blendLayer(imgSystem.getLayerOutTextureId()) //image system（multi-image）
        }
        if (!textSystem.isEmpty) {
            composeSystem.blendLayer(textSystem.getLayerOutTextureId())
        }
        //高亮渲染
        this.highLightSystem.drawHighLight()

        //render mark curve, pdf mode need multy(mark curve vs content)
        if (!curveSystem.markCurveLayer.isEmpty() && curveSystem.markCurveLayer.getLayerOutTextureId() > 0) {
            //pdf标注模式或底层已有图片,文字时需要使用乘法
            val bNeedMultipy: Boolean = bPdfWithMarkCurve || !imgSystem.isEmpty || !textSystem.isEmpty
            // Multiply lets strokes darken the PDF page, image or text beneath instead of covering
            // it. With nothing beneath, a normal blend gives the same coverage.
            if (bNeedMultipy) { //笔迹需要使用乘法去正片叠底
                composeSystem.blendLayer(curveSystem.markCurveLayer.getLayerOutTextureId(), ComposeSystem.EBlendMode.Multiply)
            } else { //当前底层没有图片,文字等系统 ===》》》 可以直接渲染在此层上
                composeSystem.blendLayer(curveSystem.markCurveLayer.getLayerOutTextureId())
            }
        }

        //非pdf标注模式下, 背景混合在已合成内容之下
        if (!bPdfWithMarkCurve) {
            // Puts the background under everything composed so far, so images, text and mark
            // strokes stay above it.
            this.composeSystem.blendLayerBelow(bgSystem.getLayerOutTextureId())
        }

        //render main curve and shape
        if (!curveSystem.mainCurveLayer.isEmpty() && curveSystem.mainCurveLayer.getLayerOutTextureId() > 0) {
            // The main curve layer is blended after the background is in place, so it lies above
            // both background and mark strokes.
            composeSystem.blendLayer(curveSystem.mainCurveLayer.getLayerOutTextureId())
        }

        //渲染公式绘制层 MathSystem
        if (mathSystem.hasRenderContent() && mathSystem.getOutTextureId() > 0) {
            // The math layer goes through tileRenderer.drawFullScreen rather than
            // composeSystem.blendLayer.
            tileRenderer.drawFullScreen(mathSystem.getOutTextureId(), true)
        }

        // page 蒙版
        if (!isInfinite) {
            // draw page mask
            composeSystem.blendLayer(pageSystem.getLayerOutTextureId())
        }

        // 渲染选择区域框
        if (this.selectSystem.isActivated() && selectSystem.getOutTextureId() > 0){
            // Blended last before output, so the selection frame sits above the page mask and
            // every content layer.
            composeSystem.blendLayer(this.selectSystem.getOutTextureId())
        }

        //set multi-buffer back
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, bufferInfo.frameBufferId)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD) //merge with alpha
        // ONE / ONE_MINUS_SRC_ALPHA on both colour and alpha treats the composed texture as
        // premultiplied-alpha when it is drawn over the target buffer.
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
        GLES30.glViewport(0,0, bufferInfo.width, bufferInfo.height)
        // The composed result is drawn rotated by frontBufferFixAngle to match the screen
        // rotation.
        this.tileRenderer.drawFullScreen(composeSystem.getLayerOutTextureId(), true, false, frontBufferFixAngle)
    }

    //endregion
    //region 各种事件回调
    val isReady: Boolean
        get() = this.isInitialized && this.bScreenInitialized && this.bDataReady

    /**
     * Only the start page sets data ready. Once the engine is ready, every loaded page feeds its
     * entities to curveSystem, marks text dirty and forces a camera refresh. Pages loaded before
     * readiness skip these steps.
     */
    fun onPageDataLoaded(pageIndex: Int) {
        Log.d(TAG, "xl-- [Engine] onPageDataLoaded: $pageIndex")
        // 起始页加载完成后数据视为就绪
        if (pageIndex == pageSystem.startPageIndex) {
            bDataReady = true
            onSceneReady()
        }
        if (isReady){
            this.curveSystem.onEntLoaded(pageIndex)
            this.textSystem.markDirty()
            this.camera.refreshView(true)
        }
    }

    /**
     * 准备工作完毕的回调, 只执行一次
     */
    private fun onSceneReady() {
        // Called from both onScreenResize and onPageDataLoaded, so whichever completes readiness
        // triggers it. Order matters: the viewport exists before the first curve update, boundary
        // calculation and highlighting.
        if (isReady && !this.bSceneReadyCalled.getAndSet(true)) {
            Log.d(TAG, "xl-- [Engine] onSceneReady")

            //初始化相机视口
            this.camera.initViewPort()

            //初始化更新
            this.curveSystem.initUpdate()

            // 初始化数据边界
            this.dataManager.calculateInfiniteBoundary()

            // 开启高亮系统
            this.highLightSystem.startHighlight()
        }
    }


    /**
     * 申请刷新多层渲染
     */
    fun requestMultiBufferRender(reason: ERefreshReason = ERefreshReason.Force) {
        //因数据或大小未准备完毕 无法进行数据刷新
        if (!isReady) return

        //是否满足刷新条件
        val needRefresh = when(reason) {
            // Any non-ready engine already returned above, so a Force request always reaches the
            // dispatch below.
            ERefreshReason.Force -> true
            ERefreshReason.FinishSelect -> selectSystem.isActivated()
            ERefreshReason.ExitTextEdit -> selectSystem.isActivated()
        }

        //申请刷新
        if (needRefresh) {
            if (penEngine.isSurfaceView) {
                // Only the first request since the last rendered frame reaches the front-buffered
                // renderer. A null renderer drops the request silently.
                if (reqCount.addAndGet(1) == 1) { //同一帧只请求一次
                    val renderer = penEngine.getFrontBufferedRenderer()
                    renderer?.renderOnMultiBuffer()
                }
            } else {
                // Without SurfaceView, drawing is delegated to the host through renderCallback; a
                // null callback drops the request.
                renderCallback?.requestRender()
            }
        }
    }

    // region other interface
    // 深浅色主题变化时标记分页系统需重绘并刷新
    fun onConfigurationChanged(newConfig: Configuration) {
        // An undefined night mode keeps the current value, so it never counts as a theme change.
        val newDarkMode =  when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                false
            }

            Configuration.UI_MODE_NIGHT_YES -> {
                true
            }

            else -> bIsDarkMode
        }

        // Only an actual light/dark switch marks the page system dirty and forces a full
        // re-render.
        if (bIsDarkMode != newDarkMode) {
            bIsDarkMode = newDarkMode
            //mark relation view dirty
            pageSystem.markDirty()

            requestMultiBufferRender()


        }
    }

    /**
     * 校验当前是否是深色主题
     */
    private fun checkDarkMode() {
        // Reads the current theme at init time; an undefined night mode leaves bIsDarkMode at its
        // previous value, false by default.
        val configuration: Configuration = penEngine.mContext.resources.configuration
        when (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                bIsDarkMode = false
            }

            Configuration.UI_MODE_NIGHT_YES -> {
                bIsDarkMode = true
            }

            else -> {}
        }
    }

    val isDarkMode get() = bIsDarkMode

    //获取渲染区域(世界坐标系)
    val screenAreaWS: RectF
        get() = this.camera.viewArea

    // 获取屏幕渲染(像素坐标系)大小
    val screenAreaSS: RectF
        get() = RectF(
            0f,
            0f,
            this.camera.sizeInPixel!!.x,
            this.camera.sizeInPixel!!.y
        )

    // 选择操作的编辑点
    fun getShapeEditPoint(): FloatArray? {
        val editOperator = penEngine.selectOperator
        return editOperator?.editPoint
    }

    // 是否闭合的形状
    fun isCloseShape(): Boolean {
        val editOperator = penEngine.selectOperator
        return editOperator != null && editOperator.isCloseShape
    }

    fun isShowEditPoint(): Boolean {
        val editOperator = penEngine.selectOperator
        return editOperator != null && editOperator.isShowEditPoint
    }

    //获取横竖屏正反下，layer渲染的角度
    val frontBufferFixAngle: Float
        get() {
            // Maps rotation 3 to 180, 4 to 270 and 7 to 90 degrees; every other value gives 0.
            when(MarkPropConfig.screenRotation) {
                3 -> {
                    return 180f
                }
                4 -> {
                    return 270f
                }
                7 -> {
                    return 90f
                }
            }
            return 0f
        }

    fun getSaveRatio(): Float {
        // Inverse of the draw ratio. With realtimeDrawRatio 2, the save ratio is 0.5, so a world
        // length of 200 becomes 100 in save space.
        return 1f / camera.realtimeDrawRatio
    }
    fun getDrawRatio(): Float {
        return camera.realtimeDrawRatio
    }
    //获取当前长宽比
    fun getAspectRatio(): Float {
        // A zero height returns 1 instead of dividing by zero. Width 1080, height 2000 and toolbar
        // 120 give 1080 / 2120 ≈ 0.509.
        val height = camera.sizeInPixel!!.y
        val width = camera.sizeInPixel!!.x
        if (height == 0f){
            return 1f
        }
        return width / (height + toolbarHeight)
    }

    // toolBar的高度
    fun getToolBarHeight(): Float {
        return toolbarHeight
    }

    fun setToolBarHeight(toolbarHeight: Int) {
        this.toolbarHeight = toolbarHeight.toFloat()
    }

    //获取当前WS->SS的缩放比例
    fun getScaleRatio(): Float {
        return camera.scaleRatio
    }

    val viewportOffset: PointF
        //获取WS系偏移SS系
        get(){
            // Negates the view origin scaled into pixels. A view left of 50, top of 20 and scale
            // ratio 2 give (-100, -40).
            return PointF(-screenAreaWS.left * getScaleRatio(), -screenAreaWS.top * getScaleRatio())
        }

    //SS -> WS
    fun getWorldSpaceRectFromScreenSpaceRect(rect: RectF): RectF {
        // Each edge is remapped from the [0, size] pixel span onto the view area's span;
        // horizontal edges use width and vertical edges use height. Requires the camera's pixel
        // size to be set.
        val size: PointF = this.camera.sizeInPixel!!
        val area = screenAreaWS

        val l: Float = MiMathUtils.remapRange(rect.left, 0f, size.x, area.left, area.right)
        val t: Float = MiMathUtils.remapRange(rect.top, 0f, size.y, area.top, area.bottom)
        val r: Float = MiMathUtils.remapRange(rect.right, 0f, size.x, area.left, area.right)
        val b = MiMathUtils.remapRange(rect.bottom, 0f, size.y, area.top, area.bottom)
        return RectF(l, t, r, b)
    }

    //SS -> WS
    fun getWorldSpacePointFromScreenSpacePoint(x: Float, y: Float): PointF {
        val size: PointF = this.camera.sizeInPixel!!
        val area = screenAreaWS

        val newX: Float = MiMathUtils.remapRange(x, 0f, size.x, area.left, area.right)
        val newY: Float = MiMathUtils.remapRange(y, 0f, size.y, area.top, area.bottom)
        return PointF(newX, newY)
    }

    //根据page index获取其在屏幕坐标系中的位置
    fun getCurPageWorldRect(position: Int): RectF {
        // Despite the name, the result is in screen pixels: the page's world area is remapped onto
        // the current pixel size. getPageData must return non-null for position.
        var w = pageSystem.getPageData(position)!!.area
        val wa = screenAreaWS
        val sa = RectF(0f, 0f, this.camera.sizeInPixel!!.x, this.camera.sizeInPixel!!.y)

        val left = MiMathUtils.remapRange(w.left, wa.left, wa.right, sa.left, sa.right)
        val top = MiMathUtils.remapRange(w.top, wa.top, wa.bottom, sa.top, sa.bottom)
        val right = MiMathUtils.remapRange(w.right, wa.left, wa.right, sa.left, sa.right)
        val bottom = MiMathUtils.remapRange(w.bottom, wa.top, wa.bottom, sa.top, sa.bottom)
        return RectF(left, top, right, bottom)
    }

    //SS -> WS
    fun getWorldSpacePointFromScreenSpacePoint(point: PointF): PointF {
        return getWorldSpacePointFromScreenSpacePoint(point.x, point.y)
    }

    //WS->SS
    fun getScreenSpaceRectFromWorldSpaceRect(rect: RectF): RectF {
        val size: PointF = this.camera.sizeInPixel!!
        val area = screenAreaWS
        // Returns an empty rect when either camera dimension is exactly 1, the engine's starting
        // size before a real resize.
        if (size.x == 1f || size.y == 1f) {
            return RectF()
        } else {
            val l = MiMathUtils.remapRange(rect.left, area.left, area.right, 0f, size.x)
            val t = MiMathUtils.remapRange(rect.top, area.top, area.bottom, 0f, size.y)
            val r = MiMathUtils.remapRange(rect.right, area.left, area.right, 0f, size.x)
            val b = MiMathUtils.remapRange(rect.bottom, area.top, area.bottom, 0f, size.y)
            return RectF(l, t, r, b)
        }
    }

    //WS->SS
    fun getScreenSpacePointFromWorldSpacePoint(point: PointF): PointF {
        val size: PointF = this.camera.sizeInPixel!!
        val area = screenAreaWS

        val newX: Float = MiMathUtils.remapRange(point.x, area.left, area.right, 0f, size.x)
        val newY: Float = MiMathUtils.remapRange(point.y, area.top, area.bottom, 0f, size.y)
        return PointF(newX, newY)
    }

    /**
     * Save -> SS
     */
    fun getRectSSFromSaveRect(saveRect: RectF): RectF {
        // Dividing by the save ratio turns save coordinates into world space; those are then
        // mapped to pixels. With draw ratio 2, a save left of 100 becomes world 200 before the
        // pixel mapping.
        val saveRatio = getSaveRatio()
        return getScreenSpaceRectFromWorldSpaceRect(
            RectF(
                saveRect.left / saveRatio,
                saveRect.top / saveRatio,
                saveRect.right / saveRatio,
                saveRect.bottom / saveRatio
            )
        )
    }

    /**
     * Save -> WS
     */
    fun getRectWSFromSaveRect(saveRect: RectF): RectF {
        // Same division as getRectSSFromSaveRect without the pixel step. With save ratio 0.5, a
        // save rect of (10, 20, 30, 40) becomes (20, 40, 60, 80).
        val saveRatio = getSaveRatio()
        return RectF(
            saveRect.left / saveRatio,
            saveRect.top / saveRatio,
            saveRect.right / saveRatio,
            saveRect.bottom / saveRatio
        )
    }

    /**
     * WS -> Save
     */
    fun getSaveRect(rect: RectF): RectF {
        // Exact inverse of getRectWSFromSaveRect. With save ratio 0.5, a world rect of (20, 40,
        // 60, 80) returns to (10, 20, 30, 40).
        val saveRatio = getSaveRatio()
        return RectF(
            rect.left * saveRatio,
            rect.top * saveRatio,
            rect.right * saveRatio,
            rect.bottom * saveRatio
        )
    }

    //获取当前选中的数据
    fun getSelectedSpanDataList(): List<SpannedData>? {
        // Any missing link in the model, bind context, edit operator or selection object chain
        // yields null rather than an empty list.
        val model: SpannedLayoutModel? = this.spannedLayoutModel
        val engineBindContext: EngineBindContext? = model?.engineBindContext
        val editOperator: SpannedEditOperator? = engineBindContext?.mSpannedEditOperator
        val selectObject: SpannedSelectObject? = editOperator?.mSpannedSelectObject
        return selectObject?.mSpannedDataList
    }

    fun getAnimatorHandle(): FrameSyncThread {
        return mAnimatorHandle
    }

    private var spannedData: List<SpannedData>? = null
    fun initSpanData() {
        // Cached only once: later calls keep the first list until releaseSpanData clears it, even
        // if the model's data changes.
        if (this.spannedData == null) {
            this.spannedData = spannedLayoutModel?.engineBindContext?.allDataList
        }
    }

    fun releaseSpanData() {
        if (spannedData != null) {
            this.spannedData = null
        }
    }

    fun getSpanData(): List<SpannedData>? {
        return this.spannedData
    }

    /**
     * Set once in init() from the GL query below; stays 0 until then.
     */
    var pointMaxSize: Float = 0f
        private set

    //获取GL支持的最大点大小
    fun getPointMaxSizeFromGLES(): Float {
        // GL_ALIASED_POINT_SIZE_RANGE fills a minimum and a maximum, so index 1 holds the largest
        // supported point size. Needs a current GL context.
        val pointSizeRange = GLRenderUtil.createFloatBuffer(2)
        GLES30.glGetFloatv(GLES30.GL_ALIASED_POINT_SIZE_RANGE, pointSizeRange)
        Log.d(
            TAG,
            "getPointMaxSizeFromGLES: " + pointSizeRange[1]
        )
        return pointSizeRange[1]
    }

    companion object {
        private const val TAG = "MiCurveEngine"
    }
}
