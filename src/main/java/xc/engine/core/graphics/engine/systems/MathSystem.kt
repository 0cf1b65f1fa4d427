/*
 * Turns finished math results into handwritten-style digit strokes, draws them into a
 * half-resolution offscreen texture and plays a scan-sweep animation when a new result appears.
 * Results arrive through onMathResult, registered in onInit under an instance tag. Each result is
 * scaled by the draw ratio and checked against page or screen bounds. An out-of-bounds result
 * raises an auto-selection instead. Otherwise it goes straight into renderItemsMap, or it is
 * staged in prepareRenderItemsMapForAnimation while the animator runs. The animator listener
 * captures the geometry, draws formula and result strokes into one half of a double-height
 * animation texture, advances scannerEffectInfo and finally moves the staged items into
 * renderItemsMap, which render() redraws on every frame. Pen properties for each math block are
 * cached in mathBlockCurvePropMap, and waiters are released by callbacks or by polling. Page
 * interaction, loading and undo/redo cancel the animation and flush the staged items.
 */
package xc.engine.core.graphics.engine.systems

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import xc.engine.cbridge.MiCurveNative
import xc.engine.core.fast.androidx.graphics.XCAnimator
import xc.engine.core.graphics.curve.CurveDataManager
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.CurveProp
import xc.engine.data.DigitalStrokeRenderer
import xc.engine.data.pagedata.DataCurve
import xc.engine.math.iink.bean.BoundingBox
import xc.engine.math.iink.bean.MathResult
import xc.engine.math.iink.callback.CurvePropSyncCallback
import xc.engine.math.iink.callback.MathResultCallback
import xc.engine.math.iink.ui.RecognitionModel
import xc.engine.utils.FeatureManager
import xc.engine.utils.XLog

/**
 * 数学渲染系统
 * 处理数学结果的渲染和扫描动画
 */
class MathSystem(engine: MiCurveEngine) : BaseEngineStruct(engine), MathResultCallback, CoroutineScope {
    /**
     * A single shared instance. preStartAnimation, initScanEffectProp and the animator callbacks
     * all write to it, and scanEffectRenderer reads it in animatorRender.
     */
    private val scannerEffectInfo = ScannerEffectInfo()
    /**
     * Stays null unless onInit finds math recognition enabled. Every use goes through ?., so with
     * the feature off, start and cancel do nothing.
     */
    private var scannerAnimator: XCAnimator? = null

    /**
     * Each read of this property builds a new SupervisorJob and pairs it with the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    private var isSaveBtnClicked = false // 标记保存按钮是否被点击
    fun getisSaveBtnClicked(): Boolean{
        return isSaveBtnClicked
    }

    fun getRecognitionModel(): RecognitionModel {
        return curveEngine.recognitionModel
    }

    fun getTheCurveEngine(): MiCurveEngine {
        return curveEngine
    }


    /**
     * Cancels only while doAnimator is true. doAnimator is set in onAnimationStart and cleared on
     * end or cancel. The cancel listener then flips isOrder, clears the curve cache and flushes
     * the staged items into the render list.
     */
    fun cancelAnimation() {
        if (doAnimator) {
            Log.d(TAG, "cancelMathAnimation")
            scannerAnimator?.cancel()
        }
    }

    fun setSaveBtnClicked(clicked: Boolean) {
        isSaveBtnClicked = clicked
    }

    fun resetSaveBtnClicked() {
        isSaveBtnClicked = false
        Log.d(TAG, "resetSaveBtnClicked:  isSaveBtnClicked = false")
    }


    /**
     * 设置页面交互状态
     * 当页面正在交互时，停止动画并将待动画结果移入渲染列表
     */
    fun setPageInteracting(interacting: Boolean) {
        Log.d(TAG, "setPageInteracting: $interacting")
        // This flag is read by shouldPlayAnimation, isCanStartAnimation, handleOutOfBoundsResult
        // and tryReTriggerAutoSelect. Set it before results arrive so that they skip the animation
        // and the selection callback.
        isPageInteracting = interacting

        // Leaving interaction raises, once, an auto-selection cached while interacting.
        if (interacting) {
            // 页面开始交互，停止正在运行的动画
            if (doAnimator) {
                Log.d(TAG, "setPageInteracting: stopping running animation")
                scannerAnimator?.cancel()
                // The staged items are flushed here as well as in the cancel listener. Whichever
                // call runs second finds the staging map empty and returns early.
                moveCurveToRenderList()
            }
        } else {
            tryReTriggerAutoSelect()
        }
    }


    private var isPageLoading = false
    fun setPageLoading(loading: Boolean) {
        // While loading is true, isFromRefresh makes onMathResult render results directly without
        // auto-selection, and proceedWithNormalRendering skips the animator. Unlike
        // setFromUndoRedo, this cancels without checking doAnimator.
        isPageLoading = loading
        if(isPageLoading){
            isFromRefresh = true
            scannerAnimator?.cancel()
            moveCurveToRenderList()
        } else {
            isFromRefresh = false
        }
    }

    private var isFromUndoRedo = false
    fun setFromUndoRedo(fromUndoRedo: Boolean) {
        // This class never resets the flag; the caller must pass false again. While it is true,
        // shouldPlayAnimation returns false and isCanStartAnimation returns true, so new results
        // go straight to the render list without a scan.
        isFromUndoRedo = fromUndoRedo
        if(isFromUndoRedo && doAnimator){
            scannerAnimator?.cancel()
            moveCurveToRenderList()
        }
    }

    private var hasJustCleared = false
    fun setHasJustCleared(cleared: Boolean) {
        // The flag is only stored here and read back through hasJustCleared().
        hasJustCleared = cleared
    }

    fun hasJustCleared(): Boolean {
        return hasJustCleared
    }

    fun finishEdit() {
        // Ending an edit only marks the text system dirty so it redraws; no math state changes
        // here.
        curveEngine.textSystem.markDirty()
    }

    /**
     * Checks run in order: interaction, then loading, then undo/redo. Only startAnimator calls
     * this. When it returns false, an item already staged stays in
     * prepareRenderItemsMapForAnimation until moveCurveToRenderList runs.
     */
    private fun shouldPlayAnimation(): Boolean {
        if (isPageInteracting) {
            Log.d(TAG, "shouldPlayAnimation: false (page interacting)")
            return false
        }
        if (isPageLoading) {
            Log.d(TAG, "shouldPlayAnimation: false (page loading)")
            return false
        }
        // 如果是处于 撤销/恢复 状态，不播放动画
        if(isFromUndoRedo){
            return false
        }

        Log.d(TAG, "shouldPlayAnimation: true")
        return true
    }

    /**
     * This is the box of the most recent result that was not approximately equal to its
     * predecessor. onMathResult compares each new box against it using delta.
     */
    private var lastBoundingBox: BoundingBox? = null

    /**
     * Returns where value lies as a fraction of [fromMin, fromMax], without clamping. For example,
     * value 150 with min 100 and max 300 gives 0.25, and a value of 350 gives 1.25. A zero-width
     * range returns 0 to avoid dividing by zero.
     */
    private fun normalizeValue(value: Float, fromMin: Float, fromMax: Float): Float {
        if (fromMax == fromMin) return 0f

        return (value - fromMin) / (fromMax - fromMin)
    }

    // 当前计数
    private val outBoundBoxCheck = object : HashMap<BoundingBox, Int>() {}

    /**
     * 实例级的 MathResult TAG，用于避免多 MathSystem 实例间的回调干扰
     * 格式：MathSystem{instanceHashCode}
     * @see MATH_RESULT_TAG
     */
    lateinit var instanceMathResultTag: String

    /**
     * The order matters. The tag must exist before the callback is registered under it, and
     * digitalRenderer must exist before any result is turned into strokes. The static
     * MATH_RESULT_TAG ends up holding the tag of whichever instance initialized last. No GL target
     * is created here; onScreenResize does that.
     */
    override fun onInit(context: Context) {
        // 生成实例级 TAG，避免多 MathSystem 实例间的回调干扰
        instanceMathResultTag = TAG + hashCode()
        // 保持向后兼容：同时更新静态 TAG
        MATH_RESULT_TAG = instanceMathResultTag
        // Stroke generation uses digitalRenderer?., so before this line every item would produce
        // no curves.
        digitalRenderer = DigitalStrokeRenderer(curveEngine)

        // 注册 MathResultCallback（使用实例级 TAG 避免多实例间的回调干扰）
        curveEngine.mathDataManager.registerMathResultCallback(instanceMathResultTag, this)

        // 仅在启用数学识别功能时初始化动画器
        if (FeatureManager.getInstance().isEnableMathRecognition) {
            initAnimator()
        }
    }

    private var digitalRenderer: DigitalStrokeRenderer? = null
    /**
     * The texture size is halved first and then the GL targets are rebuilt immediately, so this
     * must run where the GL context is current. updateTextureSize also sets
     * renderTargetSizeChanged, so the next checkRenderTarget recreates the targets once more.
     */
    override fun onScreenResize() {
        updateTextureSize()
        initializeRenderTarget()
    }

    private var renderTargetSizeChanged = false
    /**
     * This is the deferred rebuild path, called at the start of renderAllItems. The flag is
     * cleared only after the targets have been recreated.
     */
    fun checkRenderTarget() {
        if (renderTargetSizeChanged) {
            initializeRenderTarget()
            renderTargetSizeChanged = false
        }
    }

    /**
     * The listener drives all animation state. Start captures geometry and requests frames. Update
     * eases the sweep position. End and cancel both flip isOrder, clear the curve cache and move
     * staged items into renderItemsMap.
     */
    private fun initAnimator() {
        scannerAnimator = XCAnimator(curveEngine.getAnimatorHandle())
            .setDuration(ANIMATION_DURATION)
            .addUpdateListener(object : XCAnimator.XCAnimatorListener {
                override fun onAnimationStart(passTime: Float) {
                    // preStartAnimation must run before the first animated frame, because
                    // genOrUpdateAniTexture draws the curves it caches.
                    preStartAnimation()
                    doAnimator = true
                    // This makes the next render() rebuild the animation texture exactly once for
                    // this run.
                    isAnimatorFirstFrame = true
                    Log.d(TAG, "onAnimationStart: $passTime")
                    curveEngine.requestMultiBufferRender()
                }

                override fun onAnimationUpdate(passTime: Float) {
                    // passTime divided by ANIMATION_DURATION gives the elapsed fraction, for
                    // example 250 of 1000 gives 0.25. The easing function maps that fraction onto
                    // the span from startProcess to endProcess, both computed in
                    // initScanEffectProp.
                    scannerEffectInfo.currentProcess = MiMathUtils.smoothEaseSinInOut(
                        scannerEffectInfo.startProcess,
                        scannerEffectInfo.endProcess,
                        passTime / ANIMATION_DURATION
                    )
                    curveEngine.requestMultiBufferRender()
                }

                override fun onAnimationCancel(passTime: Float) {
                    doAnimator = false
                    // Flipping isOrder makes the next animation draw into the other half of the
                    // double-height texture, and updateTextureChannel tells the effect shader
                    // which half that is.
                    mathAnimatorPropInfo.isOrder = !mathAnimatorPropInfo.isOrder
                    mathAnimatorPropInfo.clearCurvesCache()
                    moveCurveToRenderList()
                    curveEngine.requestMultiBufferRender()
                    Log.d(TAG, "onAnimationCancel")
                }

                override fun onAnimationEnd(passTime: Float) {
                    doAnimator = false
                    mathAnimatorPropInfo.isOrder = !mathAnimatorPropInfo.isOrder
                    mathAnimatorPropInfo.clearCurvesCache()
                    // The final progress comes from the actual passTime rather than being forced
                    // to endProcess, and the log line shows both values for comparison.
                    scannerEffectInfo.currentProcess = MiMathUtils.smoothEaseSinInOut(
                        scannerEffectInfo.startProcess,
                        scannerEffectInfo.endProcess,
                        passTime / ANIMATION_DURATION
                    )
                    Log.d(TAG, "onAnimationEnd: currentProcess:${scannerEffectInfo.currentProcess} endProcess:${scannerEffectInfo.endProcess}" )
                    // Staged items become permanent only here or on cancel. Before that,
                    // renderAllItems does not draw them.
                    moveCurveToRenderList()

                    curveEngine.requestMultiBufferRender()
                }
            })
    }

    /**
     * Holds the recognize manager's current pen properties. It is filled by getCurveProp and is
     * the last fallback in getCurvePropForMathBlock.
     */
    var curvePropData: CurveProp? = null
    fun getCurveProp() {
        val curveProp = curveEngine.penEngine.mCurveRecognizeManager.getcurentCurveProp()
        curvePropData = curveProp
    }

    /**
     * These hold an auto-selection raised while the page was being moved. tryReTriggerAutoSelect
     * consumes them once interaction ends.
     */
    private var lastAutoSelectMathResult: MathResult? = null
    private var lastAutoSelectCurves: List<DataCurve>? = null

    /**
     * Only ids above zero are released, and each is reset to 0 afterwards, so a second call
     * deletes nothing.
     */
    private fun destroyRenderTarget() {
        if (mainTextureId > 0) {
            GLUtils.deleteTexture(mainTextureId)
            mainTextureId = 0
        }

        if (tmpTextureId > 0) {
            GLUtils.deleteTexture(tmpTextureId)
            tmpTextureId = 0
        }

        if (aniTextureId > 0) {
            GLUtils.deleteTexture(aniTextureId)
            aniTextureId = 0
        }

        if (mainFramebufferId > 0) {
            GLES30.glDeleteFramebuffers(1, intArrayOf(mainFramebufferId), 0)
            mainFramebufferId = 0
        }

        if (tmpFramebufferId > 0) {
            GLES30.glDeleteFramebuffers(1, intArrayOf(tmpFramebufferId), 0)
            tmpFramebufferId = 0
        }

        if (aniFramebufferId > 0) {
            GLES30.glDeleteFramebuffers(1, intArrayOf(aniFramebufferId), 0)
            aniFramebufferId = 0
        }
    }

    /**
     * Creates the main and scratch textures at the current RT size. The main one is cleared to
     * transparent. renderSingleItem uses the tmp pair as the scratch target for mathCurveRenderer.
     */
    private fun createAndInitMainRenderTarget() {
        mainTextureId = GLUtils.createTexture(RT_WIDTH, RT_HEIGHT)
        tmpTextureId = GLUtils.createTexture(RT_WIDTH, RT_HEIGHT)
        mainFramebufferId = GLUtils.createFramebufferFromTexture(mainTextureId)
        tmpFramebufferId = GLUtils.createFramebufferFromTexture(tmpTextureId)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mainFramebufferId)
        clearColor()
    }

    private fun createAndInitAnimationRenderTarget() {
        // The animation texture is twice RT_HEIGHT tall, for example 540x2400 for a 540x1200
        // target. renderMathOnTexture picks the half through the viewport according to isOrder.
        aniTextureId = GLUtils.createTexture(RT_WIDTH, RT_HEIGHT * 2)
        aniFramebufferId = GLUtils.createFramebufferFromTexture(aniTextureId)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, aniFramebufferId)
        clearColor()
    }

    /**
     * GL objects are deleted before the callback is unregistered, using the same instance tag that
     * onInit created.
     */
    override fun onDestroy() {
        destroyRenderTarget()
        // 移除 MathResultCallback（使用实例级 TAG）
        curveEngine.mathDataManager.removeMathResultCallback(instanceMathResultTag)
    }

    /**
     * The targets run at half the screen resolution using integer division. For example, 1080x2400
     * gives 540x1200, and an odd 2401 height gives 1200.
     */
    private fun updateTextureSize() {
        val newTextureWidth = curveEngine.screenWidthInPixel / 2
        val newTextureHeight = curveEngine.screenHeightInPixel / 2
        XLog.v(
            TAG, "updateTextureSize [%d/%d] to [%d/%d]",
            RT_WIDTH, RT_HEIGHT, newTextureWidth, newTextureHeight
        )
        RT_WIDTH = newTextureWidth
        RT_HEIGHT = newTextureHeight
        renderTargetSizeChanged = true
    }

    /**
     * Destroying first releases the old textures and framebuffers so that a resize does not leak
     * them.
     */
    private fun initializeRenderTarget() {
        destroyRenderTarget()
        createAndInitMainRenderTarget()
        createAndInitAnimationRenderTarget()
    }

    // 数学渲染数据
    private var isPageInteracting = false // 页面是否正在交互

    // 判断包围盒近似相等的误差阈值
    val delta = 0.1f

    // 是否来自页面刷新/加载
    private var isFromRefresh = false

    /**
     * These GL ids stay 0 until the render targets are created; 0 is what destroyRenderTarget
     * treats as "nothing to delete".
     */
    private var mainFramebufferId = 0
    private var tmpFramebufferId = 0
    private var aniFramebufferId = 0

    private var mainTextureId = 0
    private var tmpTextureId = 0
    private var aniTextureId = 0
    /**
     * Both dimensions are -1 until updateTextureSize runs, and the pen scale and scan fractions
     * divide by RT_WIDTH.
     */
    private var RT_WIDTH = -1
    private var RT_HEIGHT = -1

    private var fixedScreenAspectRatio = 0f

    /**
     * Holds the geometry and cached curves of the current animation run. It is reset by
     * clearCurvesCache when the run ends or is cancelled.
     */
    internal val mathAnimatorPropInfo = MathAnimatorPropInfo()
    /**
     * True from onAnimationStart until end or cancel. render() draws the scan effect only while it
     * is set.
     */
    private var doAnimator = false
    private var isAnimatorFirstFrame = false
    /**
     * The last screen rectangle passed to render(). renderAllItems stops after clearing while it
     * is null, and preStartAnimation falls back to screenAreaWS.
     */
    private var mScreenRect: RectF? = null
    /**
     * The same rectangle with top and bottom swapped, passed to the curve renderer as the target
     * area.
     */
    private var screenRectFlip: RectF = RectF()


    /**
     * Collects results that arrive while a math selection is active. doDelete later turns them
     * into staged items and animations.
     */
    private val mathResultList: MutableList<MathResult> = mutableListOf()

    // 数学渲染项
    private data class RenderItem(
        val mathBlockId: String,
        val params: RenderParams,
        val timestamp: Long = System.currentTimeMillis(),
        val latex: String? = null
    )

    /**
     * These are world-space coordinates already multiplied by the draw ratio, and digitWidth is
     * the width of one character. Position and size are vars so that onScreenResize(radio) can
     * scale them in place.
     */
    private data class RenderParams(
        val text: String,
        var startX: Float,
        var startY: Float,
        var digitWidth: Float,
        var digitHeight: Float,
        val spacing: Float,
        val strokeWidth: Float,
        val source: String,
        val curveProp: CurveProp?
    )

    // 动画参数
    inner class ScannerEffectInfo {
        // A pixel margin kept as a running maximum of the scaled pen sizes in renderMathOnTexture.
        // initScanEffectProp uses it to inflate mathRect.
        var bounderSize = 0
        // All progress values are fractions of RT_WIDTH along x. currentProcess moves from
        // startProcess towards endProcess during the animation.
        var currentProcess = 0f
        var startProcess = 0f
        var endProcess = 1f
        // These widths are fractions of RT_WIDTH as well. initScanEffectProp recomputes them from
        // pen density and the result rectangle.
        var showWidth1 = 0.16f
        var showWidth2 = 0.16f
        var shadowL = 0.01f
        var shadowR = 0.01f
        // The three colours are passed unchanged to scanEffectRenderer.
        var color1 = floatArrayOf(1.0f, 0.5216f, 0.0784f, 1.0f)
        var color2 = floatArrayOf(1.0f, 0.7294f, 0.1412f, 1.0f)
        var color3 = floatArrayOf(1.0f, 0.8196f, 0.1686f, 1.0f)
        // The fraction where the result rectangle ends, which is startProcess plus its width
        // fraction.
        var resultEndProcess = 0f
        // Set to 1 when isOrder is true and to 0 otherwise, matching the texture half that
        // renderMathOnTexture draws into.
        var textureChannel = 0f
        // The formula-plus-result area in RT pixel coordinates. preStartAnimation sets it, and
        // initScanEffectProp then inflates it in place.
        var mathRect = RectF()
    }

    // 数学动画参数
    inner class MathAnimatorPropInfo {
        /**
         * Stores the List.hashCode of cachedCurves, which combines the elements' own hash codes in
         * order. Equal hashes are taken to mean the list has not changed.
         */
        var curvesHash = 0
        var mathResult: MathResult? = null
        var isOrder = true
        var cachedCurves: List<DataCurve> = emptyList()
        var mathBackPartRect: RectF = RectF()
        /**
         * The formula box divided by the draw ratio. getFormulaCurves uses it as the query
         * rectangle for the spatial scan.
         */
        var savaCurveRect: RectF = RectF()
        /**
         * RT_WIDTH divided by the on-screen width. For example, 540 over 1080 gives 0.5, used to
         * shrink pen widths into the texture.
         */
        var penSizeScaleInPage = 1f
        var screenRectInCurveCoord: RectF = RectF()
        var screenRectInCurveCoordFlip: RectF = RectF()

        /**
         * Returns true on a hash mismatch. Because clearCurvesCache resets the hash to 0, the
         * first list after a cleared cache normally counts as new.
         */
        fun needsCurvesUpdate(newCurves: List<DataCurve>): Boolean {
            val newHash = newCurves.hashCode()
            return curvesHash != newHash
        }

        fun updateCurvesCache(curves: List<DataCurve>) {
            cachedCurves = curves
            curvesHash = curves.hashCode()
        }

        /**
         * Also drops mathResult, so preStartAnimation returns early until startAnimator supplies a
         * new result.
         */
        fun clearCurvesCache() {
            mathResult = null
            savaCurveRect = RectF()
            cachedCurves = emptyList()
            curvesHash = 0
        }
    }

    // 数学渲染系统状态
    // 访问渲染项集合时需持有 renderItemsLock
    private val renderItemsMap = mutableMapOf<String, RenderItem>()
    /**
     * This is the staging area for results waiting on their animation. renderAllItems never draws
     * it, but preStartAnimation adds its strokes to the scanned curves, and moveCurveToRenderList
     * merges it into renderItemsMap.
     */
    private val prepareRenderItemsMapForAnimation = mutableMapOf<String, RenderItem>()
    /**
     * Guards both item maps. Readers take a snapshot under the lock and do their GL work outside
     * it.
     */
    private val renderItemsLock = Any()

    // 数学块笔画属性映射表
    private val mathBlockCurvePropMap = mutableMapOf<String, CurveProp>()

    // 数学块笔画属性缓存访问锁，防止并发访问问题
    private val curvePropLock = Any()

    // CurveProp 同步完成回调管理
    private val pendingCurvePropSyncCallbacks = mutableMapOf<String, MutableList<CurvePropSyncCallback>>()
    /**
     * Guards pendingCurvePropSyncCallbacks. Callbacks run while it is held, inside
     * registerCurvePropSyncCallback and notifyCurvePropSyncCallbacks.
     */
    private val pendingCallbacksLock = Any()

    // 数学渲染开关，用于控制是否渲染数学结果
    var isRenderingEnabled = true
        set(value) {
            // Only render() reads the flag; results are still collected and animated while it is
            // off, they are just not drawn.
            field = value
            Log.d(TAG, "MathSystem rendering ${if (value) "enabled" else "disabled"}")
        }

    // 当前是否为宽屏
    private var isWideScreen = true

    /**
     * Clears whatever framebuffer is currently bound to transparent black, so bind the target
     * first.
     */
    private fun clearColor() {
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
    }

    /**
     * Picks 1.8 for INK and BALL pens and 1.0 for every other pen type.
     */
    private fun getMathResultScaleFactor(curve: DataCurve): Float {
        val penType = curve.curveProp.penType

        return if (penType == PenType.INK || penType == PenType.BALL) 1.8f else 1.0f
    }

    /**
     * 处理超出边界的math result
     * 根据formulaBox计算屏幕空间的selectRect，缓存并通知选择回调
     */
    private fun handleOutOfBoundsResult(mathResult: MathResult) {
        // Converts the formula box corners from world to screen space, marks the selection as
        // automatic and, if the page is still, notifies the select callback at once. Any exception
        // falls back to ordinary rendering of the result.
        try {
            Log.d(TAG, "=======handleOutOfBoundsResult=======")

            Log.d(TAG, "BoundingBox: x=${mathResult.boundingBox.x}, y=${mathResult.boundingBox.y}, " +
                    "width=${mathResult.boundingBox.width}, height=${mathResult.boundingBox.height}")
            Log.d(TAG, "FormulaBox: x=${mathResult.formulaBox.x}, y=${mathResult.formulaBox.y}, " +
                    "width=${mathResult.formulaBox.width}, height=${mathResult.formulaBox.height}")

            val pageSystem = curveEngine.pageSystem
            // The page is found from the result box's top-left corner, in world coordinates
            // already scaled by onResultRadio.
            val currentPageIndex = pageSystem.getPageIndexByWorldSpacePoint(
                PointF(mathResult.boundingBox.x, mathResult.boundingBox.y)
            )

            // The area is not kept. If this lookup throws, the catch below renders the result
            // normally instead.
            pageSystem.getPageData(currentPageIndex).area

            //获取formulaBox的相关信息
            val curvelist = getMathCurves(mathResult.mathBlockId)
            val formulaBox = mathResult.formulaBox
            val worldLeftTop = PointF(formulaBox.x, formulaBox.y)
            val worldRightBottom = PointF(formulaBox.x + formulaBox.width, formulaBox.y + formulaBox.height)
            // Each corner is converted separately, so selectRect follows the camera's current pan
            // and zoom.
            val screenLeftTop = curveEngine.getScreenSpacePointFromWorldSpacePoint(worldLeftTop)
            val screenRightBottom = curveEngine.getScreenSpacePointFromWorldSpacePoint(worldRightBottom)

            val selectRect = RectF(
                screenLeftTop.x,
                screenLeftTop.y,
                screenRightBottom.x,
                screenRightBottom.y
            )

            Log.d(TAG, "World space formulaBox: x=${formulaBox.x}, y=${formulaBox.y}, " +
                    "w=${formulaBox.width}, h=${formulaBox.height}")
            Log.d(TAG, "Screen space selectRect: $selectRect")


            // The flag is raised before notifying. A later result that reaches the normal path in
            // onMathResult sets it back to false.
            curveEngine.mathDataManager.isMathAutoSelect = true

            // While the page is moving, the result and its curves are only stored, so the selection
            // can be raised once interaction ends, and no callback fires.
            if (!isPageInteracting) {
                curveEngine.mathDataManager.notifyMathSelectCallBack(curvelist, selectRect)
            } else {
                lastAutoSelectMathResult = mathResult
                lastAutoSelectCurves = curvelist
                Log.d(TAG, "handleOutOfBoundsResult: page is interacting, skip notify and cache only")
            }

            Log.d(TAG, "=======handleOutOfBoundsResult finished=======")

        } catch (e: Exception) {
            Log.e(TAG, "Error handling out-of-bounds result: ${e.message}", e)
            proceedWithNormalRendering(mathResult)
        }
    }

    /**
     * Consumes the cached result once, even when the notify below is skipped or fails. It
     * recomputes selectRect with the current camera, so the selection matches where the formula
     * sits after scrolling ends.
     */
    private fun tryReTriggerAutoSelect() {
        val mathResult = lastAutoSelectMathResult ?: return
        lastAutoSelectMathResult = null
        val curves = lastAutoSelectCurves ?: getMathCurves(mathResult.mathBlockId)

        try {
            val formulaBox = mathResult.formulaBox
            val worldLeftTop = PointF(formulaBox.x, formulaBox.y)
            val worldRightBottom = PointF(formulaBox.x + formulaBox.width, formulaBox.y + formulaBox.height)
            val screenLeftTop = curveEngine.getScreenSpacePointFromWorldSpacePoint(worldLeftTop)
            val screenRightBottom = curveEngine.getScreenSpacePointFromWorldSpacePoint(worldRightBottom)

            val selectRect = RectF(
                screenLeftTop.x,
                screenLeftTop.y,
                screenRightBottom.x,
                screenRightBottom.y
            )

            Log.d(TAG, "tryReTriggerAutoSelect: selectRect=$selectRect, curves=${curves.size}")
            if (!isPageInteracting) {
                curveEngine.mathDataManager.notifyMathSelectCallBack(curves, selectRect)
            } else {
                Log.d(TAG, "tryReTriggerAutoSelect: page is interacting, skip notify")
            }

        } catch (e: Exception) {
            Log.e(TAG, "tryReTriggerAutoSelect fail: ${e.message}", e)
        }
    }

    /**
     * Looks up the block's stroke ids, then keeps the cached curves whose strokeId is among them,
     * in cached-list order. A missing or empty id set, or any exception, yields an empty list.
     */
    private fun getMathCurves(mathBlockId: String): List<DataCurve> {
        val curves = mutableListOf<DataCurve>()
        try {
            val strokeIds = curveEngine.recognitionModel.getItemIdHelper()?.getItemsByBlockId(mathBlockId)
            if (strokeIds.isNullOrEmpty()) {
                Log.w(TAG,"getMathCurves: No mathBlock items!")
                return curves
            }

            curves.addAll(
                curveEngine.penEngine.mCurveDataManager.cachedCurveList.filter {
                    it?.strokeId != null && strokeIds.contains(it.strokeId)
                }
            )

            Log.d(TAG,"getMathCurves: Finally get ${curves.size}curves")
        } catch (e: Exception){
            Log.e(TAG,"getMathCurves: fail", e)
        }
        return curves
    }

    /**
     * 正常继续math result的渲染流程
     */
    private fun proceedWithNormalRendering(mathResult: MathResult) {
        Log.d(TAG, "proceedWithNormalRendering: ")

        val params = createRenderParamsFromMathResult(mathResult)
        if (params.curveProp == null) {
            Log.w(TAG, "Skipping math result rendering due to missing curveProp for ${mathResult.mathBlockId}")
            return
        }
        val item = RenderItem(mathResult.mathBlockId, params, latex = mathResult.formulaLatex)
        synchronized(renderItemsLock) {
            renderItemsMap[mathResult.mathBlockId] = item
        }

        curveEngine.requestMultiBufferRender()
        if(!isFromRefresh){
            startAnimator(mathResult,false)
        }
    }

    /**
     * Returns RT_HEIGHT when isOrder is true and 0 otherwise, which is the y offset of the half
     * that renderMathOnTexture draws into.
     */
    private fun getPreviousFrameOffset(): Int {
        return if (mathAnimatorPropInfo.isOrder) RT_HEIGHT else 0
    }

    private fun updateTextureChannel() {
        scannerEffectInfo.textureChannel = if (mathAnimatorPropInfo.isOrder) 1f else 0f
    }

    /**
     * 判断 result 是否在页面区域内
     * @param mathResult 数学结果
     * @return 如果 result 在页面区域内返回 true，否则返回 false
     */
    private fun isResultWithinPageBounds(mathResult: MathResult): Boolean {
        try {

            val pageSystem = curveEngine.pageSystem
            val currentPageIndex = pageSystem.getPageIndexByWorldSpacePoint(
                PointF(mathResult.boundingBox.x, mathResult.boundingBox.y)
            )
            Log.d(TAG, "Current page index: $currentPageIndex")
            if (currentPageIndex < 0) {
                Log.d(TAG, "Invalid page index, treating as out of bounds")
                return false
            }
            val pageData = pageSystem.getPageData(currentPageIndex)
            val pageArea = pageData.area
            val latexLength = mathResult.result.length
            val boundingBox = mathResult.boundingBox
            val formulaBox = mathResult.formulaBox
            Log.d(TAG, "Page area: left=${pageArea.left}, top=${pageArea.top}, right=${pageArea.right}, bottom=${pageArea.bottom}")
            Log.d(TAG, "Result bbox(single): x=${boundingBox.x}, y=${boundingBox.y}, width=${boundingBox.width}, height=${boundingBox.height}")
            Log.w(TAG, "Result bounds: x=${boundingBox.x}, y=${boundingBox.y}, " +
                    "right=${boundingBox.x + boundingBox.width * latexLength}, bottom=${boundingBox.y + boundingBox.height}")
            val rightBoundary = boundingBox.x + boundingBox.width * latexLength

            val withinPage = rightBoundary <= pageArea.right
            val withinWrittenArea = rightBoundary <= curveEngine.screenAreaWS.right



            var finalJudge = withinPage && withinWrittenArea
            val totalPage = pageSystem.getPageCount()
            // && binds tighter than ||. So this reads: (first page and formula above the page top)
            // or (last page and formula below the page bottom). A single-page document is subject
            // to both tests.
            if((currentPageIndex == 0 && formulaBox.y < pageArea.top)
                || currentPageIndex == (totalPage - 1) && formulaBox.y+formulaBox.height > pageArea.bottom){
                // 第一页最上方判断出界
                // 最后一页最下方判断出界
                finalJudge = false
            }

            Log.w(TAG, "Within page: $withinPage, within screen: $withinWrittenArea, final within bounds: $finalJudge")
            return finalJudge
        } catch (e: Exception) {
            Log.e(TAG, "Error checking page bounds: ${e.message}")
            return true
        }
    }

    /**
     * Used in infinite mode, where only the estimated right edge is compared with the screen edge;
     * there is no vertical check. An exception counts as in bounds.
     */
    private fun isResultWithinScreenBounds(mathResult: MathResult): Boolean {
        try {

            val latexLength = mathResult.result.length
            val boundingBox = mathResult.boundingBox

            val rightBoundary = boundingBox.x + boundingBox.width * latexLength
            val withinScreen = rightBoundary <= curveEngine.screenAreaWS.right
            return withinScreen
        } catch (e: Exception) {
            Log.e(TAG, "Error checking page bounds: ${e.message}")
            return true
        }
    }

    /**
     * 将归一化矩形从原始坐标系转换到目标矩形坐标系中
     */
    fun calculateNormalizedRect(rectA: RectF, rectB: RectF): RectF {
        val left = normalizeValue(rectA.left, rectB.left, rectB.right)
        val right = normalizeValue(rectA.right, rectB.left, rectB.right)
        val top = normalizeValue(rectA.top, rectB.top, rectB.bottom)
        val bottom = normalizeValue(rectA.bottom, rectB.top, rectB.bottom)

        return RectF(left, top, right, bottom)
    }

    /**
     * Normalizes the box against rectB and then scales it to a w by h pixel target. For example, x
     * 150 with width 100 in a 100..300 screen and w 540 gives 135..405.
     */
    private fun calculateNormalizedBoundingBox(
        res: RectF,
        rectA: BoundingBox,
        rectB: RectF,
        w: Int,
        h: Int
    ) {
        val left = normalizeValue(rectA.x, rectB.left, rectB.right)
        val right = normalizeValue(rectA.x + rectA.width, rectB.left, rectB.right)
        val top = normalizeValue(rectA.y, rectB.top, rectB.bottom)
        val bottom = normalizeValue(rectA.y + rectA.height, rectB.top, rectB.bottom)
        res.set(left * w, top * h, right * w, bottom * h)
    }

    /**
     * This must follow renderMathOnTexture, which sets bounderSize, and preStartAnimation, which
     * sets mathRect, because it inflates mathRect in place. Take a rect of 54..270 with RT_WIDTH
     * 540: w is 0.4 and startProcess 0.1. If the three shadow and show widths sum to 0.28,
     * showWidth1 is 0.12, endProcess is 0.9 and resultEndProcess is 0.5.
     */
    private fun initScanEffectProp() {
        scannerEffectInfo.shadowL = 62 * curveEngine.penEngine.mDensity / RT_WIDTH * 0.5f
        scannerEffectInfo.shadowR = 12 * curveEngine.penEngine.mDensity / RT_WIDTH * 0.5f
        scannerEffectInfo.showWidth2 = 26 * curveEngine.penEngine.mDensity / RT_WIDTH * 0.5f
        // Ink strokes get an extra 60% margin. For example, bounderSize 10 becomes a realSize of
        // 16, added on every side.
        val inkOffset = if (hasInkPenCurve()) {
            (scannerEffectInfo.bounderSize * 0.6f).toInt()
        } else {
            0
        }
        val realSize = scannerEffectInfo.bounderSize + inkOffset
        scannerEffectInfo.mathRect.left -= realSize.toFloat()
        scannerEffectInfo.mathRect.right += realSize.toFloat()
        scannerEffectInfo.mathRect.top -= realSize.toFloat()
        scannerEffectInfo.mathRect.bottom += realSize.toFloat()

        val w = scannerEffectInfo.mathRect.width() / RT_WIDTH
        val shadowOffset = scannerEffectInfo.shadowL + scannerEffectInfo.shadowR + scannerEffectInfo.showWidth2

        // When the rectangle is narrower than the shadows, showWidth1 is clamped to 0 instead of
        // going negative.
        scannerEffectInfo.showWidth1 = max(w - shadowOffset, 0.0f)
        scannerEffectInfo.startProcess = scannerEffectInfo.mathRect.left / RT_WIDTH
        scannerEffectInfo.endProcess = (scannerEffectInfo.startProcess + w + (shadowOffset + scannerEffectInfo.showWidth1))
        scannerEffectInfo.resultEndProcess = (scannerEffectInfo.startProcess + w)
        scannerEffectInfo.currentProcess = scannerEffectInfo.startProcess
    }

    /**
     * Only curves of type 1 are checked, which is the same filter renderMathOnTexture uses, and
     * only the INK pen counts.
     */
    private fun hasInkPenCurve(): Boolean {
        val cachedCurves = mathAnimatorPropInfo.cachedCurves
        if (cachedCurves.isEmpty()) return false

        return cachedCurves.any { curve ->
            curve.type == 1.toShort() && curve.getCurveProp()?.penType == PenType.INK
        }
    }

    /**
     * Runs from onAnimationStart and returns early without a current result. It converts the
     * result and formula areas into RT pixel rectangles, records the stored-curve query rectangle
     * and the screen rectangles used for vertex generation, and refreshes the cached stroke list
     * from the formula strokes plus any staged result strokes.
     */
    private fun preStartAnimation() {
        val mathResult = mathAnimatorPropInfo.mathResult ?: return
        val screenRect = mScreenRect ?: curveEngine.screenAreaWS
        val scale = RT_WIDTH / screenRect.width()
        mathAnimatorPropInfo.penSizeScaleInPage = scale
        val boundingBox = mathResult.boundingBox
        val latexLength = mathResult.result.length
        val singleWidth = mathResult.boundingBox.width
        // The width spans the whole result string. For example, a per-character width of 20 with
        // "12.5" gives 80.
        val mathBoundingBox = BoundingBox(
            boundingBox.x,
            boundingBox.y,
            singleWidth * latexLength, // resultWidth
            boundingBox.height
        )
        // This rectangle runs from the formula's left edge to the result's right edge. Its height
        // adds the formula height to one result height.
        val backBoundingBox = BoundingBox(
            mathResult.formulaBox.x,
            mathResult.formulaBox.y,
            mathBoundingBox.x - mathResult.formulaBox.x + mathBoundingBox.width,
            mathResult.formulaBox.height + mathBoundingBox.height
        )
        calculateNormalizedBoundingBox(
            scannerEffectInfo.mathRect,
            backBoundingBox,
            screenRect,
            RT_WIDTH,
            RT_HEIGHT
        )

        calculateNormalizedBoundingBox(
            mathAnimatorPropInfo.mathBackPartRect,
            mathBoundingBox,
            screenRect,
            RT_WIDTH,
            RT_HEIGHT
        )
        // Dividing by the draw ratio undoes the multiplication applied in onResultRadio, so
        // savaCurveRect matches stored curve coordinates. getFormulaCurves below depends on
        // savaCurveRect already being set here.
        val sRatio = 1.0f / curveEngine.getDrawRatio()
        val formulaBox = mathResult.formulaBox
        mathAnimatorPropInfo.savaCurveRect.set(
            formulaBox.x * sRatio,
            formulaBox.y * sRatio,
            (formulaBox.x + formulaBox.width) * sRatio,
            (formulaBox.y + formulaBox.height) * sRatio
        )
        mathAnimatorPropInfo.screenRectInCurveCoord.set(
            screenRect.left,
            screenRect.top,
            screenRect.right,
            screenRect.bottom
        )
        mathAnimatorPropInfo.screenRectInCurveCoordFlip.set(
            screenRect.left,
            screenRect.bottom,
            screenRect.right,
            screenRect.top
        )

        // 公式笔画加上预装载 renderItem 生成的结果笔画
        val formulaCurveList = getFormulaCurves(mathResult).toMutableList()
        // Only a staged item contributes result strokes. An item already in renderItemsMap through
        // the normal path adds nothing to the animated texture.
        val preparedItem = prepareRenderItemsMapForAnimation[mathResult.mathBlockId]
        if (preparedItem?.params != null) {
            val resultCurveList = generateMathResultCurves(preparedItem.params)
            // 标记为 MathResult 曲线
            resultCurveList.forEach { curve ->
                curve.isMathResult = true
            }
            formulaCurveList.addAll(resultCurveList)
        }

        // A different list replaces the cache; an equal hash keeps the previous list.
        if (mathAnimatorPropInfo.needsCurvesUpdate(formulaCurveList)) {
            mathAnimatorPropInfo.updateCurvesCache(formulaCurveList)
        } else {
            android.util.Log.d(TAG, "DEBUG: Curves cache not updated (no changes)")
        }
    }

    // 数学动画控制
    private fun startAnimator(mathResult: MathResult, start: Boolean = true) {
        // 仅在启用数学识别功能时才处理数学结果
        if (!start || !FeatureManager.getInstance().isEnableMathRecognition) {
            return
        }

        // The result has to be stored before start(), because the start listener reads it through
        // preStartAnimation.
        mathAnimatorPropInfo.mathResult = mathResult
        if (mathAnimatorPropInfo.mathResult != null) {
            // 检查是否可以播放动画
            if (shouldPlayAnimation()) {
                scannerAnimator?.start()
            } else {
                doAnimator = false
            }
        }
    }

    // 从 mathBlockId 中提取数字 ID
    private fun extractNumericIdFromMathBlockId(mathBlockId: String): String? {
        // Keeps the text after the last '/'. If that text is not a whole number, only its digits
        // are kept. For example, "p/123" gives "123", "x-4y7" gives "47", and a name with no
        // digits gives null.
        if (mathBlockId.isEmpty()) return null
        var id = mathBlockId
        if (id.contains("/")) {
            id = id.substring(id.lastIndexOf("/") + 1)
        }
        return try { id.toLong(); id } catch (_: NumberFormatException) {
            val sb = StringBuilder()
            for (ch in id) if (ch.isDigit()) sb.append(ch)
            if (sb.isNotEmpty()) sb.toString() else null
        }
    }

    /**
     * This public entry simply delegates. The curves it returns are newly built each call and are
     * not kept by this class.
     */
    fun getResultCurves(): List<DataCurve> {
        return getResultCurvesInternal()
    }

    /**
     * Rebuilds every committed item as digit strokes scaled by the save ratio, for output. Staged
     * items are not included. Each curve is tagged with type 1, the numeric block id and its page
     * index.
     */
    private fun getResultCurvesInternal(): List<DataCurve> {
        val saveRatio = curveEngine.getSaveRatio()
        val result = mutableListOf<DataCurve>()
        val snapshot = synchronized(renderItemsLock) { renderItemsMap.values.toList() }
        snapshot.forEach { item ->
            if (item.params.text.isBlank()) return@forEach
            var currentX = item.params.startX * saveRatio

            // The page is found from the unscaled world start point. An unknown page, or a lookup
            // error, falls back to page 0.
            val pageIndex = try {
                val worldPoint = PointF(item.params.startX, item.params.startY)
                val idx = curveEngine.pageSystem.getPageIndexByWorldSpacePoint(worldPoint)
                if (idx < 0) {
                    Log.w(TAG, "getResultCurves: cannot determine pageIndex for mathBlockId=${item.mathBlockId}, using 0")
                    0
                } else idx
            } catch (e: Exception) {
                Log.e(TAG, "getResultCurves: error determining pageIndex for mathBlockId=${item.mathBlockId}", e)
                0
            }
            // With no renderer, which is the case before onInit, an item contributes nothing.
            digitalRenderer?.let { renderer ->
                val curveProp = try { item.params.curveProp?.clone() } catch (e: Exception) {
                    item.params.curveProp?.let { p -> CurveProp(p.penType, p.penColor, p.penSize, p.penAlpha) }
                }
                val digitCurves = mutableListOf<DataCurve>()
                item.params.text.forEach { char ->
                    val list: List<DataCurve>? = if (char == 'e') {
                        val digitHeight = item.params.digitHeight * saveRatio / 2.0f
                        val digitWidth = item.params.digitWidth * saveRatio / 1.5f
                        renderer.createDigitCurves(char.toString(), currentX, item.params.startY * saveRatio + digitHeight, digitWidth, digitHeight, 0.1f, curveProp)
                    } else {
                        renderer.createDigitCurves(char.toString(), currentX, item.params.startY * saveRatio, item.params.digitWidth * saveRatio, item.params.digitHeight * saveRatio, 0.1f, curveProp)
                    }
                    // The cursor moves one scaled digit width plus 0.1 per character ('e' uses its
                    // narrower width). For example, digitWidth 10 and saveRatio 2 move it 20.1.
                    currentX += (if (char == 'e') item.params.digitWidth * saveRatio / 1.5f else item.params.digitWidth * saveRatio) + 0.1f
                    if (list != null) digitCurves.addAll(list)
                }
                digitCurves.forEach { curve ->
                    curve.mCurveType = 1
                    curve.mathBlockId = extractNumericIdFromMathBlockId(item.mathBlockId)
                    curve.pageIndex = pageIndex
                }
                result.addAll(digitCurves)
            }
        }

        return result
    }

    /**
     * 根据mathBlockId清除特定的渲染项
     */
    fun clearResultByMathBlockId(mathBlockId: String) {
        // Each map is removed from in its own locked section. The pen-property entry is dropped
        // whether or not any item existed.
        val removedItem = synchronized(renderItemsLock) {
            renderItemsMap.remove(mathBlockId)
        }
        val isRemoved = synchronized(renderItemsLock) {
            val preparedRemovedItem = prepareRenderItemsMapForAnimation.remove(mathBlockId)
            removedItem != null || preparedRemovedItem != null
        }

        // 无论是否移除成功，都要清理属性映射表
        synchronized(curvePropLock) {
            mathBlockCurvePropMap.remove(mathBlockId)
        }

        if (isRemoved) {
            // The size and keys in this log are read outside renderItemsLock.
            Log.d(TAG, "Remove MathBlock: $mathBlockId, Left: ${renderItemsMap.size},LeftItems: ${renderItemsMap.keys}")
            curveEngine.requestMultiBufferRender()
        } else {
            Log.d(TAG, "NO id: $mathBlockId")
        }
    }

    /**
     * 清除所有渲染项的内容
     */
    fun clearAllResults() {
        // Empties the committed map, the staged map and the pen-property cache, so the next result
        // for any block looks up its properties again.
        Log.d(TAG, "clear all results, original size: ${renderItemsMap.size}")
        synchronized(renderItemsLock) {
            renderItemsMap.clear()
            prepareRenderItemsMapForAnimation.clear()
        }
        synchronized(curvePropLock) { mathBlockCurvePropMap.clear() }
        curveEngine.requestMultiBufferRender()
    }

    /**
     * 清除指定页面的所有数学渲染结果
     * @param pageIndex 需要清除的页面索引。可为 null，若传入空则清除所有页面
     */
    fun clearAllResults(pageIndex: Int?) {
        // Null clears every page, and so does infinite mode, whatever index is given.
        if (pageIndex == null) {
            clearAllResults()
            return
        }
        if (curveEngine.isInfinite) {
            clearAllResults()
            return
        }

        // 遍历当前渲染项快照，筛选属于指定页面的数学块
        val entries = synchronized(renderItemsLock) { renderItemsMap.toList() }
        val toRemove = mutableListOf<String>()
        // An item's page comes from its start point. If that lookup throws, the item is kept.
        entries.forEach { (mathBlockId, item) ->
            val pos = PointF(item.params.startX, item.params.startY)
            val itemPageIndex = try {
                curveEngine.pageSystem.getPageIndexByWorldSpacePoint(pos)
            } catch (e: Exception) {
                Log.e(TAG, "clearAllResults: error getting pageIndex for mathBlockId=$mathBlockId", e)
                return@forEach
            }
            if (itemPageIndex == pageIndex) {
                toRemove.add(mathBlockId)
            }
        }

        // 处理移除
        synchronized(renderItemsLock) {
            toRemove.forEach { mathBlockId ->
                renderItemsMap.remove(mathBlockId)
                synchronized(curvePropLock) { mathBlockCurvePropMap.remove(mathBlockId) }
                prepareRenderItemsMapForAnimation.remove(mathBlockId)
            }
        }
        curveEngine.requestMultiBufferRender()
    }

    /**
     * 检查是否有有效的渲染内容
     */
    fun hasRenderContent(): Boolean {
        // Staged items count too, so render() still runs, and the animation can play, when only
        // staged items exist.
        synchronized(renderItemsLock) {
            return renderItemsMap.isNotEmpty() || prepareRenderItemsMapForAnimation.isNotEmpty()
        }
    }

    /**
     * 获取渲染项目数量
     */
    fun getRenderItemCount(): Int {
        // Reads the map without renderItemsLock.
        return renderItemsMap.size
    }

    /**
     * 检查指定mathBlockId的项目是否已渲染
     */
    fun hasMathBlockRenderItem(mathBlockId: String): Boolean {
        // Also reads without the lock, and checks committed items only, not staged ones.
        return renderItemsMap.containsKey(mathBlockId)
    }

    /**
     * 获取输出纹理ID
     */
    fun getOutTextureId(): Int {
        // The main texture holds whatever the last renderAllItems and animatorRender wrote.
        return mainTextureId
    }

    /**
     * Narrows the curves first with a spatial scan over savaCurveRect and then by the block's
     * stroke ids. Without stroke ids it returns an empty list before scanning.
     */
    private fun getFormulaCurves(mathResult: MathResult): List<DataCurve> {
        val startTime = System.currentTimeMillis()

        // 通过 mathBlockId 获取对应的 stroke IDs
        val strokeIds = curveEngine.recognitionModel.getItemIdHelper()?.getItemsByBlockId(mathResult.mathBlockId)

        if (strokeIds.isNullOrEmpty()) {
            Log.w(TAG, "No items found for math block: ${mathResult.mathBlockId}")
            return emptyList()
        }

        // 使用 stroke IDs 过滤曲线数据
        val t0 = System.currentTimeMillis()
        // The hard cast throws if mCurveDataManager is any other type, and nothing in this method
        // catches it.
        val allCurves = (curveEngine.penEngine.mCurveDataManager as CurveDataManager).scanIntersectDataCurve(mathAnimatorPropInfo.savaCurveRect, false)
        val scanCostMs = System.currentTimeMillis() - t0
        Log.w("MathPerf", "MS.scanIntersectDataCurve cost: ${scanCostMs}ms, total=${allCurves.size}")
        val t1 = System.currentTimeMillis()
        val filteredCurves = allCurves.filter { curve ->
            curve.strokeId != null && strokeIds.contains(curve.strokeId)
        }
        val filterCostMs = System.currentTimeMillis() - t1
        Log.w("MathPerf", "MS.filterByStrokeIds cost: ${filterCostMs}ms, matched=${filteredCurves.size}")
        XLog.d(
            TAG, "getFormulaCurves [Find %d in %d strokes] From %s  passTime: %dms",
            filteredCurves.size, allCurves.size, mathAnimatorPropInfo.savaCurveRect, System.currentTimeMillis() - startTime
        )
        Log.w("MathPerf", "MS.getFormulaCurves total cost: ${System.currentTimeMillis() - startTime}ms")
        return filteredCurves
    }

    /**
     * 校验等号两笔的点数比例，比例超过 5 倍时返回 false
     */
    fun validateEqualSignRatio(strokeIds: List<String>): Boolean {
        if (strokeIds.size < 2) {
            Log.w(TAG, "validateEqualSignRatio: strokeIds count < 2, return true")
            return true
        }
        try {
            val manager = curveEngine.penEngine.mCurveDataManager as? CurveDataManager
            val cachedCurveList = manager?.cachedCurveList ?: return true

            // Each id takes the first cached curve with that strokeId; ids with no curve are
            // dropped.
            val curves = strokeIds.mapNotNull { strokeId ->
                cachedCurveList.firstOrNull { it.strokeId == strokeId }
            }
            if (curves.size < 2) {
                Log.w(TAG, "validateEqualSignRatio: found ${curves.size} curves, need 2, return true")
                return true
            }

            val pointCounts = curves.mapNotNull { curve ->
                try {
                    // The point count is read under the curve's own lock, and a curve with 0
                    // points is skipped.
                    synchronized(curve.mLockObj) {
                        val count = curve.size(curve.mSavePoints)
                        if (count > 0) count else null
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "validateEqualSignRatio: error getting point count for strokeId ${curve.strokeId}", e)
                    null
                }
            }
            if (pointCounts.size < 2) {
                Log.w(TAG, "validateEqualSignRatio: valid point counts < 2, return true")
                return true
            }

            val firstCount = pointCounts[0]
            val secondCount = pointCounts[1]
            val ratio = if (firstCount > secondCount) {
                firstCount.toFloat() / secondCount
            } else {
                secondCount.toFloat() / firstCount
            }
            return ratio <= 5.0f
        } catch (e: Exception) {
            Log.e(TAG, "validateEqualSignRatio error: ${e.message}", e)
            return true
        }
    }

    /**
     * 将所有数学结果渲染到指定的帧缓冲区域
     */
    fun renderArea(fbId: Int, fbSize: Point, areaWS: RectF, tmpFbId: Int, tmpTextureId: Int) {
        val items = synchronized(renderItemsLock) { renderItemsMap.values.toList() }
        if (items.isEmpty()) {
            return
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbId)
        GLES30.glViewport(0, 0, fbSize.x, fbSize.y)
        val scale = fbSize.x / areaWS.width()
        val flipRect = RectF(areaWS.left, areaWS.bottom, areaWS.right, areaWS.top)
        for (item in items) {
            val curves = generateMathResultCurves(item.params)
            if (curves.isEmpty()) {
                continue
            }
            var vertexBuffer = 0L
            for (dataCurve in curves) {
                dataCurve.isMathResult = true
                synchronized(dataCurve.mLockObj) {
                    // The returned handle is fed back in with each following curve, with the flag
                    // true once a handle exists. The item is then drawn in one renderCurve call
                    // using its first curve.
                    vertexBuffer = MiCurveNative.nativeGenCurveVertexBuffer(
                        dataCurve.mSavePoints, floatArrayOf(
                            dataCurve.curveProp.penType.value.toFloat(),
                            dataCurve.curveProp.penSize, dataCurve.drawRatio, scale,
                            areaWS.left, areaWS.top, areaWS.right, areaWS.bottom,
                            dataCurve.sensitivity, dataCurve.getTipSize()
                        ), vertexBuffer, vertexBuffer != 0L
                    )
                }
            }
            curveEngine.mathCurveRenderer.renderCurve(curves.first(), flipRect, fbId, tmpFbId, tmpTextureId, scale, vertexBuffer)
        }
    }

    /**
     * Draws the cached type-1 curves into the half of the animation texture picked by isOrder.
     * Each curve's vertices come from its origin points in the screen rectangle, and the flipped
     * rectangle serves as the target area.
     */
    private fun renderMathOnTexture() {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, aniFramebufferId)
        if (mathAnimatorPropInfo.isOrder) {
            GLES30.glViewport(0, RT_HEIGHT, RT_WIDTH, RT_HEIGHT)
        } else {
            GLES30.glViewport(0, 0, RT_WIDTH, RT_HEIGHT)
        }
        clearColor()
        for (cachedCurve in mathAnimatorPropInfo.cachedCurves) {
            if (cachedCurve.type == 1.toShort()) {
                try {
                    // Result strokes are drawn 5% wider. For example, penSize 4, drawRatio 2 and
                    // scale 0.5 give a margin of 4 for formula strokes and 4.2, truncated to 4,
                    // for result strokes.
                    var penSizeScale = mathAnimatorPropInfo.penSizeScaleInPage
                    if(cachedCurve.isMathResult){
                        penSizeScale *= 1.05f
                    }
                    scannerEffectInfo.bounderSize = max(
                        scannerEffectInfo.bounderSize,
                        (cachedCurve.getCurveProp().penSize * cachedCurve.drawRatio * penSizeScale).toInt()
                    )

                    // 使用CurveRenderer的方法生成顶点数据
                    val saveBuf = curveEngine.curveRenderer.nativeGenerateVertexHandle(
                        cachedCurve,
                        cachedCurve.mOriginPoints,
                        mathAnimatorPropInfo.screenRectInCurveCoord
                    )

                    // 渲染到动画纹理
                    curveEngine.curveRenderer.renderMathCurve(
                        aniFramebufferId, cachedCurve,
                        mathAnimatorPropInfo.screenRectInCurveCoordFlip,
                        penSizeScale,
                        saveBuf, 1.0f
                    )
                } catch (e: Exception) {
                    // A failing curve is logged and skipped, and the remaining curves still draw.
                    android.util.Log.e(
                        TAG,
                        "DEBUG: Error rendering curve ${cachedCurve.strokeId}: ${e.message}",
                        e
                    )
                }
            } else {
                // Curves of any type other than 1 are left out of the texture.
                android.util.Log.v(
                    TAG,
                    "DEBUG: Skipping curve ${cachedCurve.strokeId} - not CURVE type (getType=${cachedCurve.type}, expected=1)"
                )
            }
        }
        android.util.Log.d(TAG, "=== renderMathOnTexture END ===")
    }

    /**
     * Blends the sweep into the main framebuffer from the animation texture. It runs after
     * renderAllItems in render(), so the effect lies over the static results.
     */
    private fun animatorRender() {
        curveEngine.scanEffectRenderer.updateEffect(mainFramebufferId, aniTextureId,scannerEffectInfo)
    }

    // 生成或更新动画纹理
    private fun genOrUpdateAniTexture() {
        // The order matters. The curves must be drawn first, because that sets bounderSize. Next
        // the texture channel is matched to isOrder, and only then are the sweep fractions
        // computed.
        Log.d(TAG, "=== genOrUpdateAniTexture START ===")
        renderMathOnTexture()
        updateTextureChannel()
        initScanEffectProp()
        android.util.Log.d(TAG, "=== genOrUpdateAniTexture END ===")
    }

    /**
     * 根据数学结果创建渲染参数
     * @param mathResult 数学结果
     */
    private fun createRenderParamsFromMathResult(mathResult: MathResult): RenderParams {
        // The box is already scaled by onResultRadio, and its width is that of one character.
        val boundingBox = mathResult.boundingBox
        val text = mathResult.result
        val digitHeight = boundingBox.height.toFloat()
        val digitWidth = boundingBox.width.toFloat()
        val startX = boundingBox.x.toFloat()
        val startY = boundingBox.y.toFloat()
        // 获取对应的图层/笔画属性
        val curveProp = getCurvePropForMathBlock(mathResult.mathBlockId)

        return RenderParams(
            text = text,
            startX = startX,
            startY = startY,
            digitWidth = digitWidth,
            digitHeight = digitHeight,
            spacing = 0.1f,
            strokeWidth = 0.1f,
            source = "MathResult",
            curveProp = curveProp,
        )
    }

    /**
     * 获取数学块对应的笔画属性，支持缓存
     */
    private fun getCurvePropForMathBlock(mathBlockId: String): CurveProp? {
        // 首先尝试从缓存表中直接获取笔画属性（线程安全）
        synchronized(curvePropLock) {
            // Lookup order: the cache first, then the block's last stroke, then the current pen as
            // a clone. Each source that yields properties is cached, so later calls return that
            // same object.
            val cachedProp = mathBlockCurvePropMap[mathBlockId]
            if (cachedProp != null) {
                Log.d(TAG, "getCurvePropForMathBlock: found cached curveProp for $mathBlockId, penType=${cachedProp.penType}, penSize=${cachedProp.penSize}")
                return cachedProp
            }
        }

        // 如果缓存中没有，尝试从 mCurveRecognizeManager 获取
        // 这里需要从数学块关联的笔画中获取笔画属性

        // 解析语义块包含的图元ID
        val strokeIds = curveEngine.recognitionModel.getItemIdHelper()?.getItemsByBlockId(mathBlockId)

        if (!strokeIds.isNullOrEmpty()) {
            Log.d(TAG, "mCurveRecognizeManager.getCurvePropByStrokeId()")
            // The last stroke id of the block stands for the whole block.
            val lastStrokeId = strokeIds.lastOrNull()

            // 使用strokeId查询
            if (lastStrokeId != null) {
                val strokeBasedCurveProp = curveEngine.penEngine.mCurveRecognizeManager.getCurvePropByStrokeId(lastStrokeId)
                if (strokeBasedCurveProp != null) {
                    synchronized(curvePropLock) {
                        mathBlockCurvePropMap[mathBlockId] = strokeBasedCurveProp
                    }
                    return strokeBasedCurveProp
                }
            }
        }

        // Refreshes curvePropData as a side effect before it is cloned.
        getCurveProp()
        val originalProp = try {
            curvePropData?.clone()
        } catch (e: Exception) {
            // If cloning throws, the cache shares the curvePropData object itself.
            curvePropData
        }
        if (originalProp != null) {
            synchronized(curvePropLock) {
                mathBlockCurvePropMap[mathBlockId] = originalProp
            }
            return originalProp
        }
        Log.w(TAG, "getCurvePropForMathBlock: no curveProp found for $mathBlockId, skipping rendering")
        return null
    }

    /**
     * 更新数学块对应的笔画属性
     */
    fun updateCurvePropForMathBlock(mathBlockId: String, itemIDs: Array<String>?) {
        // 直接使用传入的 itemIDs 数组中的最后一个 ID（即最后绘制的笔画）
        if (itemIDs == null || itemIDs.isEmpty()) {
            Log.w(TAG, "updateCurvePropForMathBlock: itemIDs is null or empty for mathBlockId=$mathBlockId")
            return
        }

        val lastStrokeId = itemIDs.lastOrNull()
        if (lastStrokeId == null) {
            Log.w(TAG, "updateCurvePropForMathBlock: lastStrokeId is null for mathBlockId=$mathBlockId, itemIDs=${itemIDs.contentToString()}")
            return
        }

        // 从 mCurveRecognizeManager 获取该笔画的属性
        val strokeBasedCurveProp = curveEngine.penEngine.mCurveRecognizeManager.getCurvePropByStrokeId(lastStrokeId)
        if (strokeBasedCurveProp != null) {
            // 必须有有效的 curveProp，才能缓存和走通通知流程
            synchronized(curvePropLock) {
                mathBlockCurvePropMap[mathBlockId] = strokeBasedCurveProp
            }
            Log.d(TAG, "updateCurvePropForMathBlock: cached curveProp for mathBlockId=$mathBlockId, penType=${strokeBasedCurveProp.penType}, penSize=${strokeBasedCurveProp.penSize}, penColor=${strokeBasedCurveProp.penColor}, strokeId=$lastStrokeId")

            // 通知所有等待该 curveProp 同步的回调可以继续执行
            notifyCurvePropSyncCallbacks(mathBlockId)

            // 使用快速路径：仅更新已存在的 renderItem，直接调用 requestMultiBufferRender 重绘
            val existingItem = synchronized(renderItemsLock) { renderItemsMap[mathBlockId] }
            if (existingItem != null) {
                // 更新现有 renderItem 的 curveProp
                val updatedParams = existingItem.params.copy(curveProp = strokeBasedCurveProp)
                val updatedItem = existingItem.copy(params = updatedParams)
                synchronized(renderItemsLock) {
                    renderItemsMap[mathBlockId] = updatedItem
                }
                Log.d(TAG, "updateCurvePropForMathBlock: updated renderItem for math block $mathBlockId with strokeId $lastStrokeId")
                // 快速重绘：仅标记需要重绘，触发 requestRender
                curveEngine.requestMultiBufferRender()
            } else {
                // 没有 renderItem 时仅缓存 curveProp
                // 等 createRenderParamsFromMathResult 创建 renderItem 时会应用缓存的 curveProp
                Log.d(TAG, "updateCurvePropForMathBlock: cached curveProp for math block $mathBlockId (no render item yet, will be used when renderItem created)")
            }
        } else {
            // 无法获取 curveProp，不更新缓存，不走通知流程
            Log.w(TAG, "updateCurvePropForMathBlock: getCurvePropByStrokeId returned null for strokeId=$lastStrokeId, mathBlockId=$mathBlockId")
        }
    }

    /**
     * 检查指定数学块是否已缓存 curveProp
     */
    fun hasCurvePropForMathBlock(mathBlockId: String): Boolean {
        // This is the check that registerCurvePropSyncCallback and waitForCurvePropSync rely on.
        synchronized(curvePropLock) {
            return mathBlockCurvePropMap.containsKey(mathBlockId)
        }
    }

    /**
     * 注册 CurveProp 同步完成的回调。
     * 如果对应数学块的 curveProp 已经同步完成，会立即调用回调。
     * 如果尚未同步完成，回调会被缓存，直到 notifyCurvePropSyncCallbacks 被调用。
     *
     * @param mathBlockId 数学块 ID
     * @param callback 同步完成时的回调
     * @return true 表示已同步完成并立即调用了回调；false 表示已缓存等待同步
     */
    fun registerCurvePropSyncCallback(mathBlockId: String, callback: CurvePropSyncCallback): Boolean {
        // The check runs under pendingCallbacksLock, and notify takes that lock after the property
        // has been cached. So a callback either sees the cached property now or is queued before
        // notify drains the queue. Callbacks run while the lock is held.
        synchronized(pendingCallbacksLock) {
            // 先检查 curveProp 是否已同步完成（在锁内检查确保原子性）
            if (hasCurvePropForMathBlock(mathBlockId)) {
                Log.d(TAG, "registerCurvePropSyncCallback: curveProp already synced for $mathBlockId, calling callback immediately")
                callback.onCurvePropSynced(mathBlockId)
                return true
            }

            // 否则缓存回调，等待同步完成时触发
            pendingCurvePropSyncCallbacks.getOrPut(mathBlockId) { mutableListOf() }.add(callback)
            Log.d(TAG, "registerCurvePropSyncCallback: registered callback for $mathBlockId, waiting for sync")
            return false
        }
    }

    /**
     * 移除指定数学块的 CurveProp 同步回调
     *
     * @param mathBlockId 数学块 ID
     * @param callback 要移除的回调
     */
    fun unregisterCurvePropSyncCallback(mathBlockId: String, callback: CurvePropSyncCallback) {
        // Removes one matching entry and drops the block's list once it is empty.
        synchronized(pendingCallbacksLock) {
            pendingCurvePropSyncCallbacks[mathBlockId]?.remove(callback)
            // 如果该 mathBlockId 的回调列表为空，移除整个条目
            if (pendingCurvePropSyncCallbacks[mathBlockId]?.isEmpty() == true) {
                pendingCurvePropSyncCallbacks.remove(mathBlockId)
            }
        }
    }

    /**
     * 通知指定数学块的 curveProp 同步完成，触发所有等待的回调
     *
     * @param mathBlockId 数学块 ID
     */
    private fun notifyCurvePropSyncCallbacks(mathBlockId: String) {
        synchronized(pendingCallbacksLock) {
            // The list is removed before iterating, so each queued callback runs at most once. A
            // callback that throws is logged without stopping the rest.
            val callbacks = pendingCurvePropSyncCallbacks.remove(mathBlockId)
            if (!callbacks.isNullOrEmpty()) {
                Log.d(TAG, "notifyCurvePropSyncCallbacks: notifying ${callbacks.size} callbacks for $mathBlockId")
                callbacks.forEach { callback ->
                    try {
                        callback.onCurvePropSynced(mathBlockId)
                    } catch (e: Exception) {
                        Log.e(TAG, "notifyCurvePropSyncCallbacks: error calling callback for $mathBlockId", e)
                    }
                }
            }
        }
    }

    /**
     * 阻塞等待指定数学块的 curveProp 同步完成，按检查间隔轮询
     *
     * @param mathBlockId 数学块 ID
     * @param maxWaitTime 最大等待时间（毫秒），默认 500ms
     * @param checkInterval 检查间隔（毫秒），默认 20ms
     * @return true 表示在超时前 curveProp 已同步完成，false 表示超时或被中断
     */
    fun waitForCurvePropSync(mathBlockId: String, maxWaitTime: Long = 500, checkInterval: Long = 20): Boolean {
        // Blocks the calling thread with Thread.sleep. With the defaults, that is 25 checks and 24
        // sleeps, about 480 in total. checkInterval must be positive, because 0 divides by zero
        // and throws. A maxWaitTime below checkInterval gives zero checks and returns false at
        // once.
        val iterations = (maxWaitTime / checkInterval).toInt()
        for (i in 0 until iterations) {
            if (hasCurvePropForMathBlock(mathBlockId)) {
                Log.d(TAG, "waitForCurvePropSync: curveProp synced for $mathBlockId after ${i * checkInterval}ms")
                return true
            }
            if (i < iterations - 1) {
                try {
                    Thread.sleep(checkInterval)
                } catch (e: InterruptedException) {
                    Log.w(TAG, "waitForCurvePropSync: interrupted while waiting for $mathBlockId")
                    return false
                }
            }
        }
        Log.w(TAG, "waitForCurvePropSync: curveProp not synced for $mathBlockId after ${maxWaitTime}ms")
        return false
    }

    /**
     * 同步 ent 文件中的 curveProp 到对应的数学块
     *
     * @param mathBlockId 数学块 ID
     * @param curveProp ent 文件中读取的笔画属性
     */
    fun syncCurvePropForMathBlock(mathBlockId: String, curveProp: CurveProp) {
        // Only an empty id is rejected. The given properties overwrite any cached entry, including
        // one found from a stroke.
        if (mathBlockId.isEmpty()) {
            Log.w(TAG, "syncCurvePropForMathBlock: invalid params, mathBlockId=$mathBlockId, curveProp=$curveProp")
            return
        }

        try {
            // 缓存 ent 文件中的 curveProp
            synchronized(curvePropLock) {
                mathBlockCurvePropMap[mathBlockId] = curveProp
            }
            Log.d(TAG, "syncCurvePropForMathBlock: cached curveProp for mathBlockId=$mathBlockId, penType=${curveProp.penType}, penSize=${curveProp.penSize}, penColor=${curveProp.penColor}")

            // 通知所有等待该 curveProp 同步的回调可以继续执行
            notifyCurvePropSyncCallbacks(mathBlockId)

            // 使用快速路径：仅更新已存在的 renderItem
            val existingItem = synchronized(renderItemsLock) { renderItemsMap[mathBlockId] }
            if (existingItem != null) {
                // 更新现有 renderItem 的 curveProp
                val updatedParams = existingItem.params.copy(curveProp = curveProp)
                val updatedItem = existingItem.copy(params = updatedParams)
                synchronized(renderItemsLock) {
                    renderItemsMap[mathBlockId] = updatedItem
                }
                Log.d(TAG, "syncCurvePropForMathBlock: updated renderItem for math block $mathBlockId from ent file")
                // 快速重绘：仅标记需要重绘
                curveEngine.requestMultiBufferRender()
            } else {
                Log.d(TAG, "syncCurvePropForMathBlock: cached curveProp for math block $mathBlockId (no render item yet, will be used when renderItem created)")
            }
        } catch (e: Exception) {
            Log.e(TAG, "syncCurvePropForMathBlock: error syncing curve prop for math block $mathBlockId", e)
        }
    }

    // 根据渲染参数生成数学结果的数字笔画
    private fun generateMathResultCurves(params: RenderParams): MutableList<DataCurve> {
        // Lays the characters out left to right in world coordinates, advancing by width plus
        // spacing. For example, "3e5" with digitWidth 30, digitHeight 30 and spacing 0.1 puts '3'
        // at x0, 'e' at x0+30.1 (20 wide, 15 tall, 15 lower) and '5' at x0+50.2.
        var currentX = params.startX
        val mathResultCurves = mutableListOf<DataCurve>()

        params.text.forEach { char ->
            val digitCurves: List<DataCurve>?
            if ('e' == char) {
                // 指数符号 e 使用一半高度、较窄宽度单独处理
                val digitHeight = params.digitHeight / 2.0f
                val digitWidth = params.digitWidth / 1.5f
                digitCurves = digitalRenderer?.createDigitCurves(
                    char.toString(),
                    currentX,
                    params.startY + digitHeight,
                    digitWidth,
                    digitHeight,
                    params.strokeWidth,
                    params.curveProp
                )
                currentX += digitWidth + params.spacing
                if (digitCurves != null) {
                    mathResultCurves.addAll(digitCurves)
                }
            } else {
                digitCurves = digitalRenderer?.createDigitCurves(
                    char.toString(),
                    currentX,
                    params.startY,
                    params.digitWidth,
                    params.digitHeight,
                    params.strokeWidth,
                    params.curveProp
                )
                currentX += params.digitWidth + params.spacing // 移动到下一个字符位置
                if (digitCurves != null) {
                    mathResultCurves.addAll(digitCurves)
                }
            }
        }

        return mathResultCurves
    }

    /**
     * Scale is RT_WIDTH over screen width; for example, 540 over 1080 gives 0.5. The curves draw
     * into the main framebuffer, with the tmp pair as scratch, as one vertex buffer built the same
     * way as in renderArea.
     */
    private fun renderSingleItem(params: RenderParams, screenRect: RectF, nScreenRect: RectF) {
        val result = generateMathResultCurves(params)
        if (result.isEmpty()) {
            return
        }
        val scale = RT_WIDTH / screenRect.width()
        var vertexBuffer = 0L
        for (dataCurve in result) {
            dataCurve.isMathResult = true
            synchronized(dataCurve.mLockObj) {
                vertexBuffer = MiCurveNative.nativeGenCurveVertexBuffer(
                    dataCurve.mSavePoints, floatArrayOf(
                        dataCurve.curveProp.penType.value.toFloat(),
                        dataCurve.curveProp.penSize, dataCurve.drawRatio, scale,
                        screenRect.left, screenRect.top, screenRect.right, screenRect.bottom,
                        dataCurve.sensitivity, dataCurve.getTipSize()
                    ), vertexBuffer, vertexBuffer != 0L
                )
            }
        }
        curveEngine.mathCurveRenderer.renderCurve(result[0], nScreenRect, mainFramebufferId, tmpFramebufferId, tmpTextureId, scale, vertexBuffer)
    }

    /**
     * Per frame: it records the screen rectangle, redraws the visible committed items into the
     * main texture, sets blending, and during an animation builds the animation texture once and
     * then overlays the sweep. When disabled, or when there is nothing to draw, the main texture
     * keeps its previous contents.
     */
    fun render(screenRect: RectF) {
        // 检查渲染开关
        if (!isRenderingEnabled) {
            android.util.Log.d(TAG, "MathSystem rendering is disabled, skipping render")
            return
        }

        // 检查是否有有效的渲染内容
        if (!hasRenderContent()) {
            return
        }

        // 渲染静态内容
        mScreenRect = screenRect
        screenRectFlip.set(screenRect.left, screenRect.bottom, screenRect.right, screenRect.top)

        renderAllItems()

        // 渲染动画效果
        GLES30.glEnable(GLES30.GL_BLEND)
        // With this setup, colour uses source alpha, while the destination alpha becomes source
        // alpha plus destination alpha times (1 - source alpha). Blending stays enabled after
        // render() returns.
        GLES30.glBlendEquationSeparate(
            GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD
        )
        GLES30.glBlendFuncSeparate(
            GLES30.GL_SRC_ALPHA,
            GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA
        )

        if (doAnimator) {
            if (isAnimatorFirstFrame) {
                genOrUpdateAniTexture()
                isAnimatorFirstFrame = false
            }
            animatorRender()
        }
    }

    // 渲染所有数学结果项
    private fun renderAllItems() {
        // checkRenderTarget must run before binding, so a pending resize uses the new textures.
        // The clear happens even when mScreenRect is null, which leaves the texture empty.
        checkRenderTarget()
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mainFramebufferId)
        GLES30.glViewport(0, 0, RT_WIDTH, RT_HEIGHT)
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        // 优化批量渲染：快照加锁，可见性筛选在锁外完成
        val screenRect = mScreenRect ?: return
        val snapshot = synchronized(renderItemsLock) { renderItemsMap.values.toList() }
        for (item in snapshot) {
            val itemBoundingBox = calculateItemBoundingBox(item.params)
            // RectF.intersects uses strict comparisons, so an item that only touches the screen
            // edge is not drawn.
            if (RectF.intersects(itemBoundingBox, screenRect)) {
                renderSingleItem(item.params, screenRect, screenRectFlip)
            }
        }
    }

    // 计算渲染项的边界框
    private fun calculateItemBoundingBox(params: RenderParams): RectF {
        // The width matches the layout in generateMathResultCurves. For example, "3e5" with width
        // 30 gives 30.1 + 20.1 + 30.1 - 0.1 = 80.2. Height stays digitHeight, because the
        // half-height 'e' is placed within it.
        var maxHeight = params.digitHeight

        // 计算总宽度
        var totalWidth = 0.0f
        for (i in params.text.indices) {
            val char = params.text[i]
            if (char == 'e') {
                val digitHeight = params.digitHeight / 2.0f
                val digitWidth = params.digitWidth / 1.5f
                totalWidth += digitWidth + params.spacing
                maxHeight = max(maxHeight, digitHeight)
            } else {
                totalWidth += params.digitWidth + params.spacing
            }
        }

        // 减去最后的间距（只有不是空文本时才减去）
        if (params.text.isNotEmpty()) {
            totalWidth -= params.spacing
        }

        return RectF(
            params.startX,
            params.startY,
            params.startX + totalWidth,
            params.startY + maxHeight
        )
    }

    /**
     * Scales both maps' params in place under the lock. For example, radio 1.5 turns startX 100
     * into 150. The boxes held by lastBoundingBox and outBoundBoxCheck are left as they are.
     */
    fun onScreenResize(radio: Float) {
        synchronized(renderItemsLock) {
            for (item in renderItemsMap.values + prepareRenderItemsMapForAnimation.values) {
                item.params.startX = item.params.startX * radio
                item.params.startY = item.params.startY * radio
                item.params.digitWidth = item.params.digitWidth * radio
                item.params.digitHeight = item.params.digitHeight * radio
            }
        }
    }

    /**
     * A clear request removes the block. Otherwise the boxes are scaled in place, which means
     * passing the same object twice scales it twice. The result then either triggers an
     * auto-selection once when out of bounds, renders directly, is staged with an animation, or is
     * queued while a selection is active.
     */
    override fun onMathResult(mathResult: MathResult) {
        if (mathResult.shouldClear) {
            Log.d(TAG, "onMathResult: clear result")
            clearResultByMathBlockId(mathResult.mathBlockId)
            return
        }

        // 缩放坐标
        onResultRadio(mathResult.boundingBox)
        onResultRadio(mathResult.formulaBox)

        Log.d(TAG, "Receive BlockID=${mathResult.mathBlockId}, ${mathResult.expression}=${mathResult.result} ResultsBox(single result):${mathResult.boundingBox} FormulaBox:${mathResult.formulaBox}, Mode:${curveEngine.pageMode}, iSelect:${curveEngine.mathDataManager.isSelect},LastBoundBox:$lastBoundingBox")

        val pageIndex = curveEngine.pageSystem.getPageIndexByWorldSpacePoint(PointF(mathResult.boundingBox.x, mathResult.boundingBox.y))

        // 与上次包围盒近似相等时通知页面数学数据变化，否则记录新的包围盒
        if (lastBoundingBox != null) {
            // Each of x, y, width and height must differ by less than delta. For example, 10.00
            // and 10.05 match but 10.00 and 10.10 do not. On a match the page is told its math
            // data changed, and the stored box is kept.
            if (isApproximatelyEqual(lastBoundingBox!!, mathResult.boundingBox)) {
                curveEngine.pageInkModelInterface?.mathDataHaveChange(pageIndex)
            } else {
                lastBoundingBox = mathResult.boundingBox
            }
        } else {
            lastBoundingBox = mathResult.boundingBox
        }

        // 检查数学结果是否超出页面边界（用于自动选择）

        var proceedToAutoSelect = false

        val curPageMode = curveEngine.pageMode
        // Paged mode checks page and screen edges plus the first and last page's vertical limits;
        // infinite mode checks only the screen's right edge. Before the user draws, and during a
        // refresh, results render directly with no bounds check.
        if (curPageMode != MiCurveEngine.EPageMode.Infinite) {
            if (!curveEngine.mathDataManager.hasUserStartedDrawing()) {
                Log.d(TAG, "User hasn't started drawing yet - skipping auto selection")
                proceedWithNormalRendering(mathResult)
                return
            } else if (isFromRefresh) {
                Log.d(TAG, "From refresh - skipping auto selection for existing results")
                proceedWithNormalRendering(mathResult)
                return
            } else if (!isResultWithinPageBounds(mathResult)) {
                // Only a box not seen before triggers the selection. A repeat of the same box,
                // matched through BoundingBox equality, sets proceedToAutoSelect, which then
                // forces direct rendering.
                val count = outBoundBoxCheck.getOrDefault(mathResult.boundingBox, 0)
                Log.d(TAG, "Math result outside page bounds, triggering selection for repositioning,Count:${count}")
                // 如果不在边界范围内，且Count==0 那么表示还没有延迟逻辑
                if (count == 0) {
                    outBoundBoxCheck.put(mathResult.boundingBox, 1)
                    handleOutOfBoundsResult(mathResult)
                    return
                }
                proceedToAutoSelect = true
            }
        } else {
            if (!curveEngine.mathDataManager.hasUserStartedDrawing()) {
                Log.d(TAG, "User hasn't started drawing yet - skipping auto selection")
                proceedWithNormalRendering(mathResult)
                return
            } else if (isFromRefresh) {
                Log.d(TAG, "From refresh - skipping auto selection for existing results")
                proceedWithNormalRendering(mathResult)
                return
            } else if (!isResultWithinScreenBounds(mathResult)) {
                val count = outBoundBoxCheck.getOrDefault(mathResult.boundingBox, 0)
                Log.d(TAG, "Math result outside Screen bounds, triggering selection for repositioning, Count:${count}")
                // 如果不在边界范围内，且Count==0 那么表示还没有延迟逻辑
                if (count == 0) {
                    outBoundBoxCheck.put(mathResult.boundingBox, 1)
                    handleOutOfBoundsResult(mathResult)
                    return
                }
                proceedToAutoSelect = true
            }
            Log.d(TAG, "Infinite canvas mode - skipping boundary check")
        }

        // Every result that gets this far clears the auto-select flag raised by
        // handleOutOfBoundsResult.
        curveEngine.mathDataManager.isMathAutoSelect = false
        if (!curveEngine.mathDataManager.isSelect) {
            // Only the newest result matters outside selection, so any queued results are dropped
            // here.
            mathResultList.clear() // 单一计算的数学，提前删除队列数据
            // A true value means that some condition rules the animation out, so the result is
            // committed without a scan.
            if (isCanStartAnimation(proceedToAutoSelect)) {
                // 如果无法执行动画，则走正常的渲染流程
                proceedWithNormalRendering(mathResult)
            } else {

                val params = createRenderParamsFromMathResult(mathResult)
                if (params.curveProp == null) {
                    Log.w(TAG, "Skipping math result rendering due to missing curveProp for ${mathResult.mathBlockId}")
                    return
                }
                val item = RenderItem(
                    mathResult.mathBlockId,
                    params,
                    System.currentTimeMillis(),
                    mathResult.formulaLatex
                )
                // 保存到预备渲染数据集合
                synchronized(renderItemsLock) {
                    // The item is staged rather than committed. It becomes visible as a static
                    // result only when the animation ends or is cancelled.
                    prepareRenderItemsMapForAnimation[mathResult.mathBlockId] = item
                }
                startAnimator(mathResult, true)
                // 请求重新渲染
                curveEngine.requestMultiBufferRender()
            }
        } else {
            // With a selection active the result is only queued; doDelete replays it later.
            recordHaveSelectMathResult(mathResult)
        }
    }

    /**
     * Each queued result is staged and starts the animator. Every startAnimator call overwrites
     * mathAnimatorPropInfo.mathResult, and results without pen properties are skipped. The queue
     * is emptied afterwards.
     */
    override fun doDelete() {
        Log.d(TAG, "doDelete: " + mathResultList.size)
        // 创建预备渲染数据
        for (result in mathResultList) {
            val params = createRenderParamsFromMathResult(result)
            if (params.curveProp == null) {
                Log.w(TAG, "Skipping math result rendering due to missing curveProp for ${result.mathBlockId}")
                continue
            }
            val item = RenderItem(
                result.mathBlockId,
                params,
                System.currentTimeMillis(),
                result.formulaLatex
            )
            synchronized(renderItemsLock) {
                prepareRenderItemsMapForAnimation[result.mathBlockId] = item
            }

            startAnimator(result, true)
            curveEngine.requestMultiBufferRender()
        }
        mathResultList.clear()
    }

    // 判断相对位置
    private fun isApproximatelyEqual(a: BoundingBox, b: BoundingBox): Boolean {
        return (abs(a.x - b.x) < delta
                && abs(a.y - b.y) < delta
                && abs(a.width - b.width) < delta
                && abs(a.height - b.height) < delta)
    }

    // 是否可开始动画
    private fun isCanStartAnimation(isNeed: Boolean): Boolean {
        // 如果是正在滑动 或 滚动或
        val isScrollToTopOrBottom = curveEngine.camera.currentIsScrollToTopOrBottom
        val isFling = curveEngine.camera.isFlinging
        return isFromRefresh // 是从在刷新状态
                || isPageInteracting // 页面交互中
                || isScrollToTopOrBottom // 刚好在顶部/底部
                || isNeed // 本身就不在页面中 且 不是Math Auto Select状态 的单独动画
                || isFromUndoRedo // 是从 撤销/恢复 API的数据变化状态
                || isFling // 正在fling的状态
    }

    /**
     * The emptiness check runs outside the lock. putAll replaces any committed item that has the
     * same id.
     */
    fun moveCurveToRenderList() {
        if (prepareRenderItemsMapForAnimation.isEmpty()) {
            return
        }
        synchronized(renderItemsLock) {
            renderItemsMap.putAll(prepareRenderItemsMapForAnimation)
            prepareRenderItemsMapForAnimation.clear()
        }
        curveEngine.requestMultiBufferRender()
    }

    data class FormulaLatex(val latexString: String, val resultRectF: RectF)

    /**
     * Hit-tests committed items, without taking the lock, using length times digitWidth as the
     * width. Spacing and the narrower 'e' are ignored. The first item containing the point decides
     * the answer: empty latex ends the search with null.
     */
    fun findLatexByPoint(point: PointF): FormulaLatex? {
        for ((_, item) in renderItemsMap) {
            // 计算总宽度
            val totalWidth = item.params.text.length * item.params.digitWidth

            val rect = RectF(
                item.params.startX,
                item.params.startY,
                item.params.startX + totalWidth,
                item.params.startY + item.params.digitHeight
            )

            if (rect.contains(point.x, point.y)) {
                val latexString = item.latex ?: ""
                if (latexString != "") {
                    return FormulaLatex(latexString, rect)
                } else {
                    break
                }
            }
        }
        return null
    }


    /**
     * Just queues the result; doDelete turns the queue into animations.
     */
    fun recordHaveSelectMathResult(mathResult: MathResult) {
        mathResultList.add(mathResult)
    }

    /**
     * Multiplies the box in place by the draw ratio. For example, with ratio 2, x 50 and width 20
     * become 100 and 40.
     */
    fun onResultRadio(box: BoundingBox) {
        val dRatio = curveEngine.getDrawRatio()
        box.x = box.x * dRatio
        box.y = box.y * dRatio
        box.width = box.width * dRatio
        box.height = box.height * dRatio
    }

    companion object {
        /**
         * Also the prefix of each instance tag, which appends the instance's hashCode.
         */
        private const val TAG = "MathSystem"
        /**
         * MathResult TAG，初始化时更新为最近一个实例的实例级 TAG
         *
         * @see onMathResult 回调方法
         */
        var MATH_RESULT_TAG = TAG

        private const val RESULT_MARGIN = 15f
        /**
         * The divisor that turns passTime into an elapsed fraction, in the same units as the
         * animator's passTime.
         */
        private const val ANIMATION_DURATION = 1000f
    }
}
