/*
 * Wraps a PageInkPreModel supplied through init and forwards paging, scaling, search, save and
 * load calls to it, translating the page library's listener types into the common listener types.
 * Until init runs, every call does nothing and each getter returns a default. State and load
 * callbacks go through adapters that read the stored listener fields when each callback fires, so
 * replacing a listener or calling destroy changes where later events go. The expected order is
 * init first, then setup and load calls, and destroy last.
 */
package com.miui.libhandwritingpreview.model

import android.app.Activity
import com.miui.handwriting.common.data.bean.CommonSearchWrapper
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.handwriting.common.listener.CommonPageSaveListener
import com.miui.handwriting.common.listener.CommonPageStateListener
import com.miui.handwriting.common.listener.CommonPreviewClickListener
import com.miui.libhandwritingpage.listener.PageLoadListener
import com.miui.libhandwritingpage.listener.PageSizeListener
import com.miui.libhandwritingpage.listener.PageStateListener
import com.miui.libhandwritingpage.listener.PageStateView
import com.miui.libhandwritingpage.listener.TitleColorChangeListener
import com.miui.libhandwritingpage.newbean.SearchWrapper
import com.miui.libhandwritingpreview.view.PagePreItemView

class MiuiHandViewPreviewModel {

    /**
     * Read by the state adapter on every callback, so clearing it silences state events without
     * removing the adapter.
     */
    private var pageStateChangeListener: CommonPageStateListener? = null

    private var mPageInkViewModel: PageInkPreModel? = null

    /**
     * Read by the load adapter on every callback; destroy sets it to null so late load results go
     * nowhere.
     */
    private var loadListener: CommonPageLoadListener? = null

    fun init(pageInkModel: PageInkPreModel) {
        this.mPageInkViewModel = pageInkModel
    }
    fun getPageInkModel(): PageInkPreModel? = mPageInkViewModel


    fun getCurrentPosition(): Int {
        // Returns 0 before init, the same value as a first page.
        return mPageInkViewModel?.currentPosition ?: 0
    }

    fun jumpPage(position: Int, needAnim: Boolean) {
        mPageInkViewModel?.jumpPage(position, needAnim)
    }

    fun setTitleChangeListener(titleColorChangeListener: TitleColorChangeListener?) {}

    fun resetScale(isNeedReset: Boolean, scale: Float) {
        mPageInkViewModel?.resetScale(isNeedReset, scale)
    }

    fun isContentEmpty(): Boolean {
        // With no model attached, the content counts as empty.
        return mPageInkViewModel?.isContentEmpty ?: true
    }

    fun setPageStateListener(pageStateListener: CommonPageStateListener?) {
        this.pageStateChangeListener = pageStateListener
        // The adapter reads the field instead of capturing the parameter, so a later call or
        // destroy takes effect for callbacks already wired.
        mPageInkViewModel?.setPageStateListener(object : PageStateListener {
            override fun onContentChanged(type: Int) {
                pageStateChangeListener?.onContentChanged(type)
            }

            override fun onDoubleUndo() {
                pageStateChangeListener?.onDoubleUndo()
            }

            override fun onPageScale(scale: Float) {
                pageStateChangeListener?.onPageScale(scale)
            }

            override fun onStepChanged(
                stepType: Int,
                position: Int,
                isDrawing: Boolean,
                isSelected: Boolean,
                dismissLoadingDialog: Boolean
            ) {
                pageStateChangeListener?.onStepChanged(stepType, position, isDrawing, isSelected, dismissLoadingDialog)
            }

            override fun dataLoadFinish() {}

            override fun onPageLoadingFinish() {
                pageStateChangeListener?.onPageLoadingFinish()
            }
        })
    }

    fun saveEntFile(pageSaveListener: CommonPageSaveListener) {
        // The three callback values are passed to onDataSaved unchanged and in the same order.
        mPageInkViewModel?.saveEntFile { s, b, b2 ->
            pageSaveListener.onDataSaved(s, b, b2)
        }
    }

    fun getPageCount(): Int {
        return mPageInkViewModel?.pageCount ?: 0
    }

    fun setSearchResult(pageIndex: Int, color: Int, alpha: Int, wrapper: CommonSearchWrapper) {
        // The page index comes from the parameter, while the rects, text, color and alpha come
        // from the common wrapper; color and alpha are also passed separately to the model.
        val commonSearchWrapper = SearchWrapper(pageIndex, wrapper.searchRectMap, wrapper.searchText,
            wrapper.searchSpannedRect, wrapper.searchSpannedRectContent,
            wrapper.searchSpannedTextSize, wrapper.searchColor, wrapper.searchAlpha)
        mPageInkViewModel?.setSearchResult(pageIndex, color, alpha, commonSearchWrapper)
    }

    fun load(entPath: String?, pageLoadListener: CommonPageLoadListener) {
        this.loadListener = pageLoadListener
        // Each load event is relayed only while loadListener is still set, so results that arrive
        // after destroy are dropped.
        mPageInkViewModel?.load(entPath, object : PageLoadListener{
            override fun onLoadCompleted(isSuccess: Boolean, isPdf: Boolean, packagePath: String) {
                loadListener?.onLoadCompleted(isSuccess, isPdf, packagePath)
            }

            override fun onPageCount(pageCount: Int) {
                loadListener?.onPageCount(pageCount)
            }

            override fun onPdfError(errorType: Int) {
                loadListener?.onPdfError(errorType)
            }

            override fun getGalnoliaSinglePageBgType(): String? {
                // Returns null once the load listener has been cleared.
                return loadListener?.getGalnoliaSinglePageBgType()
            }

        })
    }

    fun setPreviewOnClick(previewOnClick: CommonPreviewClickListener?) {
        // The adapter captures the parameter directly, not a field, so destroy does not detach it;
        // passing null installs an adapter that ignores clicks.
        mPageInkViewModel?.setClickListener(object :IPagePreInkModel.IPreviewClickListener{
            override fun onClick() {
                previewOnClick?.onClick()
            }
        })
    }

    fun clearHighLight() {
        mPageInkViewModel?.clearHighLight()
    }

    fun getScale(): Float {
        // Both scale getters fall back to 1f, the unscaled value, before init.
        return mPageInkViewModel?.scale ?: 1f
    }

    fun getFactoryScale(): Float {
        return mPageInkViewModel?.factoryScale ?: 1f
    }

    fun getCurrentItemView(): PagePreItemView? {
        return mPageInkViewModel?.currentItemView
    }

    fun setPageSizeListener(pageSizeListener: PageSizeListener?) {
        mPageInkViewModel?.setPageSizeListener(pageSizeListener)
    }

    fun scrollOnKeyBoardHeightChanged(activity: Activity?, keyboardHeight: Int, isInput: Boolean) {
        mPageInkViewModel?.scrollOnKeyBoardHeightChanged(activity, keyboardHeight, isInput)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mPageInkViewModel?.setPadding(left, top, right, bottom)
    }

    fun setStateView(mStateView: PageStateView?) {
        mPageInkViewModel?.setStateView(mStateView)
    }

    fun destroy() {
        // The fields are cleared before the model is destroyed, so any callback fired during
        // teardown finds no listener.
        loadListener = null
        pageStateChangeListener = null
        mPageInkViewModel?.destroy()
        // The state listener is detached after destroy. The model reference itself is kept, so
        // later calls still reach the same model.
        mPageInkViewModel?.setPageStateListener(null)
    }
}
