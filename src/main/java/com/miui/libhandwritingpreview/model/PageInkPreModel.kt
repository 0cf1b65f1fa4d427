/*
 * Keeps a handwriting preview's page list in step with one item view, the draw view's curve-engine
 * page system and the layout manager. load reads an ent file in multi-page or single-page format,
 * or falls back to create when the file is missing. create either imports a PDF through
 * ImportPDFTask or builds one blank page in initData, and every path ends with pages sized by
 * initEntPages, registered with the page system and reported to the PageLoadListener. Touch
 * events, keyboard height changes, search results and paper-size configs all end as layoutManager
 * scrolls or page-system resizes. Many methods dereference currentItemView, mDrawView, adapter and
 * layoutManager with !!, so they need load or create to have run and destroy not yet. mList,
 * currentPosition and windowInfo.mWindowWidth are shared by binding, PDF bitmap loading, saving
 * and resizing.
 */
package com.miui.libhandwritingpreview.model

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.miui.libhandwritingpage.R
import com.miui.libhandwritingpage.listener.PDFExportListener
import com.miui.libhandwritingpage.listener.PDFImportListener
import com.miui.libhandwritingpage.listener.PDFLoadingListener
import com.miui.libhandwritingpage.listener.PageLoadListener
import com.miui.libhandwritingpage.listener.PageSaveListener
import com.miui.libhandwritingpage.listener.PageSizeListener
import com.miui.libhandwritingpage.listener.PageStateView
import com.miui.libhandwritingpage.listener.PdfThumbnailLoadListener
import com.miui.libhandwritingpage.newbean.BgGridConfiguration
import com.miui.libhandwritingpage.newbean.SearchWrapper
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData
import com.miui.libhandwritingpage.task.ImportPDFTask
import com.miui.libhandwritingpage.utils.PageEntHelper
import com.miui.libhandwritingpage.utils.UIUtils
import com.miui.libhandwritingpage.utils.Utils
import com.miui.libhandwritingpage.view.ImportPdfBitmap
import com.miui.libhandwritingpreview.adapter.PagePreAdapter
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import com.miui.libhandwritingpreview.manager.PagePreLayoutManager
import com.miui.libhandwritingpreview.system.PreBgSystem
import com.miui.libhandwritingpreview.system.PrePageSystem
import com.miui.libhandwritingpreview.util.PagePreEntHelper
import com.miui.libhandwritingpreview.view.CreationShieldPrePageInkView
import com.miui.libhandwritingpreview.view.PagePreDrawView
import com.miui.libhandwritingpreview.view.PagePreItemView
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.FutureTask
import java.util.stream.Collectors
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import xc.engine.api.CreationPageSDK
import xc.engine.core.algorithm.AlgorithmNative
import xc.engine.core.graphics.engine.core.Color
import xc.engine.storage.ent.PageEntInfo
import xc.engine.storage.ent.file_io.InkEntFileIOHelper
import xc.engine.storage.ent.tools.PageEntTools
import xc.engine.utils.EngineConfig
import xc.engine.utils.FileUtil
import xc.engine.utils.PageSizeConfig
import xc.richtext.utils.TextLayoutUtil

/**
 * The view goes straight to IPagePreInkModel; fields such as mContext, mPageInkView, mDrawView,
 * adapter, layoutManager, currentItemView and currentPosition are used here but not declared in
 * this class.
 */
class PageInkPreModel(view: CreationShieldPrePageInkView) :
    IPagePreInkModel(view) {

    companion object {
        private const val TAG = "PageInkPreModel"
    }

    /**
     * One entry per page in document order; a page's index in this list is what currentPosition,
     * the page system and the PDF index tables use, and initData and addPage set pageIndex to it
     * on append. Entries are read with !!, so no null may be stored.
     */
    private val mList: MutableList<PageItemData?> = mutableListOf()

    /**
     * Loads PDF page bitmaps around the current position; loadPdfBitmap creates it on first use
     * with a listener that installs them as page backgrounds, and destroy releases it.
     */
    private var mImportPdfBitmap: ImportPdfBitmap? = null
    /**
     * Loader used only for export runs; getPdfBitmapForExport creates it and its onFinish callback
     * releases it and sets it back to null, so each export starts with a new loader.
     */
    private var mExportPdfBitmap: ImportPdfBitmap? = null
    private var mPageSizeListener: PageSizeListener? = null
    /**
     * Told by loadFinish, 2000 ms after export binding has finished.
     */
    private var mPdfThumbnailLoadListener: PdfThumbnailLoadListener? = null

    /**
     * Keyboard scroll state shared by the two runnables and scrollOnKeyBoardHeightChanged: 1 means
     * no keyboard shift is applied, 2 means the content has been scrolled up by totalScrollDy, and
     * 3 means a scroll back has been requested and waits for its runnable.
     */
    private var mKeyBoardState = 1
    /**
     * Pixels the content was moved up for the keyboard; the runnables scroll by its negative to
     * shift and by its positive value to undo, then reset it to 0.
     */
    private var totalScrollDy = 0
    /**
     * Screen y of the text cursor, sampled while no shift is applied and capped at the item
     * height; reset to 0 whenever a scroll back is requested.
     */
    private var mCursorHeight = 0f

    /**
     * Optional position and scale indicator; updateStateView returns at once while it is null.
     */
    private var mStateView: PageStateView? = null

    // 页面数据临时保存目录
    private val pageDataTempDir: String

    /**
     * Declared before the init block, so its own init runs first and reads currentItemView and the
     * real screen size at construction time.
     */
    private val windowInfo: WindowInfo = WindowInfo()

    /**
     * Runs on CreationPageSDK.sHandler after the delay given to scrollByKeyboard. In state 1 it
     * switches keyboard mode on, scrolls up by totalScrollDy and moves to 2; in state 3 it scrolls
     * back, switches keyboard mode off, moves to 1 and clears totalScrollDy; in state 2 it does
     * nothing. Example: totalScrollDy 300 in state 1 gives scrollBy(0, -300), and a later run in
     * state 3 gives scrollBy(0, 300).
     */
    var fullScreenRunnable: Runnable = Runnable {
        mIsScrollByTouch = false
        if (mKeyBoardState == 1) {
            mKeyBoardState = 2
            layoutManager!!.setKeyboardLive(true)
            scrollBy(0, -this@PageInkPreModel.totalScrollDy)
        } else if (mKeyBoardState == 3) {
            mKeyBoardState = 1
            scrollBy(0, this@PageInkPreModel.totalScrollDy)
            layoutManager!!.setKeyboardLive(false)
            this@PageInkPreModel.totalScrollDy = 0
        }
    }

    /**
     * Same transitions as fullScreenRunnable, used for small multi-window mode, except that in
     * state 1 a negative totalScrollDy (cursor bottom plus keyboard still above the app height) is
     * just reset to 0, with no scroll and no state change.
     */
    var fenestraRunnable: Runnable = Runnable {
        mIsScrollByTouch = false
        if (mKeyBoardState == 1) {
            if (this@PageInkPreModel.totalScrollDy < 0) {
                this@PageInkPreModel.totalScrollDy = 0
                return@Runnable
            }
            mKeyBoardState = 2
            layoutManager!!.setKeyboardLive(true)
            scrollBy(0, -this@PageInkPreModel.totalScrollDy)
        } else if (mKeyBoardState == 3) {
            mKeyBoardState = 1
            scrollBy(0, this@PageInkPreModel.totalScrollDy)
            layoutManager!!.setKeyboardLive(false)
            this@PageInkPreModel.totalScrollDy = 0
        }
    }

    override var engineConfig: EngineConfig = EngineConfig()
        set(engineConfig) {
            super.engineConfig = engineConfig
        }

    /**
     * True while the document is an infinite canvas. It is taken from the last page on load, set
     * by create and normalToUnLimit, and cleared by unLimitToNormal and changedPageSizeConfig;
     * while true the page-system helpers return without touching pages, the outside-page touch
     * test answers false and WindowInfo uses the plain width.
     */
    override var isUnlimited: Boolean = false

    /**
     * Set once a page has been converted from unlimited to a normal size, in bindView or
     * unLimitToNormal; it makes addSystemPage register the page with its own width and height
     * inside the larger max area instead of filling the max area.
     */
    var isUnLimitToNormal = false

    /**
     * Holds a copy of the last search request so that onPageSizeChanged can replay it through
     * setSearchResult; destroy clears its text and rect map.
     */
    val searchWrapper = SearchWrapper()
    private var searchTop = 0 // 搜索条目滑动屏幕的高度
    /**
     * Starts true and is set to false whenever setSearchResult scrolls or meets an empty rect;
     * while true, each onPageSizeChanged replays the stored search.
     */
    private var isSearchScrollBy = true

    /**
     * Inner class so it can read the model's context, current item view, tool view height and
     * isUnlimited flag.
     */
    private inner class WindowInfo {
        var mWindowWidth: Int = -1

        init {
            var realWidth = UIUtils.getRealWidth(mContext)
            var realHeight = UIUtils.getRealHeight(mContext)
            // The size of an item view that is already laid out takes precedence over the real
            // screen size.
            if (currentItemView != null && currentItemView!!.width != 0 && currentItemView!!.height != 0) {
                realWidth = currentItemView!!.width
                realHeight = currentItemView!!.height
            }
            onSizeChanged(realWidth, realHeight)
        }

        /**
         * mWindowWidth becomes the larger of the width and the height plus the tool view height,
         * so in portrait it is the long side. Example: w 1080, h 2200 and toolViewHeight 100 give
         * 2300. In unlimited mode the plain width is used instead. initEntPages, bindView and the
         * size-config paths all size pages from this value.
         */
        fun onSizeChanged(w: Int, h: Int) {
            mWindowWidth = max(
                w.toDouble(),
                (h + mPageInkView.toolViewHeight).toDouble()
            ).toInt()
            if (this@PageInkPreModel.isUnlimited) {
                mWindowWidth = w
            }
        }
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes is seen by every method
     * here.
     */
    val itemDataList: MutableList<PageItemData?>
        get() = mList

    /**
     * Creates the temporary directory that ent files are read into, then the draw view, adapter
     * and layout manager; the adapter and layout manager both receive this model, and the SDK
     * token for the context is registered last.
     */
    init {
        mKeyBoardState = 1
        pageDataTempDir = FileUtil.getDir(mContext, "/tmp_page/")
        mDrawView = PagePreDrawView(mContext)
        adapter = PagePreAdapter(mContext, this, mStateListener)
        layoutManager = PagePreLayoutManager(view, this)
        CreationPageSDK.setToken(mContext)
    }

    /**
     * Blocks the calling thread until the empty FutureTask handed to the adapter has been run or
     * cancelled; any exception from get, including interruption, is dropped, and without an
     * adapter it returns at once.
     */
    fun waitForIdle() {
        if (adapter != null) {
            val task = FutureTask<Any?> { null }
            adapter!!.waitForIdle(task)
            try {
                task.get()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Lists the current position first, then alternates previous and next neighbours out to a
     * distance of 2, skipping indexes outside the list. Example: currentPosition 3 with 5 pages
     * gives [3, 2, 4, 1]; an out-of-range current position is left out, but neighbours that fall
     * inside the list still count.
     */
    private fun getItemLoadList(): MutableList<Int?> {
        val loadList: MutableList<Int?> = ArrayList<Int?>()
        if (currentPosition in 0..<mList.size) {
            loadList.add(this.currentPosition)
        }
        var p = this.currentPosition - 1
        var n = this.currentPosition + 1
        for (i in 1..2) {
            if (p >= 0) {
                loadList.add(p)
            }
            if (n < mList.size) {
                loadList.add(n)
            }
            p--
            n++
        }
        Log.d(TAG, "getItemLoadList: $loadList")
        return loadList
    }

    /**
     * Hands the load list to the adapter for the single item view; nothing happens until both the
     * adapter and the view exist.
     */
    private fun bindItemData() {
        val adapter = this.adapter
        if (adapter != null && currentItemView != null) {
            val posList: MutableList<Int?> = this.getItemLoadList()
            adapter.onBindItemView(currentItemView!!, posList)
        }
    }

    // 重新绑定时调用
    fun bindView() {
        if (mList.isEmpty()) {
            Log.e(TAG, "[bindView] init failed, mList is empty")
            return
        }

        if (currentItemView == null) {
            Log.e(TAG, "bindView: surfaceView is not ready")
            return
        }

        val itemData = mList[0]
        adapter!!.updateItemView(mVisibleWidth, mVisibleHeight, itemData!!.maxWidth)

        // Pages that are unlimited or came back from unlimited are forced to fixed size, so the
        // fixed-width call below always runs for them.
        if (itemData.isUnLimit || itemData.unLimitToNormal) {
            currentItemView!!.setUnLimit(itemData.isUnLimit)
            itemData.isFixSize = true
            if (itemData.unLimitToNormal) {
                isUnLimitToNormal = true
            }
        } else {
            currentItemView!!.setUnLimit(false)
        }
        if (itemData.isFixSize) {
            currentItemView!!.setSpannedLayoutFixWidth(itemData.fixWidth.toInt())
        }
        if (currentItemView!!.creationEngine == null) {
            Log.e(TAG, "bindView: creationEngine is not ready")
            return
        }
        // The canvas draw width follows windowInfo rather than the visible width.
        currentItemView!!.creationEngine.getCanvasOperator()
            .setCanvasDrawWidth(windowInfo.mWindowWidth)

        currentItemView!!.setSpannedLayoutFixMode(itemData.isFixSize)
        currentItemView!!.creationEngine.getCanvasOperator()
            .setVisibleFixedWidth(itemData.maxWidth / layoutManager!!.pageScaleRatio)
        currentItemView!!.setId(itemData.viewId)
        currentItemView!!.updateBackground(mPageBean!!.path, itemData)

        currentItemView!!.setRadius(mPageBean!!.radius)
        currentItemView!!.isUnLimitToNormal = itemData.unLimitToNormal
        // The canvas is at least as tall as the visible height, and taller when the page content
        // needs it.
        val curveCanvasHeight = itemData.getItemHeight(mVisibleWidth, 1f)

        currentItemView!!.setCanvasSize(
            mVisibleWidth,
            max(mVisibleHeight.toDouble(), curveCanvasHeight.toDouble()).toInt().toFloat()
        )

        // Binding runs before maxWidth and maxHeight are raised below, so it sees the sizes as
        // they were loaded.
        bindItemData()

        //NOTICE 区分尺寸类型 把传进来的尺寸转化为像素单位
        var realHeight = 0
        var realWidth = 0
        // sizeUnit 0 is scaled to the window width unless the page has a fixed size, 1 is used as
        // given, and 2 is in millimetres; any other value leaves both sizes at 0. Example for 0:
        // width 755, height 1156 and window width 2300 give realHeight 1156*2300/755 = 3521,
        // multiplying before the integer division, and realWidth 2300.
        when (itemData.sizeUnit) {
            0 ->
                if (itemData.isFixSize) {
                    realHeight = itemData.height
                    realWidth = itemData.width
                } else {
                    realHeight =
                        itemData.height * windowInfo.mWindowWidth / itemData.width
                    realWidth = windowInfo.mWindowWidth
                }

            1 -> {
                realWidth = itemData.width
                realHeight = itemData.height
            }

            2 -> {
                //毫米转像素
                realWidth = UIUtils.mm2px(mContext, itemData.width.toFloat()).toInt()
                realHeight = UIUtils.mm2px(mContext, itemData.height.toFloat()).toInt()
            }
        }
        // Shields are used only for pages that have neither a background image nor a PDF.
        val shouldUseShield = TextUtils.isEmpty(itemData.bgImage) && TextUtils.isEmpty(
            itemData.pdfId
        )
        // maxHeight and maxWidth can only grow here, never dropping below the real size.
        itemData.maxHeight = max(
            realHeight.toDouble(),
            itemData.maxHeight.toDouble()
        ).toInt()
        itemData.maxWidth = max(
            realWidth.toDouble(),
            itemData.maxWidth.toDouble()
        ).toInt()

        // The side shield is half the spare width, on each side, and the bottom shield is the
        // whole spare height. Example: maxWidth 2400 and realWidth 2300 give 50 px per side; a
        // page with a background image or PDF gets 0 for both.
        currentItemView!!.setShieldWidth(if (shouldUseShield) (itemData.maxWidth - realWidth) / 2 else 0)
        currentItemView!!.setBottomShieldHeight(
            (if (shouldUseShield) (itemData.maxHeight - realHeight) else 0).toFloat()
        )

        currentItemView!!.setUnlimitedSize(mVisibleWidth, mVisibleHeight)

        currentItemView!!.update(
            0,
            itemData.layoutRectF,
            0f,
            0f
        )
    }

    /**
     * Directory of the current document; null until load or create has set the page bean.
     */
    val dirPath: String?
        get() {
            if (mPageBean == null) {
                return null
            }
            return mPageBean!!.path
        }

    /**
     * PDF id of the first page; the document counts as PDF-backed when it is non-empty. Needs a
     * non-empty list.
     */
    val pdfId: String
        get() = mList[0]!!.pdfId

    /**
     * Only a real position change rebinds the visible pages and reloads PDF bitmaps around the new
     * position; the state view, the native scale rate and onPageScale are refreshed on every call.
     */
    fun onCurrentPageChanged(position: Int) {
        if (currentPosition != position) {
            Log.i(
                TAG,
                String.format(
                    "--debug-- onCurrentPageChanged change currentPosition [%d] to [%d]",
                    currentPosition,
                    position
                )
            )
            currentPosition = position

            // 显示当前Item
            bindItemData()
            loadPdfBitmap(mList)
        }
        if (mStateView != null) {
            updateStateView(currentPosition)
        }

        AlgorithmNative.getInstance().setScaleRate(layoutManager!!.scale)
        if (mStateListener != null && currentItemView != null) {
            mStateListener!!.onPageScale(currentItemView!!.scale)
        }
    }

    /**
     * Unlike onCurrentPageChanged, it neither rebinds pages nor reloads PDF bitmaps; it requests a
     * layout and, while isSearchScrollBy is true, replays the stored search at the given position.
     */
    fun onPageSizeChanged(position: Int) {
        if (currentPosition != position) {
            Log.i(
                TAG,
                String.format(
                    "--debug-- onPageSizeChanged change currentPosition [%d] to [%d]",
                    currentPosition,
                    position
                )
            )
            currentPosition = position
        }
        if (mStateView != null) {
            updateStateView(currentPosition)
        }

        AlgorithmNative.getInstance().setScaleRate(layoutManager!!.scale)

        mPageInkView.requestLayout()
        if (isSearchScrollBy) {
            setSearchResult(
                position,
                searchWrapper.searchColor,
                searchWrapper.searchAlpha,
                searchWrapper
            )
        }

        if (mStateListener != null && currentItemView != null) {
            mStateListener!!.onPageScale(currentItemView!!.scale)
        }
    }

    /**
     * Posted through CreationPageSDK, so the page is appended later; the cap is checked when the
     * task runs, and the new page copies the size of the last page, so the list must not be empty
     * then.
     */
    fun onFooterViewMaxHeight() {
        CreationPageSDK.with(mContext).post {
            if (mList.size < 500) {
                addPage(mList[pageCount - 1]!!)
            }
        }
    }

    /**
     * The same cap of 500 pages that onFooterViewMaxHeight checks and that parsePdfFile subtracts
     * from.
     */
    val isMaxPageCount: Boolean
        get() = mList.size >= 500

    val pageCount: Int
        get() = mList.size

    /**
     * Always consumes the event. drawing stays true until UP or CANCEL. A gesture whose DOWN lands
     * within a threshold of the bottom edge is flagged, and every later event of that gesture is
     * consumed without processing; the threshold is the navigation bar height for a stylus or
     * eraser and UNINTENDED_TOUCH_HEIGHT for other tools.
     */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val actionMasked = event.getActionMasked()
        drawing = !(actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL)

        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (isDownWithNavigationBar) {
                return true
            }
        }
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {

                scaling = false
                isDownWithNavigationBar = false
                if (isStylusTool(event)) {
                    //手写笔
                    val height = UIUtils.getNavigationBarHeight(mContext)
                    // Example: with mVisibleHeight 2000 and a 120 px navigation bar, a stylus DOWN
                    // at y 1890 is flagged, since 1890 + 120 >= 2000.
                    if (Math.ceil(event.y.toDouble()) + height >= mVisibleHeight) {
                        isDownWithNavigationBar = true
                    }
                } else {
                    // 70为手掌的高度阈值
                    if (Math.ceil(event.y.toDouble()) + UNINTENDED_TOUCH_HEIGHT >= mVisibleHeight) {
                        isDownWithNavigationBar = true
                    }
                }
                layoutManager!!.onTouchDown()

                // Decided before processGesture, so a DOWN outside the page still reaches the
                // gesture detectors and can scroll or zoom, but it skips fling stopping and page
                // selection.
                downPos = if (isTouchEventOutsidePageArea(event)) -1 else 0

                if (isDownWithNavigationBar) {
                    return true
                }
                processGesture(event)
                if (downPos == -1) {
                    return true
                }
                // If the item view's camera is flinging, the draw view's camera fling is stopped,
                // and isDownFlinging keeps what stopFling returned.
                if (currentItemView != null && currentItemView!!.creationEngine != null) {
                    this.isDownFlinging =
                        currentItemView!!.creationEngine.getCurveEngine()
                            .getCamera().isFlinging
                    if (this.isDownFlinging) {
                        this.isDownFlinging =
                            mDrawView!!.getCreationEngine().getCurveEngine()
                                .getCamera().stopFling()
                    }
                }
                isCancelTouch = false

                // Picks the page under the finger and may change currentPosition; it resets
                // downPos and sets it again only when the point lies inside the item view's
                // layout.
                updateCurrentViewItem(event.x, event.y)

                if (isTouchEventOutsidePageArea(event)) {
                    return true
                }

                if (isCancelTouch) {
                    isCancelTouch = false
                }
            }

            // A second finger resets the layout manager's expansion and marks the gesture as
            // cancelled, which makes processEndAction call onTouchEnd even for a stylus stroke
            // inside the page.
            MotionEvent.ACTION_POINTER_DOWN -> {
                layoutManager!!.resetExpanse()
                processGesture(event)
                if (event.pointerCount > 1 && !isCancelTouch) {
                    isCancelTouch = true
                }
            }

            // UP and CANCEL go through the detectors before scrolling is ended, so the detectors
            // see the final pointer state.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                processGesture(event)
                processEndAction(event)
            }

            MotionEvent.ACTION_MOVE -> {
                processGesture(event)
            }
        }
        return true
    }

    /**
     * Maps the touch point from screen space to world space and tests it against the area of the
     * page under it. Only single-pointer events can count as outside; in unlimited mode, or before
     * the draw view's engine exists, the answer is always false.
     */
    private fun isTouchEventOutsidePageArea(ev: MotionEvent): Boolean {
        if (!isUnlimited && mDrawView != null && mDrawView!!.creationEngine != null) {
            val point = PointF(ev.x, ev.y)
            val pageIndex = mDrawView!!.creationEngine.getCurveEngine()
                .pageSystem.getPageIndexByScreenSpacePoint(
                    point
                )
            val pageRect = mDrawView!!.creationEngine.getCurveEngine()
                .pageSystem.getPageData(pageIndex).area
            val pointF = mDrawView!!.creationEngine.getCurveEngine()
                .getWorldSpacePointFromScreenSpacePoint(point)
            if (!pageRect.contains(pointF.x, pointF.y)) {
                if (ev.pointerCount == 1) {
                    Log.d(TAG, "ignore !! outside draw area, action = " + ev.action)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only pointer 0 is inspected, and the eraser end of a stylus counts as a stylus.
     */
    private fun isStylusTool(ev: MotionEvent): Boolean {
        val toolType = ev.getToolType(0)
        return toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER
    }

    /**
     * pointCount and hasDownTime, the milliseconds since the gesture's DOWN, are stored before
     * either detector sees the event; both detectors receive every event passed here.
     */
    private fun processGesture(ev: MotionEvent) {
        pointCount = ev.pointerCount
        hasDownTime = ev.eventTime - ev.downTime
        mGestureDetector.onTouchEvent(ev)
        mScaleGestureDetector.onTouchEvent(ev)
    }

    /**
     * Ends scrolling on the layout manager and, when the engine chain exists, on the draw view's
     * camera, before deciding whether the touch is ended.
     */
    private fun processEndAction(ev: MotionEvent) {
        layoutManager!!.onScrollEndNew()
        if (mDrawView != null && mDrawView!!.creationEngine != null
            && mDrawView!!.creationEngine.getCurveEngine() != null
        ) {
            mDrawView!!.creationEngine.getCurveEngine().getCamera().onScrollEnd()
        }

        // onTouchEnd runs for gestures that began outside the page, for non-stylus input, or after
        // a multi-touch cancel. A single stylus stroke inside the page skips it.
        if (downPos == -1 || !isStylusTool(ev)) {
            layoutManager!!.onTouchEnd()
            isCancelTouch = false
        }
        // isCancelTouch can still be set here only when the branch above was skipped, so
        // onTouchEnd runs at most once per event.
        if (isCancelTouch) {
            layoutManager!!.onTouchEnd()
            isCancelTouch = false
        }
    }

    /**
     * Rebuilds InkEntFileIOHelper's page table from mList and rewrites each page in place: width
     * becomes the window width, height and maxHeight become the height scaled by the same factor,
     * and maxWidth is raised to at least the window width. Example: 755x1156 at window width 2300
     * gives 1156*2300/755 = 3521.6, stored as 3521. Since width ends equal to the window width, a
     * second call with the same window keeps the sizes. Any maxHeight larger than the scaled
     * height is dropped.
     */
    private fun initEntPages() {
        InkEntFileIOHelper.clear()

        val tempScreenWidth = this.windowInfo.mWindowWidth
        Log.i(TAG, String.format("initEntPages: getWindowWidth[%d]", tempScreenWidth))
        var entMaxWidth = 0
        var entHeight = 0
        InkEntFileIOHelper.setScreenWidth(tempScreenWidth)

        var i = 0
        for (itemData in mList) {
            //计算alg传入的宽高
            if (itemData!!.unLimitToNormal && itemData.maxWidth > itemData.width) {
                val dimension = mContext.resources.getDimension(R.dimen.creation_paint_view_margin)
                if (itemData.width + 2 * dimension.toInt() >= tempScreenWidth) {
                    entMaxWidth = itemData.maxWidth
                } else {
                    entMaxWidth = itemData.maxWidth * tempScreenWidth / (itemData.width + 2 * dimension
                        .toInt())
                }
            } else {
                entMaxWidth = tempScreenWidth
            }
            val scaledHeight = (itemData.height * tempScreenWidth).toFloat() / itemData.width
            itemData.width = tempScreenWidth
            entHeight = scaledHeight.toInt()
            itemData.height = entHeight
            itemData.maxWidth = max(
                itemData.maxWidth.toDouble(),
                tempScreenWidth.toDouble()
            ).toInt()
            itemData.maxHeight = entHeight
            Log.i(
                TAG,
                "initEntPages: setPageSize w-h[$entMaxWidth, $scaledHeight]"
            )
            // Each page is registered under its list index with the ent width and the scaled
            // height.
            InkEntFileIOHelper.addPage(i, entMaxWidth, entHeight, itemData.isUnLimit)
            i++
        }
    }

    /**
     * Loads a document from an ent file. An empty path reports failure at once, and a missing file
     * creates a blank page in its parent directory through create. An existing file is parsed,
     * mList and mPageBean are replaced, the item view is created, and completion is reported from
     * a task posted to the item view.
     */
    fun load(filePath: String?, listener: PageLoadListener?) {
        mEntFilePath = filePath
        mLoadListener = listener

        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onLoadCompleted(false, false, "")
            }
            return
        }

        val entFile = File(filePath!!)
        if (!entFile.exists()) {
            val pageBean = PageBean()
            pageBean.path = entFile.parentFile!!.absolutePath
            // Fixed default width, height and orientation for a new blank document.
            pageBean.width = 755
            pageBean.height = 1156
            pageBean.orientation = 0

            //空文档创建调用这里
            create(pageBean, listener, false)
            return
        }

        // The adapter gets the ent file path here, whereas create passes it the document
        // directory.
        adapter!!.setEntFilePath(filePath)
        var entInfo: PageEntInfo? = null
        // Both format checks run; when the single-page check also passes, its result replaces the
        // multi-page one and hasEnt marks single-page mode. A read failure is only printed and
        // leaves entInfo as it was.
        if (PageEntTools.verifyFormat(filePath)) {
            try {
                entInfo = PageEntTools.readPageEnt(filePath, pageDataTempDir)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //单页模式 需要将ent文件内容读取到pageEntInfo中
        var hasEnt = false
        if (PageEntTools.verifySinglePageFormat(filePath)) {
            try {
                entInfo = PageEntTools.readSinglePageEnt(filePath, pageDataTempDir)
                hasEnt = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.d(TAG, "ww-- load singlepage")
        }
        // Without readable ent data the list and page bean stay untouched, but the item view is
        // still created and the listener is still called.
        if (entInfo != null) {
            val entHelper = PageEntHelper()
            mPageBean = entHelper.loadEnt(filePath, entInfo)
            mList.clear()
            // Single-page mode produces exactly one page, built with the background type the
            // listener supplies.
            if (hasEnt) {
                val galnoliaAdapterType = listener?.galnoliaSinglePageBgType
                Log.d(
                    TAG,
                    "canvasType: $galnoliaAdapterType"
                )
                mList.add(entHelper.getSinglePageItemData(entInfo, listener?.galnoliaSinglePageBgType))
            } else {
                val dataList: MutableList<PageItemData?>? = entHelper.getItemDataList(entInfo)
                if (dataList != null && dataList.size > 0) {
                    mList.addAll(dataList)
                }
            }
            if (mLoadListener != null) {
                mLoadListener!!.onPageCount(mList.size)
            }

            if (mList.isNotEmpty()) {
                // Unlimited mode follows the last page.
                isUnlimited = mList[mList.size - 1]!!.isUnLimit
            }

            if (mPageSizeListener != null) {
                mPageSizeListener!!.onPageSizeChanged(isUnlimited)
            }
        }

        val finalHasEnt = entInfo != null

        // Must run before the camera calls below, which dereference the created item view.
        this.createItemView()
        this.currentItemView!!.creationEngine.getCurveEngine().getCamera()
            .setRealtimeDrawRatio(windowInfo.mWindowWidth / 1000f)
        this.currentItemView!!.creationEngine.getCurveEngine().getCamera()
            .setScreenSize(mVisibleWidth, mVisibleHeight)
        // Deferred onto the item view's message queue, so the listener hears back only after this
        // call has returned.
        currentItemView!!.post {
            Log.d(TAG, "load: Complete:$finalHasEnt")
            if (this@PageInkPreModel.mList.isNotEmpty()) {
                // A PDF id on the first page switches the page system into PDF mode.
                if (this@PageInkPreModel.mList[0]!!.pdfId.isNotEmpty()) {
                    mDrawView?.creationEngine?.getCurveEngine()?.getPageSystem()?.setPdfMode(true)
                }
            }
            if (finalHasEnt) {
                this@PageInkPreModel.initLoadData()
                this@PageInkPreModel.mPageInkView.requestLayout()
            }
            if (this@PageInkPreModel.mLoadListener != null) {
                // Without a page bean the failure goes to the listener argument; otherwise the
                // stored listener gets whether ent data was read, whether the bean has a PDF path,
                // and the ent file path.
                if (this@PageInkPreModel.mPageBean == null) {
                    listener!!.onLoadCompleted(false, false, "")
                } else {
                    this@PageInkPreModel.mLoadListener!!.onLoadCompleted(
                        finalHasEnt,
                        !TextUtils.isEmpty(this@PageInkPreModel.mPageBean!!.pdfPath),
                        this@PageInkPreModel.mEntFilePath
                    )
                }
            }
        }
    }

    /**
     * The order matters: initEntPages normalises page sizes to the window width before bindView
     * sizes the item view from page 0 and before addSystemPages hands every page size to the page
     * system; PDF bitmaps are loaded last, against the final layout.
     */
    private fun initLoadData() {
        initEntPages()
        bindView()
        onPageChanged()
        addSystemPages()

        val activity = Utils.getActivity(mContext)
        if (activity != null) {
            layoutManager!!.initByWindowMode(activity.isInMultiWindowMode)
        }
        loadPdfBitmap(mList)
    }

    /**
     * Creates and attaches the item view only once; later calls keep the existing view.
     */
    fun createItemView() {
        Log.i(TAG, "createItemView")
        if (currentItemView == null) {
            currentItemView = adapter!!.onCreateItemView(mDrawView)
            if (currentItemView != null) {
                mPageInkView.addView(currentItemView as View)
            }
        }
    }

    /**
     * Does nothing unless the first page carries a PDF id. The loader is created once; its
     * per-page callback installs each bitmap as that page's background unless the page system
     * already has one, and onRemove releases the background of a dropped page. Each call then
     * gives the loader an index table around the current page and the directory dirPath/pdfId.
     */
    private fun loadPdfBitmap(newList: List<PageItemData?>?) {
        if (newList.isNullOrEmpty()) {
            return
        }
        val pdfId = newList[0]!!.pdfId
        if (pdfId.isEmpty()) {
            return
        }

        if (mImportPdfBitmap == null) {
            mImportPdfBitmap = ImportPdfBitmap()
            mImportPdfBitmap!!.setLoadListener(object : PDFLoadingListener {
                override fun onLoaded(pageIndex: Int) {
                    val pageSystem =
                        mDrawView?.creationEngine?.getCurveEngine()?.getPageSystem()
                    if (pageSystem?.pageHasBgImage(pageIndex) == true) {
                        Log.d(TAG, "onLoaded: pageHasBgImage:$pageIndex")
                        return
                    }
                    val bitmap = mImportPdfBitmap!!.getBitmap(pageIndex)
                    if (bitmap != null) {
                        Log.d(
                            TAG, String.format(
                                "onLoaded :%d %d %d",
                                pageIndex,
                                bitmap.width,
                                bitmap.height
                            )
                        )
                        pageSystem?.setPageBgImage(pageIndex, bitmap, false)
                    }
                }

                override fun onLoaded() {
                }

                override fun onFinish() {
                    Log.d(TAG, "onFinish")
                }

                override fun onRemove(pageIndex: Int) {
                    Log.d(TAG, "onRemove:$pageIndex")
                    if (pageIndex != -1) {
                        val pageSystem =
                            mDrawView?.creationEngine?.getCurveEngine()?.getPageSystem()
                        pageSystem?.releasePageBgImage(pageIndex)
                    }
                }

            })
        }

        val pageIndexMap = this.getPageIndexTable(newList)
        var dirPath = dirPath
        dirPath += File.separator + newList[0]!!.pdfId
        mImportPdfBitmap!!.setVisibleRect(mVisibleWidth)
        mImportPdfBitmap!!.setData(dirPath, pageIndexMap)
    }

    /**
     * Builds an ordered map from page index to PDF page index for the current page and up to four
     * neighbours on each side, nearest first. Example: current 10 of 30 pages gives keys 10, 9,
     * 11, 8, 12, 7, 13, 6, 14. On the first jump the remembered target replaces currentPosition
     * once, the first-jump flag is cleared, and page 0 is added as well if it is not already
     * present.
     */
    private fun getPageIndexTable(newList: List<PageItemData?>): LinkedHashMap<Int, Int> {
        var currentPosition = currentPosition
        var isFirstJump = false
        if (mIsFirstjump && mFirstJumpPosition != -1) { //第一次跳转页面
            currentPosition = mFirstJumpPosition
            mIsFirstjump = false
            isFirstJump = true
        }
        Log.d(
            TAG, String.format(
                "getPageIndexTable: %d %d %d %b",
                this.currentPosition,
                mFirstJumpPosition,
                currentPosition,
                mIsFirstjump
            )
        )
        val pageIndexMap = LinkedHashMap<Int, Int>()
        if (currentPosition in 0..<newList.size) {
            val pageIndex = newList[currentPosition]!!.pageIndex
            val pdfPageIndex = newList[currentPosition]!!.pdfIndex
            pageIndexMap[pageIndex] = pdfPageIndex
        }
        // False only when the first-jump flag is still set with no recorded target and the
        // position is 0; in that case only the current page is loaded.
        if (currentPosition != 0 || !mIsFirstjump) {
            var p = currentPosition - 1
            var n = currentPosition + 1
            for (i in 1..<5) {
                if (p >= 0) {
                    val pageIndex = newList[p]!!.pageIndex
                    val pdfPageIndex = newList[p]!!.pdfIndex
                    pageIndexMap[pageIndex] = pdfPageIndex
                }
                if (n < newList.size) {
                    val pageIndex = newList[n]!!.pageIndex
                    val pdfPageIndex = newList[n]!!.pdfIndex
                    pageIndexMap[pageIndex] = pdfPageIndex
                }
                p--
                n++
            }
            if (isFirstJump && !newList.isEmpty()) {
                // 添加第一页
                val pageIndex = newList[0]!!.pageIndex
                val pdfPageIndex = newList[0]!!.pdfIndex
                if (!pageIndexMap.containsKey(pageIndex)) {
                    pageIndexMap[pageIndex] = pdfPageIndex
                }
            }
        }
        return pageIndexMap
    }

    /**
     * Starts a new document in the page bean's directory. The bean and the unlimited flag are
     * stored and the size listener is told before validation, so a rejected bean (no path, zero
     * width or zero height) still replaces mPageBean. A PDF path is copied into the directory and
     * imported; otherwise, or when the copy yields no path, initData builds the first blank page
     * on a posted task.
     */
    fun create(pageBean: PageBean, listener: PageLoadListener?, isUnLimit: Boolean) {
        mPageBean = pageBean
        this.isUnlimited = isUnLimit

        if (mPageSizeListener != null) {
            mPageSizeListener!!.onPageSizeChanged(this.isUnlimited)
        }

        if (mPageBean == null || TextUtils.isEmpty(mPageBean!!.path) || mPageBean!!.width == 0 || mPageBean!!.height == 0) {
            if (listener != null) {
                listener.onLoadCompleted(false, false, "")
            }
            return
        }
        mLoadListener = listener

        // The ent file always gets this fixed name inside the document directory.
        mEntFilePath = mPageBean!!.path + File.separator + "multi_page_ent.ent"
        adapter!!.setEntFilePath(mPageBean!!.path)

        if (!TextUtils.isEmpty(pageBean.pdfPath)) {
            val tempPdfFilePath: String? =
                FileUtil.copyPdfFileToMultiDir(pageBean.pdfPath, mPageBean!!.path)
            if (!TextUtils.isEmpty(tempPdfFilePath)) {
                this.parsePdfFile(tempPdfFilePath, pageBean.pdfPassword, mLoadListener)
                return
            }
        }

        CreationPageSDK.with(mContext).post { this@PageInkPreModel.initData(mEntFilePath) }
    }

    /**
     * Maps the stored grid code to a background style: 1 gives horizontal lines, 3 a grid and 4
     * dots, and any other code none.
     */
    private fun getBgStyle(bgGrid: Int): PreBgSystem.EBgStyle {
        return when (bgGrid) {
            1 -> PreBgSystem.EBgStyle.HorizontalLine
            3 -> PreBgSystem.EBgStyle.Grid
            4 -> PreBgSystem.EBgStyle.Dot
            else -> PreBgSystem.EBgStyle.None
        }
    }

    /**
     * Replaces the page system's page list with one entry per page, each carrying size, max size,
     * background colour, grid style and background image path; skipped in unlimited mode or for an
     * empty list.
     */
    private fun addSystemPages() {
        if (isUnlimited) {
            return
        }
        if (mList.isEmpty()) {
            Log.i(TAG, "addSystemPages list isEmpty")
            return
        }
        Log.i(TAG, "addSystemPages")
        val tempList = ArrayList<PrePageSystem.PageInfo>()
        for (itemData in mList) {
            val canvasBgColor = Color(itemData!!.bgColor)
            val tempInfo = PrePageSystem.PageInfo(
                itemData.width,
                itemData.height,
                itemData.maxWidth,
                itemData.maxHeight, canvasBgColor
            )
            tempInfo.setBgStyle(this.getBgStyle(itemData.bgGrid))
            tempInfo.setBgImagePath(this.getBgImagePath(itemData))
            tempList.add(tempInfo)
        }
        mDrawView!!.creationEngine.getCurveEngine().getPageSystem().setAllPageInfo(tempList)
    }

    /**
     * Appends one page to the page system. Pages converted from unlimited keep their own size
     * inside the max area, and other pages fill the max area. A page without a resolvable
     * background image falls back to the page bean's image only when isInit is true, which only
     * initData passes.
     */
    private fun addSystemPage(itemData: PageItemData, isInit: Boolean) {
        if (isUnlimited) {
            return
        }
        Log.i(TAG, "addSystemPage")
        val canvasBgColor = Color(itemData.bgColor)
        val info: PrePageSystem.PageInfo
        if (isUnLimitToNormal) {
            info = PrePageSystem.PageInfo(
                itemData.width,
                itemData.height,
                itemData.maxWidth,
                itemData.maxHeight,
                canvasBgColor
            )
        } else {
            info = PrePageSystem.PageInfo(
                itemData.maxWidth,
                itemData.maxHeight,
                itemData.maxWidth,
                itemData.maxHeight,
                canvasBgColor
            )
        }

        val bgImagePath = this.getBgImagePath(itemData)
        if (bgImagePath != null) {
            info.setBgImagePath(bgImagePath)
        } else {
            if (isInit) {
                info.setBgImagePath(getBgImagePath(mPageBean!!.bgImage))
            }
        }

        info.setBgStyle(this.getBgStyle(itemData.bgGrid))
        mDrawView!!.creationEngine.getCurveEngine().getPageSystem().addPage(info)
    }

    /**
     * This setter and setPageBGStyle do nothing in unlimited mode and need the draw view's engine.
     */
    private fun setPageBGColor(pageIndex: Int, bgColor: Int) {
        if (isUnlimited) {
            return
        }
        val canvasBgColor = Color(bgColor)
        mDrawView!!.creationEngine.getCurveEngine().getPageSystem()
            .setPageBGColor(pageIndex, canvasBgColor)
    }

    private fun setPageBGStyle(pageIndex: Int, bgStyle: Int) {
        if (isUnlimited) {
            return
        }
        mDrawView!!.creationEngine.getCurveEngine().getPageSystem()
            .setPageBGStyle(pageIndex, getBgStyle(bgStyle))
    }

    /**
     * Builds the first page of a new document from mPageBean: orientation 0 keeps width and
     * height, any other value swaps them. The page is appended, sized by initEntPages and
     * registered with the page system as the initial page, and the load listener then gets success
     * with the given path.
     */
    fun initData(entFilePath: String?) {
        mPageBean!!.createTime = System.currentTimeMillis()
        val pageWidth = mPageBean!!.width
        val pageHeight = mPageBean!!.height

        val bgGridConfig = BgGridConfiguration()
        // guid is the previous last index as text, "-1" for an empty list; j is the current time
        // truncated to Int.
        val guid = "" + (mList.size - 1)
        val orientation = mPageBean!!.orientation
        val itemViewWidth = if (mPageBean!!.orientation == 0.toShort()) pageWidth else pageHeight
        val itemViewHeight = if (mPageBean!!.orientation == 0.toShort()) pageHeight else pageWidth
        val j = System.currentTimeMillis().toInt()
        val cover = ""
        val itemData = PageItemData(
            bgGridConfig,
            "",
            guid,
            0,
            "",
            0,
            orientation.toInt(),
            -1,
            itemViewWidth,
            itemViewHeight,
            j,
            cover
        )

        if (isUnlimited) {
            itemData.isFixSize = true
            itemData.fixWidth = UIUtils.getRealWidth(mContext).toFloat()
        }
        // For a background image or PDF, the max size follows the window width and the page's
        // aspect ratio. Example: 755x1156 at window width 2300 gives ratio 1.531 and maxHeight
        // 3521.
        if (!TextUtils.isEmpty(mPageBean!!.pdfPath) || !TextUtils.isEmpty(
                mPageBean!!.bgImage
            )
        ) { //支持背景图片
            itemData.isFixSize = true
            itemData.fixWidth = UIUtils.getRealWidth(mContext).toFloat()
            itemData.useNewSize = true
            val tempRatio = pageHeight * 1f / pageWidth
            itemData.maxWidth = windowInfo.mWindowWidth
            itemData.maxHeight = (windowInfo.mWindowWidth * tempRatio).toInt()
            Log.d(
                TAG,
                String.format(
                    "initData %d %d %d %d %f",
                    pageWidth,
                    pageHeight,
                    itemData.maxWidth,
                    itemData.maxHeight,
                    tempRatio
                )
            )
        }
        mList.add(itemData)
        // pageIndex is the list index just used.
        itemData.pageIndex = mList.size - 1
        onPageChanged()

        // initEntPages rescales this page's width and height to the window width before
        // addSystemPage registers it.
        initEntPages()
        addSystemPage(itemData, true)

        val activity = Utils.getActivity(mContext)
        if (activity != null) {
            layoutManager!!.initByWindowMode(activity.isInMultiWindowMode)
        }

        if (mLoadListener != null) {
            mLoadListener!!.onLoadCompleted(
                true,
                !TextUtils.isEmpty(mPageBean!!.pdfPath),
                entFilePath
            )
        }
        mPageInkView.requestLayout()
        if (mStateListener != null) {
            mStateListener!!.onContentChanged(-1)
        }
    }

    /**
     * Resolves which page a touch at (x, y) hits. downPos is reset to -1 first, and a touch above
     * or below the item view's layout returns there. Otherwise currentPosition becomes the page
     * under the point, downPos follows it only when the point is inside the layout, visible pages
     * and PDF bitmaps are reloaded, and the engine gets the total save-point count of all pages.
     */
    fun updateCurrentViewItem(x: Float, y: Float) {
        downPos = -1

        //获取View更新
        if (currentItemView == null) {
            Log.e(TAG, "updateCurrentViewItem currentItemView is null")
            return
        }
        val rectF = RectF(currentItemView!!.layout)
        if ((y < rectF.top) || (y > rectF.bottom)) {
            Log.e(TAG, "updateCurrentViewItem invalid touch point")
            return
        }

        // Any global ruler operator is cleared on each page pick.
        currentItemView!!.creationEngine.setGlobalRulerOperator(null)
        currentPosition =
            currentItemView!!.creationEngine.getCurveEngine().pageSystem.getPageIndexByScreenSpacePoint(
                PointF(x, y)
            )

        if (rectF.contains(x, y)) {
            downPos = currentPosition
        }
        // 显示当前Item
        bindItemData()

        loadPdfBitmap(mList)

        mPageInkView.requestLayout()

        val totalPoint = pageTotalSavePoint
        currentItemView!!.creationEngine.getDataAccess()
            .setExtraTotalPoint(totalPoint)

        if (mStateView == null) {
            return
        }
        updateStateView(currentPosition)
    }

    /**
     * 1 until the layout manager exists.
     */
    val scale: Float
        get() {
            val manager = layoutManager
            if (manager != null) {
                return manager.scale
            }
            return 1f
        }

    /**
     * The layout manager's factor scale, or 1 without it.
     */
    val factoryScale: Float
        get() {
            val manager = layoutManager
            return manager?.factorScale ?: 1f
        }

    /**
     * Sum over all pages; an empty list gives 0.
     */
    val pageTotalSavePoint: Long
        get() {
            var total: Long = 0
            for (itemData in mList) {
                total += itemData!!.curvTotalSavePoint
            }
            return total
        }

    /**
     * Appends a page sized like lastData. The constructor's orientation-based size is replaced by
     * lastData's width and height, then maxWidth and maxHeight are set by unit: millimetres are
     * converted to pixels, pixels are copied, and unit 0 is copied for fixed pages or else scaled
     * to the window width by lastData's max aspect ratio. The page is marked as added and
     * registered with the page system, and the page-size undo step is removed when this makes
     * exactly two pages.
     */
    fun addPage(lastData: PageItemData) {
        if (currentItemView == null) {
            Log.e(TAG, "addPage currentItemView is null")
            return
        }
        val bgGridConfig = BgGridConfiguration()
        val guid = "" + (mList.size - 1)
        val itemData = PageItemData(
            bgGridConfig,
            "",
            guid,
            -1,
            "",
            0,
            this.orientation,
            -1,
            if (this.orientation == 0) lastData.width else lastData.height,
            if (this.orientation == 0) lastData.height else lastData.width,
            System.currentTimeMillis().toInt(),
            ""
        )
        itemData.sizeUnit = lastData.sizeUnit
        itemData.width = lastData.width
        itemData.height = lastData.height
        itemData.pageSizeType = lastData.pageSizeType

        if (lastData.sizeUnit == 2) {
            itemData.maxWidth = UIUtils.mm2px(mContext, lastData.width.toFloat()).toInt()
            itemData.maxHeight = UIUtils.mm2px(mContext, lastData.height.toFloat()).toInt()
        } else if (lastData.sizeUnit == 1) {
            itemData.maxWidth = lastData.width
            itemData.maxHeight = lastData.height
        } else {
            if (lastData.isFixSize) {
                itemData.maxWidth = lastData.width
                itemData.maxHeight = lastData.height
                // A fixed page with a background image or PDF passes its max size on as both the
                // size and the max size.
                if (!TextUtils.isEmpty(lastData.bgImage) || !TextUtils.isEmpty(
                        lastData.pdfId
                    )
                ) {
                    itemData.width = lastData.maxWidth
                    itemData.height = lastData.maxHeight
                    itemData.maxWidth = lastData.maxWidth
                    itemData.maxHeight = lastData.maxHeight
                }
            } else {
                // Example: a last max size of 1000x1500 at window width 2300 gives ratio 1.5 and a
                // new maxHeight of 3450.
                val tempRatio = lastData.maxHeight * 1f / lastData.maxWidth
                itemData.maxWidth = windowInfo.mWindowWidth
                itemData.maxHeight = (windowInfo.mWindowWidth * tempRatio).toInt()
            }
        }
        itemData.isAdd = true
        // The fixed-size flag, fixWidth and useNewSize carry over from any page that is fixed or
        // uses a unit other than 0.
        if (lastData.sizeUnit != 0 || lastData.isFixSize) {
            itemData.isFixSize = true
            itemData.fixWidth = lastData.fixWidth
            itemData.useNewSize = true
        }
        mList.add(itemData)
        itemData.pageIndex = mList.size - 1
        onPageChanged()
        addSystemPage(itemData, false)

        removePageChangeStep(true)
    }

    /**
     * With isUnlimitedOnly true the step manager is asked only when there are exactly two pages;
     * with false it is asked on every call that has an item view.
     */
    fun removePageChangeStep(isUnlimitedOnly: Boolean) {
        Log.d(TAG, "removePageChangeStep PageCount " + this.pageCount)
        if ((!isUnlimitedOnly || pageCount == 2) && currentItemView != null) {
            val stepManager = currentItemView!!.creationEngine.stepManager
            if (stepManager != null) {
                stepManager.removeChangePageSizeStep(isUnlimitedOnly)
            }
            Log.d(TAG, "removePageChangeStep clearStep")
        }
    }

    /**
     * Empty flags are refreshed and sizes rescaled on the calling thread, as page and size changes
     * do, and the executor saves a copy of the page list.
     */
    fun saveEntFile(saveListener: PageSaveListener?) {
        // Without a page bean or directory, the listener gets an immediate failure and nothing is
        // written.
        if (mPageBean == null || TextUtils.isEmpty(mPageBean!!.path)) {
            if (saveListener != null) {
                saveListener.onDataSaved(false, null, false)
            }
            return
        }

        val helper = PagePreEntHelper()
        this.updateContentEmpty()
        this.initEntPages()
        // A shallow copy: later adds or removals on mList do not reach the background save, but
        // the page objects are shared.
        val list = ArrayList(this.mList)
        CreationPageSDK.sExecutorService.execute {
            // 保存文件
            helper.saveEnt(list, currentItemView, mPageBean, saveListener)
            // Runs on the executor thread after saveEnt has returned.
            this@PageInkPreModel.onPreviewChanged()
        }
    }

    val itemRectF: RectF
        get() {
            // Empty rect when there is no current position or no item view.
            if (invalidPosition()) {
                return RectF()
            }
            return currentItemView!!.layout
        }

    /**
     * Scrolls the content so the text cursor stays above the keyboard. Small multi-window mode
     * works out a one-off shift from the app height and uses fenestraRunnable with a 300 ms delay;
     * the other cases compare the cursor plus keyboard against the visible height and use
     * fullScreenRunnable with 20 ms.
     */
    fun scrollOnKeyBoardHeightChanged(activity: Activity?, keyBoardHeight: Int, isPut: Boolean) {
        if (currentItemView == null) {
            return
        }
        val reference = WeakReference(activity)
        val refActivity = reference.get() ?: return
        if (UIUtils.isInMultiWindowMode(refActivity)) {
            if (UIUtils.isSmallWindowMode(refActivity)) {
                // Shifts only on the first show: the cursor y, with the item top clamped at 0, is
                // capped at the item bottom, and the shift is how far cursor plus keyboard passes
                // the app height, rounded up. Example: cursor 1500, keyboard 800 and app height
                // 2000 give 300.
                if (isPut && totalScrollDy == 0) {
                    mCursorHeight = min(
                        currentItemView!!.cursorHeight.toDouble()
                                + max(currentItemView!!.layout.top.toDouble(), 0.0),
                        itemRectF.bottom.toDouble()
                    ).toFloat()
                    val cursorBottom = mCursorHeight + keyBoardHeight
                    totalScrollDy =
                        ceil((cursorBottom - UIUtils.getAppHeight(refActivity.window)).toDouble()).toInt()
                    scrollByKeyboard(fenestraRunnable, 300L)
                    return
                }
                // On hide, an applied positive shift is undone by moving to state 3 and letting
                // the runnable scroll back.
                if (!isPut && mKeyBoardState == 2 && totalScrollDy > 0) {
                    mKeyBoardState = 3
                    mCursorHeight = 0f
                    scrollByKeyboard(fenestraRunnable, 300L)
                }
                return
            }
            if (mKeyBoardState == 1) {
                mCursorHeight = (currentItemView!!.cursorHeight.toDouble()
                        + max(currentItemView!!.layout.top.toDouble(), 0.0)).toFloat()
            }
            // The shift needed is how far cursor plus keyboard passes the visible height, but
            // never more than the keyboard height; zero or a negative value means the cursor is
            // already visible.
            val scrollDy = min(
                (mCursorHeight + keyBoardHeight - mVisibleHeight).toDouble(),
                keyBoardHeight.toDouble()
            ).toInt()
            if (scrollDy != 0 && scrollDy >= totalScrollDy && mKeyBoardState == 1) {
                totalScrollDy = scrollDy
                scrollByKeyboard(fullScreenRunnable, 20L)
            } else {
                if (scrollDy >= totalScrollDy || totalScrollDy == 0 || mKeyBoardState != 2) {
                    return
                }
                mKeyBoardState = 3
                mCursorHeight = 0f
                scrollByKeyboard(fullScreenRunnable, 20L)
            }
        }
        // The cursor is sampled again only while no shift is applied and the keyboard height is 0.
        if (mKeyBoardState == 1 && keyBoardHeight == 0) {
            mCursorHeight = (currentItemView!!.cursorHeight.toDouble()
                    + max(currentItemView!!.layout.top.toDouble(), 0.0)).toFloat()
        }
        // Caps the cursor at the item's height.
        mCursorHeight = min(itemRectF.height().toDouble(), mCursorHeight.toDouble()).toFloat()
        val scrollDy = min(
            (mCursorHeight + keyBoardHeight - mVisibleHeight).toDouble(),
            keyBoardHeight.toDouble()
        ).toInt()
        // Example: cursor 1500, keyboard 800 and visible height 2000 give scrollDy min(300, 800) =
        // 300, which becomes totalScrollDy; when the keyboard closes, scrollDy drops to min(-500,
        // 0) = -500, below 300, so in state 2 the shift is undone.
        if (scrollDy != 0 && scrollDy >= totalScrollDy && mKeyBoardState == 1) {
            totalScrollDy = scrollDy
            scrollByKeyboard(fullScreenRunnable, 20L)
            return
        }
        if (scrollDy < totalScrollDy && totalScrollDy != 0 && mKeyBoardState == 2) {
            mKeyBoardState = 3
            mCursorHeight = 0f
            scrollByKeyboard(fullScreenRunnable, 20L)
        }
    }

    /**
     * Cancels any pending post of the same runnable first, so rapid height changes leave only the
     * latest one to run after the delay.
     */
    fun scrollByKeyboard(runnable: Runnable, delay: Long) {
        CreationPageSDK.sHandler.removeCallbacks(runnable)
        CreationPageSDK.sHandler.postDelayed(runnable, delay)
    }

    /**
     * Builds a preview record for every page, joining the document directory with the page's
     * bgImage name; needs mPageBean set whenever the list is not empty.
     */
    private fun onPreviewChanged() {
        for (i in mList.indices) {
            val itemData = mList[i]
            val preViewData = PagePreviewData(
                itemData!!.pdfId,
                itemData.bgConfig,
                itemData.bookmark,
                itemData.bgImageMode,
                mPageBean!!.path + File.separator + itemData.bgImage,
                itemData.bgColor,
                itemData.viewId,
                itemData.covePath,
                itemData.bgGrid
            )
        }
    }

    /**
     * Each programmatic scroll is closed at once with onScrollEnd; the Float overload below does
     * the same.
     */
    fun scrollBy(offX: Int, offY: Int) {
        layoutManager!!.scrollBy(offX, offY)
        layoutManager!!.onScrollEnd()
    }

    fun scrollBy(offX: Float, offY: Float) {
        layoutManager!!.scrollBy(offX, offY)
        layoutManager!!.onScrollEnd()
    }

    /**
     * Releases the SDK token and handler, both PDF bitmap loaders, the item view, every page and
     * the adapter, deletes the temporary page directory, and clears the search text and rects. The
     * first-jump state and the listeners are reset last.
     */
    fun destroy() {
        CreationPageSDK.removeToken(mContext)
        CreationPageSDK.clearHandler(CreationPageSDK.getToken(mContext))

        mImportPdfBitmap?.release()
        mImportPdfBitmap = null
        mExportPdfBitmap?.release()
        mExportPdfBitmap = null

        currentItemView?.release()
        currentItemView = null
        for (itemData in mList) {
            itemData!!.release()
        }
        adapter!!.release()
        FileUtil.deleteDir(File(pageDataTempDir))
        searchWrapper.searchRectMap = null
        searchWrapper.searchText = null

        mIsFirstjump = true
        mFirstJumpPosition = -1
        mLoadListener = null
        preViewClickListener = null
    }

    /**
     * Passes the position, page count, layout factor scale and the layout manager's x and y
     * location to the state view.
     */
    fun updateStateView(currentPosition: Int) {
        if (mStateView == null) {
            return
        }
        val location: FloatArray = layoutManager!!.location
        mStateView!!.update(
            currentPosition,
            pageCount,
            layoutManager!!.factorScale,
            location[0],
            location[1]
        )
    }

    fun setStateView(stateView: PageStateView?) {
        mStateView = stateView
    }

    /**
     * Applies a new paper size to one page; pages with a PDF or background image, and out-of-range
     * positions, are ignored. Switching to unlimited, or back from it, takes its own path and
     * recentres the camera. Otherwise changedPageSizeConfig resizes the page, content on later
     * pages is shifted by the size change, and the page system is updated.
     */
    fun setPageSizeConfig(pageSizeConfig: PageSizeConfig, isFromCancel: Boolean) {
        Log.d(TAG, "setPageSizeConfig   " + pageSizeConfig + "; isFromCancel " + isFromCancel)
        if (!canChangeSizeConfig(pageSizeConfig.position)) {
            return
        }
        if (pageSizeConfig.isUnLimit) {
            normalToUnLimit(pageSizeConfig)
            mDrawView!!.creationEngine.getCurveEngine().getCamera().resetViewPortCenter()
            return
        } else if (isUnlimited) {
            unLimitToNormal(pageSizeConfig, isFromCancel)
            mDrawView!!.creationEngine.getCurveEngine().getCamera().resetViewPortCenter()
            return
        }
        val position = pageSizeConfig.position
        val itemData = mList[position]!!
        val oldWidth = itemData.maxWidth
        val oldHeight = itemData.maxHeight
        this.changedPageSizeConfig(pageSizeConfig, isFromCancel)

        // xMoved is the max-width shrink and yMoved the max-height growth. Example: max 2300x3521
        // becoming 2600x4000 gives xMoved -300 and yMoved 479.
        val xMoved = oldWidth - itemData.maxWidth
        val yMoved = itemData.maxHeight - oldHeight
        onPageChanged()
        // The page-size callback is posted, so it runs after the moves and the page-system resize
        // below.
        CreationPageSDK.with(mContext).post { this@PageInkPreModel.onPageSizeChanged(position) }

        mPageBean!!.width = pageSizeConfig.width
        mPageBean!!.height = pageSizeConfig.height
        mPageBean!!.orientation = pageSizeConfig.orientation.toShort()
        mPageBean!!.sizeType = pageSizeConfig.type

        val tempItem = mList[position]!!
        // Spans and curves after the page move by the same offsets before the page system learns
        // the new size.
        currentItemView!!.moveAllSpanAfterPage(position, xMoved, yMoved)
        mDrawView!!.creationEngine.moveAllCurveAfterPage(position, xMoved, yMoved)
        mDrawView!!.creationEngine.getCurveEngine().getPageSystem().setPageSize(
            position,
            tempItem
                .width,
            tempItem.height,
            tempItem.maxWidth,
            tempItem.maxHeight
        )

        // When the camera reports that it must scroll back to the bottom, the view jumps to the
        // last page with animation.
        if (mDrawView!!.creationEngine.getCurveEngine().getCamera().isNeedToScrollBackToBottom) {
            jumpPage(pageCount - 1, true)
        }

        if (mPageSizeListener != null) {
            mPageSizeListener!!.onPageSizeChanged(isUnlimited)
        }
    }

    /**
     * Turns the page at the config position into an infinite canvas. A page that had come from
     * unlimited first moves its spans and curves by the negated unlimited bound offsets. Its
     * fixWidth becomes the canvas draw width if it was fixed, else the visible width; the view
     * switches to fixed span layout and unlimited mode, tiles are cleared, and the engine enters
     * Infinite mode with a forced redraw.
     */
    fun normalToUnLimit(config: PageSizeConfig) {
        isUnlimited = true
        // isUnlimited is already true, so the window width is recomputed as the plain visible
        // width.
        windowInfo.onSizeChanged(mVisibleWidth, mVisibleHeight)
        currentItemView!!.creationEngine.getCanvasOperator().resetInfiniteCanvas()

        val itemData = mList[config.position]!!
        if (itemData.unLimitToNormal) {
            val xyArray = layoutManager!!.unLimitBound
            currentItemView!!.moveAllSpan(-1f * xyArray[0].toFloat(), -1f * xyArray[1].toFloat())
            currentItemView!!.moveAllCurve(-1f * xyArray[0].toFloat(), -1f * xyArray[1].toFloat())
        }
        itemData.unLimitToNormal = false
        itemData.isUnLimit = true
        if (itemData.isFixSize) {
            itemData.fixWidth =
                currentItemView!!.creationEngine.getCanvasOperator().getCanvasDrawWidth().toFloat()
        } else {
            itemData.fixWidth =
                currentItemView!!.creationEngine.getCanvasOperator().visibleWidth.toFloat()
        }
        itemData.isFixSize = true
        itemData.pageSizeType = config.pageType
        currentItemView!!.setSpannedLayoutFixMode(true)
        currentItemView!!.setSpannedLayoutFixWidth(itemData.fixWidth.toInt())
        currentItemView!!.setSpanVisibleSize(itemData.fixWidth.toInt(), mVisibleHeight)
        currentItemView!!.setUnLimit(true)
        currentItemView!!.isUnLimitToNormal = false
        currentItemView!!.setSearchRectList(true, 0)

        currentItemView!!.creationEngine.getCurveEngine().getCurveSystem().clearAllTiles()
        onPageChanged()

        currentItemView!!.creationEngine.getCurveEngine()
            .setPageMode(PreMiCurveEngine.EPageMode.Infinite)
        currentItemView!!.creationEngine.getCurveEngine().getBgSystem().markDirty()
        currentItemView!!.creationEngine.getCurveEngine()
            .requestMultiBufferRender(PreMiCurveEngine.ERefreshReason.Force)
        if (mPageSizeListener != null) {
            mPageSizeListener!!.onPageSizeChanged(isUnlimited)
        }
    }

    /**
     * Returns an infinite canvas to a page size. Cancelling a non-fixed config that did not come
     * from unlimited scrolls to the origin; otherwise the view scrolls to the layout manager's
     * centre point, and spans and curves move by the first two bound values. The max size comes
     * from the bound: maxWidth is bound[0] - bound[2] and maxHeight is bound[1] - bound[3].
     * Example: bound [1200, 1800, -1100, -1700] gives 2300x3500.
     */
    fun unLimitToNormal(config: PageSizeConfig, isFromCancel: Boolean) {
        isUnLimitToNormal = true
        // isUnlimited is still true here, so the window width becomes the plain visible width.
        windowInfo.onSizeChanged(mVisibleWidth, mVisibleHeight)
        val faultTolerantArray = layoutManager!!.centerPoint
        val oldPoints = layoutManager!!.unLimitBound

        if (!config.isUnLimitToNormal && isFromCancel && !config.isFixSize) {
            layoutManager!!.scrollTo(0f, 0f)
        } else {
            layoutManager!!.scrollTo(
                faultTolerantArray[0].toFloat(),
                faultTolerantArray[1].toFloat()
            )
            currentItemView!!.moveAllSpan(oldPoints[0].toFloat(), oldPoints[1].toFloat())
            currentItemView!!.moveAllCurve(oldPoints[0].toFloat(), oldPoints[1].toFloat())
        }

        currentItemView!!.creationEngine.getCanvasOperator().resetInfiniteCanvas()
        val itemData = mList[config.position]!!
        itemData.orientation = config.orientation
        if (config.type == 0) {
            itemData.width = if (config.orientation == 0) config.width else config.height
            itemData.height = if (config.orientation == 0) config.height else config.width
        } else {
            itemData.width = config.width
            itemData.height = config.height
        }
        itemData.isUnLimit = false
        itemData.unLimitToNormal = true
        itemData.pageSizeType = config.pageType
        itemData.maxHeight = oldPoints[1] - oldPoints[3]
        itemData.maxWidth = oldPoints[0] - oldPoints[2]
        itemData.sizeUnit = config.type
        itemData.useNewSize = true
        itemData.isFixSize = true
        itemData.fixWidth =
            currentItemView!!.creationEngine.getCanvasOperator().getCanvasDrawWidth().toFloat()

        // Cancelling a non-fixed change restores the flags and max size carried in the config
        // instead.
        if (isFromCancel && !config.isFixSize) {
            itemData.isUnLimit = false
            itemData.unLimitToNormal = config.isUnLimitToNormal
            itemData.pageSizeType = config.pageType
            itemData.maxHeight = config.maxHeight
            itemData.maxWidth = config.maxWidth
            itemData.sizeUnit = config.type
            itemData.isFixSize = config.isFixSize
            if (!itemData.unLimitToNormal) {
                currentItemView!!.isUnLimitToNormal = false
                currentItemView!!.setUnLimit(false)
            }
        }
        this.isUnlimited = false
        var canvasWidth = 0
        var canvasHeight = 0
        // Unit 0 scales the height to the window width and writes it back into the page, except
        // when cancelling a non-fixed config; unit 2 converts millimetres to pixels.
        when (config.type) {
            0 -> {
                canvasHeight = itemData.height * windowInfo.mWindowWidth / itemData.width
                canvasWidth = windowInfo.mWindowWidth
                if (!isFromCancel || config.isFixSize) {
                    itemData.height = canvasHeight
                    itemData.width = canvasWidth
                }
            }

            1 -> {
                canvasWidth = itemData.width
                canvasHeight = itemData.height
            }

            2 -> {
                canvasWidth = UIUtils.mm2px(mContext, itemData.width.toFloat()).toInt()
                canvasHeight = UIUtils.mm2px(mContext, itemData.height.toFloat()).toInt()
            }
        }
        // For configs that are not unlimited, the max size drops to the canvas size and the span
        // layout returns to the visible size.
        if (!config.isUnLimit) {
            itemData.maxWidth = canvasWidth
            itemData.maxHeight = canvasHeight
            currentItemView!!.creationEngine.getCanvasOperator()
                .setCanvasDrawWidth(windowInfo.mWindowWidth)
            currentItemView!!.setSpannedLayoutFixMode(false)
            currentItemView!!.setSpanVisibleSize(mVisibleWidth, mVisibleHeight)
        }

        currentItemView!!.isUnLimitToNormal = true
        currentItemView!!.setBottomShieldHeight(0f)
        currentItemView!!.setShieldWidth((itemData.maxWidth - canvasWidth) / 2)
        currentItemView!!.setSearchRectList(true, 0)
        layoutManager!!.setContentWidth(
            max(
                mVisibleWidth.toDouble(),
                layoutManager!!.standardWidth.toDouble()
            ).toFloat()
        )
        currentItemView!!.creationEngine.getCurveEngine().getCurveSystem().clearAllTiles()
        onPageChanged()
        // An existing page-system page is resized in place, with its grid and colour applied
        // again; when there is no page yet, it is added.
        if (mDrawView!!.creationEngine.getCurveEngine().getPageSystem().getPageCount() > 0) {
            currentItemView!!.creationEngine.getCurveEngine()
                .setPageMode(PreMiCurveEngine.EPageMode.Paginated2)

            mDrawView!!.creationEngine.getCurveEngine().getPageSystem().setPageSize(
                0,
                itemData.width, itemData.height, itemData.maxWidth, itemData
                    .maxHeight
            )
            setPageBGStyle(0, itemData.bgGrid)
            setPageBGColor(0, itemData.bgColor)
        } else {
            addSystemPage(itemData, false)
        }

        if (mPageSizeListener != null) {
            mPageSizeListener!!.onPageSizeChanged(isUnlimited)
        }
    }

    /**
     * Resizes the page at the config position for a normal size change. Unit 0 sizes are set by
     * orientation and scaled to the window width, while units 1 and 2 become fixed size. maxWidth
     * only grows, except when undoing through a cancel, which brings back the config's saved max
     * size and fixed flags. The item view is then reconfigured, content is recentred on width
     * changes, and this page and all later pages are marked modified.
     */
    private fun changedPageSizeConfig(config: PageSizeConfig, isFromCancel: Boolean) {
        var canvasHeight = 0
        Log.d(TAG, "changedPageSizeConfig   " + config + "; isFromCancel " + isFromCancel)
        val itemData = mList[config.position]!!
        itemData.orientation = config.orientation
        if (config.type == 0) {
            itemData.width = if (config.orientation == 0) config.width else config.height
            itemData.height = if (config.orientation == 0) config.height else config.width
        } else {
            itemData.width = config.width
            itemData.height = config.height
        }
        itemData.sizeUnit = config.type
        itemData.pageSizeType = config.pageType

        var canvasWidth = 0
        when (config.type) {
            // Example: orientation 1 with config 755x1156 gives 1156x755, then height
            // 755*2300/1156 = 1502 and width 2300 at window width 2300.
            0 -> {
                itemData.height =
                    itemData.height * windowInfo.mWindowWidth / itemData.width
                itemData.width = windowInfo.mWindowWidth
                canvasHeight = itemData.height
                canvasWidth = itemData.width
            }

            1 -> {
                canvasWidth = itemData.width
                canvasHeight = itemData.height
                itemData.isFixSize = true
            }

            2 -> {
                canvasWidth = UIUtils.mm2px(mContext, itemData.width.toFloat()).toInt()
                canvasHeight = UIUtils.mm2px(mContext, itemData.height.toFloat()).toInt()
                itemData.isFixSize = true
            }
        }
        // useNewSize is false only for a unit-0 change made while unlimited.
        itemData.useNewSize = !this.isUnlimited || config.type != 0

        this.isUnlimited = false
        val oldMaxWidth = itemData.maxWidth
        if (isFromCancel && config.isChangeFromUndo) {
            if (config.isFixSize) {
                itemData.maxWidth = max(config.maxWidth.toDouble(), itemData.maxWidth.toDouble()).toInt()
                itemData.maxHeight = config.maxHeight
            } else {
                // Undo of a non-fixed page: the max height follows the saved aspect ratio at the
                // window width, and the canvas returns to the window draw width and non-fixed span
                // layout.
                val tempRatio = config.maxHeight * 1.0f / config.maxWidth
                itemData.maxWidth = max(
                    windowInfo.mWindowWidth.toDouble(),
                    itemData.maxWidth.toDouble()
                ).toInt()
                itemData.maxHeight = (windowInfo.mWindowWidth * tempRatio).toInt()
                currentItemView!!.creationEngine.getCanvasOperator()
                    .setCanvasDrawWidth(windowInfo.mWindowWidth)
                currentItemView!!.setSpannedLayoutFixMode(false)
                currentItemView!!.setSpanVisibleSize(mVisibleWidth, mVisibleHeight)
            }
            itemData.isFixSize = config.isFixSize
            itemData.fixWidth = config.fixWidth
        } else {
            itemData.maxWidth = max(
                canvasWidth.toDouble(),
                itemData.maxWidth.toDouble()
            ).toInt()
            itemData.maxHeight = canvasHeight
        }

        // A unit-0 page whose max width stays wider than its canvas becomes fixed size, except
        // when undoing through a cancel.
        if (config.type == 0 && itemData.maxWidth != canvasWidth) {
            if (!isFromCancel || !config.isChangeFromUndo) {
                itemData.isFixSize = true
            }
        }
        itemData.isAdd = false

        if (currentItemView != null) {
            if (itemData.isFixSize) {
                itemData.fixWidth =
                    currentItemView!!.creationEngine.getCanvasOperator().getCanvasDrawWidth()
                        .toFloat()
            } else {
                currentItemView!!.setVisibleSize(mVisibleWidth, mVisibleHeight)
            }
            currentItemView!!.setSpannedLayoutFixMode(itemData.isFixSize)
            currentItemView!!.setSpannedLayoutFixWidth(itemData.fixWidth.toInt())
            currentItemView!!.setSpanVisibleSize(
                if (itemData.isFixSize) itemData.fixWidth.toInt() else mVisibleWidth,
                mVisibleHeight
            )
            currentItemView!!.creationEngine.getCanvasOperator().resetInfiniteCanvas()

            // When either the old or the new max width exceeds the window width, curves and spans
            // move right by half the width change so they stay centred. Example: maxWidth 2300
            // becoming 2600 moves them by 150.
            if (itemData.maxWidth > windowInfo.mWindowWidth || oldMaxWidth > windowInfo.mWindowWidth) {
                currentItemView!!.moveAllCurve((itemData.maxWidth - oldMaxWidth) / 2f, 0f)
                currentItemView!!.moveAllSpan((itemData.maxWidth - oldMaxWidth) / 2f, 0f)
                currentItemView!!.creationEngine.getCanvasOperator().resetInfiniteCanvas()
                currentItemView!!.creationEngine.getCanvasOperator()
                    .setVisibleFixedWidth(itemData.maxWidth / layoutManager!!.pageScaleRatio)
            }

            val contentHeight = itemData.getItemHeight(
                mVisibleWidth,
                1f
            )
            currentItemView!!.setBottomShieldHeight((itemData.maxHeight - canvasHeight).toFloat())
            currentItemView!!.setShieldWidth((itemData.maxWidth - canvasWidth) / 2)
            // Units other than 0 use the larger of the visible height and the content height; unit
            // 0 also weighs in the page height scaled to the visible width.
            val tempCanvasHeight =
                if (itemData.sizeUnit != 0) max(
                    mVisibleHeight.toDouble(),
                    contentHeight.toDouble()
                ).toInt() else max(
                    max(mVisibleHeight.toDouble(), contentHeight.toDouble()),
                    mVisibleWidth * itemData.height * 1.0 / itemData.width
                ).toInt()
            currentItemView!!.setCanvasSize(mVisibleWidth, tempCanvasHeight.toFloat())
        }

        // If the resized page is the current one and the layout's y location is below -tempBottom,
        // where tempBottom is the page top plus (canvas height - 200 dp) times scale, the view
        // scrolls to -tempBottom.
        if (currentPosition == config.position) {
            val tempBottom = (layoutManager!!.computeItemTopByPosition(
                currentPosition
            )
                    + ((canvasHeight - UIUtils.dip2px(mContext, 200f)) * scale))
            val location = layoutManager!!.location
            val tempScreenY = location[1]
            if (tempScreenY < -tempBottom) {
                layoutManager!!.scrollTo(location[0], -tempBottom)
            }
        }

        // This page and every later page are marked modified.
        for (i in config.position..<mList.size) {
            mList[i]!!.isModified = true
        }
    }

    fun canChangeSizeConfig(position: Int): Boolean {
        // 图片笔记、PDF笔记不能设置纸张大小
        if (mList.isEmpty() || position < 0 || position >= mList.size) {
            return false
        }
        val itemData = mList[position]!!
        return TextUtils.isEmpty(itemData.pdfId) && TextUtils.isEmpty(itemData.bgImage)
    }

    fun invalidPosition(): Boolean {
        return (currentPosition == -1 || currentItemView == null)
    }

    /**
     * Without an item view or engine, returns bounds from -Int.MAX_VALUE to Int.MAX_VALUE as
     * floats.
     */
    fun calcAllCurveBound(): FloatArray {
        return currentItemView?.creationEngine?.calcAllCurveBound()
            ?: floatArrayOf(
                -Int.MAX_VALUE.toFloat(),
                -Int.MAX_VALUE.toFloat(),
                Int.MAX_VALUE.toFloat(),
                Int.MAX_VALUE.toFloat()
            )
    }

    /**
     * Returns the span bound with all four edges negated, or the same wide default as
     * calcAllCurveBound when the view or bound is missing.
     */
    fun calcAllSpanBound(): FloatArray {
        val rectF = currentItemView?.allSpanBound
        if (rectF != null) {
            return floatArrayOf(
                -rectF.left,
                -rectF.top,
                -rectF.right,
                -rectF.bottom
            )
        }
        return floatArrayOf(
            -Int.MAX_VALUE.toFloat(),
            -Int.MAX_VALUE.toFloat(),
            Int.MAX_VALUE.toFloat(),
            Int.MAX_VALUE.toFloat()
        )
    }

    fun pageLoadingFinish() {
        Log.d(TAG, "pageLoadingFinish: ")
        mStateListener?.onPageLoadingFinish()
    }

    /**
     * Tries bgImage as a path on its own, then relative to the document directory, and returns the
     * first file that exists, else null. The second try needs mPageBean.
     */
    private fun getBgImagePath(itemData: PageItemData): String? {
        if (itemData.bgImage == null || itemData.bgImage.length == 0) {
            return null
        }
        val bgImage = File(itemData.bgImage)
        if (bgImage.exists()) {
            return bgImage.path
        } else {
            val tempBgImage =
                File(mPageBean!!.path, itemData.bgImage)
            if (tempBgImage.exists()) {
                return tempBgImage.path
            }
        }
        return null
    }

    /**
     * Unlike the page overload, only the path as given is tried.
     */
    private fun getBgImagePath(bgImage: String?): String? {
        if (bgImage == null || bgImage.length == 0) {
            return null
        }
        val tempBgImage = File(bgImage)
        if (tempBgImage.exists()) {
            return tempBgImage.path
        }
        return null
    }

    fun setPageSizeListener(listener: PageSizeListener?) {
        mPageSizeListener = listener
    }

    /**
     * Loads PDF bitmaps for exporting the given list positions, each mapped to its page's PDF
     * index. Only one export runs at a time: a call made while loading gets onLoading and returns.
     * Bitmaps go straight into the page system as backgrounds, and onFinish tells the listener and
     * releases the loader, so the next call builds a new one.
     */
    fun getPdfBitmapForExport(list: List<Int>?, listener: PDFExportListener?) {
        if (list.isNullOrEmpty() || mList.isEmpty()) {
            return
        }
        val pdfId = mList[0]!!.pdfId
        if (pdfId.isEmpty()) {
            return
        }

        if (mExportPdfBitmap == null) {
            mExportPdfBitmap = ImportPdfBitmap()
            mExportPdfBitmap!!.setLoadListener(object : PDFLoadingListener {
                override fun onLoaded(pageIndex: Int) {
                    val bitmap = mExportPdfBitmap!!.getBitmap(pageIndex)
                    if (bitmap != null) {
                        Log.d(
                            TAG, "exportPdfBitmap onLoaded:" + pageIndex
                        )
                        val pageSystem =
                            mDrawView?.creationEngine?.getCurveEngine()?.getPageSystem()
                        pageSystem?.setPageBgImage(pageIndex, bitmap, false)
                    }
                }

                override fun onLoaded() {
                }

                override fun onFinish() {
                    Log.d(TAG, "onFinish")
                    listener?.onFinish()
                    mExportPdfBitmap!!.release()
                    mExportPdfBitmap = null
                }

                override fun onRemove(pageIndex: Int) {
                }
            })
        }
        if (mExportPdfBitmap!!.isLoading) {
            listener?.onLoading()
            return
        }
        val pageIndexMap = LinkedHashMap<Int, Int>()
        for (index in list) {
            pageIndexMap[index] = mList[index]!!.pdfIndex
        }
        mExportPdfBitmap!!.setVisibleRect(mVisibleWidth)
        mExportPdfBitmap!!.setData(dirPath + File.separator + mList[0]!!.pdfId, pageIndexMap)
    }

    val windowWidth: Int
        get() = windowInfo.mWindowWidth

    /**
     * Imports at most 500 - currentCount pages; for example, 20 existing pages allow 480. create
     * passes the copied PDF's path as pdfId. On completion, the page bean takes the first imported
     * page's size, each imported page gets a fixed width equal to the real screen width, and the
     * pages are appended and, when the engine exists, registered with the page system in PDF mode
     * before their bitmaps load.
     */
    private fun parsePdfFile(pdfId: String?, password: String, listener: PageLoadListener?) {
        val currentCount = mList.size
        val maxImportCount: Int =
            min(
                500.0,
                (500 - currentCount).toDouble()
            ).toInt()
        val importPDFTask = ImportPDFTask(
            mPageBean!!.path,
            pdfId,
            maxImportCount,
            password,
            object : PDFImportListener {
                override fun onPdfError(error: Int) {
                    Log.d(TAG, "onPdfError: type:" + error
                    )
                    if (listener != null) {
                        listener.onPdfError(error)
                    }
                }

                override fun onImportCompleted(itemDataList: List<PageItemData>) {
                    val isEmpty = itemDataList.isEmpty()
                    if (!isEmpty) {
                        mPageBean!!.width = itemDataList[0].width
                        mPageBean!!.height = itemDataList[0].height
                    }
                    for (itemData in itemDataList) {
                        itemData.isFixSize = true
                        itemData.fixWidth = UIUtils.getRealWidth(mContext).toFloat()
                    }
                    addItemList(itemDataList)

                    if (!isEmpty) {
                        if (mDrawView != null
                            && mDrawView!!.creationEngine != null
                            && mDrawView!!.creationEngine?.getCurveEngine() != null
                        ) {
                            addSystemPages()
                            mDrawView!!.creationEngine.getCurveEngine().getPageSystem().setPdfMode(true)
                            // Clearing the first-jump flag makes getPageIndexTable work from the
                            // current position and include neighbours.
                            mIsFirstjump = false
                            loadPdfBitmap(itemDataList)
                        }
                    }

                    if (listener != null) {
                        listener.onLoadCompleted(
                            !isEmpty,
                            !TextUtils.isEmpty(mPageBean!!.pdfPath),
                            mEntFilePath
                        )
                    }

                    if (mStateListener != null) {
                        mStateListener!!.onContentChanged(-1)
                    }
                }

                override fun onPdfPageCount(count: Int) {
                    if (listener != null) {
                        listener.onPageCount(count)
                    }
                }
            })
        importPDFTask.execute()
    }

    /**
     * Appends the pages as given and refreshes the layout; null or empty input is ignored.
     */
    fun addItemList(itemDataList: List<PageItemData?>?) {
        if (itemDataList.isNullOrEmpty()) {
            return
        }
        mList.addAll(itemDataList)

        onPageChanged()
    }

    /**
     * While the first jump is pending, its target is remembered so that the next getPageIndexTable
     * loads PDF pages around it.
     */
    fun jumpPage(position: Int, needAnim: Boolean) {
        Log.d(TAG, "jumpPage: position:$position")
        if (mIsFirstjump) {
            mFirstJumpPosition = position
        }
        layoutManager!!.jumpTo(position, needAnim)
    }

    fun resetScale(isNeedReset: Boolean, scale: Float) {
        mDrawView!!.creationEngine.getCurveEngine().getCamera().resetScale(isNeedReset, scale)
    }

    /**
     * True only when every page is empty; an empty list counts as empty.
     */
    fun isContentEmpty(): Boolean {
        for (i in 0..<mList.size) {
            if (!isContentEmpty(i)) {
                return false
            }
        }
        return true
    }

    /**
     * Indexes past the end count as empty, and pages with a PDF or background image never count as
     * empty. With an item view, the view decides; otherwise loaded engine data or non-empty
     * spanned content makes the page non-empty, and only after those checks is the stored flag
     * used.
     */
    fun isContentEmpty(pageIndex: Int): Boolean {
        if (pageIndex >= mList.size) {
            return true
        }
        val itemData = mList[pageIndex]!!
        //有背景图的情况下，就不考虑笔迹了
        if (TextUtils.isEmpty(itemData.pdfId) && TextUtils.isEmpty(itemData.bgImage)) {
            if (currentItemView != null) {
                return currentItemView!!.isContentEmpty(pageIndex)
            } else {
                // Loaded engine data means the page is not empty.
                if (!itemData.isEngineDataEmpty()) {
                    return false
                }
                return if ((itemData.spannedData == null || itemData
                        .spannedData.getSpannedInfo() == null
                            || itemData.spannedData.getSpannedInfo().isContentEmpty)
                ) {
                    itemData.isContentEmpty
                } else {
                    false
                }
            }
        }
        return false
    }

    /**
     * Only ever clears isContentEmpty and never sets it, using the same checks as
     * isContentEmpty(pageIndex); saveEntFile runs it before saving.
     */
    private fun updateContentEmpty() {
        for (i in 0..<mList.size) {
            val itemData = mList[i]!!
            //有背景图的情况下，就不考虑笔迹了
            if (TextUtils.isEmpty(itemData.pdfId) && TextUtils.isEmpty(itemData.bgImage)) {
                if (currentItemView != null) {
                    if (!currentItemView!!.isContentEmpty(i)) {
                        itemData.isContentEmpty = false
                    }
                } else if (!itemData.isEngineDataEmpty()) {
                    itemData.isContentEmpty = false
                } else {
                    val spannedData = itemData.spannedData
                    if (spannedData != null && spannedData.getSpannedInfo() != null
                        && !spannedData.getSpannedInfo().isContentEmpty
                    ) {
                        itemData.isContentEmpty = false
                    }
                }
            } else {
                itemData.isContentEmpty = false
            }
        }
    }

    /**
     * Stores the search and scrolls to its first hit on the current page. Fields are copied into
     * searchWrapper, the rect map as a new HashMap. With no pages it only jumps; for another page,
     * or with no view, it stops after storing, leaving onPageSizeChanged to replay it. A non-zero
     * searchTop also stops it. Hits come either from a spanned-text rect with search text or from
     * the rect map.
     */
    fun setSearchResult(
        pageIndex: Int,
        color: Int,
        alpha: Int,
        wrapper: SearchWrapper
    ) {
        if (wrapper.searchRectMap != null) {
            this.searchWrapper.searchRectMap = HashMap(wrapper.searchRectMap)
        }
        this.searchWrapper.searchPageIndex = pageIndex
        this.searchWrapper.searchColor = color
        this.searchWrapper.searchAlpha = alpha
        this.searchWrapper.searchText = wrapper.searchText
        this.searchWrapper.searchSpannedRect = wrapper.searchSpannedRect
        this.searchWrapper.searchSpannedRectContent = wrapper.searchSpannedRectContent
        this.searchWrapper.searchSpannedTextSize = wrapper.searchSpannedTextSize

        if (mList.isEmpty()) {
            jumpPage(pageIndex, false)
            return
        }
        if (pageIndex != currentPosition || currentItemView == null) {
            return
        }

        val layoutRectF = currentItemView!!.layout
        if (searchTop != 0) {
            return
        }
        if (wrapper.searchSpannedRect != null && "" != this.searchWrapper.searchText) {
            val rectF = RectF(wrapper.searchSpannedRect)
            if (rectF.isEmpty) {
                isSearchScrollBy = false
                return
            }
            if (currentItemView!!.isUnLimitToNormal) {
                // The scale base is the smaller of the layout width without both shields and the
                // smaller visible side; the hit rect is scaled by base / 1000.
                val width =
                    min(
                        (layoutRectF.width() - currentItemView!!.shieldWidth * 2).toDouble(),
                        min(
                            currentItemView!!.visWidth.toDouble(),
                            currentItemView!!.visHeight.toDouble()
                        ).toFloat()
                            .toDouble()
                    )
                        .toFloat()
                val matrix = Matrix()
                matrix.setScale(width / 1000f, width / 1000f)
                matrix.mapRect(rectF)

                var centerSideScroll = 0
                // When the page width without shields exceeds the visible width, centerSideScroll
                // moves the hit towards the page's centre line, limited to the distance between
                // that line and the centre of the visible area. Example: layout width 2400, shield
                // 50 and visWidth 1080 give a limit of |1200 - 50 - 540| = 610, so a hit at x 300
                // asks for 900 and is limited to 610.
                if ((layoutRectF.width() - currentItemView!!.shieldWidth * 2) > currentItemView!!.visWidth) {
                    val centerLinePos = layoutRectF.width() / 2f
                    centerSideScroll = (centerLinePos - rectF.centerX()).toInt() //反向滚动方向
                    val halfToCenterDis =
                        abs((centerLinePos - currentItemView!!.shieldWidth - currentItemView!!.visWidth / 2f).toDouble())
                            .toFloat()
                    if (abs(centerSideScroll.toDouble()) > halfToCenterDis) {
                        centerSideScroll =
                            (centerSideScroll / abs(centerSideScroll.toDouble()) * halfToCenterDis).toInt()
                    }
                }

                // The vertical offset is the layout top plus the rect top, refined by the first
                // matched line's top scaled from the static layout height to the rect height.
                // Example: rect height 400, static layout height 800 and line top 200 add 100.
                var toolOffset = (layoutRectF.top + rectF.top).toInt()

                // 按文字在排版中的位置修正偏移
                val staticLayoutBuilder =
                    TextLayoutUtil().obtainBuilder(
                        wrapper.searchSpannedRectContent,
                        wrapper.searchSpannedRect,
                        wrapper.searchSpannedTextSize
                    )
                if (staticLayoutBuilder != null) {
                    val staticLayout =
                        staticLayoutBuilder.build()
                    val searchRectFList =
                        TextLayoutUtil.genSearchTextPath(
                            staticLayout,
                            wrapper.searchText
                        )
                    if (searchRectFList.size > 0) {
                        toolOffset = (toolOffset
                                + searchRectFList[0].top * rectF.height() / staticLayout.height).toInt()
                    }
                }

                // Only a positive offset scrolls, upward by that amount, and it clears
                // isSearchScrollBy.
                if (toolOffset > 0) {
                    isSearchScrollBy = false
                    scrollBy(
                        centerSideScroll,
                        -toolOffset
                    )
                }
            } else {
                val matrix = Matrix()
                matrix.setScale(
                    layoutRectF.width() / 1000f,
                    layoutRectF.width() / 1000f
                )
                matrix.mapRect(rectF)
                var localStartY: Int = (layoutRectF.top + rectF.top).toInt()
                // 按文字在排版中的位置修正偏移
                val staticLayoutBuilder =
                    TextLayoutUtil().obtainBuilder(
                        wrapper.searchSpannedRectContent,
                        wrapper.searchSpannedRect,
                        wrapper.searchSpannedTextSize
                    )
                if (staticLayoutBuilder != null) {
                    val staticLayout =
                        staticLayoutBuilder.build()
                    val searchRectFList =
                        TextLayoutUtil.genSearchTextPath(
                            staticLayout,
                            wrapper.searchText
                        )
                    if (searchRectFList.size > 0) {
                        localStartY = (localStartY
                                + searchRectFList[0].top * rectF.height() / staticLayout.height).toInt()
                    }
                }

                // In unlimited mode, the hit's centre is scrolled to the centre of the visible
                // area on both axes.
                if (currentItemView!!.isUnLimit) {
                    val tempEntWidth = currentItemView!!.visWidth
                    val tempEntHeight = currentItemView!!.visHeight
                    val tempStartX =
                        (layoutRectF.left + rectF.centerX() - tempEntWidth / 2f).toInt()
                    val tempStartY =
                        (layoutRectF.top + rectF.centerY() - tempEntHeight / 2f).toInt()
                    isSearchScrollBy = false
                    scrollBy(-tempStartX, -tempStartY)
                    return
                }

                if (localStartY > 0) {
                    isSearchScrollBy = false
                    scrollBy(0, -localStartY)
                }
            }
        } else if (this.searchWrapper.searchRectMap != null && !this.searchWrapper.searchRectMap.isEmpty()) {
            // 取页内最靠前的结果，key格式为"x-y"
            var minX = -1
            // Keeps the smallest x and, for equal x, the smallest y. Example: keys "3-7", "2-9"
            // and "2-4" end at "2-4".
            var minY = -1
            for (key in this.searchWrapper.searchRectMap.keys) {
                val x = key!!.split("-".toRegex()).dropLastWhile({ it.isEmpty() })
                    .toTypedArray().get(0)
                    .toInt()
                val y = key.split("-".toRegex()).dropLastWhile({ it.isEmpty() })
                    .toTypedArray().get(1)
                    .toInt()
                if (minX == -1 || minX > x) {
                    minY = y
                    minX = x
                } else if (minX == x && minY > y) {
                    minY = y
                }
            }
            val rectF = RectF(
                this.searchWrapper.searchRectMap.get(
                    minX.toString() + "-" + minY
                )
            )
            // An empty rect clears isSearchScrollBy and stops without scrolling.
            if (rectF.isEmpty) {
                isSearchScrollBy = false
                return
            }
            val entHeight = currentItemView!!.visHeight
            if (currentItemView!!.isUnLimitToNormal) {
                val width =
                    min(
                        (layoutRectF.width() - currentItemView!!.shieldWidth * 2).toDouble(),
                        min(
                            currentItemView!!.visWidth.toDouble(),
                            currentItemView!!.visHeight.toDouble()
                        ).toFloat()
                            .toDouble()
                    )
                        .toFloat()
                val matrix = Matrix()
                matrix.setScale(width / 1000f, width / 1000f)
                matrix.mapRect(rectF)

                var centerSideScroll = 0
                if ((layoutRectF.width() - currentItemView!!.shieldWidth * 2) > currentItemView!!.visWidth) {
                    val centerLinePos = layoutRectF.width() / 2f
                    centerSideScroll = (centerLinePos - rectF.centerX()).toInt() //反向滚动方向
                    val halfToCenterDis =
                        abs((centerLinePos - currentItemView!!.shieldWidth - currentItemView!!.visWidth / 2f).toDouble())
                            .toFloat()
                    if (abs(centerSideScroll.toDouble()) > halfToCenterDis) {
                        centerSideScroll =
                            (centerSideScroll / abs(centerSideScroll.toDouble()) * halfToCenterDis).toInt()
                    }
                }

                // searchTop places the hit's centre at the middle of the visible height, never
                // below 0; once it is non-zero, later setSearchResult calls return early.
                searchTop = max(
                    0.0,
                    (rectF.centerY() - entHeight / 2f).toDouble()
                )
                    .toInt()
                val toolOffset = (searchTop + layoutRectF.top).toInt()

                if (toolOffset > 0) {
                    isSearchScrollBy = false
                    scrollBy(
                        centerSideScroll,
                        -toolOffset
                    )
                }
            } else {
                if (currentItemView!!.isUnLimit) {
                    val matrix = Matrix()
                    matrix.setScale(
                        layoutRectF.width() / 1000f,
                        layoutRectF.width() / 1000f
                    )
                    matrix.mapRect(rectF)
                    searchTop = (rectF.centerY() - entHeight / 2f).toInt()
                    val tempStartY = (searchTop + layoutRectF.top).toInt()
                    val tempEntWidth = currentItemView!!.visWidth
                    val tempStartX = (rectF.centerX() - tempEntWidth / 2f).toInt()
                    isSearchScrollBy = false
                    scrollBy(-tempStartX, -tempStartY)
                    return
                }
                val matrix = Matrix()
                matrix.setScale(
                    layoutRectF.width() / 1000f,
                    layoutRectF.width() / 1000f
                )
                matrix.mapRect(rectF)
                // A hit within half a screen of the page bottom keeps a searchTop that can be
                // negative; elsewhere searchTop is clamped at 0.
                val bottomDistance = layoutRectF.bottom - rectF.centerY()
                val halfHeight = entHeight / 2f
                searchTop = if (bottomDistance < halfHeight) {
                    (rectF.centerY() - halfHeight).toInt()
                } else {
                    max(0.0, (rectF.centerY() - halfHeight).toDouble()).toInt()
                }
                val tempStartY = (searchTop + layoutRectF.top).toInt()
                if (tempStartY > 0) {
                    isSearchScrollBy = false
                    scrollBy(0, -tempStartY)
                }
            }
        }
    }

    /**
     * Ignores zero sizes and unchanged sizes. Otherwise it stores the visible size, recomputes the
     * window width, resizes the item view and its canvas from page 0, reruns initEntPages and
     * hands every page's four sizes to the page system, then refreshes the layout and posts a
     * state view update.
     */
    fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w == 0 || h == 0 || (mVisibleWidth == w
                    && mVisibleHeight == h)
        ) {
            return
        }
        mVisibleWidth = w
        mVisibleHeight = h
        windowInfo.onSizeChanged(w, h)
        layoutManager!!.onSizeChanged(w, h)
        if (!mList.isEmpty()) {
            val itemData = mList[0]!!
            if (itemData.isUnLimit) {
                currentItemView!!.setUnlimitedSize(w, h)
            }
            currentItemView!!.setVisibleSize(w, h)
            val operator = currentItemView!!.creationEngine.getCanvasOperator()
            if (operator != null) {
                operator.setCanvasDrawWidth(windowInfo.mWindowWidth)
                operator.setCanvasSize(
                    w,
                    max(h.toFloat(), itemData.getItemHeight(w, 1f))
                )
            }

            // Fixed pages and units other than 0 keep a visible fixed width of at least the view
            // width, based on maxWidth over the page scale ratio; other pages use the view width.
            if (itemData.sizeUnit != 0 || itemData.isFixSize) {
                currentItemView!!.creationEngine.getCanvasOperator().setVisibleFixedWidth(
                    max(
                        (itemData.maxWidth / layoutManager!!.pageScaleRatio).toDouble(),
                        w.toDouble()
                    )
                        .toFloat()
                )
            } else {
                currentItemView!!.creationEngine.getCanvasOperator()
                    .setVisibleFixedWidth(w.toFloat())
            }

            this.initEntPages()

            mDrawView!!.creationEngine.getCurveEngine().getPageSystem().adjustAllPageSize(
                mList.stream().map { item: PageItemData? ->
                    listOf(
                        item!!.width, item.height, item.maxWidth, item.maxHeight
                    )
                }.collect(Collectors.toList())
            )
            this.currentItemView!!.creationEngine.getCurveEngine().getCamera()
                .setRealtimeDrawRatio(windowInfo.mWindowWidth / 1000f)
        }

        layoutManager!!.onDataChanged()
        val view = mDrawView?.getView()
        if (view != null) {
            view.post(Runnable {
                updateStateView(
                    currentPosition
                )
            })
        }
    }

    /**
     * Acts only when the stored orientation differs from the context's current one; 150 ms later,
     * on the pen engine handler, it jumps to the last page if the camera says it must scroll back.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (orientation != mContext.getResources().getConfiguration().orientation) {
            super.onConfigurationChanged(newConfig)
            if (mDrawView!!.creationEngine != null) {
                mDrawView!!.creationEngine.getCurveEngine().getPenEngine().engineHandler
                    .sendMessageDelayed(Runnable {
                        if (mDrawView!!.creationEngine.getCurveEngine().getCamera()
                                .isNeedToScrollBackToBottom
                        ) {
                            jumpPage(pageCount - 1, false)
                        }
                    }, 0, 150L)
            }
        }
    }

    /**
     * Every page-list change goes through here: relayout first, then the preview data rebuild.
     */
    private fun onPageChanged() {
        layoutManager!!.onDataChanged()
        onPreviewChanged()
    }

    /**
     * Stores the listener, then either reports completion through loadFinish's 2000 ms delay when
     * export binding has already finished, or binds the pages not yet loaded.
     */
    fun getMultiPageThumbnailStatus(listener: PdfThumbnailLoadListener?) {
        mPdfThumbnailLoadListener = listener

        if (checkLoadFinish()) {
            loadFinish()
            return
        }
        bindItemDataForExport()
    }

    /**
     * Collects the pageIndex of each page whose hadLoad is false and asks the adapter to bind
     * them; when none are left, the export finishes at once. Needs the item view.
     */
    fun bindItemDataForExport() {
        if (adapter != null) {
            Log.d(
                TAG, String.format(
                    "bindItemData: %d %d",
                    currentPosition,
                    mList.size
                )
            )
            val filterList =
                mList.stream()
                    .filter { data: PageItemData? -> !data!!.hadLoad }
                    .map<Int?> { obj: PageItemData? -> obj!!.pageIndex }
                    .collect(Collectors.toList<Int?>())
            if (filterList.isEmpty()) {
                bindExportFinish()
                return
            }
            adapter!!.bindItemForExport(currentItemView!!, filterList)
        }
    }

    /**
     * Sets the flag that makes later getMultiPageThumbnailStatus calls finish straight away.
     */
    fun bindExportFinish() {
        mExportLoaded = true

        loadFinish()
    }

    /**
     * Skipped in unlimited mode, and when both the current position and the index are below 3.
     */
    fun bindPageImage(index: Int) {
        if (!isUnlimited && (currentPosition >= 3 || index >= 3)) {
            val spannedLayoutModel =
                currentItemView?.creationEngine?.getCurveEngine()?.getSpannedLayoutModel()
            spannedLayoutModel?.bindExportImage(index)
        }
    }

    private var mExportLoaded = false

    private fun checkLoadFinish(): Boolean {
        return mExportLoaded
    }

    /**
     * Tells the thumbnail listener 2000 ms later, posted on the item view, and only once export
     * binding has finished.
     */
    private fun loadFinish() {
        if (checkLoadFinish()) {
            currentItemView!!.postDelayed(
                Runnable {
                    if (mPdfThumbnailLoadListener != null) {
                        mPdfThumbnailLoadListener!!.onFinish()
                    }
                }, 2000
            )
        }
    }

    /**
     * Does nothing when there is no item view or engine.
     */
    fun clearHighLight() {
        val highLightSystem =
            currentItemView?.creationEngine?.getCurveEngine()
                ?.getHighLightSystem()
        highLightSystem?.shutdownHighlight()
    }

    fun resume() {
    }

    interface IUnBindListener {
        fun unBindSuc(itemView: PagePreItemView?, currentPosition: Int)
    }

    /**
     * Used only by dispatchTouchEvent, for DOWN events from tools other than a stylus or eraser.
     */
    private val UNINTENDED_TOUCH_HEIGHT: Int = 70 // 手掌阈值
}
