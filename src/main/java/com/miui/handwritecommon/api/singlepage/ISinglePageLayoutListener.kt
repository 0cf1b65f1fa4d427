/*
 * Single-page counterpart of these callbacks, with no image selection or error reporting.
 */
package com.miui.handwritecommon.api.singlepage

interface ISinglePageLayoutListener {
    fun onBtnSave()
    fun onShare()


    fun onTitleChange()
    fun onContentChange()

    fun onInsertImageClick()
}
