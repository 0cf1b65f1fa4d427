/*
 * Defines the contract for a multi-page handwriting preview. It loads note data from a directory,
 * controls the title and header, and switches between writable pages and thumbnails. It exports
 * pages as images through a listener, forwards preview clicks and search paths, and reports or
 * changes the current page.
 */
package com.miui.handwrittenpreview.multipage.view

import android.graphics.Path
import com.miui.handwritecommon.api.callback.ExportListener
import com.miui.handwritecommon.api.callback.NoteDataLoadListener
import com.miui.handwritecommon.api.multipage.IMultiPagePreviewClickListener

interface PreviewIMultiPageModel {

    //设置标题 返回的时间
    fun setTitleTime(time: Long)

    //导出图片
    fun exportImage(listener: ExportListener<String>)

    //加载笔记数据
    fun load(entPathDir: String, listener: NoteDataLoadListener?)

    //设置标题
    fun setTitle(titleStr: String, queryText: String)

    //获取标题
    fun getTitle(): String

    fun clear()

    //销毁
    fun destroy()

    fun reset()

    //是不是空的view 没有笔迹
    fun isEmpty(): Boolean

    //是不是可以编辑 true可以写入正常页面 false 不能写入缩略图
    fun setCanWrite(canWrite: Boolean)

    //是否显示顶部view
    fun isHeaderViewShow(show: Boolean);

    //点击事件的回调
    fun setMultiPageClickListener(multipageClickListener: IMultiPagePreviewClickListener)

    /**
     * Hands search-hit paths, grouped into lists, to the preview together with an index array.
     */
    fun setSearchPathArray(index: IntArray, pathLists: List<List<Path>>)

    //获取当前页面位置
    fun getCurrentPosition(): Int

    //跳转到页面
    fun jumpPage(page: Int)
}
