/*
 * Manages the editor's selection of curves, shapes and spans. selectOn stores candidates in
 * incomingSelectContent, and selected() classifies them with SelectContent.analyse and commits
 * them as selectContent. Curves and shapes are handed to SelectOnTask, which redraws the tile
 * layer and may render a cached texture. A lone span is activated directly on the GL thread. While
 * activated, onMove, onScale and onRotate fill transformInfo, and renderLayer draws the selection
 * into finalTexture each frame with that transform. selectOff redraws the affected tiles through
 * SelectOffTask and waits on a latch, and exitSelect then resets every piece of state on the GL
 * thread. setupSelect and renderLayer share updateContentLock because tasks replace the cached
 * texture and area while frames are drawn.
 */
package xc.engine.core.graphics.engine.systems

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import java.time.Instant
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import xc.engine.cbridge.MiCurveNative
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineStruct
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.core.ScreenTexture
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask
import xc.engine.core.graphics.opengl.GLRenderUtil
import xc.engine.core.graphics.pen.PenType
import xc.engine.data.pagedata.DataCurve
import xc.engine.data.pagedata.DataShape
import xc.engine.utils.XLog
import xc.richtext.data.SpannedData

/**
 * curveEngine and acquireScreenTexture are used throughout without being declared here, through
 * the BaseEngineStruct base, which also has the engine drive onInit, onDestroy and onScreenResize.
 */
class SelectSystem(engine: MiCurveEngine): BaseEngineStruct(engine) {
    companion object {
        private const val TAG = "SelectSystem"
        /**
         * Caps the number of sampled outline points. It also sizes the vertex buffers, at two
         * floats per point (81920 floats), and the anchor index buffer.
         */
        private const val SINGLE_CURVE_MAX_POINTS = 40960
    }

    /**
     * Counts selectOff calls that got past its guards. Selections with both shapes and spans, or
     * with several shapes, need two such calls to exit unless state permits it. The counter goes
     * back to 0 only when an exit actually proceeds.
     */
    private var deselectTimes = 0

    /**
     * Chosen by SelectContent.analyse from the curve, shape and span counts. It decides whether
     * renderLayer draws a cached texture, a live shape or a live span.
     */
    enum class SelectMode {
        None,
        PureCurve,   // Single or Multiple Curve
        SingleShape,
        SingleSpan,
        Multi
    }

    /**
     * Holds one selection: the raw curve and span lists plus the counts and flags that analyse
     * derives from them. selectSystem is used only to reach curveEngine for coordinate conversion.
     */
    class SelectContent(val selectSystem: SelectSystem) {
        var selectMode = SelectMode.None
        /**
         * Stays false until analyse finishes. selectOn and selectOff read it on the current
         * content to tell a committed selection from an empty one.
         */
        var bAnalysed = false
        var shapeCount = 0
        var spanCount = 0
        var curveCount = 0
        var imgCount = 0
        var textCount = 0
        /**
         * Set for Multi and PureCurve. The content is then drawn once into selectTextureId, and
         * that texture is drawn while the selection is moved, instead of redrawing the content.
         */
        var bUseCachedImage = false
        var bHasOtherCurve = false
        var bHasMarkCurve = false
        /**
         * Set by selectOff when an exit starts. selected() waits while it is true. The wait ends
         * when exitSelect swaps in a fresh SelectContent whose flag is false.
         */
        var bHasCallOff = false
        /**
         * True when any curve or shape is selected. In that case the tile layers must be redrawn
         * through SelectOnTask and SelectOffTask, rather than only marking the image and text
         * systems dirty.
         */
        var bNeedRedraw = false
        /**
         * For curves, selectOn supplies this rect. For span-only selections, analyse rebuilds it
         * from the span bounds.
         */
        var selectedAreaInScreenSpace: RectF = RectF()
        var curves: List<DataCurve>? = null
        var spans: List<SpannedData>? = null

        /**
         * Compares curve, shape, image and text counts but not spanCount, so spans of other types
         * do not count as a change. selected() exits an active selection when this returns false.
         */
        fun sameCountWith(selContent: SelectContent): Boolean {
            var res = true
            res = res && curveCount == selContent.curveCount
            res = res && shapeCount == selContent.shapeCount
            res = res && imgCount == selContent.imgCount
            res = res && textCount == selContent.textCount
            return res
        }

        /**
         * analyse works in this order: reset the counts, count spans by type, count curves by
         * type, pick the mode, set the redraw and cache flags, and union the span bounds into the
         * screen area. A fresh instance is expected for each selection, because bNeedRedraw and
         * bUseCachedImage are only ever set to true here.
         */
        fun analyse() {
            bAnalysed = false
            bHasMarkCurve = false
            bHasOtherCurve = false
            imgCount = 0
            textCount = 0
            // Span type 7 counts as an image and 11 as text. Any other type only adds to
            // spanCount.
            if (!spans.isNullOrEmpty()) {
                spanCount = spans!!.size
                spans?.forEach { span ->
                    when(span.type) {
                        7 -> {
                            // Image.
                            imgCount++
                        }
                        11 -> {
                            // Text.
                            textCount++
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
            } else {
                spanCount = 0
            }

            curveCount = 0
            shapeCount = 0
            if (!curves.isNullOrEmpty()) {
                // Curve type 1 is a pen stroke, split into mark strokes and others. Type 28 is a
                // shape and counts as another curve, so it goes to the main layer. Every other
                // type is ignored and adds to no count.
                curves!!.forEach { curve ->
                    when(curve.type.toInt()) {
                        1 -> {
                            // Pen curve.
                            curveCount++
                            if (curve.mCurveProp.penType == PenType.MARK) {
                                bHasMarkCurve = true
                            } else {
                                bHasOtherCurve = true
                            }
                        }
                        28 -> {
                            // Shape.
                            shapeCount++
                            bHasOtherCurve = true
                        }
                        else -> {
                        }
                    }
                }
            }

            // The first matching branch wins. One span alone gives SingleSpan, and two or more
            // spans give Multi. One shape alone gives SingleShape, and curves alone give
            // PureCurve. Any two kinds together give Multi, and several shapes alone give Multi.
            // For example, 1 span plus 1 shape skips the first branch and becomes Multi through
            // the mixed check. If nothing is recognised, selectMode keeps its previous value.
            if (spanCount == 1 && curveCount == 0 && shapeCount == 0) {
                selectMode = SelectMode.SingleSpan
            } else if (spanCount > 1) {
                selectMode = SelectMode.Multi
            } else if (shapeCount == 1 && curveCount == 0 && spanCount == 0) {
                selectMode = SelectMode.SingleShape
            } else if (curveCount > 0 && shapeCount == 0 && spanCount == 0) {
                selectMode = SelectMode.PureCurve
            } else if ((curveCount > 0 && shapeCount > 0) ||
                       (curveCount > 0 && spanCount > 0) ||
                       (shapeCount > 0 && spanCount > 0)) {
                selectMode = SelectMode.Multi
            } else if (curveCount == 0 && shapeCount > 1 && spanCount == 0) {
                selectMode = SelectMode.Multi
            }

            // Neither flag is ever cleared here, which is why selected() replaces
            // incomingSelectContent with a new instance after each commit.
            if (curveCount + shapeCount > 0) {
                bNeedRedraw = true
            }

            if (selectMode == SelectMode.Multi || selectMode == SelectMode.PureCurve) {
                bUseCachedImage = true
            }

            // Without curves or shapes the area starts empty. Android's RectF.union replaces an
            // empty rect with its argument, so the first span's bounds become the area and the
            // next ones enlarge it.
            if (curveCount + shapeCount == 0) {
                selectedAreaInScreenSpace = RectF()
            }

            // Calculate selected area.
            if (spanCount > 0) {
                spans?.forEach { span ->
                    val engine = selectSystem.curveEngine
                    // span.rectF is divided by the engine's save ratio before the world-to-screen
                    // conversion. For example, with ratio 2, (100,100,300,200) becomes
                    // (50,50,150,100).
                    val saveRatio = engine.getSaveRatio()
                    val tmpRectWS = span.rectF
                    val tmpRectSS = RectF(
                        tmpRectWS.left / saveRatio,
                        tmpRectWS.top / saveRatio,
                        tmpRectWS.right / saveRatio,
                        tmpRectWS.bottom / saveRatio)
                    val spanRectSS = engine.getScreenSpaceRectFromWorldSpaceRect(tmpRectSS)
                    // For a rotated span, dx and dy come out as half-width·|cos| +
                    // half-height·|sin| and half-height·|cos| + half-width·|sin|, which is the
                    // axis-aligned box around the rotated rect. For example, 100×50 at 90° gives
                    // dx 25 and dy 50, a 50×100 box about the same center.
                    if (abs(span.degrees) > 0.01f) {
                        // Span have degrees, calculate selectedAreaInScreenSpace.
                        val centerX = spanRectSS.centerX()
                        val centerY = spanRectSS.centerY()
                        val dx1 = spanRectSS.left - centerX
                        val dy1 = spanRectSS.top - centerY
                        val dx2 = spanRectSS.bottom - centerY
                        val sin = sin(MiMathUtils.degreesToRadians(span.degrees))
                        val cos = cos(MiMathUtils.degreesToRadians(span.degrees))
                        val x1 = dx1 * cos
                        val y1 = dx1 * sin
                        val dx = max(abs(x1 - dy1 * sin), abs(x1 - dx2 * sin))
                        val dy = max(abs(dy1 * cos + y1), abs(dx2 * cos + y1))
                        val r = RectF(centerX - dx, centerY - dy, centerX + dx, centerY + dy)
                        selectedAreaInScreenSpace.union(r)
                    } else {
                        selectedAreaInScreenSpace.union(spanRectSS)
                    }
                }
            }

            bAnalysed = true
        }

        /**
         * Moves the screen area to where the edited content ended up, so the SelectOffTask built
         * afterwards redraws the final footprint. It offsets first, then scales, then takes the
         * rotated bounding box about the new center. A transform with no offset, scale or angle
         * leaves the rect untouched.
         */
        fun applyTransformToRect(transform: TransformInfo) {
            if (!transform.hasTransform())
            {
                return
            }
            Log.e(TAG, "xl-- [select] applyTransformToRect $transform");
            selectedAreaInScreenSpace.offset(transform.offsetX, transform.offsetY)
            selectedAreaInScreenSpace = MiMathUtils.getScaledRectF(selectedAreaInScreenSpace, transform.scale)
            if (transform.angle == 0f)
            {
                return
            }
            selectedAreaInScreenSpace = MiMathUtils.getRotatedBoundingBox(
                selectedAreaInScreenSpace, transform.angle,
                selectedAreaInScreenSpace.centerX(), selectedAreaInScreenSpace.centerY())
        }

        override fun toString(): String {
            return "[SelectContent] " +
                    "curveCount: $curveCount, " +
                    "shapeCount: $shapeCount, " +
                    "spanCount: $spanCount, " +
                    "imgCount: $imgCount, " +
                "textCount: $textCount";
        }
    }

    /**
     * Holds the live edit transform in screen pixels. onMove sets the offset, onScale sets scale
     * and pivot, and onRotate sets the angle. calculateWorldSpaceSelectArea derives the shader
     * pivot, and the crop fields serve image crop mode.
     */
    class TransformInfo {
        var offsetX: Float = 0f
        var offsetY: Float = 0f
        var scale: Float = 1f
        var angle: Float = 0f
        var centerX: Float = 0f
        var centerY: Float = 0f
        var centerXToShader: Float = 0f
        var centerYToShader: Float = 0f
        var cropRect: RectF = RectF(0f, 0f, 1f, 1f); // 裁剪区域（0-1 范围）
        var bIsInCropMode: Boolean = false // 是否处于裁剪编辑模式

        /**
         * cropRect is copied into a new RectF, so later edits to one TransformInfo do not change
         * the other.
         */
        fun copyFrom(copy: TransformInfo) {
            offsetX = copy.offsetX
            offsetY = copy.offsetY
            scale = copy.scale
            centerX = copy.centerX
            centerY = copy.centerY
            angle = copy.angle
            centerXToShader = copy.centerXToShader
            centerYToShader = copy.centerYToShader
            cropRect = RectF(copy.cropRect)
            bIsInCropMode = copy.bIsInCropMode
        }

        fun reset() {
            offsetX = 0f
            offsetY = 0f
            scale = 1f
            centerX = 0f
            centerY = 0f
            angle = 0f
            centerXToShader = 0f
            centerYToShader = 0f
            cropRect = RectF(0f, 0f, 1f, 1f)
            bIsInCropMode = false
        }

        /**
         * Ignores the pivot, shader pivot and crop fields. A pure crop change therefore counts as
         * no transform.
         */
        fun hasTransform(): Boolean {
            return offsetX != 0f ||
                    offsetY != 0f ||
                    scale != 1f ||
                    angle != 0f
        }

        override fun toString(): String {
            return "[TransformInfo] " +
                    "offset: $offsetX $offsetY, " +
                    "scale: $scale, " +
                    "angle: $angle"
        }
    }

    /**
     * Set by setupSelect, or by the SingleSpan path in selected(), and cleared by exitSelect on
     * the GL thread. It gates renderLayer, selectOff and the activated branch of selected().
     */
    private var bIsActivated: Boolean = false

    // Current select content that in the screen.
    private var selectContent: SelectContent = SelectContent(this)

    // The newly selected content wait to replace current selected content.
    private var incomingSelectContent: SelectContent = SelectContent(this)

    // The Selected curves editing callback.
    private var _renderTaskListener: RenderTaskListener? = null
    /**
     * UpdateSelectTask calls onRenderCompleted after the cached texture is installed. onRendering
     * is never called in this file.
     */
    var renderTaskListener: RenderTaskListener?
        get() = _renderTaskListener
        set(value) {
            _renderTaskListener = value
        }

    // Select spans.
    private var selectedSpan: SpannedData? = null

    /**
     * Span screen rect from the previous frame. When it changes, for example after a scroll,
     * renderLayer resets transformInfo so a stale preview offset is not applied to the new
     * position.
     */
    private var lastFrameSpanRect = RectF()
    /**
     * When span.degrees differs from this value, that frame draws the span at its stored degrees
     * alone and ignores transformInfo.angle.
     */
    private var lastFrameSpanAngle = 0f

    // Select shapes.
    var selectedShape: DataShape? = null
        /**
         * Set only on the SingleShape path of selected(). renderLayer draws it live instead of
         * from a cached texture.
         */
        private set

    // Select mode.
    var selectMode = SelectMode.None
        private set

    // Renderer
    val outlineDrawer = OutlineDrawer(this)
    val anchorBoxDrawer = AnchorBoxDrawer(this)

    /**
     * These engine systems are read once at construction, so they must already exist when
     * SelectSystem is created.
     */
    private val imgRenderer = curveEngine.imgRenderer
    private val imgSystem = curveEngine.imgSystem
    private val textSystem = curveEngine.textSystem
    val shapeRenderer = curveEngine.shapeRenderer
    private val dashedLineRenderer = curveEngine.dashedLineRenderer
    private val cropFrameRenderer = curveEngine.cropFrameRenderer
    private val anchorBoxRenderer = curveEngine.anchorBoxRenderer
    private val curveSystem = curveEngine.curveSystem

    // Data.
    private var selectedAreaInWorldSpace: RectF = RectF()
    /**
     * Untransformed base area of the active selection. calculateWorldSpaceSelectArea applies
     * transformInfo to it to get selectedAreaInWorldSpace.
     */
    private var selectedAreaInScreenSpace: RectF = RectF()
    private val transformInfo: TransformInfo = TransformInfo()
    /**
     * World-space view area captured in selected(). Outlines are drawn only while the current
     * screenRect equals it exactly, so they disappear once the view pans or zooms.
     */
    private var screenRectWhenSelected: RectF = RectF()

    // Content Edit(Move, scale, rotate)
    private val updateContentLock = ReentrantLock()

    // Cached texture
    private var selectTextureId: Int = -1

    // Cached texture size
    private var selectTextureWidth: Int = 1
    private var selectTextureHeight: Int = 1

    // Final output texture and its framebuffer.
    private var finalTexture = ScreenTexture()
    /**
     * Created once in onInit. On a resize only the texture behind it is swapped, and renderLayer
     * rebinds the new one.
     */
    private var finalFramebufferId: Int = -1

    /**
     * The framebuffer id lives until onDestroy, and the texture is rebound to it whenever
     * renderLayer finds the texture invalid.
     */
    override fun onInit(context: Context) {
        // Pre-allocate textures.
        finalTexture = acquireScreenTexture()
        finalFramebufferId = GLUtils.createFramebufferFromTexture(finalTexture.texId)
    }

    override fun onDestroy() {
        GLUtils.deleteFramebuffer(finalFramebufferId)
        curveEngine.texturePool.recycleScreenTexture(finalTexture)
        finalTexture = ScreenTexture()
    }

    /**
     * Only the texture is recycled. The empty ScreenTexture makes renderLayer acquire a correctly
     * sized one and bind it to the existing framebuffer on the next frame.
     */
    override fun onScreenResize() {
        curveEngine.texturePool.recycleScreenTexture(finalTexture)
        finalTexture = ScreenTexture()
    }

    fun isActivated(): Boolean {
        return bIsActivated;
    }

    /**
     * After a resize and before the next renderLayer call, this returns the placeholder texture's
     * id.
     */
    fun getOutTextureId(): Int {
        return finalTexture.texId
    }

    fun getCurrentSelectMode(): SelectMode {
        return selectMode
    }

    /**
     * Draws selectSystem.selectContent, not any drawer's copy, into finalFb, with w×h pixels
     * mapped onto worldArea. It clears to transparent and sets premultiplied blending, which stays
     * enabled afterwards. It draws images, then texts, then mark strokes, then other curves and
     * shapes, and later draws blend over earlier ones. tmpFb and tmpTexId are scratch targets for
     * the curve renderer.
     */
    fun drawSelect(finalFb: Int, tmpFb: Int, tmpTexId: Int, worldArea: RectF, w: Int, h: Int) {
        GLES30.glViewport(0, 0, w, h)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, finalFb)
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        // Enable blending
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        // Load Image textures.
        selectContent.spans?.forEach { span ->
            var textureId = 0
            when(span.type) {
                7 -> {
                    // Image.
                    textureId = imgSystem.getCachedSpanTextureId(span.id)
                }
                11 -> {
                    // Text.
                }
            }

            if (textureId > 0) {
                val srcRect = span.rectF
                val orientedRectWS = curveEngine.getRectWSFromSaveRect(srcRect)
                // The rect is built with top and bottom swapped relative to worldArea, and that is
                // how the image renderer receives it. renderLayer builds its surface rect the same
                // way.
                val tmpRectWS = RectF(worldArea.left, worldArea.bottom, worldArea.right, worldArea.top)
                if (span.type == 7) {
                    imgRenderer.renderCrop(tmpRectWS,
                        textureId, orientedRectWS, span.degrees, false, 0f, 0f, span.mCropRectF, 1)
                } else {
                    imgRenderer.render(tmpRectWS, textureId, orientedRectWS, span.degrees)
                }
            }
        }

        // Texts get a second pass, so every text lands above every image whatever the span order.
        selectContent.spans?.forEach { span ->
            // Render texts.
            var textureId = 0
            when(span.type) {
                7 -> {
                    // Image.
                }
                11 -> {
                    // Text.
                    textureId = textSystem.getCachedTextTextureId(span)
                }
            }

            if (textureId > 0) {
                val srcRect = curveEngine.run { getRectWSFromSaveRect(span.rectF) }
                val tmpRectWS = RectF(worldArea.left, worldArea.bottom, worldArea.right, worldArea.top)
                imgRenderer.render(tmpRectWS, textureId, srcRect, span.degrees)
            }
        }

        // Render curves and shapes.
        val drawRatio = w / worldArea.width()

        // Mark curves first, then the others.
        val combineCurves = ArrayList<DataCurve>()
        // Mark strokes are queued first so that, under the blending set above, the other strokes
        // and shapes draw over them.
        selectContent.curves?.forEach { curve ->
            if (curve.type.toInt() == 1) {
                if (curve.mCurveProp.penType == PenType.MARK) {
                    combineCurves.add(curve)
                }
            }
        }
        selectContent.curves?.forEach { curve ->
            if (curve.type.toInt() == 1
                && curve.mCurveProp.penType == PenType.MARK) {
                return@forEach
            }
            combineCurves.add(curve)
        }

        // Each group from TileSystem.combineCurves is dispatched on its first element's type and
        // rendered with that element's properties.
        val combineCurvesList = TileSystem.combineCurves(combineCurves)
        combineCurvesList.forEach { list ->
            val type = list.first().type
            when(type.toInt()) {
                1 -> {
                    // Render curve.
                    // Draw selected pen.
                    var perVertexBufferOffset: Long = 0
                    // Each curve's native call receives the running offset and a flag that is true
                    // once the offset is non-zero. It returns the new end offset, so all vertices
                    // of the group accumulate in one buffer that a single renderCurve call draws.
                    // If the native call returns 0, the next curve starts the buffer again.
                    list.forEach { curve ->
                        if (curve.size(curve.mOriginPoints) == 0) {
                            curveEngine.penEngine.mCurveDataManager.executeCurveGenTask(curve)
                        }
                        synchronized(curve.mLockObj) {
                            // The native generator reads these values in this order: pen type, pen
                            // size, the curve's own draw ratio, the target pixels per world unit,
                            // the world rect, sensitivity and tip size. For example, w=1000 over a
                            // 500-unit-wide worldArea gives drawRatio 2. mLockObj is held so the
                            // points are not changed during the read.
                            val genParam = floatArrayOf(
                                curve.curveProp.penType.value.toFloat(), curve.curveProp.penSize, curve.drawRatio,
                                drawRatio, worldArea.left, worldArea.top, worldArea.right, worldArea.bottom,
                                curve.sensitivity.toFloat(), curve.tipSize)
                            val currentOffset = perVertexBufferOffset
                            perVertexBufferOffset = MiCurveNative.nativeGenCurveVertexBuffer(curve.mOriginPoints, genParam, currentOffset, currentOffset != 0L)
                        }
                    }

                    // Draw.
                    curveEngine.curveRenderer.renderCurve(list[0], worldArea, finalFb, tmpFb, tmpTexId, drawRatio, perVertexBufferOffset)
                }
                // Shapes use the engine's draw ratio rather than the local drawRatio, and only the
                // group's first shape is rendered.
                28 -> {
                    // Render shape.
                    shapeRenderer.render(list[0] as DataShape, finalFb, worldArea, curveEngine.getDrawRatio())
                }
                else -> {
                    // Do not support other curve type.
                }
            }
        }
    }

    /**
     * Render selected content overlay into [fbTarget] using the provided world-space rect [areaWS].
     */
    fun renderSelectedOverlay(fbTarget: Int, areaWS: RectF, exportSize: Point) {
        // Returns without drawing or allocating when the selection is inactive, the export size or
        // area is not positive, or both lists are empty.
        if (!bIsActivated) return
        if (exportSize.x <= 0 || exportSize.y <= 0) return
        if (areaWS.width() <= 0f || areaWS.height() <= 0f) return
        // Nothing selected.
        if ((selectContent.curves.isNullOrEmpty()) && (selectContent.spans.isNullOrEmpty())) return

        // Create and destroy the temporary FBO on every export frame.
        var target = 0
        var tmpFb = 0
        var tmpTexId = 0
        var localTexId = 0
        var localFb = 0

        // Two texture/framebuffer pairs are used. target/tmpFb receives the selection, and
        // localTexId/localFb is the curve renderer's scratch. Each id is deleted in finally only
        // if it is positive, so a failed creation or an exception still frees whatever was
        // created.
        try {
            // Create temporary FBO and texture (export size)
            target = GLUtils.createTexture(exportSize.x, exportSize.y)
            tmpFb = GLUtils.createFramebufferFromTexture(target)
            localTexId = GLUtils.createTexture(exportSize.x, exportSize.y)
            localFb = GLUtils.createFramebufferFromTexture(localTexId)
            // One failed allocation skips the draw entirely. The finally block still releases the
            // parts that succeeded.
            if (target <= 0 || tmpFb <= 0 || localTexId <= 0 || localFb <= 0) {
                Log.w(TAG, "renderSelectedOverlay: create FBO/Texture failed, skip")
                return
            }

            // Draw selected content into tmpFb with export resolution.
            drawSelect(tmpFb, localFb, localTexId, areaWS, exportSize.x, exportSize.y)

            // Composite into target framebuffer.
            if (fbTarget > 0) {
                // The viewport is still exportSize from drawSelect, and the blend function is set
                // again before the full-screen composite. When fbTarget is not positive, the drawn
                // content is discarded.
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbTarget)
                // Ensure premultiplied alpha blending
                GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)
                if (target > 0) {
                    curveEngine.tileRenderer.drawFullScreen(target)
                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "renderSelectedOverlay crash protected", e)
        } finally {
            if (tmpFb > 0) {
                GLUtils.deleteFramebuffer(tmpFb)
            }
            if (target > 0) {
                GLUtils.deleteTexture(target)
            }
            if (localFb > 0) {
                GLUtils.deleteFramebuffer(localFb)
            }
            if (localTexId > 0) {
                GLUtils.deleteTexture(localTexId)
            }
        }
    }

    /**
     * User select curves in screen space.
     * @param curves selected curves.
     * @param screenSpaceArea selected area in screen space.
     */
    fun selectOn(curves: List<DataCurve>, screenSpaceArea: RectF) {
        XLog.d(TAG, "xl-- [Select System] [On] ${curves.size} curves: ${screenSpaceArea.width()} x ${screenSpaceArea.height()} analysed: ${selectContent.bAnalysed} activated: $bIsActivated")
        // Ignored when the current content is analysed but not yet activated, for example while
        // its SelectOnTask is pending. This keeps the pending selection from being replaced under
        // the task.
        if (!bIsActivated && selectContent.bAnalysed) {
            // Select System is doing a select content analyse, do nothing.
            return;
        }

        // Curves are only staged here, and selected() commits them. For an active single shape,
        // the live base rect is also updated at once so the outline follows the reshaped shape.
        incomingSelectContent.curves = curves
        incomingSelectContent.selectedAreaInScreenSpace = screenSpaceArea
        if (bIsActivated && selectMode == SelectMode.SingleShape) {
            selectedAreaInScreenSpace = incomingSelectContent.selectedAreaInScreenSpace
        }
    }

    /**
     * User select spans in screen space.
     * @param spannedDataList selected spans.
     */
    fun selectOn(spannedDataList: List<SpannedData>) {
        Log.d(TAG, "xl-- [Select System] [On] ${spannedDataList.size} spans, analysed: ${selectContent.bAnalysed} activated: $bIsActivated")
        // selected() overwrites this list with the engine's getSelectedSpanDataList, so it matters
        // only until the next commit.
        incomingSelectContent.spans = spannedDataList;
    }

    /**
     * User completed current select content.
     */
    fun selected() {
        // Spans are always re-read from the engine at commit time. With no curves and no spans,
        // the staged content is left as it is and nothing changes.
        incomingSelectContent.spans = curveEngine.getSelectedSpanDataList();
        if ((incomingSelectContent.curves.isNullOrEmpty()) && (incomingSelectContent.spans.isNullOrEmpty())) {
            Log.d(TAG, "xl-- [Select System] empty selection, exit")
            return;
        }

        // Assigns the engine's rect object itself, not a copy. renderLayer compares against it to
        // decide whether outlines are still valid.
        screenRectWhenSelected = curveEngine.screenAreaWS;
        incomingSelectContent.analyse()

        // Blocks the calling thread, polling every 4 ms for up to about 1000 ms, until the
        // previous exit swaps in fresh content. After the timeout it continues anyway.
        var warning = false
        var bTriggerWarning = false
        val time = Instant.now().toEpochMilli()
        while (selectContent.bHasCallOff) {
            if (!bTriggerWarning) {
                bTriggerWarning = true
                XLog.w(TAG, "xl-- [Select System] waiting for last selection exit...");
            }
            warning = true
            Thread.sleep(4)
            if (Instant.now().toEpochMilli() - time > 1000) {
                // Stop waiting after one second.
                break
            }
        }

        if (warning) {
            XLog.w(TAG, "xl-- [Select System] waiting for last selection exit end.");
        }

        // Re-selecting with different counts while active exits the current selection, and the new
        // content is not committed here. If selectOff goes ahead, exitSelect also discards the
        // staged content.
        if (bIsActivated && !incomingSelectContent.sameCountWith(selectContent)) {
            Log.d(TAG, "xl-- [Select System] selected content changed, call select off")
            selectOff()
            return;
        }

        // Commits the staged content and starts a fresh staging instance, so its one-way flags
        // begin cleared.
        selectContent = incomingSelectContent
        incomingSelectContent = SelectContent(this)

        // When inactive and the mode equals the previous one, the commit stands but no rendering
        // or activation starts. With a fresh system that covers content whose counts left the mode
        // at None.
        if (!bIsActivated && (selectMode == selectContent.selectMode)) {
            return;
        }

        // Update selected content mode.
        selectMode = selectContent.selectMode
        Log.d(TAG, "xl-- [select] -> $selectMode <- curves: ${selectContent.curves?.size} spans: ${selectContent.spans?.size}")

        // The highlight is shut down before any selection drawing starts.
        curveEngine.highLightSystem.shutdownHighlight()

        // For spans, the current zoom is re-applied through the layout model's scale operator, and
        // each span's rotated world rect is added to the infinite-canvas boundary.
        if (selectContent.spanCount > 0) {
            curveEngine.spannedLayoutModel?.engineBindContext?.mScaleOperator?.doScaleReal(curveEngine.getScaleRatio(), curveEngine.viewportOffset, PointF(0f, 0f))
            selectContent.spans?.forEach { span ->
                val orientedRectWS = curveEngine.getRectWSFromSaveRect(span.rotatedRectF)
                curveEngine.dataManager.updateInfiniteBoundary(orientedRectWS)
            }
        }

        if (bIsActivated) {
            // For an active cached selection, the cached texture is redrawn when width or height
            // moved by more than 1.1 px or a rotation is pending. Otherwise the new area is
            // adopted and the transform cleared. For example, 200×100 becoming 200.5×100 reuses
            // the old texture.
            if (selectContent.bUseCachedImage) {
                if (abs(selectContent.selectedAreaInScreenSpace.width() - selectedAreaInScreenSpace.width()) > 1.1f ||
                    abs(selectContent.selectedAreaInScreenSpace.height() - selectedAreaInScreenSpace.height()) > 1.1f ||
                    abs(transformInfo.angle) > 0f) {
                    val task = UpdateSelectTask(this, selectContent)
                    curveEngine.taskManager.enqueueTask(task)
                } else {
                    // Size unchanged, update the actual select data.
                    selectedAreaInScreenSpace = selectContent.selectedAreaInScreenSpace
                    transformInfo.reset()
                    calculateWorldSpaceSelectArea()
                }
            }

            // An active single span or shape needs no texture. Only its area or edit points are
            // refreshed before a new frame is requested.
            if (selectMode == SelectMode.SingleSpan) {
                transformInfo.reset()
                calculateWorldSpaceSelectArea()
                curveEngine.requestMultiBufferRender();
            } else if (selectMode == SelectMode.SingleShape) {
                doShapeEdit()
                curveEngine.requestMultiBufferRender()
            }
        } else {
            // For a first activation with strokes or shapes, one SelectOnTask is queued per
            // affected layer. The task that draws content and calls setupSelect is the main-layer
            // one when other curves exist, otherwise the mark-layer one. For example, marks plus
            // pen strokes queue mark(false,false) and main(true,true), so setup runs once.
            if (selectContent.bNeedRedraw) {
                if (selectContent.bHasMarkCurve) {
                    val task = SelectOnTask(this, curveSystem.markCurveLayer, selectContent, !selectContent.bHasOtherCurve, !selectContent.bHasOtherCurve)
                    curveEngine.taskManager.enqueueTask(task)
                }
                if (selectContent.bHasOtherCurve) {
                    val task = SelectOnTask(this, curveSystem.mainCurveLayer, selectContent, true, true)
                    curveEngine.taskManager.enqueueTask(task)
                }
            } else if (selectMode == SelectMode.Multi) {
                // Several spans without curves or shapes need no tile redraw. Only the cached
                // texture is rendered, and UpdateSelectTask then calls setupSelect.
                val task = UpdateSelectTask(this, selectContent)
                curveEngine.taskManager.enqueueTask(task)
            }

            // This cast relies on SingleShape meaning exactly one type-28 curve. Activation comes
            // from the main-layer SelectOnTask queued above, because a shape sets bNeedRedraw and
            // bHasOtherCurve.
            if (selectMode == SelectMode.SingleShape) {
                // Update selected shape.
                selectedShape = selectContent.curves?.get(0) as DataShape;

                transformInfo.reset()
                doShapeEdit()
                // No need to call request update draw.
            } else if (selectMode == SelectMode.SingleSpan) {
                // The single span is activated on the GL thread, so renderLayer never sees a
                // half-set span. If frontBufferedRenderer is null, the block is skipped and the
                // selection stays inactive.
                curveEngine.penEngine.frontBufferedRenderer?.execOnGLThread {
                    // Update selected span.
                    selectedSpan = selectContent.spans?.get(0)
                    transformInfo.reset()
                    if (selectContent.imgCount > 0) {
                        curveEngine.imgSystem.markDirty()
                    }
                    if (selectContent.textCount > 0) {
                        curveEngine.textSystem.markDirty()
                    }
                    curveEngine.requestMultiBufferRender()
                    bIsActivated = true
                }
            }
        }
    }
    /**
     * Exit the current selection.
     */
    fun selectOff(condition: ((SelectContent) -> Boolean)? = null, isDeleteShape: Boolean = false, state: Int = 0) {
        // No-op when nothing is active, an exit is already running, or the content was never
        // analysed. The optional condition can veto the exit after inspecting the current content.
        if (!bIsActivated || selectContent.bHasCallOff || !selectContent.bAnalysed) {
            return;
        }
        if (condition != null && !condition(selectContent)) {
            return
        }

        // Example: with shapes and spans but no curves and state 0, the first call makes
        // deselectTimes 1 and returns without exiting, and the second makes it 2, exits and resets
        // it. With state 1, that first check passes at once. Several shapes without curves need
        // state 2 or a second call.
        deselectTimes++
        if(!(selectContent.shapeCount > 0 && selectContent.spanCount > 0 && selectContent.curveCount == 0 && state != 1) || deselectTimes >= 2) {
            if(!(selectContent.shapeCount > 1 && selectContent.curveCount == 0 && state != 2) || deselectTimes >= 2) {
                deselectTimes = 0
                anchorBoxDrawer.enableAnchorBoxDraw(false)

                // Set before any task is queued, so concurrent selectOff calls return and
                // selected() waits until exitSelect replaces the content.
                selectContent.bHasCallOff = true
                // Deselect, tailor the selected content.
                Log.e(TAG, "xl-- [Select System] [Off] $selectedAreaInScreenSpace")
                // Multi selections containing shapes pause for 10 ms before the exit proceeds.
                if (selectMode == SelectMode.Multi && selectContent.shapeCount > 0) {
                    Thread.sleep(10)
                }
                // Without strokes or shapes, or when the shape is being deleted, no tiles are
                // redrawn. The state is reset directly and a frame is requested.
                if (!selectContent.bNeedRedraw || isDeleteShape) {
                    exitSelect(true)
                } else {
                    // The latch count equals the number of SelectOffTasks queued, 1 or 2, and
                    // never 0 here since bNeedRedraw implies one of the flags. Each task counts
                    // down once, on failure in execute or on success in onRenderCompleted. await
                    // blocks, so the caller must not be the thread that runs these tasks.
                    val latch = CountDownLatch((if (selectContent.bHasMarkCurve) 1 else 0) + (if (selectContent.bHasOtherCurve) 1 else 0))

                    // Must run before the tasks are constructed, because SelectOffTask reads
                    // selectContent.selectedAreaInScreenSpace in its constructor to pick the tiles
                    // to redraw.
                    selectContent.applyTransformToRect(transformInfo)
                    if (selectContent.bHasMarkCurve) {
                        // Only the last layer to finish, main if other curves exist and otherwise
                        // mark, carries bExit, so exitSelect runs once.
                        val task = SelectOffTask(this, curveSystem.markCurveLayer, !selectContent.bHasOtherCurve, latch)
                        curveEngine.taskManager.enqueueTask(task)
                    }
                    if (selectContent.bHasOtherCurve) {
                        val task = SelectOffTask(this, curveSystem.mainCurveLayer, true, latch)
                        curveEngine.taskManager.enqueueTask(task)
                    }
                    latch.await()
                }
            }
        }
    }

    /**
     * Runs under updateContentLock so renderLayer never sees a new texture paired with an old
     * area. It takes ownership of the drawer's texture, deleting the previous one and zeroing the
     * drawer's field. SingleShape keeps no texture. It then loads the base area, clears the
     * transform, recomputes the world area and activates.
     */
    private fun setupSelect(drawer: SelectContentDrawer) {
        updateContentLock.lock()
        if (selectMode != SelectMode.SingleShape) {
            if (selectTextureId > 0) GLUtils.deleteTexture(selectTextureId)
            selectTextureId = drawer.selectTextureId
            drawer.selectTextureId = 0
        }

        // Image and text systems are marked dirty only on the first activation. Re-selection while
        // active leaves them alone.
        if (!bIsActivated) {
            if (selectContent.imgCount > 0) {
                curveEngine.imgSystem.markDirty()
            }
            if (selectContent.textCount > 0) {
                curveEngine.textSystem.markDirty()
            }
        }

        // Select content is created, update select data.
        selectedAreaInScreenSpace = drawer.selectContent.selectedAreaInScreenSpace
        // The transform resets here because the new texture already contains any edits that
        // preceded it.
        transformInfo.reset()
        calculateWorldSpaceSelectArea()
        bIsActivated = true
        updateContentLock.unlock()
        Log.e(TAG, "xl-- [Select] [setup]")
    }

    private fun exitSelect(bRefresh: Boolean = false) {
        // Everything is reset inside one GL-thread block, since it deletes a GL texture and
        // renderLayer reads these fields on that thread. Replacing selectContent also clears
        // bHasCallOff, which releases the wait in selected(). bRefresh only controls whether a new
        // frame is requested.
        curveEngine.penEngine.frontBufferedRenderer.execOnGLThread {
            if (selectContent.imgCount > 0) {
                curveEngine.imgSystem.markDirty()
            }
            if (selectContent.textCount > 0) {
                curveEngine.textSystem.markDirty()
            }

            // Always reset the selection state.
            bIsActivated = false
            selectMode = SelectMode.None
            selectedShape = null
            selectedSpan = null
            incomingSelectContent = SelectContent(this)
            selectContent = SelectContent(this)
            outlineDrawer.clear()
            anchorBoxDrawer.clear()
            GLUtils.deleteTexture(selectTextureId)
            selectTextureId = 0;
            selectTextureWidth = 1
            selectTextureHeight = 1
            selectedAreaInScreenSpace = RectF()
            Log.e(TAG, "xl-- [Select] [exit]")
            if (bRefresh) {
                curveEngine.requestMultiBufferRender()
            }
        }
    }

    // Set the offset of the selected content.
    fun onMove(x: Float, y: Float) {
        anchorBoxDrawer.enableAnchorBoxDraw(false)
        outlineDrawer.setIsDrawAntLine(false)
        // Offsets are absolute from the start of the edit, not per-event deltas. The anchor box
        // and dashed outline are hidden while moving.
        transformInfo.offsetX = x
        transformInfo.offsetY = y
        calculateWorldSpaceSelectArea()

        curveEngine.refreshFrame()
    }

    /**
     * scale is absolute, and the pivot is in screen pixels. calculateWorldSpaceSelectArea scales
     * the base rect about it.
     */
    fun onScale(value: Float, centerX: Float, centerY: Float) {
        outlineDrawer.setIsDrawAntLine(false)
        transformInfo.scale = value
        transformInfo.centerX = centerX
        transformInfo.centerY = centerY
        calculateWorldSpaceSelectArea()

        curveEngine.refreshFrame()
    }

    /**
     * angle is absolute. The world area does not depend on the angle, but it is recomputed anyway
     * to refresh the shader pivot.
     */
    fun onRotate(angle: Float) {
        outlineDrawer.setIsDrawAntLine(false)
        transformInfo.angle = angle
        calculateWorldSpaceSelectArea()

        curveEngine.refreshFrame()
    }

    /**
     * Accumulates onto the current angle without recomputing the world area, since that area
     * ignores the angle.
     */
    fun onRotateDelta(deltaAngle: Float) {
        outlineDrawer.setIsDrawAntLine(false)
        transformInfo.angle += deltaAngle
        curveEngine.refreshFrame()
    }

    /**
     * Resets the transform without recomputing selectedAreaInWorldSpace or refreshing the frame.
     * The next onMove, onScale or onRotate brings those back in step.
     */
    fun clearTransformInfo() {
        transformInfo.reset()
    }

    /**
     * Enter image crop edit mode.
     */
    fun enterImageCropMode() {
        // cropRect starts as the span's own RectF object. Edits through setImageCropValue replace
        // it with a new RectF, so the span's stored crop stays unchanged.
        transformInfo.bIsInCropMode = true
        // Start from the current crop area (RectF from SpannedData).
        selectedSpan?.let { span ->
            transformInfo.cropRect = span.mCropRectF
        }
        curveEngine.requestMultiBufferRender()
    }

    fun handelDoShapeEdit() {
        doShapeEdit()
    }

    /**
     * editStatic is stored on the anchor drawer. Edit points are rebuilt only when the engine
     * returns a non-null point array.
     */
    private fun doShapeEdit(editStatic: Int = 0) {
        anchorBoxDrawer.editStatic = editStatic
        curveEngine.getShapeEditPoint()?.let { shapePoints ->
            anchorBoxDrawer.setEditPoints(shapePoints, curveEngine.isShowEditPoint(), curveEngine.isCloseShape())
        }
    }

    /**
     * Exit image crop edit mode.
     */
    fun exitImageCropMode() {
        // The edited cropRect is kept, but non-crop rendering uses the span's saved mCropRectF, so
        // it stops showing until saved elsewhere.
        transformInfo.bIsInCropMode = false
        curveEngine.requestMultiBufferRender()
    }

    /**
     * Set image crop value.
     * @param left 左边界（0-1）
     * @param right 右边界（0-1）
     * @param top 上边界（0-1）
     * @param bottom 下边界（0-1）
     */
    fun setImageCropValue(left: Float, right: Float, top: Float, bottom: Float) {
        // Arguments arrive as left, right, top, bottom and are reordered into RectF(left, top,
        // right, bottom).
        transformInfo.cropRect = RectF(left, top, right, bottom)
        curveEngine.requestMultiBufferRender()
    }

    fun setEdit() {
        curveEngine.requestMultiBufferRender()
    }

    /**
     * The base rect is scaled about the pivot, unless the scale is within 0.0001 of 1, and then
     * offset. For example, base (100,100,300,200), pivot (200,150) and scale 2 give
     * (0,50,400,250), and offset (10,0) then gives (10,50,410,250). The shader pivot is the pivot
     * placed against the untransformed base rect, remapped onto -1..1.
     */
    private fun calculateWorldSpaceSelectArea(): RectF {
        val offsetRectSS = RectF(selectedAreaInScreenSpace)
        // Calculate destination RectF.
        if (abs(transformInfo.scale - 1f) > 0.0001f) {
            offsetRectSS.apply {
                left = transformInfo.centerX - (transformInfo.centerX - left) * transformInfo.scale
                right = transformInfo.centerX + (right - transformInfo.centerX) * transformInfo.scale
                top = transformInfo.centerY - (transformInfo.centerY - top) * transformInfo.scale
                bottom = transformInfo.centerY + (bottom - transformInfo.centerY) * transformInfo.scale
            }
        }
        offsetRectSS.offset(transformInfo.offsetX, transformInfo.offsetY)

        transformInfo.centerXToShader = MiMathUtils.remapRange(
            transformInfo.centerX, selectedAreaInScreenSpace.left, selectedAreaInScreenSpace.right, -1f, 1f)
        transformInfo.centerYToShader = MiMathUtils.remapRange(
            transformInfo.centerY, selectedAreaInScreenSpace.top, selectedAreaInScreenSpace.bottom, -1f, 1f)

        // Convert to world space.
        selectedAreaInWorldSpace = curveEngine.getWorldSpaceRectFromScreenSpaceRect(offsetRectSS)
        return selectedAreaInWorldSpace
    }

    /**
     * Runs each frame while active and redraws the selection into finalTexture at screen size. It
     * first reacquires the texture if a resize invalidated it. Non-span modes hold
     * updateContentLock, because tasks replace selectTextureId and the area in setupSelect.
     */
    fun renderLayer(screenRect: RectF) {
        if (!bIsActivated) {
            return
        }
        if (!finalTexture.isValid()) {
            finalTexture = acquireScreenTexture()
            GLUtils.bindTextureToFramebuffer(finalFramebufferId, finalTexture.texId)
        }

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, finalFramebufferId)
        val selWidth = curveEngine.screenWidthInPixel
        val selHeight = curveEngine.screenHeightInPixel
        GLES30.glViewport(0, 0, selWidth, selHeight)
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        // Offsets are screen pixels, and dividing by the scale ratio gives world units. For
        // example, a 100 px move at ratio 2 is 50 units.
        val factor = curveEngine.getScaleRatio()
        if (selectMode != SelectMode.SingleSpan) {
            updateContentLock.lock()
            // A single shape is drawn live with its world offset. Other non-span modes draw the
            // cached texture into the transformed world area, rotated about the shader pivot.
            if (selectMode == SelectMode.SingleShape) {
                selectedShape?.let { selShape ->
                    val surfaceRectF = RectF(screenRect.left, screenRect.bottom, screenRect.right, screenRect.top)
                    shapeRenderer.render(selShape, finalFramebufferId, surfaceRectF,
                        curveEngine.getDrawRatio(), transformInfo.offsetX / factor, transformInfo.offsetY / factor)
                    // The anchor box is skipped when the engine's current select pen type is 8.
                    if (curveEngine.mathDataManager.currentSelectPenType != 8) {
                        anchorBoxDrawer.draw(transformInfo.offsetX, transformInfo.offsetY)
                    }
                }
            } else {
                // Render selected cache image.
                imgRenderer.render(screenRect, selectTextureId, selectedAreaInWorldSpace, transformInfo.angle, true, transformInfo.centerXToShader, transformInfo.centerYToShader)
            }
            if (selectMode == SelectMode.PureCurve
                       || selectMode == SelectMode.Multi) {
                // The marching outline appears only while the view matches the moment of
                // selection. It is drawn for PureCurve and Multi, since outline paths describe
                // those selections.
                if (screenRectWhenSelected == screenRect) {
                    outlineDrawer.draw()
                }
            }
            updateContentLock.unlock()
        } else {
            // Render single selected span.
            selectedSpan?.let { spanData ->
                var textureId = 0
                // A changed span rect resets the transform, so a preview offset is not applied on
                // top of an already-moved span.
                val tmpRectSS = curveEngine.run { getRectSSFromSaveRect(spanData.rectF) }
                if (tmpRectSS != lastFrameSpanRect) {
                    transformInfo.reset()
                }
                lastFrameSpanRect = tmpRectSS
                when(spanData.type) {
                    7 -> {
                        // Image.
                        textureId = imgSystem.getCachedSpanTextureId(spanData.id)
                    }
                    11 -> {
                        // Text.
                        textureId = textSystem.getCachedTextTextureId(spanData)
                    }
                }

                if (textureId > 0) {
                    // Halving the scale gives half-extents. For example, a 200 px wide span at
                    // scale 1.5 gets half-width 150, a 300 px rect about the same center.
                    val value = transformInfo.scale / 2f
                    val scaledWidth = tmpRectSS.width() * value
                    val scaledHeight = tmpRectSS.height() * value
                    val scaledRectSS = RectF(
                        tmpRectSS.centerX() - scaledWidth,
                        tmpRectSS.centerY() - scaledHeight,
                        tmpRectSS.centerX() + scaledWidth,
                        tmpRectSS.centerY() + scaledHeight
                    )
                    val scaledRectWS = curveEngine.run { getWorldSpaceRectFromScreenSpaceRect(scaledRectSS) }
                    // Instead of moving the image, the view rect is shifted the opposite way by
                    // the offset in world units, which makes the span appear displaced by the
                    // offset.
                    val tmpRectWS = RectF(screenRect)
                    tmpRectWS.offset(-transformInfo.offsetX / factor, -transformInfo.offsetY / factor)
                    val angle = spanData.degrees + transformInfo.angle
                    // On the frame where span.degrees changes, the live rotation is dropped so the
                    // new stored angle is not added to a stale delta.
                    var angleDiff = if (lastFrameSpanAngle != spanData.degrees) spanData.degrees else angle

                    // Crop mode renders with the crop being edited, then draws the crop frame over
                    // the scaled rect's screen area at the span's stored degrees.
                    if (transformInfo.bIsInCropMode) {
                        // 裁剪模式：使用正在编辑的裁剪区域渲染，并绘制裁剪框
                        imgRenderer.renderCrop(tmpRectWS, textureId, scaledRectWS,
                            angleDiff, false, 0f, 0f, transformInfo.cropRect)
                        val cropAreaSS = curveEngine.getScreenSpaceRectFromWorldSpaceRect(scaledRectWS)
                        cropFrameRenderer.render(cropAreaSS, transformInfo.cropRect, spanData.degrees)
                    } else {
                        // 非裁剪模式下，使用保存的裁剪区域渲染
                        imgRenderer.renderCrop(tmpRectWS, textureId, scaledRectWS,
                            angleDiff, false, 0f, 0f, spanData.mCropRectF, 1)
                    }
                }
                // Only text spans get the outline, and only while the view is unchanged since
                // selection.
                if (spanData.type == 11 && screenRectWhenSelected == screenRect) {
                    outlineDrawer.draw()
                }
                lastFrameSpanAngle = spanData.degrees
            }
        }
    }

    /**
     * Keeps the transform for an active Multi selection, whose cached image still needs the
     * offset. Otherwise it clears it.
     */
    fun onShapeMoveEnd() {
        if (bIsActivated && selectContent.selectMode == SelectMode.Multi)
        {
            return
        }
        transformInfo.reset();
    }

    /**
     * 获取选择内容的 Bitmap（带透明通道）
     * @return Bitmap 如果成功获取，否则返回 null
     */
    fun getSelectContentBitmap(): Bitmap? {
        // Blocks the caller until a GL task renders and reads back the pixels, so it must not be
        // called on the thread that runs those tasks. It returns null when inactive, when no shape
        // is set, or when there is no cached texture. The tasks re-check these conditions
        // themselves, because the state may change before they run.
        if (!bIsActivated) {
            return null
        }

        return when (selectMode) {
            SelectMode.SingleShape -> {
                // 单个形状：使用 ShapeRenderer 渲染到临时纹理
                if (selectedShape == null) {
                    null
                } else {
                    val countDownLatch = CountDownLatch(1)
                    val task = ExportShapeBitmapTask(this, countDownLatch)
                    curveEngine.taskManager.enqueueTask(task)
                    countDownLatch.await()
                    task.bitmap
                }
            }
            else -> {
                // 其他模式：使用选择时缓存的纹理（selectTextureId）
                if (!selectContent.bUseCachedImage || selectTextureId <= 0) {
                    null
                } else {
                    val countDownLatch = CountDownLatch(1)
                    val task = ExportSelectContentBitmap(this, countDownLatch)
                    curveEngine.taskManager.enqueueTask(task)
                    countDownLatch.await()
                    task.bitmap
                }
            }
        }
    }

    /**
     * Owns one draw pass into a cached texture plus a scratch pair. selectTextureId is handed over
     * to SelectSystem in setupSelect. destroy frees only the other three objects.
     */
    class SelectContentDrawer(val selectSystem: SelectSystem, val selectContent: SelectContent) {
        var selectTextureId = 0
        private var tmpTextureId = 0
        private var selectFramebufferId = 0
        private var tmpFramebufferId = 0

        fun drawContent() {
            // The texture covers the content's screen area converted to world space.
            // getLimitedTextureSize then bounds its pixel size, which is also recorded on
            // SelectSystem for bitmap export.
            val drawAreaWS = selectSystem.curveEngine.run { getWorldSpaceRectFromScreenSpaceRect(selectContent.selectedAreaInScreenSpace) }

            val textureSize = GLUtils.getLimitedTextureSize(selectContent.selectedAreaInScreenSpace.width(),
                selectContent.selectedAreaInScreenSpace.height())
            val textureWidth = textureSize.x
            val textureHeight = textureSize.y
            selectSystem.selectTextureWidth = textureWidth
            selectSystem.selectTextureHeight = textureHeight

            // Earlier objects are deleted first, so calling drawContent twice on one drawer leaks
            // nothing.
            if (selectTextureId > 0) {
                GLUtils.deleteTexture(selectTextureId)
            }
            if (tmpTextureId > 0) {
                GLUtils.deleteTexture(tmpTextureId)
            }
            if (selectFramebufferId > 0) {
                GLUtils.deleteFramebuffer(selectFramebufferId)
            }
            if (tmpFramebufferId > 0) {
                GLUtils.deleteFramebuffer(tmpFramebufferId)
            }

            selectTextureId = GLUtils.createTexture(textureWidth, textureHeight)
            tmpTextureId = GLUtils.createTexture(textureWidth, textureHeight)
            selectFramebufferId = GLUtils.createFramebufferFromTexture(selectTextureId)
            tmpFramebufferId = GLUtils.createFramebufferFromTexture(tmpTextureId)

            // drawSelect reads selectSystem.selectContent, which matches this drawer's content
            // because selected() commits before queuing the task.
            selectSystem.drawSelect(selectFramebufferId, tmpFramebufferId, tmpTextureId, drawAreaWS, textureWidth, textureHeight)
        }

        fun destroy() {
            GLUtils.deleteFramebuffer(selectFramebufferId)
            GLUtils.deleteFramebuffer(tmpFramebufferId)
            GLUtils.deleteTexture(tmpTextureId)
        }
    }

    /**
     * Renders the cached texture for a selection that needs no tile redraw, then finishes on
     * completion.
     */
    class UpdateSelectTask(private val selectSystem: SelectSystem, selectContent: SelectContent) : BaseAsyncGLTask() {
        private val selectContentDrawer = SelectContentDrawer(selectSystem, selectContent)

        override fun execute(res: TileRenderResource): Boolean {
            Log.d(TAG, "xl-- [Select System] [Task] [Update] execute")
            selectContentDrawer.drawContent()
            // A GPU fence after the draw is stored in syncHandle. Cleanup and setup happen in
            // onRenderCompleted, not here.
            syncHandle = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0)
            return true
        }

        /**
         * The scratch objects are released before setupSelect takes the texture. destroy never
         * touches selectTextureId, so the order is harmless. The listener is told last.
         */
        override fun onRenderCompleted() {
            Log.d(TAG, "xl-- [Select System] [Task] [Update] onRenderCompleted")
            selectContentDrawer.destroy()
            selectSystem.setupSelect(selectContentDrawer)
            selectSystem._renderTaskListener?.onRenderCompleted()
        }
    }

    /**
     * Redraws the selection's tile area on one layer, with world and screen rects fixed when the
     * task is built. bNeedRefreshRender follows bSetup. Unlike UpdateSelectTask, setupSelect runs
     * inside execute, right after the tile redraw.
     */
    class SelectOnTask(private val selectSystem: SelectSystem, tileSystem: TileSystem, private val selContent: SelectContent, private val bDrawContent: Boolean, private val bSetup: Boolean) : TileSystem.AsyncUpdateAreaTask(tileSystem,
            selectSystem.curveEngine.getWorldSpaceRectFromScreenSpaceRect(selContent.selectedAreaInScreenSpace), selContent.selectedAreaInScreenSpace,
            selectSystem.curveEngine.screenAreaWS, tileSystem.shouldShowFullscreenTile(), true) {
        private val selectContentDrawer = SelectContentDrawer(selectSystem, selContent)

        init {
            bNeedRefreshRender = bSetup
        }

        /**
         * When it draws content, the cached texture is drawn before the tile redraw, since both
         * use GL state in the same execute.
         */
        override fun execute(res: TileRenderResource): Boolean {
            Log.d(TAG, "xl-- [Select System] [Task] on execute")

            if (selContent.bUseCachedImage && bDrawContent) {
                // Pre-draw select texture if needed.
                selectContentDrawer.drawContent()
            }

            // Render the updated area.
            super.execute(res)

            if (bDrawContent) {
                // Release the drawer's temporary resources.
                selectContentDrawer.destroy()
            }

            // Only the task flagged for setup activates the selection, which keeps setupSelect to
            // one call per selection.
            if (bSetup) {
                selectSystem.setupSelect(selectContentDrawer)
            }
            return true
        }

        override fun onRenderCompleted() {
            Log.d(TAG, "xl-- [Select System] [Task] on render completed")
            super.onRenderCompleted()
        }
    }

    /**
     * Redraws the area the selection now occupies on one layer. The rect is read from
     * selectContent at construction, after applyTransformToRect has moved it.
     */
    class SelectOffTask(private val selectSystem: SelectSystem, tileSystem: TileSystem, private val bExit: Boolean, private val renderLatch: CountDownLatch) : TileSystem.AsyncUpdateAreaTask(tileSystem,
        selectSystem.curveEngine.getWorldSpaceRectFromScreenSpaceRect(selectSystem.selectContent.selectedAreaInScreenSpace), selectSystem.selectContent.selectedAreaInScreenSpace,
        selectSystem.curveEngine.screenAreaWS, tileSystem.shouldShowFullscreenTile(), true) {

        init {
            bNeedRefreshRender = bExit
        }

        override fun execute(res: TileRenderResource): Boolean {
            Log.d(TAG, "xl-- [Select System] [Task] off execute")

            // On failure, the exit and latch count-down happen here, because onRenderCompleted may
            // not follow. On success they happen in onRenderCompleted.
            val bGood = super.execute(res)
            if (!bGood) {
                if (bExit) {
                    selectSystem.exitSelect()
                }
                renderLatch.countDown()
                return false
            }
            return true
        }

        /**
         * Only the bExit task resets the selection, and it does so after the tile refresh
         * completes, so the cached image disappears once the tiles can show the content.
         */
        override fun onRenderCompleted() {
            Log.d(TAG, "xl-- [Select System] [Task] off render completed");
            super.onRenderCompleted()

            if (bExit) {
                // The cached select texture is no longer needed.
                selectSystem.exitSelect()
            }
            renderLatch.countDown()
        }
    }

    /**
     * Draws the dashed outline of a selection. The path is sampled into vertexBuffer on a GL task
     * and drawn with offsets accumulated from setPath.
     */
    class OutlineDrawer(inSelectSystem: SelectSystem) {
        private val selectSystem: SelectSystem = inSelectSystem
        private var vertexCount = 0
        private var pathOffsetX = 0f
        private var pathOffsetY = 0f
        private var bIsShowAntLine = false
        var path: Path = Path()
        private val vertexBuffer: FloatBuffer = GLRenderUtil.createFloatBuffer(SINGLE_CURVE_MAX_POINTS * 2)

        fun setPath(inPath: Path, offX: Float, offY: Float, showAntLine: Boolean) {
            bIsShowAntLine = showAntLine
            // A path unequal to the stored one is copied and re-sampled. An equal one only adds
            // the offsets, which accumulate until clear resets them.
            if (inPath != path) {
                path.set(inPath)
                selectSystem.curveEngine.taskManager.enqueueTask(UploadPathTask(this))
            } else {
                pathOffsetX += offX
                pathOffsetY += offY
            }
        }

        /**
         * Empties the path but keeps the sampled vertices. clear does the opposite, so an outline
         * can still draw after clearPath.
         */
        fun clearPath() {
            path.reset()
        }

        /**
         * Zeroing vertexCount stops draw at once. The path and buffer contents stay.
         */
        fun clear() {
            vertexCount = 0
            pathOffsetX = 0f
            pathOffsetY = 0f
        }

        fun draw() {
            // Draws only with 1 to SINGLE_CURVE_MAX_POINTS samples and the ant line enabled.
            if (vertexCount in 1..SINGLE_CURVE_MAX_POINTS) {
                // Draw out line.
                if (bIsShowAntLine) {
                    selectSystem.dashedLineRenderer.render(vertexBuffer, vertexCount, pathOffsetX, pathOffsetY)
                }
            }
        }

        fun setIsDrawAntLine(isDraw: Boolean) {
            bIsShowAntLine = isDraw
        }

        /**
         * Samples the closed path (PathMeasure forceClosed) at every whole unit of length. For
         * example, length 250.4 gives samples at offsets 0 to 250, 251 points, capped at 40960.
         * Writes are absolute puts, so the buffer position never moves.
         */
        inner class UploadPathTask(inOutlineDrawer: OutlineDrawer) : BaseAsyncGLTask() {
            private val drawer: OutlineDrawer = inOutlineDrawer
            override fun execute(res: TileRenderResource): Boolean {
                // Sample the path every unit length into the vertex buffer.
                val pathMeasure = PathMeasure(drawer.path, true)
                val pos = FloatArray(2)
                drawer.vertexCount = 0
                val length = pathMeasure.length
                var offset = 0f
                while (offset < length && drawer.vertexCount < SINGLE_CURVE_MAX_POINTS) {
                    pathMeasure.getPosTan(offset, pos, null)
                    drawer.vertexBuffer.put(drawer.vertexCount * 2, pos[0])
                    drawer.vertexBuffer.put(drawer.vertexCount * 2 + 1, pos[1])
                    ++offset
                    ++drawer.vertexCount
                }
                return true
            }
        }
    }

    /**
     * Builds and draws the shape-edit frame and handles from up to seven x,y points.
     * updateAnchorVertexData and draw are synchronized, so a frame never sees half-written
     * buffers.
     */
    class AnchorBoxDrawer(inSelectSystem: SelectSystem) {
        private val selectSystem: SelectSystem = inSelectSystem
        var editPointsCount = 0
        /**
         * Holds 14 floats, seven points. setEditPoints' copyInto throws IndexOutOfBoundsException
         * on more than 14.
         */
        private val editPointArray = FloatArray(7 * 2);
        private var pathOffsetX = 0f
        private var pathOffsetY = 0f

        // Current: vertex and index buffer.
        private val vertexBuffer: FloatBuffer = GLRenderUtil.createFloatBuffer(SINGLE_CURVE_MAX_POINTS * 2)
        private val indexBuffer: ShortBuffer = GLRenderUtil.createShortBuffer(SINGLE_CURVE_MAX_POINTS)
        /**
         * The radius is in pixels: the device density times 8. draw passes twice it as the point
         * size.
         */
        private val editPointRadius: Float = selectSystem.curveEngine.penEngine.mDensity * 8f // radius is 8dp.
        private var vertexCount = 0
        private var indexCount = 0
        /**
         * A 2×2 rotation derived from the frame's first edge. It is the identity for open shapes,
         * or when corner 1 sits directly above corner 2 in y-down coordinates.
         */
        var editPointRotateM = floatArrayOf(1f, 0f, 0f, 1f)
        var isShowEditPoint = false
        var isClose = false
        var isDrawAnchorBox: Boolean = true
        private var _editStatic: Int = 0

        var editStatic: Int
            get(){return _editStatic}
            set(value){_editStatic = value}

        fun getEditPointRadius() = editPointRadius

        /**
         * Builds the frame from four corners. n0 points from corner 2 to corner 1 and n1 from
         * corner 1 to corner 0, each scaled to half the line width, 1.5 for width 3. For corners
         * going round the box, vertices 0–3 sit outside each corner by that amount along both
         * edges and 4–7 inside. Each vertex carries two local ±1 coordinates.
         */
        private fun createEditFrameWithLocalCoordsIndexed(corners: FloatArray, lineWidth: Float, editPointsCount: Int): Pair<FloatArray, ShortArray> {
            val aver = lineWidth / 2f
            val normalArray = Array(2) { PointF() }

            for (i in 0..1) {
                val dx = corners[2 * (1 - i)] - corners[2 * (2 - i)]
                val dy = corners[2 * (1 - i) + 1] - corners[2 * (2 - i) + 1]
                val len = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                normalArray[i] = PointF(dx * aver / len, dy * aver / len)
            }

            // For example, n0 = (0,-1.5) gives dirX 0 and negDirY 1, so the matrix is (1,0,-0,1),
            // the identity.
            val dirX = normalArray[0].x / aver
            val negDirY = -normalArray[0].y / aver
            editPointRotateM = floatArrayOf(negDirY, dirX, -dirX, negDirY)

            val positions = floatArrayOf(
                corners[0] + normalArray[0].x + normalArray[1].x, corners[1] + normalArray[0].y + normalArray[1].y, -1.0f, -1.0f,
                corners[2] + normalArray[0].x - normalArray[1].x, corners[3] + normalArray[0].y - normalArray[1].y, 1.0f, -1.0f,
                corners[4] - normalArray[0].x - normalArray[1].x, corners[5] - normalArray[0].y - normalArray[1].y, -1.0f, -1.0f,
                corners[6] - normalArray[0].x + normalArray[1].x, corners[7] - normalArray[0].y + normalArray[1].y, 1.0f, -1.0f,
                corners[0] - normalArray[0].x - normalArray[1].x, corners[1] - normalArray[0].y - normalArray[1].y, -1.0f, 1.0f,
                corners[2] - normalArray[0].x + normalArray[1].x, corners[3] - normalArray[0].y + normalArray[1].y, 1.0f, 1.0f,
                corners[4] + normalArray[0].x + normalArray[1].x, corners[5] + normalArray[0].y + normalArray[1].y, -1.0f, 1.0f,
                corners[6] + normalArray[0].x - normalArray[1].x, corners[7] + normalArray[0].y - normalArray[1].y, 1.0f, 1.0f
            )

            // The indices alternate outer and inner vertex per corner and repeat the first pair,
            // closing the band around the frame.
            val indices = shortArrayOf(
                0, 4, 1, 5, 2, 6, 3, 7, 0, 4
            )

            return Pair(positions, indices)
        }

        /**
         * For a closed shape, the frame takes the first 32 floats (8 vertices × 4) and 10 indices.
         * The position stays after them, so the 18 handle floats are appended there. Open shapes
         * write handle data from 0 with zero frame counts. The buffer position is reset to 0 at
         * the end for the renderer.
         */
        @Synchronized
        private fun updateAnchorVertexData() {
            if (isClose) {
                // use create anchor box
                val (vertexData, indexData) = createEditFrameWithLocalCoordsIndexed(editPointArray, 3f, editPointsCount)
                vertexBuffer.position(0)
                vertexBuffer.put(vertexData)
                indexBuffer.position(0)
                indexBuffer.put(indexData)
                indexBuffer.position(0)
                vertexCount = vertexData.size / 4
                indexCount = indexData.size
            } else {
                // use create anchor line
                editPointRotateM = floatArrayOf(1.0f, 0.0f, 0.0f, 1.0f)
                vertexBuffer.position(0)
                indexBuffer.position(0)
                vertexCount = 0
                indexCount = 0
            }

            // lenVecArray[0] follows corner 1→2 and [1] follows corner 0→1, each scaled to the
            // handle radius. A zero-length edge yields a zero vector and is logged instead of
            // dividing by zero.
            var lenVecArray = Array(2) { PointF() }
            for (i in 0..1) {
                val dx = editPointArray[2 * (2 - i)] - editPointArray[2 * (1 - i)]
                val dy = editPointArray[2 * (2 - i) + 1] - editPointArray[2 * (1 - i) + 1]
                val dis2 = dx * dx + dy * dy
                val len = if (dis2 <= 0f) {
                    0f
                } else {
                    sqrt(dis2)
                }
                val vec = if (len <= 0f) {
                    Log.i(TAG, "execute: normalAB[$i] is zero point")
                    PointF(0f, 0f)
                } else {
                    PointF(dx * editPointRadius / len, dy * editPointRadius / len)
                }
                lenVecArray[i] = vec
            }

            // Pushing a corner by both edge vectors puts its handle one radius outside along each
            // edge. For example, in an axis-aligned box corner 0 moves up and left, and corner 2
            // moves down and right.
            val offXY = PointF(lenVecArray[0].x + lenVecArray[1].x, lenVecArray[0].y + lenVecArray[1].y)

            // The layout is four edge midpoints, then four offset corner handles, then the fifth
            // input point unchanged.
            val anchorBoxLineIndices = floatArrayOf(
                (editPointArray[0] + editPointArray[2]) * 0.5f, (editPointArray[1] + editPointArray[3]) * 0.5f,
                (editPointArray[2] + editPointArray[4]) * 0.5f, (editPointArray[3] + editPointArray[5]) * 0.5f,
                (editPointArray[4] + editPointArray[6]) * 0.5f, (editPointArray[5] + editPointArray[7]) * 0.5f,
                (editPointArray[6] + editPointArray[0]) * 0.5f, (editPointArray[7] + editPointArray[1]) * 0.5f,

                editPointArray[0] - offXY.x, editPointArray[1] - offXY.y,
                editPointArray[2] - lenVecArray[0].x + lenVecArray[1].x, editPointArray[3] - lenVecArray[0].y + lenVecArray[1].y,
                editPointArray[4] + offXY.x, editPointArray[5] + offXY.y,
                editPointArray[6] + lenVecArray[0].x - lenVecArray[1].x, editPointArray[7] + lenVecArray[0].y - lenVecArray[1].y,
                editPointArray[8], editPointArray[9]
            )

            // For open shapes, the two side midpoints are pushed one radius outward along the
            // corner 0→1 direction, in opposite directions.
            if (!isClose) {
                anchorBoxLineIndices[2] += lenVecArray[1].x
                anchorBoxLineIndices[3] += lenVecArray[1].y
                anchorBoxLineIndices[6] -= lenVecArray[1].x
                anchorBoxLineIndices[7] -= lenVecArray[1].y
            }
            vertexBuffer.put(anchorBoxLineIndices)
            vertexBuffer.position(0)
        }


        /**
         * Sets the line colour and resets the renderer's offsets before rebuilding, so a new shape
         * does not inherit a previous drag offset.
         */
        fun setEditPoints(points: FloatArray, showEditPoint: Boolean, closeShape: Boolean) {
            editPointsCount = points.size / 2
            isShowEditPoint = showEditPoint
            isDrawAnchorBox = true
            isClose = closeShape
            points.copyInto(editPointArray)
            selectSystem.anchorBoxRenderer.setLineColor(0.05098f, 0.51765f, 1.0f)
            selectSystem.anchorBoxRenderer.resetOffsetInfo()
            updateAnchorVertexData()
        }

        /**
         * Counts are zeroed but the buffers keep their contents, so the next draw passes zero
         * vertices and indices.
         */
        fun clear() {
            editPointsCount = 0
            pathOffsetX = 0f
            pathOffsetY = 0f
            indexCount = 0
            vertexCount = 0
        }

        fun enableAnchorBoxDraw(isDraw: Boolean) {
            isDrawAnchorBox = isDraw
        }

        @Synchronized
        fun draw(posOffsetX: Float = 0f, posOffsetY: Float = 0f) {
            if (!isDrawAnchorBox) {
                return
            }

            // The point size passed is the handle diameter, twice editPointRadius.
            selectSystem.anchorBoxRenderer.render(vertexBuffer, vertexCount, indexBuffer, indexCount, isShowEditPoint, isClose, posOffsetX, posOffsetY, editPointRadius * 2f)
        }
    }

    /**
     * Renderer listener, call back the select rendering event.
     */
    interface RenderTaskListener {
        /**
         * UpdateSelectTask calls this after the cached texture is installed. Nothing in this file
         * calls onRendering.
         */
        fun onRenderCompleted()
        fun onRendering()
    }

    /**
     * Export the cached select content texture as a bitmap while the select is activated.
     */
    class ExportSelectContentBitmap(
        private val selectSystem: SelectSystem,
        private val countDownLatch: CountDownLatch,
    ) : BaseAsyncGLTask() {
        /**
         * Set on the GL thread before the latch opens, so the waiting caller reads it afterwards.
         * It stays null when the checks fail.
         */
        var bitmap: Bitmap? = null
        override fun execute(res: TileRenderResource): Boolean {

            // The conditions are checked again on the GL thread, because the selection may have
            // exited after getSelectContentBitmap checked them. Every path counts the latch down
            // once.
            if (!selectSystem.bIsActivated || !selectSystem.selectContent.bUseCachedImage || selectSystem.selectTextureId <=0) {
                countDownLatch.countDown()
                return false
            }

            val tmpTexId = GLUtils.createTexture(selectSystem.selectTextureWidth, selectSystem.selectTextureHeight)
            val tmpFbId = GLUtils.createFramebufferFromTexture(tmpTexId)
            GLES30.glViewport(0, 0, selectSystem.selectTextureWidth, selectSystem.selectTextureHeight)
            // The cached texture is copied through drawRGBAtoBGRA into a scratch framebuffer of
            // the cached size, read back, and the scratch objects are freed. The task returns
            // false on every path.
            selectSystem.curveEngine.tileRenderer.drawRGBAtoBGRA(tmpFbId, selectSystem.selectTextureId, true)
            bitmap = GLUtils.getBitmapFromFramebuffer(tmpFbId,selectSystem.selectTextureWidth, selectSystem.selectTextureHeight)
            GLUtils.deleteFramebuffer(tmpFbId)
            GLUtils.deleteTexture(tmpTexId)
            countDownLatch.countDown()
            return false
        }
    }

    /**
     * Renders the selected shape alone into a temporary framebuffer and returns it as a bitmap.
     * The finally block restores the previous framebuffer and viewport, frees the temporaries and
     * opens the latch even if rendering throws.
     */
    class ExportShapeBitmapTask(
        private val selectSystem: SelectSystem,
        private val countDownLatch: CountDownLatch,
    ) : BaseAsyncGLTask() {
        var bitmap: Bitmap? = null

        override fun execute(res: TileRenderResource): Boolean {
            val shape = selectSystem.selectedShape
            if (shape == null) {
                countDownLatch.countDown()
                return false
            }

            // Bounds grow by 20 screen pixels converted to world units, then are scaled back to
            // pixels. For example, at scale ratio 2 a 100×50 shape gets a 10-unit margin, giving
            // 120×70 units and a 240×140 bitmap. Each side is at least 1 px.
            val scaleRatio = selectSystem.curveEngine.getScaleRatio()
            // 计算形状的边界框（确保完整包含形状）
            val shapeBounds = shape.drawRect

            // 扩展边距
            val rectOffset = 20f
            val maxScaleRatio = scaleRatio
            val offset = rectOffset / maxScaleRatio
            val expandedBounds = RectF(
                shapeBounds.left - offset,
                shapeBounds.top - offset,
                shapeBounds.right + offset,
                shapeBounds.bottom + offset
            )

            val bitmapWidth = (expandedBounds.width() * scaleRatio).toInt().coerceAtLeast(1)
            val bitmapHeight = (expandedBounds.height() * scaleRatio).toInt().coerceAtLeast(1)

            val tmpTexId = GLUtils.createTexture(bitmapWidth, bitmapHeight)
            val tmpFbId = GLUtils.createFramebufferFromTexture(tmpTexId)

            // The current framebuffer binding and viewport are saved so the finally block can put
            // them back for whoever rendered before this task.
            val oldFb = IntArray(1)
            GLES30.glGetIntegerv(GLES30.GL_FRAMEBUFFER_BINDING, oldFb, 0)
            val oldViewport = IntArray(4)
            GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, oldViewport, 0)

            try {
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, tmpFbId)
                GLES30.glViewport(0, 0, bitmapWidth, bitmapHeight)
                GLES30.glClearColor(0f, 0f, 0f, 0f)
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

                // 使用扩展后的边界框渲染形状
                selectSystem.shapeRenderer.render(
                    shape,
                    tmpFbId,
                    expandedBounds,
                    selectSystem.curveEngine.getDrawRatio(),
                    0f,
                    0f
                )

                // The read-back rows are flipped vertically. Only the flipped copy is kept, and
                // the source bitmap is recycled.
                val bmpFlipY = GLUtils.getBitmapFromFramebuffer(tmpFbId, bitmapWidth, bitmapHeight)
                // 翻转 Y 轴
                bitmap = flipBitmapVertically(bmpFlipY)
                bmpFlipY.recycle()
            } finally {
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, oldFb[0])
                GLES30.glViewport(oldViewport[0], oldViewport[1], oldViewport[2], oldViewport[3])
                GLUtils.deleteFramebuffer(tmpFbId)
                GLUtils.deleteTexture(tmpTexId)
                countDownLatch.countDown()
            }

            return false
        }

        /**
         * A (1,-1) scale matrix with Bitmap.createBitmap produces a vertically mirrored copy of
         * the same size. The source is left for the caller to recycle.
         */
        private fun flipBitmapVertically(bitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            matrix.postScale(1f, -1f)
            val flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            return flippedBitmap
        }
    }
}
