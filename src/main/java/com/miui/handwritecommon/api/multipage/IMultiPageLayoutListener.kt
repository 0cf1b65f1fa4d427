/*
 * Interface through which a multi-page layout reports saving, sharing, title and content edits,
 * image insertion or selection, and errors.
 */
package com.miui.handwritecommon.api.multipage

interface IMultiPageLayoutListener {
    fun onBtnSave()
    fun onShare()


    fun onTitleChange(title:String)
    fun onContentChange()

    fun onInsertImageClick()
    fun onSelectImage()

    /**
     * errorType takes one of the integer codes defined in the companion object below.
     */
    fun onError(errorType : Int)

    companion object {
        val ERROR_ENT_DIR_IS_EMPTY = 1
        val ERROR_ENT_FILE_NOT_EXIST = 2
        val ERROR_ENT_FILE_LOAD_FAIL    = 3
        val ERROR_PDF_FILE_PASSWORD     = 4 //pdf密码错误

        val ERROR_ENT_FILE_PDF_LOAD_FAIL    = 5 // pdf打开失败

        val ERROR_OTHER = 8
    }
}
