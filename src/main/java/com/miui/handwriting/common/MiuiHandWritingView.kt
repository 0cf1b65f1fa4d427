/*
 * Stacks a page ink layout under a tool box anchored to the top, and passes most of its public
 * calls to one of three parts: the view model (presenter), the view layer (controller) or the tool
 * box. The constructor has to build the presenter and tool box first, because the controller takes
 * both and then builds the content view. After that, controller.init and initStylusMenu run in
 * that order. The stylus quick menu is created in initStylusMenu and kept in step with the pen set
 * through a listener. Stylus button presses open it and hover moves it. It is rebuilt on a
 * configuration change and torn down in destroy. Custom placement in onMeasure and onLayout
 * happens only while the presenter reports that writing is allowed.
 */
package com.miui.handwriting.common

import android.content.Context
import android.content.res.Configuration
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.miui.creation.common.R
import com.miui.handwriting.common.ai.data.CreationImage
import com.miui.handwriting.common.data.bean.CommonPageBean
import com.miui.handwriting.common.data.bean.CommonPageData
import com.miui.handwriting.common.data.bean.PartiBean
import com.miui.handwriting.common.data.dataset.PenSet
import com.miui.handwriting.common.listener.CanvasElementTransactCallback
import com.miui.handwriting.common.listener.CommonExportProcessListener
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.handwriting.common.listener.CommonPageSaveListener
import com.miui.handwriting.common.listener.CommonPageStateListener
import com.miui.handwriting.common.listener.CommonPreviewClickListener
import com.miui.handwriting.common.listener.ToolBoxActionCallBack
import com.miui.handwriting.common.mask.CanvasElementTransactionMask
import com.miui.handwriting.common.model.MiuiHandViewModelImpl
import com.miui.handwriting.common.view.check.ICheck
import com.miui.handwriting.common.view.handview.BaseMiuiHandWritingView
import com.miui.handwriting.common.view.handview.CreationPaintLayout
import com.miui.handwriting.common.view.handview.MiuiHandWritingImpl
import com.miui.handwriting.common.view.page.HeaderView
import com.miui.handwriting.common.view.quickMenu.StylusPenQuickMenu
import com.miui.handwriting.common.view.quickMenu.base.StylusPenQuickMenuType
import com.miui.handwriting.common.view.thumbnail.ThumbnailRecyclerManager
import com.miui.handwriting.common.view.toolbar.MiuiToolBoxView
import com.miui.libhandwritingpage.listener.PreviewListener
import com.miui.libhandwritingpage.listener.StepChangedListener
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData
import com.miui.libhandwritingpage.view.PageItemView
import xc.engine.core.algorithm.bean.StrokeClassificationCurve
import xc.engine.operate.canvas.track.delete.DeleteProp

/**
 * 手写输入视图，将公共 API 转发给 MiuiHandViewModelImpl 与 MiuiHandWritingImpl
 */
open class MiuiHandWritingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by initStylusMenu, and set to null in destroy and briefly during onConfigurationChanged.
     * The hover and key handlers dereference it with !!, so they rely on it being present.
     */
    @JvmField
    var stylusMenu: StylusPenQuickMenu? = null

    /**
     * Keeps the exact listener instance added to the tool box's pen set, so that instance can be
     * removed before the menu is rebuilt or destroyed.
     */
    @JvmField
    var penListener: PenSet.PenSetChangeListener? = null

    /**
     * The whole view in local coordinates, refreshed only by a writable-mode onLayout and passed
     * to the stylus menu as its area. It stays all zero until the first such layout.
     */
    @JvmField
    val layoutRect = Rect()

    /**
     * Set once a stylus key has toggled the menu and cleared by any key up. Further ACTION_DOWN
     * events before release, whether repeats or the second dispatch described in dispatchKeyEvent,
     * therefore cannot toggle the menu back.
     */
    @JvmField
    var stylusKeyHandled = false

    /**
     * Result of a nullable cast of controller.initView. onMeasure and onLayout dereference it with
     * !!, while the title and page index setters skip quietly when it is null.
     */
    @JvmField
    var contentView: CreationPaintLayout? = null

    /**
     * Fixed at true, so dispatchTouchEvent always forwards to super.
     */
    @JvmField
    val hasFocus = true

    /**
     * Page model facade. Navigation, content, saving, export and scale queries go here.
     */
    @JvmField
    val presenter: MiuiHandViewModelImpl

    /**
     * View layer built from the presenter and the tool box. It owns the content view, titles,
     * dialogs and AI image insertion.
     */
    @JvmField
    val controller: MiuiHandWritingImpl

    /**
     * Top bar holding the pen set, the eraser pen and the undo and redo state. The stylus menu
     * reads its pens.
     */
    @JvmField
    val toolBoxView: MiuiToolBoxView

    /**
     * The content (the page ink layout built by MiuiHandWritingImpl, which binds the presenter to
     * its page model) is added before the tool box so the tool box draws above it. onLayout also
     * brings it to the front.
     */
    init {
        // With clipping off, children may draw past their own bounds and into this view's padding.
        setClipChildren(false)
        setClipToPadding(false)
        // Created first because the controller constructor below needs both the presenter and the
        // tool box.
        presenter = MiuiHandViewModelImpl(context)
        toolBoxView = MiuiToolBoxView(context, attrs)
        controller = MiuiHandWritingImpl(context, presenter, toolBoxView)
        // The controller builds the ink layout with the same presenter. The result is cast to the
        // concrete layout type so that title and page index setters can reach it.
        val content = controller.initView(attrs, defStyleAttr, presenter) as CreationPaintLayout?
        contentView = content
        // The tool box is as wide as the parent and only as tall as its content. onLayout then
        // recentres it using its measured width.
        val toolBoxLP = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val contentLP = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        toolBoxLP.gravity = Gravity.TOP
        addView(content, contentLP)
        addView(toolBoxView, toolBoxLP)
        // init binds the tool box to the presenter, which the stylus menu below reads.
        controller.init()
        initStylusMenu()
    }

    fun setOnStepChangedListener(listener: StepChangedListener?) {}

    fun goToPage(index: Int) {
        // Same as jumpPage with smooth scrolling off.
        presenter.jumpPage(index, false)
    }

    fun jumpPage(pageNum: Int, isSmooth: Boolean) {
        presenter.jumpPage(pageNum, isSmooth)
    }

    open fun setSearchPath(list: MutableList<Path>?) {
        presenter.setSearchPath(list)
    }

    open fun setSearchPathArray(textRanges: IntArray?, searchPathResult: MutableList<MutableList<Path>>?) {
        presenter.setSearchPathArray(textRanges, searchPathResult)
    }

    fun setActionCallBack(actionCallBack: ToolBoxActionCallBack?) {
        toolBoxView.setActionCallBack(actionCallBack)
    }

    /**
     * The index is stored as a Short, so values above 32767 wrap, for example 40000 becomes
     * -25536. Nothing is stored when there is no page model or page bean.
     */
    fun setCoverIndex(coverIndex: Int) {
        val model = presenter.getPageInkModel()
        if (model != null) {
            val pageBean = model.mPageBean
            if (pageBean != null) {
                pageBean.cover = coverIndex.toShort()
            }
        }
    }

    fun insertImage(path: String?): Int {
        // Places the image at the centre and returns 0 whatever the presenter does with the path.
        presenter.insertImageCenter(path)
        return 0
    }

    fun addImage(uri: Uri?, importImageFrom: Int) {
        presenter.addImage(uri, importImageFrom)
    }

    fun setPreviewListener(listener: PreviewListener?) {
        presenter.setPreviewListener(listener)
    }

    /**
     * onKeyDown and onKeyUp are called here directly so stylus buttons are handled even when focus
     * is elsewhere in this view's subtree. super then dispatches normally, which may call them a
     * second time when this view itself holds focus.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDown(event.getKeyCode(), event)
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            onKeyUp(event.getKeyCode(), event)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The tool box bounds are in this view's coordinates, the same space as ev.x and ev.y.
        // They are used only for the log line below.
        val toolBoxView2: View = this.toolBoxView
        val rect = Rect(
            toolBoxView2.getLeft(), toolBoxView2.getTop(),
            toolBoxView2.getRight(), toolBoxView2.getBottom()
        )
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        val action = ev.actionMasked
        val hasFocus2 = hasFocus
        // Only down and up are logged, so moves do not flood the log.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            val inToolBox = rect.contains(x, y)
            Log.d(
                "MiuiHandWritingView",
                "dispatch action=${MotionEvent.actionToString(ev.action)} x=$x y=$y toolBoxRect=$rect inToolBox=$inToolBox mFocus=$hasFocus2 toolType=${ev.getToolType(0)}"
            )
        }
        return if (hasFocus2) {
            super.dispatchTouchEvent(ev)
        } else true
    }

    open fun setCanWrite(canWrite: Boolean) {
        // The presenter flag also decides whether onMeasure and onLayout place the children
        // themselves. The tool box flag is set separately so its buttons follow the same state.
        presenter.setCanWrite(canWrite)
        toolBoxView.setCanWrite(canWrite)
    }

    fun setFromPc(fromPc: Boolean) {
        toolBoxView.setFromPc(fromPc)
        // On PC the model drops its footer view, so no page is added by pulling up.
        if (fromPc) {
            presenter.setPageFootView(null)
        }
    }

    fun setPcMode(enable: Boolean) {
        presenter.setPcMode(enable)
    }

    fun setDoubleFingerClickUndo(enable: Boolean) {
        presenter.setDoubleFingerClickUndo(enable)
    }

    fun setHeaderViewShow(show: Boolean) {
        presenter.setHeaderViewShow(show)
    }

    fun setPreviewOnClick(onFirstPreviewClick: CommonPreviewClickListener?) {
        presenter.setPreviewOnClick(onFirstPreviewClick)
    }

    fun setSidebarWidth(width: Float) {}

    fun setPageSizeDialogShow(show: Boolean) {
        presenter.setPageSizeDialogShow(show)
    }

    fun setMoreButtonVisible(visible: Boolean) {
        // A null-safe lookup, so nothing happens if the id is absent from the tool box hierarchy.
        // GONE also removes the button's space from the bar.
        toolBoxView.findViewById<View>(R.id.creation_tool_iv_more)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSelectToolVisible(show: Boolean) {
        toolBoxView.findViewById<View>(R.id.creation_brush_select)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Without a footer view the page model offers no pull-up to add a page; the footer stays
     * below the bottom edge. Allowing it again does not bring the footer back.
     */
    fun setCanAddPage(canAddPage: Boolean) {
        if (!canAddPage) {
            presenter.setPageFootView(null)
        }
    }

    fun setShareIconState(hasStroke: Boolean) {
        toolBoxView.setShareIconState(hasStroke)
    }

    fun setToolBarHeight(height: Int) {
        controller.setToolBarHeight(height)
    }

    fun setToolBoxViewTopPadding(topPadding: Int, bottomPadding: Int) {
        toolBoxView.setToolBoxViewTopPadding(topPadding, bottomPadding)
    }

    /**
     * The pen listener registered by initStylusMenu is unhooked and the stylus menu detached
     * before the view layer releases its popups and the page model, and the tool box drops its
     * references last.
     */
    fun destroy() {
        if (penListener != null) {
            toolBoxView.getPenSet()?.removeListener(penListener)
            penListener = null
        }
        stylusMenu?.destory()
        stylusMenu = null
        controller.release()
        toolBoxView.release()
        toolBoxView.destroy()
    }

    open fun release() {
        destroy()
    }

    /**
     * Clears the content of the current page.
     */
    open fun clear() {
        // Clears the page at the presenter's current position, whichever page is on screen.
        presenter.clearPage(presenter.getCurrentPosition())
    }

    fun setCanvasElementTransactListener(listener: CanvasElementTransactCallback?) {
        controller.setCanvasElementTransactListener(listener)
    }

    fun recognizeSelection(selectText: PartiBean?) {
        controller.copyAsText(selectText)
    }

    fun copyAsText(bean: PartiBean?) {
        controller.copyAsText(bean)
    }

    fun setSelectCheck(selectCheck: ICheck?) {
        controller.setSelectCheck(selectCheck)
    }

    /**
     * Stroke classification data for the current selection, taken straight from the presenter.
     */
    val selectedStrokeClassificationCurves: List<StrokeClassificationCurve>?
        get() = presenter.getSelectedStrokeClassificationCurves()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        controller.onConfigurationChanged(newConfig)
        // The stylus menu is detached and recreated instead of being updated in place, so nothing
        // pending reaches the discarded menu.
        val menu = stylusMenu
        if (menu != null) {
            menu.destory()
            stylusMenu = null
            // Removed before initStylusMenu adds a fresh listener, so the pen set holds just one
            // listener from this view. When the menu is already null, as after destroy, nothing is
            // rebuilt.
            if (penListener != null) {
                toolBoxView.getPenSet()?.removeListener(penListener)
                penListener = null
            }
            initStylusMenu()
        }
    }

    override fun onHoverEvent(event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            // stylusMenu is set by init and recreated on configuration change. The hover position
            // is used as the menu centre while the stylus hovers.
            stylusMenu!!.setStylusHovered(true)
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            stylusMenu!!.setStylusHovered(false)
        }
        // Runs for every hover event, including moves between enter and exit, with coordinates
        // local to this view.
        stylusMenu!!.setStylusPenHoverPosition(event.getX(), event.getY())
        return super.onHoverEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the engine is in select mode, stylus buttons never open the menu. The key still
        // goes to super.
        if (presenter.getEngineConfig().enableSelect) {
            return super.onKeyDown(keyCode, event)
        }
        if (!stylusKeyHandled) {
            // Stays -1 for any key other than the two stylus buttons, and then no menu opens.
            var keyMode = -1
            // stylus pinch
            if (keyCode == KeyEvent.KEYCODE_BUTTON_7) {
                // Reads a system setting with 5 as the default when it is unset.
                keyMode = Settings.System.getInt(
                    context.contentResolver,
                    "stylus_pinch_status", 5
                )
            }
            // stylus double click
            if (keyCode == KeyEvent.KEYCODE_BUTTON_8) {
                // Reads a system setting with 1 as the default. With that default a double click
                // opens nothing, while a stored 3 opens the colour disk.
                keyMode = Settings.System.getInt(
                    context.contentResolver,
                    "stylus_double_click_status", 1
                )
            }
            // Only 4 (parameter disk) and 3 (colour disk) open a menu. The flag is set only in
            // that case, so other presses leave later downs free to act.
            if (keyMode == 4 || keyMode == 3) {
                val mode = if (keyMode == 4) StylusPenQuickMenuType.PARAMETER_DISK else StylusPenQuickMenuType.COLOR_DISK
                showPenMenu(mode, getLayoutRect())
                stylusKeyHandled = true
            }
        }
        // The result of super is returned, so these keys are not consumed here and still reach
        // other handlers.
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Cleared for any key, not only the stylus buttons, so releasing any key re-arms the menu
        // toggle.
        stylusKeyHandled = false
        return super.onKeyUp(keyCode, event)
    }

    /**
     * A key press opens a closed menu and closes an open one.
     */
    private fun showPenMenu(mode: StylusPenQuickMenuType, layoutRect: Rect) {
        // The menu is anchored to this view and uses layoutRect as its area. Before a writable
        // layout that rectangle is empty.
        stylusMenu!!.autoShowAndClose(this, layoutRect, mode)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // In writable mode the content is measured again with an exact height equal to the spec
        // size. This applies even when the parent passed AT_MOST, so the content always fills the
        // height the parent offered. The width spec is passed on unchanged.
        if (presenter.isCanWrite()) {
            val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
            contentView!!.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // super.onLayout is not called, so every child's position is set here.
        val mHandWritingView: View = contentView!!

        if (presenter.isCanWrite()) { //可编辑模式系列布局
            val toolWidth = toolBoxView.getMeasuredWidth()
            val toolHeight = toolBoxView.getMeasuredHeight()

            // The content fills the view, and the tool box overlays its top edge, centred
            // horizontally. For example, a width of 1200 and a tool width of 800 give l = 200.
            mHandWritingView.layout(0, 0, right - left, bottom - top)
            val l = (right - left - toolWidth) / 2
            val t = 0
            toolBoxView.layout(l, t, l + toolWidth, t + toolHeight)
            // As the last child, the tool box also gets touches first wherever it overlaps the
            // content.
            toolBoxView.bringToFront()

            if (stylusMenu != null) {
                // The menu is given the full bounds of this view, matching layoutRect below.
                stylusMenu!!.layout(0, 0, right - left, bottom - top)
            }
            // Updated only in writable mode, so it keeps its last value while writing is off.
            layoutRect.set(0, 0, right - left, bottom - top)
        } else { //其它模式不需要定位时，直接铺满
            // Only the content is placed here, so the tool box and the menu keep whatever bounds
            // they had before.
            mHandWritingView.layout(0, 0, right - left, bottom - top)
        }
    }

    fun getToolBoxView(): MiuiToolBoxView {
        return toolBoxView
    }

    fun getToolBoxHeight(): Int {
        return toolBoxView.getToolBoxHeight()
    }

    /**
     * Alias of getToolBoxHeight, which the tool box computes.
     */
    fun getToolbarHeight(): Int = getToolBoxHeight()

    fun setBackClickEnable(enable: Boolean) {
        toolBoxView.setBackClickEnable(enable)
    }

    fun registerToolBarListener() {
        toolBoxView.registerListener()
    }

    fun refreshPenType() {
        toolBoxView.refreshPenType()
    }

    fun dismissPopupWindow() {
        toolBoxView.dismissPopupWindow()
    }

    /**
     * Step changes reported by the page model: the view layer updates the tool box and the save
     * state.
     */
    fun onStepChanged(
        stepType: Int,
        curOverStackSize: Int,
        canUndo: Boolean,
        canRedo: Boolean,
        hasChanged: Boolean
    ) {
        // The five-argument form goes through the controller, which also handles the save state.
        controller.onStepChanged(stepType, curOverStackSize, canUndo, canRedo, hasChanged)
    }

    fun onStepChanged(stepType: Int, canUndo: Boolean, canRedo: Boolean) {
        // The three-argument form updates only the tool box's undo and redo state and skips the
        // controller.
        toolBoxView.onStepChanged(stepType, canUndo, canRedo)
    }

    fun onDoubleUndo() {
        controller.onDoubleUndo()
    }

    fun setPageStateListener(listener: CommonPageStateListener?) {
        presenter.setPageStateListener(listener)
    }

    fun setTitle(title: String?, creationType: Int) {
        controller.setTitle(title, creationType)
    }

    fun getTitle(type: Int): String? = controller.getTitle(type)

    open fun setTitleTime(saveTime: Long) {
        controller.setTitleTime(saveTime)
    }

    fun setTitleAndTime(title: String?, updateTime: Long) {
        controller.setTitleAndTime(title, updateTime)
    }

    open fun clearTitleCursor() {
        controller.clearTitleCursor()
    }

    fun setTitleViewVisible(visible: Boolean) {
        contentView?.setTitleViewVisible(visible)
    }

    fun setTitleChangedListener(listener: HeaderView.OnTitleChangedListener?) {
        controller.setTitleChangedListener(listener)
    }

    fun setPageIndexVisible(visible: Boolean) {
        contentView?.setPageIndexVisible(visible)
    }

    fun updateBackgroundMargin(margin: Float) {
        controller.updateBackgroundMargin(margin)
    }

    fun initUIProperties() {
        controller.initUIProperties()
    }

    fun setShareClickListener(listener: View.OnClickListener?) {
        toolBoxView.setShareClickListener(listener)
    }

    fun setSaveClickListener(listener: View.OnClickListener?) {
        toolBoxView.setSaveClickListener(listener)
    }

    fun setUnlimited(unlimited: Boolean) {}

    fun pause() {
        // pause and onPause both forward to the same presenter call.
        presenter.onPause()
    }

    fun onPause() {
        presenter.onPause()
    }

    fun resume() {
        presenter.onResume()
    }

    fun onWindowFocused() {
        presenter.onWindowFocused()
    }

    fun create(page: CommonPageBean?, listener: CommonPageLoadListener?, isNewMode: Boolean) {
        presenter.create(page, listener, isNewMode)
    }

    fun load(filePath: String?, callback: CommonPageLoadListener?) {
        presenter.load(filePath, callback)
    }

    /**
     * Returns the presenter's result, and the listener receives the outcome of the save.
     */
    fun save(listener: CommonPageSaveListener?): Boolean = presenter.save(listener)

    open fun saveThumbnail(): String? = presenter.saveThumbnail()

    open fun saveThumbnail(path: String?): String? = presenter.saveThumbnail(path)

    fun <T> exportImage(listener: CommonExportProcessListener<T>?) {
        presenter.exportImage(listener)
    }

    fun insertPage(insertPos: Int, insertPageNum: Int, pageType: Int) {
        presenter.insertPage(insertPos, insertPageNum, pageType)
    }

    val isContentEmpty: Boolean
        get() = presenter.isContentEmpty()

    val isContentChanged: Boolean
        get() = presenter.isContentChanged()

    val curDeleteProp: DeleteProp
        get() = toolBoxView.getCurrentEraserPen().covert()

    val pageCount: Int
        get() = presenter.getPageCount()

    val allBitmapPaths: List<String>
        get() = presenter.getAllBitmapPaths()

    val deleteBitmapPaths: List<String>
        get() = presenter.getDeleteBitmapPaths()

    val currentPosition: Int
        get() = presenter.getCurrentPosition()

    fun getLayoutRect(): Rect = layoutRect

    fun getHandWritingView(): BaseMiuiHandWritingView = controller

    val pageDatas: List<CommonPageData>
        get() = presenter.getPageDatas()

    val scale: Float
        get() = presenter.getScale()

    val itemRectF: RectF?
        get() = presenter.getItemRectF()

    val visibleRectF: RectF?
        get() = presenter.getVisibleRectF()

    val imagesPaths: List<String>
        get() = presenter.getImagesPaths()

    val currentItemView: PageItemView?
        get() = presenter.getCurrentItemView()

    val thumbnailManager: ThumbnailRecyclerManager?
        get() = controller.getThumbnailManager()

    /**
     * Writes the first page's canvas snapshot as a JPEG under exportPath and returns its path, or
     * "" when there is nothing to export.
     */
    fun exportFirstPageThumbnail(exportPath: String?): String? = presenter.saveThumbnail(exportPath)

    fun getPenSet(): PenSet? = toolBoxView.getPenSet()

    /**
     * Returns "" both when there is no page model and when the model reports no directory.
     */
    fun getEntDirPath(): String {
        val model = presenter.getPageInkModel()
        if (model != null) {
            return model.getDirPath() ?: ""
        }
        return ""
    }

    val factoryScale: Float
        get() = presenter.getFactoryScale()

    fun setPageBgImage(position: Int, path: String?) {
        presenter.setBgImage(position, path)
    }

    fun setPageBackground(position: Int, bgColorType: Int, bgGrid: Int) {
        presenter.setPageBackground(position, bgColorType, bgGrid)
    }

    fun setPageBackground(backgrounds: Map<Int, PagePreviewData>) {
        presenter.setPageBackground(backgrounds)
    }

    /**
     * Same query as isContentChanged.
     */
    fun hasUnsavedChanges(): Boolean = presenter.isContentChanged()

    fun setOneShape(autoDrawShape: Boolean) {
        presenter.setOneShape(autoDrawShape)
    }

    fun resetScale(isFromOtherModel: Boolean, scale: Float) {
        presenter.resetScale(isFromOtherModel, scale)
    }

    fun resetCurveCenter() {
        presenter.resetCurveCenter()
    }

    /**
     * Returns 0 when the model or page bean is missing, so callers cannot tell that case apart
     * from cover index 0.
     */
    fun getCoverIndex(): Int {
        val model = presenter.getPageInkModel()
        if (model != null) {
            val pageBean = model.mPageBean
            if (pageBean != null) {
                return pageBean.cover.toInt()
            }
        }
        return 0
    }

    /**
     * Select mode shows the page model's select layer; leaving it keeps the layer but stops
     * selecting.
     */
    fun setSelectMode(enable: Boolean) {
        // Only the flag is passed on. The page model decides what select mode shows.
        presenter.setSelect(enable)
    }

    fun initStylusMenu() {
        // A new menu is created on each call. Callers that already have one must remove
        // penListener first, as onConfigurationChanged does.
        val menu = StylusPenQuickMenu(context)
        stylusMenu = menu
        toolBoxView.setStylusPenQuickMenu(menu)
        val penSet = toolBoxView.getPenSet()
        if (penSet != null) {
            val curPen = penSet.getCurPenBean()
            if (curPen != null) {
                // The menu starts with the current pen, so it matches the tool box before any
                // change event arrives.
                menu.setPenBean(curPen)
                menu.setCurPenInfo(curPen.convert())
            }

            // listen the pen change
            val listener = PenSet.PenSetChangeListener { bean ->
                stylusMenu?.setPenBean(bean)
                stylusMenu?.setCurPenInfo(bean.convert())
            }
            penListener = listener
            penSet.addListener(listener)
        }

        // The eraser type and radius are copied once here. The pen listener does not update them,
        // so the menu picks up eraser changes only when it is rebuilt.
        val eraser = toolBoxView.getCurrentEraserPen()
        menu.setEraser(eraser.getDeleteType(), eraser.getDeleteRadius())
    }

    val selectAiRect: RectF?
        get() = controller.getSelectAiRect()

    /**
     * 更新估计参数
     * Update estimate parameters
     */
    fun updateEstimateParams(isEta: Boolean) {
        // Switches the presenter's estimate parameters on or off according to isEta.
        presenter.enableEstimate(isEta)
    }

    fun replaceSelected(path: String?, creationImage: CreationImage?, loadMask: CanvasElementTransactionMask?) {
        // Hands over the image path, the generated image data and the load mask to the controller,
        // which puts them in place of the current selection.
        controller.replaceSelected(path, creationImage, loadMask)
    }

    fun insertAiImage(path: String?, creationImage: CreationImage?, loadMask: CanvasElementTransactionMask?) {
        controller.insertAiImage(path, creationImage, loadMask)
    }

    fun showLoadingDialog() {
        controller.showLoadingDialog()
    }

    fun dismissLoadingDialog() {
        controller.dismissLoadingDialog()
    }
}
