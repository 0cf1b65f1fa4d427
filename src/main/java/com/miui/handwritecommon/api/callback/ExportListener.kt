package com.miui.handwritecommon.api.callback

/**
 * T is the element type of the list handed to exportFinish.
 */
interface ExportListener<T> {
    /**
     * 导出开始
     */
    fun exportStart()

    /**
     * 导出结束
     * @param success 是否成功
     */
    fun exportFinish(success: Boolean, list: List<T>)
}
