/*
 * Hosts a zoomable, rotatable drawing surface: one LayerView per document layer plus a
 * BrushCacheView stacked on top, with touch events rotated back and handed to the current layer
 * view. A fitted transform (centerScale, centreTranX/Y) combines with the user's doodleScale and
 * translation to convert between screen and document coordinates. Edits arrive through the notify*
 * methods, which forward to the current layer view and then schedule an auto-save through
 * CacheHandler; the auto-save snapshots layers in parallel coroutines and writes a temporary
 * document file. Undo and redo keep bounded IAction stacks. save() renders a preview, optionally
 * clips it, writes the document and reports to the listener.
 */
package com.miui.doodle.feature.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.miui.doodle.R
import com.miui.doodle.base.DoodleSelectableItemBase
import com.miui.doodle.base.IDoodleListener
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.base.core.IDoodleItem
import com.miui.doodle.base.core.IDoodleSelectableItem
import com.miui.doodle.base.core.IDoodleTouchDetector
import com.miui.doodle.document.DocumentWriter
import com.miui.doodle.document.DoodleDocument
import com.miui.doodle.document.Dot
import com.miui.doodle.document.Layer
import com.miui.doodle.document.LayerBitmap
import com.miui.doodle.feature.action.BaseAction
import com.miui.doodle.feature.action.IAction
import com.miui.doodle.feature.action.RemoveLayerBitmapAction
import com.miui.doodle.utils.BitmapDecoder
import com.miui.doodle.utils.DrawUtil
import com.miui.doodle.utils.UIUtils
import com.miui.doodle.utils.Utils
import com.miui.note.algorithm.common.GraphType
import java.io.File
import java.lang.ref.WeakReference
import java.util.Stack
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

open class DoodleView @JvmOverloads constructor(
    context: Context,
    document: DoodleDocument?,
    var doodleListener: IDoodleListener?,
    defaultDetector: IDoodleTouchDetector? = null,
    override var isClipImageOnSave: Boolean = true,
    override var isCreateNewDoodle: Boolean = true,
    override var isFromRebuild: Boolean = false
) : FrameLayout(context), IDoodle, CoroutineScope by MainScope() {
    override var isDrawableOutside = false
    /**
     * Degrees of rotation. dispatchTouchEvent rotates touches by its negative, and getDoodleBound
     * treats multiples of 90 separately from other angles.
     */
    final override var doodleRotation = 0
        private set
    var mIsScrollingDoodle = false

    /**
     * Gates asyncSaveDoodle and autoSave. Because it is a val set to true, their early returns are
     * never taken.
     */
    val doAutoSave = true
    /**
     * Gates pushToActionHistory. Because it is a val set to true, every pushed action reaches the
     * history stack.
     */
    val doSaveHistory = true

    /**
     * Upper bound on historyItemStack. With 50 steps, the 51st action pushed in
     * addNewHistoryAction removes and destroys the oldest one.
     */
    var MAX_HISTORY_STEPS = 50

    /**
     * The backing field is never read. The getter reports the document width, or 1 when there is
     * no document.
     */
    override var doodleWidth = 1
        get() = document?.width ?: 1

    override var doodleHeight = 1
        get() = document?.height ?: 1

    /**
     * Replacing the document rebuilds every child view, so any existing LayerView or
     * BrushCacheView is discarded rather than reused.
     */
    var document: DoodleDocument? = document
        set(value) {
            // Every bitmap and canvas of the new document is tagged with the screen density, so
            // drawing does not rescale them by a density mismatch.
            val density = context.resources.displayMetrics.densityDpi

            field = value

            value?.previewBitmap?.density = density
            field?.backgroundBitmap?.density = density
            field?.layers?.forEach { layer ->
                layer.backgroundBitmap?.density = density
                layer.layerBitmapList.forEach { layerBitmap ->
                    layerBitmap.bitmap?.density = density
                    layerBitmap.canvas?.density = density
                }
            }
            // Old layer views are removed first, so views from a previous document never stay
            // attached next to the new ones.
            if (layerViewList.isNotEmpty()) {
                layerViewList.forEach {
                    removeView(it)
                }
                layerViewList.clear()
            }
            brushCacheView?.let {
                removeView(it)
            }
            value?.let {
                // Layer views are added in document.layers order, so currentLayerIndex can index
                // layerViewList directly.
                value.layers.forEach { layer ->
                    val layerView =
                        LayerView(context, this, defaultTouchDetector, layer)

                    layerViewList.add(layerView)
                    addView(layerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                // Added after all layer views, so the brush cache is drawn above every layer.
                brushCacheView = BrushCacheView(context, this)
                addView(brushCacheView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

    /**
     * User zoom on top of the fitted centerScale. init resets it to 1, and setDoodleScale clamps
     * it to MIN_SCALE..MAX_SCALE.
     */
    override var doodleScale: Float = 1.0f
        protected set

    /**
     * Undo history; its top is the most recent action. Pushed by addNewHistoryAction, popped by
     * popHistoryAction.
     */
    private val historyItemStack = Stack<IAction>()
    /**
     * Redo stack, filled by undo and emptied by clearRedoStack whenever a new action is pushed.
     */
    private val redoItemStack = Stack<IAction>()

    /**
     * Starts as a copy() of DoodlePenManager.pencil. Assigning a new pen redraws everything.
     */
    override var pen = DoodlePenManager.pencil.copy()
        set(value) {
            field = value
            refresh()
        }
    override var unitSize: Float = 1f
    val layerViewList: MutableList<LayerView> = ArrayList()

    /**
     * A non-null detector is pushed to every existing layer view. Assigning null leaves the layer
     * views' detectors unchanged.
     */
    var defaultTouchDetector: IDoodleTouchDetector? = defaultDetector
        set(value) {
            field = value
            value?.let {
                layerViewList.forEach {
                    it.defaultTouchDetector = value
                }
            }
        }

    /**
     * Scratch point reused by getDoodleBound to avoid allocating on each call.
     */
    private val tempPoint = PointF()

    var brushCacheView: BrushCacheView? = null

    init {
        setClipChildren(false)
        // The constructor initializer bypasses the custom setter, so this assignment is what
        // actually builds the layer views. It relies on layerViewList and brushCacheView, which
        // are declared above this block and are already initialized.
        this.document = document
    }

    /**
     * Reused for every touch event in dispatchTouchEvent.
     */
    private val mTouchEventMatrix = Matrix()
    /**
     * Shared result of getDoodleBound. Each call overwrites and returns the same RectF instance.
     */
    private val doodleBound = RectF()

    val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private val eraserPoint = PointF()
    private val eraserCirclePaint = Paint()

    /**
     * A copy-on-write list, so cancelAutoSaveJob iterates over a snapshot while
     * cacheDoodleSnapshot adds and clears jobs from the auto-save coroutine.
     */
    var laseSnapShotJobs: MutableList<Deferred<Any?>> = CopyOnWriteArrayList()

    var size: Float = context.resources.getDimension(R.dimen.brush_stoke_base)
        set(value) {
            field = value
            refresh()
        }

    /**
     * Auto-save coroutines run here on the Default dispatcher, apart from the view's MainScope.
     */
    private val saveJobScope = CoroutineScope(Dispatchers.Default)

    /**
     * When true, createPreviewImage returns its bitmap even if the native check finds it empty.
     */
    var mNeedChange = false

    /**
     * Fitted offset and scale computed in init; getAll* adds the user transform on top of them.
     */
    private var centreTranX = 0f
    private var centreTranY = 0f
    private var centerScale: Float = 0f
    var centerHeight: Float = 0f
        private set
    var centerWidth: Int = 0
        private set
    /**
     * Set on any touch and when an element is added. save() treats it as proof that something
     * changed.
     */
    var doTouch: Boolean = false

    private var mOnTouchListener: View.OnTouchListener? = null

    override var doodleTranslationX = 0f
    override var doodleTranslationY = 0f

    var isEditMode: Boolean = false
        set(value) {
            field = value
            refresh()
        }

    /**
     * Used here only for its size in getDoodleBound and for the recycled check in dispatchDraw.
     */
    override var doodleBitmap: Bitmap? = null

    var isShowConfigPopupWindow = false

    var isDrawing = false

    private var showEraserCircle = false
    /**
     * Set by save() and not cleared anywhere in this class, so later save() calls return right
     * after cancelling auto-save.
     */
    private var isSaving = false
    var addImageTask: AddImageTask? = null

    private var cacheHandler: CacheHandler? = null
    /**
     * Set by saveTempDoodleFile so that clear() keeps the snapshot file for restoring after the
     * view is recreated.
     */
    private var willRebuild = false

    /**
     * True while an auto-save snapshot is in progress. save() resets it, and saveTempDoodle then
     * discards its result.
     */
    var isDoCacheSaving = false
    var tempDoodleFilePath: String? = null

    var autoSaveJob: Deferred<Any?>? = null

    /**
     * cacheDoodleSnapshot compares this with drawTime and skips the snapshot when nothing has been
     * drawn since the last one.
     */
    private var lastCachedDrawTime: Long? = null
    private var drawTime: Long? = null

    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var markDoodleOperation: (Int) -> Void?

    var mDeferredDoodleFile: Deferred<File?>? = null

    /**
     * Makes sure onReady fires only on the first size change.
     */
    private var ready = false

    /**
     * Installs a document: the views are rebuilt, existing history actions are destroyed (the redo
     * stack is left as is), and the fit is recomputed. Layers are refreshed from the snapshot when
     * one exists, and all layers are reset if any of them asks for it. The CacheHandler is created
     * last; asyncSaveDoodle does nothing until this method has run.
     */
    fun initDocument(document: DoodleDocument) {
        this.document = document
        val hasSnapShot = this.document?.snapShotPath != null
        val it = historyItemStack.iterator()
        while (it.hasNext()) {
            it.next().destroy()
        }
        historyItemStack.clear()
        init(document)
        document.layers.forEach { layer ->
            if (hasSnapShot) {
                layer.refreshDoodle(this)
            }
        }
        var needReset = false
        document.layers.forEach { layer ->
            if (layer.needReset) {
                needReset = true
            }
        }

        if (needReset) {
            this.reset()
        }

        cacheHandler = CacheHandler(this)
    }

    fun getCurrentLayerIndex(): Int? = document?.currentLayerIndex

    /**
     * Returns null when there is no document or no layer views. An index past the end selects the
     * last view.
     */
    fun getCurrentLayerView(): LayerView? {
        getCurrentLayerIndex()?.let { index ->
            if (layerViewList.size == 0) {
                return null
            }
            // Clamp to the last layer view when the index runs past the list
            val i = if (index >= layerViewList.size) layerViewList.size - 1 else index
            return layerViewList[i]
        }
        return null
    }

    /**
     * The fit depends on the view's size, so it is recomputed on every resize. onReady fires once,
     * after the first valid size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        document?.let {
            init(it)
        }
        if (!ready) {
            doodleListener?.onReady(this)
            ready = true
        }
    }

    /**
     * A disabled view swallows all touches. Eraser pens track the finger to draw the circle. An
     * external OnTouchListener gets the event first. Otherwise a rotated copy goes to the current
     * layer view, and the result is false when there is none.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) {
            return true
        }
        doTouch = true

        if (pen.isEraser() || pen.isElementEraser()) {
            // Only DOWN and MOVE keep the circle visible, so UP or CANCEL hide it on the next
            // draw.
            showEraserCircle = ev.action == MotionEvent.ACTION_MOVE
                    || ev.action == MotionEvent.ACTION_DOWN
            eraserPoint.set(ev.x, ev.y)
            invalidate()
        }

        if (mOnTouchListener != null) {
            if (mOnTouchListener!!.onTouch(this, ev)) {
                return true
            }
        }

        // transform() changes the event in place, so a copy is used and recycled, which keeps the
        // caller's event unchanged.
        val event = MotionEvent.obtain(ev)
        mTouchEventMatrix.reset()
        mTouchEventMatrix.setRotate(
            -doodleRotation.toFloat(),
            doodleWidth / 2f,
            doodleHeight / 2f
        )
        event.transform(mTouchEventMatrix)
        val result = getCurrentLayerView()?.onTouchEvent(event) == true
        event.recycle()
        return result
    }

    override fun setOnTouchListener(l: View.OnTouchListener) {
        mOnTouchListener = l
        super.setOnTouchListener(l)
    }

    /**
     * Computes a cover fit. In every branch centerScale is 1 / min(widthRatio, heightRatio), so
     * the image fills the view and may overflow one side. Example: a 1080x2400 image in a
     * 1080x1920 view gives ratios 1.0 and 1.25, scale 1, size 1080x2400, and centreTranY = (1920 -
     * 2400) / 2 = -240.
     */
    private fun init(document: DoodleDocument) {
        val imageWidth = document.backgroundBitmap.width
        val imageHeight = document.backgroundBitmap.height
        val previewWidth = width
        val previewHeight = height
        val widthRatio = imageWidth * 1.0f / previewWidth
        val heightRatio = imageHeight * 1.0f / previewHeight
        // The portrait and landscape branches pick the same smaller ratio; they differ only when
        // the two ratios are equal, and then the scale is the same anyway.
        if (imageHeight > imageWidth) {
            if (widthRatio > heightRatio) {
                centerScale = 1 / heightRatio
                centerWidth = (imageWidth * centerScale).toInt()
                centerHeight = previewHeight.toFloat()
            } else {
                centerScale = 1 / widthRatio
                centerWidth = previewWidth
                centerHeight = imageHeight * centerScale
            }
        } else {
            if (heightRatio > widthRatio) {
                centerScale = 1 / widthRatio
                centerWidth = previewWidth
                centerHeight = imageHeight * centerScale
            } else {
                centerScale = 1 / heightRatio
                centerWidth = (imageWidth * centerScale).toInt()
                centerHeight = previewHeight.toFloat()
            }
        }
        centreTranX = (previewWidth - centerWidth) / 2f
        centreTranY = (previewHeight - centerHeight) / 2f

        // One dp expressed in document units.
        unitSize = UIUtils.dip2px(context, 1f) / centerScale
        doodleScale = 1.0f
        // Before layout the width is 0, so the ratios become infinite and centerScale becomes 0.
        // This guard keeps the pen scale from being set to 1/0.
        if (centerScale > 0) {
            DoodlePenManager.setScale(context, 1 / centerScale)
        }
        refresh()
    }

    /**
     * Screen-space axis-aligned bounds of the doodle. For right angles, it takes the image corner
     * that ends up top-left after rotation, rotates it about the view centre, and adds the fitted
     * size, swapped for 90 and 270. For other angles, it rotates all four corners and takes their
     * min and max. Corners use doodleBitmap's size (1 when null), while the extent uses
     * centerWidth and centerHeight.
     */
    fun getDoodleBound(): RectF {
        val fitWidth = centerWidth * doodleScale
        val fitHeight = centerHeight * doodleScale
        val imageHeight = doodleBitmap?.height?.toFloat() ?: 1f
        val imageWidth = doodleBitmap?.width?.toFloat() ?: 1f
        var x = fitWidth
        var y = fitHeight
        if (doodleRotation % 90 == 0) {
            when (doodleRotation) {
                0 -> {
                    tempPoint.x = toTouchX(0f)
                    tempPoint.y = toTouchY(0f)
                }

                90 -> {
                    tempPoint.x = toTouchX(0f)
                    tempPoint.y = toTouchY(imageHeight)
                    x = fitHeight
                    y = fitWidth
                }

                180 -> {
                    tempPoint.x = toTouchX(imageWidth)
                    tempPoint.y = toTouchY(imageHeight)
                }

                270 -> {
                    tempPoint.x = toTouchX(imageWidth)
                    tempPoint.y = toTouchY(0f)
                    x = fitHeight
                    y = fitWidth
                }
            }
            DrawUtil.rotatePoint(
                tempPoint,
                doodleRotation.toFloat(),
                tempPoint.x,
                tempPoint.y,
                width / 2f,
                height / 2f
            )
            doodleBound.set(tempPoint.x, tempPoint.y, tempPoint.x + x, tempPoint.y + y)
        } else {
            val x0 = toTouchX(0f)
            val y0 = toTouchY(0f)
            val x1 = toTouchX(imageWidth)
            val y1 = toTouchY(imageHeight)
            val x2 = toTouchX(0f)
            val y2 = toTouchY(imageHeight)
            val x3 = toTouchX(imageWidth)
            val y3 = toTouchY(0f)
            DrawUtil.rotatePoint(tempPoint, doodleRotation.toFloat(), x0, y0, width / 2f, height / 2f)
            val rx0 = tempPoint.x
            val ry0 = tempPoint.y
            DrawUtil.rotatePoint(tempPoint, doodleRotation.toFloat(), x1, y1, width / 2f, height / 2f)
            val rx1 = tempPoint.x
            val ry1 = tempPoint.y
            DrawUtil.rotatePoint(tempPoint, doodleRotation.toFloat(), x2, y2, width / 2f, height / 2f)
            val rx2 = tempPoint.x
            val ry2 = tempPoint.y
            DrawUtil.rotatePoint(tempPoint, doodleRotation.toFloat(), x3, y3, width / 2f, height / 2f)
            val rx3 = tempPoint.x
            val ry3 = tempPoint.y
            doodleBound.set(
                min(min(rx0, rx1), min(rx2, rx3)),
                min(min(ry0, ry1), min(ry2, ry3)),
                max(max(rx0, rx1), max(rx2, rx3)),
                max(max(ry0, ry1), max(ry2, ry3))
            )
        }
        return doodleBound
    }

    /**
     * Nothing is drawn while doodleBitmap is recycled. drawTime records each real draw for
     * cacheDoodleSnapshot. The eraser circle is drawn over the children after their canvas state
     * is restored.
     */
    override fun dispatchDraw(canvas: Canvas) {
        doodleBitmap?.let {
            if (it.isRecycled) {
                return
            }
        }
        drawTime = System.currentTimeMillis()

        val saveCount = canvas.save()
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
        if ((pen.isEraser() || pen.isElementEraser()) && showEraserCircle) {
            drawEraserCircle(canvas)
        }
    }

    private fun drawEraserCircle(canvas: Canvas) {
        eraserCirclePaint.strokeWidth = 1f
        eraserCirclePaint.color = Color.BLACK
        // A low alpha keeps the outline faint over the drawing.
        eraserCirclePaint.alpha = 51
        eraserCirclePaint.style = Paint.Style.STROKE
        // The radius is half of doodle_icon_erase_size, scaled by the total zoom, so the circle
        // tracks the on-screen eraser size.
        canvas.drawCircle(
            eraserPoint.x, eraserPoint.y,
            context.resources.getDimension(R.dimen.doodle_icon_erase_size) / 2 * getAllScale(),
            eraserCirclePaint
        )
    }


    /**
     * Screen = document * getAllScale() + getAllTran*. Example: scale 2 with translation 100 maps
     * document x 100 to screen 300, and toX(300) gives back 100.
     */
    fun getAllScale() = centerScale * doodleScale

    fun getAllTranX() = centreTranX + doodleTranslationX

    fun getAllTranY() = centreTranY + doodleTranslationY

    fun toX(x: Float) = (x - getAllTranX()) / getAllScale()

    fun toY(y: Float) = (y - getAllTranY()) / getAllScale()

    private fun toTouchX(x: Float) = x * getAllScale() + getAllTranX()

    private fun toTouchY(y: Float) = y * getAllScale() + getAllTranY()

    /**
     * Returns the user translation that places document x at screen touchX at the current scale;
     * setDoodleScale relies on this.
     */
    private fun toTransX(touchX: Float, x: Float): Float {
        return touchX - (x * getAllScale() + centreTranX)
    }

    private fun toTransY(touchY: Float, y: Float): Float {
        return touchY - (y * getAllScale() + centreTranY)
    }

    fun onProcessing(isFinish: Boolean) {
        doodleListener?.onProcessing(isFinish)
    }


    /**
     * Routing through refresh makes one invalidate repaint this view and every child layer.
     */
    override fun invalidate() {
        refresh(null)
    }

    /**
     * dirty is not used; the whole view and all children are invalidated. Off the main thread the
     * post variants are used, because invalidate must run on the UI thread.
     */
    override fun refresh(dirty: Rect?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate()
            layerViewList.forEach {
                it.invalidate()
            }
            brushCacheView?.invalidate()
        } else {
            super.postInvalidate()
            layerViewList.forEach {
                it.postInvalidate()
            }
            brushCacheView?.postInvalidate()
        }
    }

    /**
     * Same thread split as refresh. Each layer view rebuilds its content directly or through its
     * post variant.
     */
    override fun reset(dirty: Rect?, fullReset: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate()
            layerViewList.forEach {
                it.reset(dirty, fullReset)
            }
        } else {
            super.postInvalidate()
            layerViewList.forEach {
                it.postReset(dirty, fullReset)
            }
        }
    }

    /**
     * Applies the eraser path to every layer view, not only the current one.
     */
    fun eraserLayerBitmap(pathList: List<Dot>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate()
            layerViewList.forEach {
                it.eraserLayerBitmap(pathList)
            }
        } else {
            super.postInvalidate()
            layerViewList.forEach {
                it.postEraserLayerBitmap(pathList)
            }
        }
    }

    fun resetShape(shape: DoodleBrushPath, dirty: Rect? = null) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate()
            layerViewList.forEach {
                it.resetShape(shape, dirty)
            }
        } else {
            super.postInvalidate()
            layerViewList.forEach {
                it.postResetShape(shape, dirty)
            }
        }
    }

    /**
     * Unlike the other reset methods, this one does not invalidate itself. It schedules a delayed
     * auto-save afterwards.
     */
    fun resetTextOrBitmap(item: DoodleSelectableItemBase, dirty: Rect? = null) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            layerViewList.forEach {
                it.resetTextOrBitmap(item, dirty)
            }
        } else {
            layerViewList.forEach {
                it.postResetTextOrBitmap(item, dirty)
            }
        }
        asyncSaveDoodle()
    }

    /**
     * Caches the last layer bitmap's state before the change; last() throws NoSuchElementException
     * if the list is empty. The text is centred horizontally in document units: a 1080 wide
     * document and a 400 wide text give x = 340. The instant save is requested twice, but the
     * handler posts at most one pending message.
     */
    fun addTextElement(item: DoodleText, onTouchGestureListener: DoodleOnTouchGestureListener) {
        getCurrentLayerView()?.layer?.layerBitmapList?.let {
            it.last().cacheImageBeforeChanged()
        }
        item.location = PointF(
            ((doodleWidth - item.bounds.width()) / 2f),
            toY(getDefaultTextItemLocalY())
        )
        markItemToOptimizeDrawing(item)
        doTouch = true
        notifySelectedItemLayoutFinished(item)
        asyncSaveDoodle(true)
        onTouchGestureListener.selectedItem = item
        item.cacheTransitInfoAfterChanged()
    }

    /**
     * Any running decode is cancelled first, so only the latest picked image is added.
     */
    fun addImageElementByUri(image: Uri, onTouchGestureListener: DoodleOnTouchGestureListener) {
        cancelAddImageTask()
        addImageTask = AddImageTask(image, this, onTouchGestureListener)
        addImageTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Runs on the AddImageTask worker thread. It scales the image to fit inside the document while
     * keeping its aspect ratio. Example: a 4000x3000 image in a 1080x1920 document gives scaleX
     * 0.27 and scaleY 0.64; the smaller one, 0.27, yields 1080x810.
     */
    fun getBitmapByUri(image: Uri): Bitmap? {
        getCurrentLayerView()?.layer?.layerBitmapList?.let {
            it.last().cacheImageBeforeChanged()
        }
        val bitmapDecoder = BitmapDecoder(context, image)
        val scaleX = doodleWidth * 1.0f / bitmapDecoder.width
        val scaleY = doodleHeight * 1.0f / bitmapDecoder.height
        val scale = min(scaleX, scaleY)
        return bitmapDecoder.getScaledBitmap(
            (bitmapDecoder.width * scale).toInt(),
            (bitmapDecoder.height * scale).toInt()
        )
    }

    /**
     * A null bitmap, such as a failed decode, is ignored.
     */
    fun addImageElement(bitmap: Bitmap?, onTouchGestureListener: DoodleOnTouchGestureListener) {
        bitmap?.let {
            val item = DoodleBitmap(this, it)
            markItemToOptimizeDrawing(item)
            doTouch = true
            notifySelectedItemLayoutFinished(item)
            onTouchGestureListener.selectedItem = item
            item.cacheTransitInfoAfterChanged()
        }
    }

    private fun cancelAddImageTask() {
        addImageTask?.cancel(true)
    }

    /**
     * Screen y of 168.72 dp in pixels. It is open so subclasses can place new text elsewhere;
     * addTextElement converts it to document y.
     */
    protected open fun getDefaultTextItemLocalY(): Float {
        return UIUtils.dip2px(context, 168.72f)
    }

    /**
     * Shapes are previewed on the brush cache at the pen's colorPatchAlpha; other items are shown
     * opaque.
     */
    fun markItemToOptimizeDrawing(item: IDoodleItem) {
        if (item is DoodleShape) {
            brushCacheView?.alpha = pen.colorPatchAlpha
        } else {
            brushCacheView?.alpha = 1.0f
        }
        getCurrentLayerView()?.markItemToOptimizeDrawing(item)
        refresh()
    }

    fun notifyItemFinishedDrawing(item: IDoodleItem) {
        getCurrentLayerView()?.notifyItemFinishedDrawing(item)
    }

    /**
     * Most finish notifications forward to the current layer view and then schedule a delayed
     * auto-save, which fires 500 ms later.
     */
    fun notifyItemFinishedDrawing(item: IDoodleItem, layerBitmap: Bitmap?) {
        getCurrentLayerView()?.notifyItemFinishedDrawing(item, layerBitmap)
        asyncSaveDoodle()
    }

    /**
     * Auto-saves only when the layer view reports that erasing changed something.
     */
    fun notifyItemFinishedErasing(item: IDoodleItem) {
        getCurrentLayerView()?.let {
            if (it.notifyItemFinishedErasing(item)) {
                asyncSaveDoodle()
            }
        }
    }

    fun notifyItemTempRemove(item: IDoodleItem) {
        getCurrentLayerView()?.notifyItemTempRemove(item)
    }

    fun notifyItemFinishedReplacing(
        oldItem: IDoodleItem,
        newItem: IDoodleItem,
        layerBitmap: LayerBitmap
    ) {
        getCurrentLayerView()?.notifyItemFinishedReplacing(oldItem, newItem, layerBitmap)
        asyncSaveDoodle()
    }

    /**
     * A finished layout requests an instant auto-save instead of a delayed one.
     */
    fun notifySelectedItemLayoutFinished(item: IDoodleItem) {
        getCurrentLayerView()?.notifySelectedItemLayoutFinished(item)
        asyncSaveDoodle(true)
    }

    fun notifyElementFinishRemove() {
        getCurrentLayerView()?.finishRemoveAction()
        asyncSaveDoodle()
    }

    /**
     * A new action starts a new branch, so the redo stack is dropped. onSaveToHistory is a hook
     * for subclasses.
     */
    fun pushToActionHistory(newAction: BaseAction) {
        if (!doSaveHistory) {
            return
        }
        addNewHistoryAction(newAction)
        clearRedoStack()
        onSaveToHistory()
    }

    /**
     * Cancels pending auto-saves first. If a snapshot was in progress, the background cache key is
     * cleared and the writer is told to ignore its cache. An empty, clipped document with no
     * pending items reports a null file. Otherwise a save runs only when something changed, and
     * the file is written on IO. mDeferredDoodleFile exposes that job while it runs. The listener
     * then gets the file on the main thread, and the cache is cleared.
     */
    override fun save() {
        cancelAutoSave()
        val ignoreCache = isDoCacheSaving
        if (ignoreCache) {
            isDoCacheSaving = false
            clearBackgroundCache()
        }
        Log.d(TAG, "save() ignoreCache $ignoreCache")
        if (isSaving) {
            return
        }
        if (isClipImageOnSave
            && document?.isEmpty() == true
            && getCurrentLayerView()?.itemStackOnViewCanvas.isNullOrEmpty()
            && getCurrentLayerView()?.pendingItemsDrawToBitmap.isNullOrEmpty()
        ) {
            launch(Dispatchers.IO) {
                clearDoodleCache()
            }
            doodleListener?.onSaved(this, null, null)
            return
        }
        isSaving = true
        // Counts as changed when a rebuilt new doodle is being saved, when any touch or element
        // addition happened, or when history is not empty.
        if ((isCreateNewDoodle && isFromRebuild) || doTouch || historyItemStack.size != 0) {
            launch {
                val startTime = System.currentTimeMillis()
                Log.d(TAG, "start save")
                val deferredDoodleFile = async(Dispatchers.IO) {
                    saveDoodleBitmap(ignoreCache)
                }
                mDeferredDoodleFile = deferredDoodleFile
                val file = deferredDoodleFile.await()
                Log.d(TAG, "end saveAll cost ${System.currentTimeMillis() - startTime}")
                mDeferredDoodleFile = null
                launch(Dispatchers.IO) {
                    clearDoodleCache()
                }
                doodleListener?.onSaved(this@DoodleView, file, null)
            }
        } else {
            doodleListener?.onNoChangeAndExit(this, null)
        }
    }

    private fun clearCurrentLayerCache() {
        document?.let {
            it.getCurrentLayer().cacheImageKey = null
            it.getCurrentLayer().apply {
                cacheDataInfoKey = null
                cacheImageKey = null
                layerBitmapList.forEach {
                    it.cacheImageKey = ""
                }
            }
        }
    }

    /**
     * Dropping the key makes later writes store the background again instead of relying on a
     * cached copy.
     */
    fun clearBackgroundCache() {
        if (document != null && isClipImageOnSave) {
            document?.cacheBgImageKey = null
        }
    }

    /**
     * Returns null when there is no document or when the preview is empty and mNeedChange is
     * false. Each save writes to a new timestamped file in cacheDir. The preview bitmap is
     * recycled and the document's bitmaps are cleared afterwards.
     */
    internal fun saveDoodleBitmap(ignoreCache: Boolean): File? {
        document?.let {
            Log.d(TAG, "do save createPreviewImage start")
            val src = createPreviewImage()
            if (src != null) {
                it.previewBitmap = processPreviewBitmap(src)
                it.documentInfo.editImage = !isClipImageOnSave
                val documentPath = context.cacheDir
                val doodleTempFile = File(documentPath, "doodle_${System.currentTimeMillis()}")
                val documentWriter = DocumentWriter(context, it, doodleTempFile.absolutePath)
                documentWriter.write(ignoreCache)
                it.previewBitmap?.recycle()
                it.clearBitmap()
                return doodleTempFile
            }
        }
        return null
    }

    private fun processPreviewBitmap(src: Bitmap): Bitmap? {
        return if (isClipImageOnSave) {
            smartClip(src)
        } else {
            src
        }
    }

    /**
     * The file name depends only on this view's hashCode, so each snapshot overwrites the previous
     * one. It does nothing when save() has reset isDoCacheSaving.
     */
    internal fun saveTempDoodleBitmap(): File? {
        document?.let {
            if (isDoCacheSaving) {
                Log.d(TAG, "do cache save createPreviewImage start ")
                it.previewBitmap = createPreviewImage()
                val doodleTempFile =
                    File(Utils.getDoodleCacheDir(), "doodle_snapshot_${hashCode()}")
                DocumentWriter(context, it, doodleTempFile.absolutePath).apply {
                    setIsNeedCacheBgImageToFile()
                }.write(false)
                return doodleTempFile
            } else {
                Log.d(TAG, "saveTempDoodleBitmap cancel")
            }
        }
        return null
    }

    fun addNewLayerBitmap() {
        getCurrentLayerView()?.addNewLayerBitmap()
    }

    /**
     * Stores the snapshot path, the new-doodle flag and any edit image id for restoring.
     * willRebuild stops clear() from deleting that snapshot.
     */
    fun saveTempDoodleFile(savedInstanceState: Bundle?) {
        Log.d(TAG, "put tempDoodleFilePath $tempDoodleFilePath")
        willRebuild = true
        savedInstanceState?.putString("doodle_snapshot", tempDoodleFilePath)
        savedInstanceState?.putBoolean("doodle_is_create_new", isCreateNewDoodle)
        if (document?.editImageId != null) {
            savedInstanceState?.putString("doodle_edit_image_id", document?.editImageId)
        }
    }

    /**
     * Blocks the calling auto-save thread until the snapshot is written. The path is kept only if
     * isDoCacheSaving is still true, which save() would have reset.
     */
    fun saveTempDoodle() {
        runBlocking {
            val startTime = System.currentTimeMillis()
            Log.d(TAG, "saveTempDoodle start save")
            val doodleFile = async(Dispatchers.IO) {
                saveTempDoodleBitmap()
            }.await()
            if (isDoCacheSaving && this@runBlocking.isActive) {
                tempDoodleFilePath = doodleFile?.absolutePath
                isDoCacheSaving = false
                Log.d(
                    TAG,
                    "saveTempDoodle end saveAll cost ${System.currentTimeMillis() - startTime} fileName $tempDoodleFilePath"
                )
            } else {
                Log.d(TAG, "saveTempDoodle cancel")
            }
        }
    }

    /**
     * Snapshots only when a draw happened since the last snapshot. It cancels unfinished jobs from
     * the previous run, starts one job per layer and one per layer bitmap that has a bitmap, waits
     * for all of them and then writes the temp file. If cancelAutoSaveJob cancels a job, awaitAll
     * throws CancellationException, which leaves runBlocking and is caught in autoSave.
     */
    fun cacheDoodleSnapshot() {
        if (drawTime == lastCachedDrawTime) {
            Log.d(TAG, "doodle not refresh, won't cache")
            return
        }
        lastCachedDrawTime = drawTime
        Log.d(TAG, "doodle do cache")
        val startTime = System.currentTimeMillis()
        document?.let { document ->
            runBlocking {
                laseSnapShotJobs.forEach { job ->
                    if (!job.isCompleted) {
                        job.cancel()
                    }
                }
                Log.d(
                    TAG,
                    "doodle do cache cancel laseSnapShotJobs cost ${System.currentTimeMillis() - startTime}"
                )
                isDoCacheSaving = true
                laseSnapShotJobs.clear()
                // toList() copies the layers and bitmaps, so changes made on the main thread do
                // not disturb this iteration.
                document.layers.toList().forEach { layer ->
                    laseSnapShotJobs.add(
                        async(Dispatchers.Default) {
                            cacheLayerAndBackground(layer)
                        }
                    )
                    layer.layerBitmapList.toList().filter { layerBitmap ->
                        layerBitmap.bitmap != null
                    }.forEach { layerBitmap ->
                        laseSnapShotJobs.add(
                            async(Dispatchers.Default) {
                                cacheLayerBitmapToFile(this@DoodleView, layerBitmap)
                            }
                        )
                    }
                }
                laseSnapShotJobs.awaitAll()
                if (!this@runBlocking.isActive) {
                    Log.d(TAG, "cacheDoodleSnapshot cancel")
                } else {
                    Log.d(
                        TAG,
                        "doodle do cache end cost ${System.currentTimeMillis() - startTime} and saveTempDoodle"
                    )
                    saveTempDoodle()
                }
            }
        }
    }

    /**
     * Draws the whole view into a bitmap sized to the document, at least 1x1. An empty result is
     * returned only when mNeedChange is set. Exceptions while drawing give null.
     */
    private fun createPreviewImage(): Bitmap? {
        document?.let {
            return try {
                val src = Bitmap.createBitmap(
                    max(1, it.width),
                    max(1, it.height),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(src)
                draw(canvas)
                return if (isEmptyBitmap(src)) {
                    if (mNeedChange) {
                        src
                    } else {
                        Log.d(TAG, "isEmptyBitmap = true")
                        null
                    }
                } else {
                    src
                }
            } catch (e: Exception) {
                Log.e(TAG, "do createPreviewImage failed.", e)
                null
            }
        }
        return null
    }

    /**
     * Deletes the temp snapshot unless a rebuild will need it, destroys the undo and redo actions,
     * clears every layer view and cancels a pending image decode.
     */
    override fun clear() {
        if (!willRebuild && !TextUtils.isEmpty(tempDoodleFilePath)) {
            val file = File(tempDoodleFilePath!!)
            if (file.exists()) {
                file.delete()
            }
        }
        document?.clear()
        historyItemStack.forEach {
            it.destroy()
        }
        redoItemStack.forEach {
            it.destroy()
        }
        clearRedoStack()
        layerViewList.forEach {
            it.clear()
        }
        cancelAddImageTask()
    }

    /**
     * Moves up to step actions from history to redo, undoing each one. It returns whether more
     * undo remains. Example: 3 actions and step 2 leave 1, so the result is true.
     */
    override fun undo(step: Int): Boolean {
        if (historyItemStack.isEmpty()) {
            return false
        }
        var i = step
        while (i > 0 && historyItemStack.isNotEmpty()) {
            val action = popHistoryAction()
            addRedoHistoryAction(action)
            action.undo(this)
            i--
            asyncSaveDoodle(true)
        }
        return historyItemStack.isNotEmpty()
    }

    /**
     * Synchronised with clearRedoStack, which also empties this stack.
     */
    override fun redo(step: Int): Boolean {
        synchronized(redoItemStack) {
            if (redoItemStack.isEmpty()) {
                return false
            }
            var i = step
            // Example: with 2 redo actions and step 5, the loop stops after 2 because the stack is
            // empty, and returns false.
            while (i > 0 && redoItemStack.isNotEmpty()) {
                val action = popRedoAction()
                addNewHistoryAction(action)
                action.redo(this)
                i--
                asyncSaveDoodle(true)
            }
            return redoItemStack.isNotEmpty()
        }
    }

    override fun undo() = undo(1)

    /**
     * Before a new action goes on top, the previous top is cached to file and its jobs are
     * released; popHistoryAction restores the new top from file. Past MAX_HISTORY_STEPS the oldest
     * action is removed and destroyed.
     */
    fun addNewHistoryAction(action: IAction) {
        if (!historyItemStack.isNullOrEmpty()) {
            historyItemStack.lastElement().cacheToFile()
            historyItemStack.lastElement().releaseJobs()
        }
        historyItemStack.add(action)
        if (historyItemStack.size > MAX_HISTORY_STEPS) {
            val action = historyItemStack.firstElement()
            historyItemStack.remove(action)
            action.destroy()
        }
    }

    fun addRedoHistoryAction(action: IAction) {
        if (!redoItemStack.isNullOrEmpty()) {
            redoItemStack.lastElement().releaseJobs()
        }
        synchronized(redoItemStack) {
            redoItemStack.push(action)
        }
    }

    /**
     * Stack.pop throws EmptyStackException on an empty stack, so callers check for emptiness
     * first.
     */
    fun popHistoryAction(): IAction {
        val action = historyItemStack.pop()
        if (!historyItemStack.isNullOrEmpty()) {
            historyItemStack.lastElement().restoreFromFile()
        }
        return action
    }

    fun popRedoAction(): IAction {
        val action = redoItemStack.pop()
        if (!redoItemStack.isNullOrEmpty()) {
            redoItemStack.lastElement().restoreFromFile()
        }
        return action
    }

    /**
     * The stack is emptied at once and the dropped actions are destroyed later on IO. Actions
     * still referenced by the history stack are not destroyed.
     */
    fun clearRedoStack() {
        val dropped = synchronized(redoItemStack) {
            // The actions to destroy are collected into a new list before clearing, so destroying
            // them on IO does not touch the live stack.
            val list = redoItemStack.filter { action ->
                !historyItemStack.contains(action)
            }
            redoItemStack.clear()
            list
        }
        GlobalScope.launch(Dispatchers.IO) {
            dropped.forEach { action ->
                action.destroy()
            }
        }
    }

    /**
     * Empties both stacks without destroying any action.
     */
    fun clearStack() {
        historyItemStack.clear()
        redoItemStack.clear()
    }

    companion object {
        const val TAG = "DoodleView"
        /**
         * Bounds for doodleScale enforced in setDoodleScale.
         */
        const val MIN_SCALE = 0.5f
        const val MAX_SCALE = 5f

        /**
         * Loads the native library behind isEmptyBitmap when the class is first initialised.
         */
        init {
            System.loadLibrary("doodle-lib")
        }

        /**
         * Rotates about the bitmap centre with filtering. createBitmap grows the output to hold
         * the rotated content, so 90 degrees turns 200x100 into 100x200. The source is recycled
         * only when asked.
         */
        fun rotate(bitmap: Bitmap, degree: Int, isRecycle: Boolean): Bitmap {
            val matrix = Matrix()
            matrix.setRotate(
                degree.toFloat(),
                bitmap.width / 2.toFloat(),
                bitmap.height / 2.toFloat()
            )
            val rotateImage =
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (isRecycle) {
                bitmap.recycle()
            }
            return rotateImage
        }
    }

    /**
     * The pivot is given in document coordinates. Its screen position is captured before the scale
     * changes, then the translation is solved to keep it there. Example: centreTran 0, scale 1 to
     * 2, pivot 100 at screen 100; the new translation is 100 - 200 = -100, and 100 * 2 - 100 =
     * 100.
     */
    override fun setDoodleScale(scale: Float, pivotX: Float, pivotY: Float) {
        var pivotTouchX = toTouchX(pivotX)
        var pivotTouchY = toTouchY(pivotY)
        val nowScale = when {
            scale < MIN_SCALE -> MIN_SCALE
            scale > MAX_SCALE -> MAX_SCALE
            else -> scale
        }
        doodleScale = nowScale
        setDoodleTranslation(toTransX(pivotTouchX, pivotX), toTransY(pivotTouchY, pivotY))
    }

    override fun setDoodleTranslation(translationX: Float, translationY: Float) {
        doodleTranslationX = translationX
        doodleTranslationY = translationY
        refresh()
    }

    fun setScrollingDoodle(scrollingDoodle: Boolean) {
        mIsScrollingDoodle = scrollingDoodle
        refresh()
    }

    /**
     * Pixels per dp on this screen.
     */
    override val screenDensity: Float
        get() = UIUtils.dip2px(context, 1f)

    /**
     * Walks layer bitmaps in list order, but items within each bitmap from last to first, so the
     * most recently added matching item in a bitmap wins. Only editable selectable items count,
     * and brush paths are skipped by default.
     */
    fun getSelectableItemInThisPoint(
        x: Float,
        y: Float,
        skipBrushPath: Boolean = true
    ): IDoodleSelectableItem? {
        getCurrentLayerView()?.layer?.layerBitmapList?.forEach {
            it.items.indices.reversed().forEach { index ->
                val item = it.items[index]
                if (item.isDoodleEditable() && item is IDoodleSelectableItem) {
                    if (!skipBrushPath || item !is DoodleBrushPath) {
                        if ((item as IDoodleSelectableItem).contains(x, y)) {
                            return item
                        }
                    }
                }
            }
        }
        return null
    }

    fun getStraightLineItems(): MutableList<IDoodleItem> {
        val res = mutableListOf<IDoodleItem>()
        getCurrentLayerView()?.layer?.layerBitmapList?.forEach {
            val items = it.items.filter { item ->
                item is DoodleShape && item.graphType == GraphType.STRAIGHT_LINE
            }
            res.addAll(items)
        }
        return res
    }

    external fun isEmptyBitmap(bitmap: Bitmap): Boolean

    /**
     * Only bitmap and text items are removed here; other item types are ignored.
     */
    override fun removeItem(item: IDoodleItem, needSaveToHistory: Boolean) {
        if (item is DoodleBitmap || item is DoodleText) {
            getCurrentLayerView()?.removeItem(item, null)
            getCurrentLayerView()?.finishRemoveAction()
            asyncSaveDoodle(true)
        }
    }

    override fun addItem(doodleItem: IDoodleItem, needSaveToHistory: Boolean) {
    }

    /**
     * When the document gives no layer index, the position of the current layer view is recorded
     * in the history action.
     */
    override fun removeLayerBitmap(
        layerBitmap: LayerBitmap,
        index: Int,
        needSaveToHistory: Boolean
    ) {
        getCurrentLayerView()?.removeLayerBitmap(layerBitmap)
        layerBitmap.items.forEach {
            it.onRemove()
        }
        if (needSaveToHistory) {
            val currentLayerIndex =
                getCurrentLayerIndex() ?: layerViewList.indexOf(getCurrentLayerView())
            pushToActionHistory(
                RemoveLayerBitmapAction(layerBitmap, currentLayerIndex, index)
            )
        }
    }

    /**
     * Brush paths are hit by the eraser rectangle, and selectable items by the eraser point.
     * Matches are collected before any removal, so the items list is not changed while it is being
     * filtered.
     */
    fun removeItemByElementEraser(
        elementEraserRect: RectF,
        eraserPointX: Float,
        eraserPointY: Float
    ) {
        System.currentTimeMillis()
        getCurrentLayerView()?.layer?.layerBitmapList?.forEach {
            val result = it.items.filter { item ->
                (item is DoodleBrushPath && item.contains(elementEraserRect))
                        || (item is DoodleSelectableItemBase && item.contains(eraserPointX, eraserPointY))
            }
            if (result.isEmpty() == true) {
                return@forEach
            }
            result.forEach { shape ->
                getCurrentLayerView()?.removeItem(shape, null)
            }
        }
    }

    /**
     * Only brush paths whose bounds intersect the eraser dot are asked to erase.
     */
    override fun eraserPathItem(eraserDot: Dot) {
        getCurrentLayerView()?.layer?.layerBitmapList?.forEach {
            it.items.forEach { item ->
                if (item is DoodleBrushPath) {
                    if (UIUtils.detectIntersect(item.bounds, eraserDot.rect)) {
                        item.erase(eraserDot)
                    }
                }
            }
        }
    }

    override val redoItemCount: Int
        get() = redoItemStack.size

    override val undoItemCount: Int
        get() = historyItemStack.size

    /**
     * Subclass hook called after every action pushed to history.
     */
    open fun onSaveToHistory() {

    }

    /**
     * Keeps the full width and only the vertical band covered by the layers' content, on a white
     * bitmap 80 px taller than that band. Example: in a 2000 high document, content from 300 to
     * 900 gives a 680 high bitmap with content drawn from 40 to 640. Content above the top edge
     * sets topClip to 0, so all 80 px of padding fall below. The source is recycled.
     */
    private fun smartClip(src: Bitmap): Bitmap? {
        document?.let {
            val rect = Rect()
            it.layers.forEach { layer ->
                rect.union(layer.getBoundsInCanvas())
            }
            var bottomClip = 40
            val canvasWidth = src.width
            var topClip = 40
            if (rect.top < 0) {
                topClip = 0
                rect.top = 0
            }
            if (rect.bottom > it.height) {
                bottomClip = 0
                rect.bottom = it.height
            }
            rect.set(0, rect.top, canvasWidth, rect.bottom)
            val width = canvasWidth
            val height = rect.height() + 80
            val dest = Canvas()
            val destBitmap =
                Bitmap.createBitmap(max(1, width), max(1, height), Bitmap.Config.ARGB_8888)
            destBitmap.eraseColor(Color.WHITE)
            dest.setBitmap(destBitmap)
            val dstRect = Rect()
            dstRect.set(0, topClip, rect.width(), topClip + rect.height())
            dest.drawBitmap(src, rect, dstRect, null)
            src.recycle()
            dest.setBitmap(null)
            return destBitmap
        }
        return null
    }

    /**
     * Cancels any running snapshot, then posts a message only if none is pending. Instant means
     * now, otherwise after 500 ms. A pending delayed message is not moved up by a later instant
     * request.
     */
    private fun asyncSaveDoodle(instant: Boolean = false) {
        if (!doAutoSave) return

        Log.d(TAG, "asyncSaveDoodle() instant $instant")
        cancelAutoSaveJob()
        // Message 0 triggers an auto save
        cacheHandler?.let {
            Log.d(TAG, "asyncSaveDoodle() hasMessage ${it.hasMessages(0)}")
            if (!it.hasMessages(0)) {
                Log.d(TAG, "asyncSaveDoodle() sendMessage")
                if (instant) {
                    it.sendEmptyMessage(0)
                } else {
                    it.sendEmptyMessageDelayed(0, 500)
                }
            }
        }
    }

    /**
     * Runs the snapshot off the main thread. On cancellation, whether noticed through isActive or
     * thrown, the background cache key is cleared so a partly written background is not reused.
     */
    fun autoSave() {
        if (!doAutoSave) return
        autoSaveJob = saveJobScope.async {
            try {
                Log.d(TAG, "autoSave start $this")
                cacheDoodleSnapshot()
                if (!isActive) {
                    Log.d(TAG, "autoSave cancel and clearBackgroundCache $this")
                    clearBackgroundCache()
                }
                Log.d(TAG, "autoSave end $this")
            } catch (e: CancellationException) {
                Log.d(TAG, "autoSave cancel in CancellationException and clearBackgroundCache $this")
                clearBackgroundCache()
                Log.d(TAG, "autoSave canceled $this")
            }
        }
    }

    /**
     * Removes a pending trigger first, so no new auto-save starts after the running one is
     * cancelled.
     */
    fun cancelAutoSave() {
        clearAutoSaveTask()
        cancelAutoSaveJob()
    }

    fun cancelAutoSaveJob() {
        try {
            laseSnapShotJobs.forEach { job ->
                if (!job.isCompleted) {
                    job.cancel()
                }
            }
        } catch (e: Exception) {
            // failures while cancelling snapshot jobs are ignored
        } finally {
            // In finally, so the auto-save job is cancelled even if cancelling the snapshot jobs
            // throws.
            autoSaveJob?.cancel(CancellationException())
        }
    }

    fun clearAutoSaveTask() {
        cacheHandler?.removeMessages(0)
    }

    /**
     * Handler() binds to the looper of the thread that creates it, which is the one running
     * initDocument. The view is held weakly, so a pending message does not keep it alive; once it
     * is collected the message does nothing.
     */
    private class CacheHandler(container: DoodleView) : Handler() {
        private val mWkContainer = WeakReference<DoodleView>(container)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    mWkContainer.get()?.let {
                        it.autoSave()
                    }
                }
            }
        }
    }

    /**
     * Decodes on a worker thread and adds the element on the main thread in onPostExecute, which
     * AsyncTask skips once the task is cancelled. Both steps do nothing if the view has been
     * garbage-collected.
     */
    class AddImageTask(
        private val image: Uri,
        container: DoodleView,
        private val onTouchGestureListener: DoodleOnTouchGestureListener
    ) : AsyncTask<Void, Void, Bitmap?>() {
        private val mWkContainer = WeakReference<DoodleView>(container)

        override fun doInBackground(vararg params: Void?): Bitmap? {
            return mWkContainer.get()?.getBitmapByUri(image)
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            mWkContainer.get()?.addImageElement(result, onTouchGestureListener)
        }
    }
}
