/*
 * Hosts the preview of one handwriting page. It stacks a creation-engine draw view inside a
 * spanned edit layout, adds a progress bar and a loading text, and clips everything to rounded
 * corners. A caller runs init with the draw view first, then passes page rects and gesture offsets
 * through update, viewport sizes through updateLayout, and zoom steps through doScale and
 * onScrollEnd, which store the settled zoom in lastScaleInfo. Page data comes in through load or
 * bindEngineData. The engine then calls onLoadListener and onSaveExtraData to move spanned items
 * in and out of the page file, converting type codes on the way. Engine canvas events 12 and 13
 * reapply the stored zoom, and together with drawState they decide when search highlights are
 * painted.
 */
package com.miui.libhandwritingpreview.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.miui.libhandwritingpage.R
import com.miui.libhandwritingpage.listener.StepChangedListener
import com.miui.libhandwritingpage.newbean.BgGridConfiguration
import com.miui.libhandwritingpage.newbean.SearchWrapper
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpage.utils.UIUtils
import com.miui.libhandwritingpage.utils.Utils
import com.miui.libhandwritingpage.view.listenerProxy.OnExtraDataListenerProxy
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.interfaces.PreICreationEngine
import com.miui.libhandwritingpreview.model.PageInkPreModel
import java.io.File
import java.lang.ref.WeakReference
import java.util.Arrays
import kotlin.math.max
import kotlin.math.min
import miuix.androidbasewidget.widget.ProgressBar
import xc.engine.api.CreationPageSDK
import xc.engine.data.CsBufferBean
import xc.engine.data.IDataAccess
import xc.engine.data.IDataListener
import xc.engine.data.OnExtraDataListener
import xc.engine.data.PathInfo
import xc.engine.operate.canvas.draw.scale.ScaleInfo
import xc.engine.utils.EngineConfig
import xc.engine.utils.FileUtil
import xc.engine.utils.XLog
import xc.richtext.api.OnSpannedEditListener
import xc.richtext.api.OnSpannedHightListener
import xc.richtext.api.ScreenRenderProvider
import xc.richtext.api.SpannedEditLayout
import xc.richtext.api.SpannedEditModel
import xc.richtext.api.SpannedLayoutInterface
import xc.richtext.data.SpannedData
import xc.richtext.operate.edit.ISpannedEditObject
import xc.richtext.operate.edit.ISpannedSelectObject

/**
 * Registered with the engine's data access as its extra-data listener, so spanned items are read
 * and written together with the page's curve data.
 */
class PagePreItemView(context: Context) : RelativeLayout(context), OnExtraDataListener {
    private var mDrawView: PagePreDrawView? = null
    private var mProgressBar: ProgressBar? = null
    private var mTvLoading: TextView? = null
    private var mSpannedLayout: SpannedEditLayout? = null
    /**
     * Held weakly and cleared in release. It supplies the context for the spanned layout and for
     * posting work through CreationPageSDK.
     */
    private val mContextRef: WeakReference<Context> = WeakReference(context)
    /**
     * Set by init before initSpanned runs. initSpanned adds the draw view into the spanned layout
     * only when this is true.
     */
    private var isBindSurfaceView = false

    /**
     * Page rect in parent coordinates, filled by update. It is empty when the given rect is null
     * or empty, and updateLayout, doScale and scale all read it.
     */
    val layout: RectF = RectF()

    /**
     * Search hit rects for the current position only. update clears them when the page number
     * changes.
     */
    private val searchDataList: MutableList<Rect> = ArrayList()

    /**
     * Page number compared in update and setSearchRectList. Only search keys whose numeric prefix
     * equals it are kept.
     */
    var position: Int = -1

    @JvmField
    var index: Int = -1

    private var stepChangedListener: StepChangedListener? = null

    var isLoading: Boolean = false

    private var searchWrapper: SearchWrapper = SearchWrapper()

    /**
     * Main-looper handler used by handleLoading. release drops every callback still pending on it.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Starts at 0. If the spanned load finishes first it becomes 2; if canvas event 12 arrives
     * first it becomes 1. Whichever of the two events comes second triggers search highlighting,
     * so highlights are applied only after both text and canvas are ready.
     */
    private var drawState = 0
    /**
     * Raised by every doScale(scale, …) call and lowered in onScrollEnd once the gesture's zoom is
     * committed.
     */
    private var isScaleWaitEnd = false
    /**
     * Set by updateLayout when the page rect overlaps the viewport. In normal mode doScale uses a
     * vertical offset only while the page is visible.
     */
    private var isVisible = false
    /**
     * True from init until the task posted for canvas event 13 runs. While it is true, event 12
     * leaves the loading indicator showing.
     */
    private var isInitNotFinished = false
    /**
     * Offsets computed by doScale for the gesture in progress. onScrollEnd copies them into
     * lastScaleInfo.translate.
     */
    private var lastOffsetX = 0f
    private var lastOffsetY = 0f
    private var lastScale = 0f
    /**
     * Clamped to zero or more by setBottomShieldHeight.
     */
    private var bottomShieldHeight = 0f
    private var filletRadius = 0f
    /**
     * The setter forwards the flag to both the canvas operator and the spanned layout so they
     * switch together. If it is set before init, initDrawView and initSpanned read it instead.
     */
    var isUnLimit: Boolean = false
        set(unLimit) {
            field = unLimit

            mDrawView?.creationEngine?.canvasOperator?.setInfiniteCanvasMode(unLimit)

            mSpannedLayout?.setUnLimit(unLimit)
        }

    @JvmField
    var isUnLimitToNormal: Boolean = false
    /**
     * Part of the page rect that falls inside the viewport. It is only updated while not in
     * unlimited mode, created on first use and reused after that.
     */
    var pageLocation: RectF? = null

    // 无限画布模式宽高
    private var unLimitWidth = 0
    private var unLimitHeight = 0

    // 可视化width的像素大小
    var visWidth = 0

    //可视化Height的像素大小
    var visHeight = 0

    //放置文件的路径
    private var entFilePath: String? = null

    //搜索高亮颜色与透明度
    private var searchColor = -0x1
    private var searchAlpha = 255

    /**
     * Width of the page rect after clamping to the viewport, recomputed on every updateLayout.
     */
    private var viewWidth = 0

    /**
     * Rounded clip used in dispatchDraw. canvasRadius holds an x and a y radius for each of the
     * four corners, and setRadius fills all eight with one value.
     */
    private val canvasPath = Path()
    private val canvasRadius = FloatArray(8)

    /**
     * Negative values are stored as 0.
     */
    var shieldWidth = 0
        set(value) {
            field = max(0, value)
        }

    @JvmField
    var model: PageInkPreModel? = null

    /**
     * Gesture offsets from the last update. In unlimited mode they are the origin for
     * forceChildLayout and the offsets used by doScale.
     */
    private var curX = 0f
    private var curY = 0f

    /**
     * pageDrawView must not be null. The draw view is bound and isBindSurfaceView raised before
     * initSpanned, so the view gets nested inside the spanned layout. The curve engine receives
     * the spanned layout model last because mSpannedLayout only exists after initSpanned.
     */
    fun init(pageDrawView: PagePreDrawView?) {
        Log.d(TAG, "init")
        isInitNotFinished = true
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        mDrawView = pageDrawView
        pageDrawView!!.view.layoutParams = params
        mDrawView!!.bindItemView(this)
        isBindSurfaceView = true

        initDrawView(params)
        initSpanned(params)

        mDrawView?.creationEngine?.curveEngine?.setSpannedLayoutModel(mSpannedLayout!!.spannedLayoutModel)
    }

    private fun initDrawView(layoutParams: LayoutParams) {
        // The listener is wrapped in a proxy instead of passing this directly. Infinite mode is
        // enabled when either unlimited flag is set.
        mDrawView?.creationEngine?.dataAccess?.setOnExtraDataListener(OnExtraDataListenerProxy(this))
        mDrawView?.creationEngine?.canvasOperator?.setScaleMode(true)
        mDrawView?.creationEngine?.canvasOperator?.setInfiniteCanvasMode(
            (isUnLimit || isUnLimitToNormal)
        )
        mDrawView?.creationEngine?.canvasOperator?.setInfiniteCanvasDebuggable(
            false
        )
    }

    /**
     * Reloads the loading text from resources so it follows the new configuration. Only
     * non-infinite pages update their curve system here; infinite pages do it in onScrollEnd.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mTvLoading?.setText(R.string.creation_edit_loading)
        val curveEngine: PreMiCurveEngine? = mDrawView?.creationEngine?.curveEngine
        if (curveEngine != null && !curveEngine.isInfinite) {
            mDrawView?.creationEngine?.curveEngine?.curveSystem?.update()
        }
    }


    //load图标相关
    fun initLoadingIcon(isBlackMode: Boolean) {
        // Removes the previous bar and text first, so repeated calls, such as those from
        // updateBackground, never stack duplicate views.
        if (mTvLoading != null) {
            removeView(mTvLoading)
        }

        if (mProgressBar != null) {
            removeView(mProgressBar)
        }

        if (context == null) {
            return
        }

        // The bar and the text are themed dark or light according to isBlackMode.
        val pb =
            ProgressBar(ContextThemeWrapper(context, if (isBlackMode) miuix.appcompat.R.style.Theme_Dark else miuix.appcompat.R.style.Theme_Light))

        val tv = TextView(
            ContextThemeWrapper(
                context,
                if (isBlackMode) miuix.appcompat.R.style.Theme_Dark else miuix.appcompat.R.style.Theme_Light
            )
        )
        mProgressBar = pb
        mTvLoading = tv


        pb.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.creation_loading_icon_height)
        )
        tv.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        tv.setText(R.string.creation_edit_loading)
        tv.setPadding(
            0,
            context.resources.getDimensionPixelSize(R.dimen.creation_loading_icon_text_padding),
            0,
            0
        )

        // Shows loading through the main-thread post. Both views are added after the spanned
        // layout, so they draw on top of the page.
        isLoading = true
        handleLoading(true)

        addView(pb)
        addView(tv)
    }

    /**
     * Always records isShow. The views are touched only when their visibility actually changes,
     * and INVISIBLE keeps their layout space. Callers are expected to be on the main thread, as
     * handleLoading ensures.
     */
    fun showLoadingBar(isShow: Boolean) {
        this.isLoading = isShow
        if (mProgressBar != null) {
            val visibility = if (isShow) VISIBLE else INVISIBLE
            if (visibility != mProgressBar!!.visibility) {
                mProgressBar!!.visibility = visibility
                mTvLoading?.visibility = visibility
            }
        }
    }

    /**
     * Hides loading whether the source is a PDF or the engine; isPdf does not change the result.
     */
    fun onPDFOrEngineLoadFinish(isPdf: Boolean) {
        handleLoading(false)
    }

    fun setSearchWrapper(searchWrapper: SearchWrapper) {
        this.searchWrapper = searchWrapper
    }

    /**
     * The spanned layout renders through the curve engine's screen render provider. The toolbar
     * height callback returns the model's value, or 1 when there is no model.
     */
    private fun initSpanned(layoutParams: LayoutParams) {
        val provider: ScreenRenderProvider? =
            mDrawView?.creationEngine?.curveEngine?.renderService?.getProvider()
        mSpannedLayout = SpannedEditLayout(mContextRef.get(), provider)
        mSpannedLayout!!.setUnLimit(isUnLimit)
        mSpannedLayout!!.setGetToolViewHeight(object : SpannedLayoutInterface {
            override fun getToolBarHeight(): Int {
                return if (model != null) model!!.toolViewHeight else 1
            }
        })
        mSpannedLayout!!.layoutParams = layoutParams

        if (isBindSurfaceView) {
            mSpannedLayout!!.addView(mDrawView!!.view)
        }

        addView(mSpannedLayout)

        mSpannedLayout?.spannedEditModel?.setModeEditListener(object : OnSpannedEditListener {
            // If canvas event 12 has not happened yet (state 0), this records state 2 so event 12
            // later calls setSearchHighLine(0). If event 12 came first (state 1), it reapplies the
            // text highlight through setSearchRectList(true, 4).
            override fun onLoadFinish(success: Boolean) {
                if (drawState == 0) {
                    drawState = 2
                } else if (drawState == 1) {
                    setSearchRectList(true, 4)
                }
            }

            override fun onStartAction() {
            }

            override fun onSpannedSelected(iSpannedSelectObject: ISpannedSelectObject?) {
            }

            override fun onSpannedSelected(
                iSpannedSelectObject: ISpannedSelectObject?,
                isClick: Boolean
            ) {
            }

            override fun onFinishSelect() {
            }

            override fun cancelSelectAction(x: Float, y: Float) {
            }

            override fun onSpannedEdited(data: ISpannedEditObject?) {
            }

            override fun onSelectCount(count: Int, selectedGid: String?) {
            }

            override fun cancelSoftKeyboard() {
            }

            override fun onStepChanged(
                spannedStepType: Int,
                layoutType: Int,
                dismissLoadingDialog: Boolean
            ) {
            }

            override fun onCopyData(data: MutableList<out SpannedData?>?) {
            }

            override fun onCopyData(isUnLimit: Boolean, data: MutableList<out SpannedData?>?) {
            }

            override fun onSelectedClick() {
            }
        })
    }

    /**
     * Requires init to have created the spanned layout.
     */
    val mode: SpannedEditModel?
        get() = mSpannedLayout!!.spannedEditModel

    /**
     * 更新位置信息
     *
     * @param position 页码
     * @param rectF    当前布局矩阵
     * @param x        手势X偏移量
     * @param y        手势Y偏移量
     */
    fun update(position: Int, rectF: RectF?, x: Float, y: Float) {
        // Stored for updateLayout and doScale, which run after this call.
        curX = x
        curY = y
        // Search rects belong to a single page, so they are dropped when a different page number
        // arrives.
        if (this.position != position) {
            //重置
            searchDataList.clear()
        }

        // The layout takes every edge of rectF as it is.
        if (rectF == null || rectF.isEmpty) {
            layout.setEmpty()
        } else {
            val left = rectF.left
            val top = rectF.top
            val right = rectF.right
            val bottom = rectF.bottom

            layout[left, top, right] = bottom
        }

        // Requests a redraw and tells the edit model which page number it now shows.
        postInvalidate()
        this.mode!!.setCurrentPageNumber(position)
    }

    /**
     * Does nothing for a zero width or height. Example: layout (-50, 100, 1130, 2000) in a
     * 1080×1920 viewport clamps to (0, 100, 1080, 1920), so the page is visible with viewWidth
     * 1080 and viewHeight 1820.
     */
    fun updateLayout(width: Int, height: Int, standardWidth: Int) {
        if (width == 0 || height == 0) {
            return
        }
        unLimitWidth = width
        unLimitHeight = height

        val rectLeft = if (layout.left < 0) 0 else layout.left.toInt()
        val rectTop = if (layout.top < 0) 0 else layout.top.toInt()
        val rectRight = if (layout.right > width) width else layout.right.toInt()
        val rectBottom = if (layout.bottom > height) height else layout.bottom.toInt()
        // A strict overlap test, so a page that only touches a viewport edge counts as not
        // visible.
        if (layout.left < width && 0 < layout.right && layout.top < height && 0 < layout.bottom) {
            this.isVisible = true
            if (!isUnLimit) {
                if (this.pageLocation == null) {
                    this.pageLocation = RectF(
                        rectLeft.toFloat(),
                        rectTop.toFloat(),
                        rectRight.toFloat(),
                        rectBottom.toFloat()
                    )
                } else {
                    pageLocation!!.set(
                        rectLeft.toFloat(),
                        rectTop.toFloat(),
                        rectRight.toFloat(),
                        rectBottom.toFloat()
                    )
                }
            }
            this.viewWidth = rectRight - rectLeft
            val viewHeight = rectBottom - rectTop
            // The bar is centred only when the visible height is more than twice the bar height.
            // Example: with a bar 100 px tall, a visible height of 150 hides loading instead.
            if (mProgressBar != null && viewHeight > mProgressBar!!.height * 2) {
                val pbStartX = (viewWidth - mProgressBar!!.width) / 2
                val pbStartY = (viewHeight - mProgressBar!!.height) / 2
                val pbEndX = (viewWidth + mProgressBar!!.width) / 2
                val pbEndY = (viewHeight + mProgressBar!!.height) / 2
                mProgressBar!!.layout(pbStartX, pbStartY, pbEndX, pbEndY)
                if (mTvLoading != null) {
                    // The text is centred horizontally and placed directly under the bar.
                    val tvStartX = (viewWidth - mTvLoading!!.width) / 2
                    val tvStartY = (viewHeight + mProgressBar!!.height) / 2
                    val tvEndX = (viewWidth + mTvLoading!!.width) / 2
                    val tvEndY = (viewHeight + mProgressBar!!.height) / 2 + mTvLoading!!.height
                    mTvLoading!!.layout(tvStartX, tvStartY, tvEndX, tvEndY)
                }
            } else {
                this.handleLoading(false)
            }
        } else {
            this.isVisible = false
            this.viewWidth = rectRight - rectLeft
        }
        this.visWidth = width
        this.visHeight = height

        // Example: standardWidth 1080 and a page 2160 wide in a 1440 viewport gives a reference
        // width of 1440. A page no wider than standardWidth keeps 1080.
        var spannedReferWidth = standardWidth
        if (layout.width() > standardWidth) {
            spannedReferWidth = min(width.toDouble(), layout.width().toInt().toDouble()).toInt()
        }
        // In unlimited mode children are laid out at the gesture offset. Otherwise they start at
        // the origin, and in multi-window or small-window mode, but not desktop mode, the spanned
        // layout itself is also laid out directly.
        if (this.isUnLimit) {
            mSpannedLayout?.spannedEditModel
                ?.forceChildLayout(curX.toInt(), curY.toInt(), spannedReferWidth, height)
        } else {
            mSpannedLayout?.spannedEditModel?.forceChildLayout(0, 0, spannedReferWidth, height)
            if (context != null && (UIUtils.isInMultiWindowMode(Utils.getActivity(context)) ||
                        UIUtils.isSmallWindowMode(context)) && !UIUtils.isActiveDekstopMode(context)
            ) {
                mSpannedLayout?.layout(0, 0, spannedReferWidth, height)
            }
        }
    }

    /**
     * Shows loading before the canvas operator gets the new size.
     */
    fun setVisibleSize(width: Int, height: Int) {
        handleLoading(true)
        mDrawView?.creationEngine?.canvasOperator?.setVisibleSize(width, height)
    }

    fun setStepChangedCallback(listener: StepChangedListener?) {
        this.stepChangedListener = listener
    }

    val creationEngine: PreICreationEngine?
        get() = mDrawView?.creationEngine

    /**
     * Zoom committed by the last onScrollEnd. doScale() reapplies it after reloads.
     */
    private var lastScaleInfo = ScaleInfo(1f, PointF(), PointF())
    /**
     * Reused by every doScale(scale, …) call to hold the step relative to lastScaleInfo.
     */
    private var scaleInfo = ScaleInfo(1f, PointF(), PointF())
    /**
     * Skips everything until updateLayout has set visWidth. Example: committed rate 1 with
     * translate (0,0), new scale 2 and offset -200 give scaleTimes 2 and translate.x = -200/2 - 0
     * = -100.
     */
    fun doScale(scale: Float, standardWidth: Int) {
        if (visWidth == 0) {
            return
        }
        if (!isScaleWaitEnd) {
            isScaleWaitEnd = true
        }
        val scaleTimes: Float = scale / lastScaleInfo.scaleRate
        // Unlimited pages follow the raw gesture offsets. The other cases only use negative page
        // edges, so a page scrolled past the top-left shifts while one further in does not.
        if (isUnLimit || isUnLimitToNormal) {
            if (isUnLimitToNormal) {
                lastOffsetX = min(layout.left, 0f)
                lastOffsetY = min(curY, 0f)
            } else {
                lastOffsetY = curY
                lastOffsetX = curX
            }
        } else {
            lastOffsetX = min(layout.left, 0f)
            lastOffsetY = if (isVisible) min(layout.top, 0f) else 0f
        }
        scaleInfo.scaleRate = scaleTimes
        // The zoom is anchored at the canvas origin, and the shift is carried entirely by
        // translate.
        scaleInfo.scaleCenter[0f] = 0f

        scaleInfo.translate.x = lastOffsetX / scaleTimes - lastScaleInfo.translate.x
        scaleInfo.translate.y = lastOffsetY / scaleTimes - lastScaleInfo.translate.y

        if (mDrawView?.creationEngine != null) {
            mDrawView?.creationEngine?.canvasOperator?.doScale(scaleInfo)
            // Turns off search highlights for the zoom step; setSearchHighLine or the span
            // callback starts them again.
            mDrawView?.creationEngine?.curveEngine?.highLightSystem?.shutdownHighlight()
        }
        // Refreshes the draw view with event code 11, the same code used after each scale step.
        mDrawView?.onCanvasDataChanged(null, 11)

        lastScale = scale
    }

    /**
     * Applies the final step, then makes it the new baseline. Example: lastScale 2 with offsets
     * (-200, -50) gives lastScaleInfo rate 2 and translate (-200, -50), so the next gesture's
     * scaleTimes is relative to 2.
     */
    fun onScrollEnd(scale: Float, standardWidth: Int) {
        doScale(scale, standardWidth)

        lastScaleInfo.scaleRate = lastScale
        lastScaleInfo.translate.set(lastOffsetX, lastOffsetY)
        if (mDrawView != null) {
            handleLoading(false)
            mDrawView!!.onCanvasDataChanged(null, 11)
            isScaleWaitEnd = false

            val curveEngine: PreMiCurveEngine? = mDrawView?.creationEngine?.curveEngine
            // Only infinite pages update their curve system here; non-infinite pages do it on
            // configuration change.
            if (curveEngine != null && curveEngine.isInfinite) {
                mDrawView?.creationEngine?.curveEngine?.curveSystem?.update()
            }
        }
    }

    /**
     * Prefers the path derived from the directory and falls back to the given one. onLoadListener
     * needs this set, since it builds a File from it.
     */
    fun setEntPath(entPath: String?) {
        val entPathByDir = FileUtil.getEntPathByDir(entPath)
        entFilePath = if (entPathByDir != null) {
            entPathByDir
        } else {
            entPath
        }
    }

    /**
     * Loads in-memory path data with its undo and redo lists. A null item or missing engine data
     * does nothing.
     */
    fun bindEngineData(itemData: PageItemData?) {
        if (itemData != null && itemData.engineData != null) {
            isEngineLoading = true
            mDrawView?.creationEngine?.dataAccess?.loadPathInfo(
                itemData.engineData, itemData.redoList,
                itemData.undoList, itemData.pageIndex
            )
        }
    }

    /**
     * Hands the item's spanned info to the page's spanned map, keyed by the item's page index.
     */
    fun bindSpannedEngineData(itemData: PageItemData) {
        mSpannedLayout!!.engineBindContext.getSpannedMap(itemData.pageIndex)
            .bindSpannedInfo(itemData.spannedData.spannedInfo)
    }

    /**
     * Returns the engine's current path info so the caller can keep it after unbinding.
     */
    fun unBindEngineData(): PathInfo? {
        return mDrawView?.creationEngine?.dataAccess?.currentPathInfo
    }

    /**
     * Removes the item views, then clears that page's spanned map, then resets the view data, in
     * that order.
     */
    fun spannedEngineClear(pageIndex: Int) {
        this.mode!!.removeSpannedItemView()
        mSpannedLayout!!.engineBindContext.getSpannedMap(pageIndex).clear()
        this.mode!!.resetViewData()
    }

    /**
     * The item's lock serialises saves of the same page. Waiting for the engine to go idle first
     * means the file is written after pending work.
     */
    fun save(itemData: PageItemData) {
        synchronized(itemData.lock) {
            this.creationEngine?.waitForIdle()
            val filePath = itemData.filePath
            val index = itemData.pageIndex
            Log.i(TAG, String.format("save page[%d]", index))
            // Pages without a file path are skipped. The log fires only when the synchronous save
            // returns true.
            if (!TextUtils.isEmpty(filePath)) {
                if (this.creationEngine != null) {
                    val dataAccess: IDataAccess? = this.creationEngine?.dataAccess
                    if (dataAccess != null && dataAccess.saveEntFileSync(filePath, index)) {
                        Log.e(
                            TAG, String.format(
                                "save set page[%d] modified[%s]", index, false
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Raised by load and bindEngineData, and lowered when the task posted for canvas event 13
     * runs.
     */
    private var isEngineLoading = false

    override fun onLoadListener(
        versionNum: Int,
        types: ShortArray?,
        pageIndex: Int,
        dataArray: List<ByteArray>
    ) {
        // Ignores page indexes outside the model's item list. The item at a valid index must not
        // be null, because both branches dereference it.
        if (model!!.itemDataList.size <= pageIndex || pageIndex < 0) {
            return
        }
        val itemData = model!!.itemDataList[pageIndex] as PageItemData?
        if (types != null && types.isNotEmpty()) {
            // The spanned load runs as a task posted through CreationPageSDK. Text and image
            // systems are then marked dirty so the curve engine redraws the loaded items.
            CreationPageSDK.with(mContextRef.get()).post {
                val type = IntArray(types.size)
                for (i in types.indices) {
                    type[i] = changedToSpannedType(types[i])
                }
                // Spanned text is read relative to the parent directory of entFilePath.
                val itemFile = File(entFilePath)
                mSpannedLayout!!.engineBindContext.getSpannedMap(pageIndex).loadTextFromBuffer(
                    itemFile.parent, pageIndex, type, dataArray
                )
                itemData!!.hadUnBindSpanned = false
                itemData.hadSpannedLoad = true
                this@PagePreItemView.creationEngine?.curveEngine?.textSystem?.markDirty()
                this@PagePreItemView.creationEngine?.curveEngine?.imgSystem?.markDirty()
            }

            return
        }

        // With no extra types, the page is marked as loaded with no spanned content.
        itemData!!.hadSpannedLoad = true
    }

    /**
     * Converts each spanned type to its curve-buffer code. Buffers pass through in the same order,
     * so types[i] stays paired with buffers[i].
     */
    override fun onSaveExtraData(pageIndex: Int): CsBufferBean {
        val spannedBuffer = mSpannedLayout!!.engineBindContext.getSpannedMap(pageIndex)
            .getSpannedBuffer(entFilePath, pageIndex)
        val intTypes = IntArray(spannedBuffer.types.size)
        for (i in intTypes.indices) {
            intTypes[i] = changedToCurveType(spannedBuffer.types[i])
        }
        return CsBufferBean(intTypes, spannedBuffer.buffers)
    }

    /**
     * Shows loading, then releases the engine and drops the draw view before removing queued
     * handler work. Search state is reset and the spanned layout detached before the context
     * reference is cleared.
     */
    fun release() {
        handleLoading(true)
        mDrawView?.creationEngine?.release()
        mDrawView = null
        mHandler.removeCallbacksAndMessages(null)
        this.setSearchRectList(true, 0)
        releaseSpannedLayout()

        mContextRef.clear()
    }

    /**
     * Detaches the spanned layout from its parent and clears its toolbar callback, whose object
     * refers back to this view.
     */
    private fun releaseSpannedLayout() {
        if (mSpannedLayout != null) {
            mSpannedLayout!!.release()
            mSpannedLayout!!.removeAllViews()
            if (mSpannedLayout!!.parent != null) {
                (mSpannedLayout!!.parent as ViewGroup).removeView(mSpannedLayout)
            }
            mSpannedLayout!!.setGetToolViewHeight(null)
        }
    }

    fun setCanvasSize(width: Float, height: Float) {
        if (mDrawView != null) mDrawView!!.setCanvasSize(width, height)
    }

    /**
     * Returns false when there is no data access, so an unbound page never counts as empty.
     */
    fun isCurveEmpty(pageIndex: Int): Boolean {
        val dataAccess: IDataAccess? = mDrawView?.creationEngine?.dataAccess
        return (dataAccess != null) && !(dataAccess.hasValidCurVeData(pageIndex))
    }

    fun isSpanEmpty(pageIndex: Int): Boolean {
        return mSpannedLayout!!.engineBindContext.getSpannedMap(pageIndex).isContentEmpty
    }

    /**
     * A page is empty only when it has neither curves nor spanned content.
     */
    fun isContentEmpty(pageIndex: Int): Boolean {
        return isCurveEmpty(pageIndex) && isSpanEmpty(pageIndex)
    }

    /**
     * With isClear false and selectType 0 or 1, the list is rebuilt from search keys; alpha is
     * refreshed for any selectType. With isClear true, state is wiped only when the search text is
     * empty. selectType 0 or 4 also pushes the text highlight to the spanned model.
     */
    fun setSearchRectList(isClear: Boolean, selectType: Int) {
        if (!isClear) {
            if (selectType == 0 || selectType == 1) {
                searchDataList.clear()
                val rectMap = searchWrapper.searchRectMap
                if (rectMap != null) {
                    val rectSet: Set<String> = rectMap.keys
                    for (keyStr: String in rectSet) {
                        // The key prefix before the first '-' must parse as an integer. Example:
                        // with key "3-0" and position 3, the rect is kept.
                        val pageIndex = keyStr.split("-")[0].toInt()
                        if (position == pageIndex) {
                            //搜索内容遮蔽
                            val dataRect: Rect? = rectMap[keyStr]
                            if (dataRect != null) {
                                searchDataList.add(dataRect)
                            }
                        }
                    }
                }
                this.searchColor = searchWrapper.searchColor
            }
            searchAlpha = searchWrapper.searchAlpha
        } else if (TextUtils.isEmpty(searchWrapper.searchText)) {
            searchDataList.clear()
            searchWrapper.searchRectMap = null
            searchWrapper.searchText = null
        }

        if (selectType == 0 || selectType == 4) {
            //文本框搜索
            mSpannedLayout?.spannedEditModel?.setHightText(
                searchWrapper.searchText, searchWrapper.searchColor, searchAlpha,
                object : OnSpannedHightListener {
                    override fun onSpannedHightChanged(
                        data: SpannedData,
                        rectList: List<RectF>,
                        staticLayoutWidth: Float,
                        scale: Float
                    ) {
                        // Span highlight rects found by the spanned model are forwarded to the
                        // curve engine, which then draws them.
                        mDrawView?.creationEngine?.curveEngine?.highLightSystem?.setSpanHighlightRect(
                            data, rectList, searchWrapper.searchColor,
                            searchWrapper.searchAlpha, staticLayoutWidth, scale
                        )
                        mDrawView?.creationEngine?.curveEngine?.startHighlight()
                    }
                }
            )
        }
    }


    /**
     * Does nothing without a draw view. A null path hides loading and loads empty path info.
     */
    fun load(
        filePath: String?,
        itemData: PageItemData?,
        singleItemView: PagePreItemView?,
        listener: IDataListener?
    ) {
        if (mDrawView == null) {
            return
        }
        if (filePath == null) {
            handleLoading(false)
            mDrawView?.creationEngine?.dataAccess?.loadPathInfo(null, null, null)
        } else {
            // hadSpannedLoad is reset here so that onLoadListener can set it again for this load.
            isEngineLoading = true
            if (itemData != null) {
                itemData.hadSpannedLoad = false
            }
            // The listener is attached before loadEntFile so that load callbacks reach it. Without
            // itemData, page index 0 is loaded.
            mDrawView?.creationEngine?.dataAccess?.setIDataListener(listener)

            mDrawView?.creationEngine?.dataAccess?.loadEntFile(
                filePath,
                if (itemData != null) itemData.pageIndex else 0
            )
        }
    }

    /**
     * Clears the data held by the engine's data access.
     */
    fun unBind() {
        mDrawView?.creationEngine?.dataAccess?.clearEngineData()
    }

    /**
     * Visibility changes are posted to the main looper, so engine callbacks on other threads reach
     * the views there. Hiding also tells the model that the page finished loading.
     */
    fun handleLoading(isLoading: Boolean) {
        val t = "X"
        if (isLoading) {
            XLog.v(t, "show loading icon")
        } else {
            XLog.v(t, "hide loading icon")
        }
        mHandler.post {
            showLoadingBar(isLoading)
            if (!isLoading) {
                if (model != null) {
                    model!!.pageLoadingFinish() //hide loading
                }
            }
        }
    }

    /**
     * Uses one radius for every corner and redraws.
     */
    fun setRadius(radius: Float) {
        this.filletRadius = radius
        Arrays.fill(this.canvasRadius, radius)
        postInvalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvasPath.reset()
        // The path is reset each frame, so a radius of 0 or a zero size leaves the children
        // unclipped.
        if (filletRadius > 0f && width > 0 && height > 0) {
            canvasPath.addRoundRect(
                0f, 0f, width.toFloat(), height.toFloat(),
                canvasRadius, Path.Direction.CW
            )
        }
        if (!canvasPath.isEmpty) {
            canvas.clipPath(canvasPath)
        }
        super.dispatchDraw(canvas)
    }

    fun onCanvasChanged(eventCode: Int, index: Int) {
        // Event 12 reapplies the committed zoom in a posted task and advances drawState. Loading
        // is hidden right away only after init has completed.
        if (eventCode == 12) {
            CreationPageSDK.with(mContextRef.get()).post {
                doScale()

                if (drawState == 0) {
                    drawState = 1
                } else if (drawState == 2) {
                    setSearchHighLine(0)
                }
            }
            mDrawView?.onCanvasDataChanged(null, 11)
            if (!isInitNotFinished) {
                handleLoading(false)
            }
        } else if (eventCode == 13) {
            // Event 13 reapplies the zoom, ends the loading state, tells the engine the page data
            // is loaded and applies curve highlights. It also ends the init phase, so later
            // event-12 calls hide loading. Other event codes are ignored.
            CreationPageSDK.with(mContextRef.get()).post {
                doScale()
                isEngineLoading = false
                onPDFOrEngineLoadFinish(false)

                mDrawView?.creationEngine?.onPageDataLoaded(index)
                setSearchHighLine(1)
                isInitNotFinished = false
            }
            mDrawView?.onCanvasDataChanged(null, 11)
        }
    }

    /**
     * step goes to setSearchRectList as selectType: 0 also pushes the text highlight, while 1 only
     * rebuilds rects. Curve highlights are applied only when there is search text and a rect map.
     */
    private fun setSearchHighLine(step: Int) {
        setSearchRectList(false, step)

        val rectMap = searchWrapper.searchRectMap
        if (!TextUtils.isEmpty(searchWrapper.searchText)) {
            if (rectMap != null) {
                for ((key, value) in rectMap.entries) {
                    // Every entry is sent with the page index parsed from its key, and one rect is
                    // passed per call.
                    val pageIndex = key.split("-")[0].toInt()
                    mDrawView?.creationEngine?.curveEngine?.highLightSystem?.setCurveHighLightRect(
                        pageIndex, listOf(value), searchWrapper.searchColor,
                        searchWrapper.searchAlpha
                    )
                }
                mDrawView?.creationEngine?.curveEngine?.startHighlight()
            }
        }
    }

    /**
     * Rebuilds the committed zoom from scratch. Example: rate 2 with translate (-200, -50) is
     * applied as translate (-100, -25), the same value doScale(scale, …) produced for that
     * gesture.
     */
    fun doScale() {
        if (mDrawView?.creationEngine == null) {
            return
        }
        val scaleInfo = ScaleInfo()
        scaleInfo.scaleRate = lastScaleInfo.scaleRate
        scaleInfo.translate.set(
            lastScaleInfo.translate.x / lastScaleInfo.scaleRate,
            lastScaleInfo.translate.y / lastScaleInfo.scaleRate
        )

        // Resetting first keeps the committed zoom from being stacked on top of a previous one.
        mDrawView?.creationEngine?.canvasOperator?.resetScale()

        mDrawView?.creationEngine?.canvasOperator?.doScale(scaleInfo)
        mDrawView?.creationEngine?.canvasOperator?.doScaleUp()
    }

    /**
     * 背景发生变化时调用此方法, 切换背景, 更新宫格线,
     * 更新底部遮挡区域大小
     */
    fun updateBackground(entPath: String?, data: PageItemData) {
        // Creates a default grid config when the item has none, then updates background colour and
        // grid styles.
        if (data.bgConfig == null) {
            data.bgConfig = BgGridConfiguration()
        }
        mDrawView?.creationEngine?.curveEngine
            ?.bgSystem?.updateStyles(data.bgColor, data.bgGrid)
        // A plain page (no image and no PDF) recreates the loading icon in the light theme.
        // Otherwise the shield width and height are cleared.
        if (TextUtils.isEmpty(data.bgImage) && TextUtils.isEmpty(data.pdfId)) {
            initLoadingIcon(false)
        } else {
            shieldWidth = 0
            setBottomShieldHeight(0f)
        }
    }

    /**
     * Returns the edit model's cursor height, or 0 when there is no model.
     */
    fun getCursorHeight(): Float {
        val editModel = this.mode
        if (editModel != null) {
            val height = editModel.editTextCursorHeight
            return height.toFloat()
        } else {
            return 0f
        }
    }

    /**
     * Example: a page 2160 wide with visWidth 1080 gives 2.
     */
    val scale: Float
        get() = layout.width() / visWidth

    fun update(
        position: Int,
        rectF: RectF?,
        scale: Float,
        standardWidth: Int,
        x: Float,
        y: Float
    ) {
        // Position must be updated first, because doScale reads layout and curX/curY set by this
        // call.
        update(position, rectF, x, y)
        doScale(scale, standardWidth)
    }

    /**
     * 设置底部遮挡区域大小
     */
    fun setBottomShieldHeight(height: Float) {
        // Negative heights become 0.
        this.bottomShieldHeight = height.coerceAtLeast(0f)
    }


    fun setEngineTouchConfig(multiEngineConfig: EngineConfig) {
    }

    fun setPdfData(pdfPath: String?, pageIndex: Int) {
    }

    fun moveAllSpanAfterPage(scrollPageIndex: Int, firstOffsetX: Float, secondOffY: Float) {
        val spanManager = mSpannedLayout!!.engineBindContext
        // Items on scrollPageIndex move horizontally only when firstOffsetX is non-zero. Items on
        // any later page then move down by secondOffY. Lists are copied before iterating.
        if (firstOffsetX != 0f) {
            val curSpannedDataMap =
                ArrayList<SpannedData?>(spanManager.getSpannedMap(scrollPageIndex).dataListAll)
            for (jj in curSpannedDataMap.indices) {
                val data = curSpannedDataMap[jj]!!
                val curSpanRectF = data.mRatioRectF
                curSpanRectF.offset(firstOffsetX, 0f)
                data.mRatioRectF.set(curSpanRectF)
                data.setRectF(curSpanRectF)
            }
        }
        // Example: with scrollPageIndex 2 and secondOffY 100, items on pages 3 and above shift 100
        // down, while pages 0 to 2 stay in place.
        val spanDataList = ArrayList(spanManager.allDataList)
            .filter {
                it.pageIndex > scrollPageIndex
            }
        for (span in spanDataList) {
            val intervalSpanRectF = span.mRatioRectF
            intervalSpanRectF.offset(0f, secondOffY)
            span.mRatioRectF.set(intervalSpanRectF)
            span.setRectF(intervalSpanRectF)
        }
    }

    /**
     * Shifts every spanned item on every page, updating both its ratio rect and its drawn rect.
     */
    fun moveAllSpan(offsetX: Float, offsetY: Float) {
        val spanManager = mSpannedLayout!!.engineBindContext
        val curSpannedDataMap = ArrayList(spanManager.allDataList)
        for (jj in curSpannedDataMap.indices) {
            val data = curSpannedDataMap[jj]
            val curSpanRectF = data.mRatioRectF
            curSpanRectF.offset(offsetX, offsetY)
            data.mRatioRectF.set(curSpanRectF)
            data.setRectF(curSpanRectF)
        }
    }

    fun moveAllCurve(offsetX: Float, offsetY: Float) {
        this.creationEngine?.moveAllCurve(offsetX, offsetY)
    }

    // 获取所有控件的外接矩
    val allSpanBound: RectF?
        get() {
            // Returns null when there are no items. Items with status 3 are skipped. Because an
            // empty RectF is replaced by the first rect unioned into it, the origin is not forced
            // into the result. If every item is skipped, the result is (0, 0, 0, 0).
            val resultRect = RectF(0f, 0f, 0f, 0f)
            val curSpannedDataMap = mSpannedLayout!!.engineBindContext.allDataList
            if (curSpannedDataMap.isEmpty()) {
                return null
            }
            for (i in curSpannedDataMap.indices) {
                // 跳过状态为3的控件
                if (curSpannedDataMap[i].mSpannedStatus == 3) {
                    continue
                }
                val curSpannedData = curSpannedDataMap[i]
                val curSpanRectF = curSpannedData.mRatioRectF
                val intervalSpanRectF = RectF(
                    curSpanRectF.left, curSpanRectF.top,
                    curSpanRectF.right, curSpanRectF.bottom
                )
                resultRect.union(intervalSpanRectF)
            }
            return resultRect
        }

    /**
     * Stores the size only. updateLayout overwrites it with the viewport size.
     */
    fun setUnlimitedSize(unLimitWidth: Int, unLimitHeight: Int) {
        this.unLimitWidth = unLimitWidth
        this.unLimitHeight = unLimitHeight
    }

    /**
     * Forwarded only when the spanned layout exists.
     */
    fun setSpannedLayoutFixWidth(width: Int) {
        if (mSpannedLayout != null) {
            mSpannedLayout!!.setFixWidth(width)
        }
    }

    fun setSpannedLayoutFixMode(isFixSize: Boolean) {
        if (mSpannedLayout != null) {
            mSpannedLayout!!.setFixMode(isFixSize)
        }
    }

    fun setSpanVisibleSize(width: Float, height: Float) {
        this.mode?.setVisibleSize(width, height)
    }

    /**
     * Requires the spanned layout; it returns that page's items of the given type.
     */
    fun getDataList(index: Int, spannedType: Int): List<SpannedData> {
        return mSpannedLayout!!.engineBindContext.getSpannedMap(index).getDataList(spannedType)
    }

    // 控件类型转换为曲线引擎缓冲区类型
    private fun changedToCurveType(type: Int): Int {
        // Types 7 and 11 keep their codes, and every other type is written as 1. On load, 1
        // becomes 0, so only 7 and 11 round-trip unchanged.
        return if (type == 7) 7 else if (type == 11) 11 else 1
    }

    // 曲线引擎缓冲区类型转换为控件类型
    private fun changedToSpannedType(type: Short): Int {
        // Only codes 11 and 7 are kept; anything else maps to 0.
        return if (type.toInt() == 11) 11
        else if (type.toInt() == 7) 7 else 0
    }

    /**
     * Checks against the model's current position, not this view's position, and requires the
     * model to be set.
     */
    fun isBitmapSizeMax(bitmapLength: Int): Boolean {
        return mSpannedLayout!!.engineBindContext.isBitmapSizeMax(
            this.model!!.currentPosition, bitmapLength
        )
    }

    companion object {
        private const val TAG = "PagePreItemView"
    }
}
