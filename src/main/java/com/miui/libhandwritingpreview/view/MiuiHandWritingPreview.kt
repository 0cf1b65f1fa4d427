package com.miui.libhandwritingpreview.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.FrameLayout

import com.miui.handwriting.common.data.bean.CommonSearchWrapper
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.handwriting.common.listener.CommonPageSaveListener
import com.miui.handwriting.common.listener.CommonPageStateListener
import com.miui.handwriting.common.listener.CommonPreviewClickListener
import com.miui.handwriting.common.model.MiuiHandViewModelImpl
import com.miui.handwriting.common.view.handview.CreationPaintLayout
import com.miui.handwriting.common.view.page.HeaderView
import com.miui.libhandwritingpage.view.PageItemView
import com.miui.libhandwritingpreview.interfaces.MiuiHandWritingPreviewInterface
import com.miui.libhandwritingpreview.model.MiuiHandWritingPreviewModel

/**
 * A handwriting note shown read-only: the page model (MiuiHandViewModelImpl) and the preview's view
 * model (MiuiHandWritingPreviewModel, which builds the page layout with its title) under one view.
 */
class MiuiHandWritingPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0), MiuiHandWritingPreviewInterface {

    val controller = MiuiHandViewModelImpl(context)
    val presenter = MiuiHandWritingPreviewModel(controller)
    var contentView: CreationPaintLayout? = null

    /**
     * The layout binds the page model to its page view, so the model exists once initView returns.
     * The title watcher added there is removed in release().
     */
    private fun init(attrs: AttributeSet?) {
        contentView = presenter.initView(context, attrs, 0, controller) as CreationPaintLayout?
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        presenter.init()
        // A preview is read, not written: a tap reaches the preview click listener instead, and
        // without a footer no page is added by pulling up (the preview's layout has none).
        controller.setCanWrite(false)
        controller.setPageFootView(null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.onConfigurationChanged(newConfig)
    }

    /**
     * The view's own onKeyDown/onKeyUp run before normal dispatch to children. Their return values
     * are ignored, so they never consume the event.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if(event.action == KeyEvent.ACTION_DOWN)
            super.onKeyDown(event.keyCode, event)
        if(event.action == KeyEvent.ACTION_UP)
            super.onKeyUp(event.keyCode, event)
        return super.dispatchKeyEvent(event)
    }

    override fun getTitle(): String = presenter.title

    override fun setTitle(savingTitle: String) {
        presenter.setTitle(savingTitle)
    }

    /**
     * Reads the note's ent file (multi-page or single-page) or its MPF files; a missing file starts a
     * blank page in the file's directory. The result reaches the caller only through callback.
     */
    override fun load(entFilePath: String, pageLoadListener: CommonPageLoadListener) {
        controller.load(entFilePath, pageLoadListener)
    }

    /**
     * A null listener leaves taps on the pages doing nothing.
     */
    override fun setPreviewOnClick(previewOnClick: CommonPreviewClickListener?) {
        controller.getPageInkModel()?.setClickListener { previewOnClick?.onClick() }
    }

    override fun setPageStateListener(pageStateListener: CommonPageStateListener?) {
        controller.setPageStateListener(pageStateListener)
    }

    override fun setTitleTime(time: Long) {
        presenter.setTitleTime(time)
    }

    override fun setTitleAndTime(title: String?, time: Long) {
        presenter.setTitleAndTime(title, time)
    }

    /**
     * A page with a PDF id or background image always counts as non-empty. No pages gives true.
     */
    fun isAllPagesEmpty(): Boolean = controller.isContentEmpty()

    override fun isContentEmpty(): Boolean = controller.isContentEmpty()

    /**
     * These values seed the comparison in onConfigurationChanged, so the next change is measured
     * against the current window state.
     */
    fun refreshActivityState() {
        initUIProperties()
    }

    override fun initUIProperties() {
        presenter.initUIProperties()
    }

    override fun setTitleChangedListener(listener: HeaderView.OnTitleChangedListener?) {
        presenter.setTitleChangedListener(listener)
    }

    override fun saveEntFile(saveListener: CommonPageSaveListener) {
        controller.saveEntFile(saveListener)
    }

    override fun clearHighLight() {
        controller.getCurrentItemView()?.creationEngine?.curveEngine?.highLightSystem?.shutdownHighlight()
    }

    override fun setSearchResult(pageIndex: Int, color: Int, alpha: Int, wrapper: CommonSearchWrapper) {
        controller.setSearchResult(pageIndex, color, alpha, wrapper)
    }

    override fun clearTitleCursor() {
        presenter.clearTitleCursor()
    }

    override fun setTitleColor(savingTitle: String?, searchStr: String?, color: Int) {
        presenter.setTitleColor(savingTitle, searchStr, color)
    }

    override fun showLoadingDialog() {
        presenter.showLoadingDialog()
    }

    override fun updateBackgroundMargin(scale: Float) {
        presenter.updateBackgroundMargin(scale)
    }

    override fun getPageCount(): Int = controller.getPageCount()

    /**
     * Scale getters fall back to 1 when no page is shown.
     */
    fun getScale(): Float = controller.getScale()

    fun getFactoryScale(): Float = controller.getFactoryScale()

    fun getCurrentItemView(): PageItemView? = controller.getCurrentItemView()

    override fun getCurrentPosition(): Int = controller.getCurrentPosition()

    /**
     * The view model lets go of the layout, title and dialog first; then the page model stops its
     * engine and drops its listeners, so callbacks raised during teardown reach no caller.
     */
    override fun release() {
        presenter.release()
        controller.destroy()
    }

    /**
     * This block sits last, but Kotlin runs property initializers and init blocks in source order,
     * so controller, presenter and contentView = null are already set when init() runs. If
     * contentView's declaration moved below this block, its null initializer would overwrite the
     * view that init() just created.
     */
    init {
        init(attrs)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        contentView!!.layout(0, 0, right - left, bottom - top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
