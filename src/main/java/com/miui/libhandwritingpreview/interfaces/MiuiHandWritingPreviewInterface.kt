/*
 * Declares the contract a preview host uses to drive handwriting content. It covers loading from
 * an ent file path with a load listener and setting up the UI. It also covers reading and editing
 * the title and its time, saving through a save listener, and highlighting search results on a
 * page with a color and alpha. The remaining members report page count, current position and
 * emptiness, take nullable listeners, and release the preview.
 */
package com.miui.libhandwritingpreview.interfaces

import com.miui.handwriting.common.data.bean.CommonSearchWrapper
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.handwriting.common.listener.CommonPageSaveListener
import com.miui.handwriting.common.listener.CommonPageStateListener
import com.miui.handwriting.common.listener.CommonPreviewClickListener
import com.miui.handwriting.common.view.page.HeaderView

interface MiuiHandWritingPreviewInterface {

    fun load(entFilePath: String, pageLoadListener: CommonPageLoadListener)

    fun initUIProperties()

    fun setTitle(savingTitle: String)

    fun setTitleTime(time: Long)

    fun setTitleAndTime(title: String?, time: Long)

    fun setTitleChangedListener(listener: HeaderView.OnTitleChangedListener?)

    fun saveEntFile(saveListener: CommonPageSaveListener)

    fun clearHighLight()

    fun setPreviewOnClick(previewOnClick: CommonPreviewClickListener?)

    fun setPageStateListener(pageStateListener: CommonPageStateListener?)

    fun setSearchResult(pageIndex: Int, color: Int, alpha: Int,
                        wrapper: CommonSearchWrapper)

    fun getTitle(): String

    fun getPageCount(): Int

    fun isContentEmpty(): Boolean

    fun clearTitleCursor()

    fun setTitleColor(savingTitle: String?, searchStr: String?, color: Int)

    fun getCurrentPosition(): Int

    fun showLoadingDialog()

    fun updateBackgroundMargin(scale: Float)

    fun release()
}
