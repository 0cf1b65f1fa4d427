/*
 * Turns a single-note or multi-note share model into a list of zip URIs and a TapShareSendBean,
 * then hands both to the caller's TapShareSendCallback. Each public entry point checks its inputs
 * first and returns false without touching the callback when any is missing. Otherwise it builds
 * the bean through its private helper and calls send once, returning true. Any exception raised
 * while building or sending is logged and becomes false, so callers see only a Boolean. The object
 * keeps no state between calls.
 */
package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.net.Uri
import androidx.fragment.app.LogUtils
import androidx.lifecycle.n1_2
import applog.AppLog
import tapshare.PreviewInfo
import tapshare.TapShareSendBean
import tapshare.TapShareSendCallback

object TapShareSender {

    private const val TAG = "TapShareSender"

    /** mishare 的深度链接地址 */
    const val DEEP_LINK = "mishare://data/notes/Share"

    /**
     * 创建 TapShareSendBean 对象（单个笔记）
     *
     * @param context 上下文
     * @param title 标题
     * @param subTitle 副标题
     * @param previewImageUri 预览图片 URI（可选）
     * @return TapShareSendBean 对象
     */
    private fun createTapShareSendBean(
            context: Context?,
            title: String?,
            subTitle: String?,
            previewImageUri: Uri?
    ): TapShareSendBean {
        val builder = n1_2(7)
        builder.f = "note"

        // Both branches set c and d to the title and subtitle. They differ only in whether b gets
        // the URI and whether it is logged, so b is always assigned, null when there is no preview
        // image.
        if (previewImageUri != null) {
            builder.b = previewImageUri
            builder.c = title
            builder.d = subTitle
            AppLog.i(TAG, "Set preview image URI: $previewImageUri")
        } else {
            builder.b = null
            builder.c = title
            builder.d = subTitle
        }

        return builder.D()
    }

    /**
     * 创建 TapShareSendBean 对象（多个笔记）
     *
     * @param context 上下文
     * @param title 标题
     * @param subTitle 副标题
     * @param previewList 预览信息列表（可选）
     * @return TapShareSendBean 对象
     */
    private fun createTapShareSendBeanWithPreviewList(
            context: Context?,
            title: String?,
            subTitle: String?,
            previewList: List<PreviewInfo>?
    ): TapShareSendBean {
        val builder = n1_2(7)
        builder.f = "note"
        builder.b = null
        builder.c = title
        builder.d = subTitle

        // An empty list is treated like null: e is then left as the builder created it, and the
        // bean carries no preview list.
        if (previewList != null && previewList.isNotEmpty()) {
            builder.e = previewList
            AppLog.i(TAG, "Set preview info list with ${previewList.size} items")
        }

        return builder.D()
    }

    /**
     * 发送单个笔记
     *
     * @param context 上下文
     * @param data TapShare 单个笔记数据模型
     * @param sendCallback 发送回调
     * @return 是否成功启动发送
     */
    @JvmStatic
    fun shareSingleNote(
            context: Context?,
            data: TapShareDataModel.SingleNoteTapShareData?,
            sendCallback: TapShareSendCallback?
    ): Boolean {
        // zipUri is read through a safe call so that a null data cannot throw before the combined
        // check below.
        val zipUri = data?.zipUri
        if (context == null || data == null || sendCallback == null || zipUri == null) {
            AppLog.e(TAG, "Invalid parameters for shareSingleNote")
            return false
        }

        try {
            // The single zip is wrapped in a one-element list because send takes a list for both
            // single and multiple shares.
            val uriList = listOf(zipUri)
            val sendBean = createTapShareSendBean(
                    context,
                    data.title,
                    data.subTitle,
                    data.previewImageUri
            )

            sendCallback.send(uriList, sendBean)
            // true means only that send returned without throwing, not that the transfer
            // completed.
            return true
        } catch (e: Exception) {
            LogUtils.logErrorMessage(e, StringBuilder("Error sharing single note: "), "msg", TAG)
            return false
        }
    }

    /**
     * 发送多个笔记
     *
     * @param context 上下文
     * @param data TapShare 多个笔记数据模型
     * @param sendCallback 发送回调
     * @return 是否成功启动发送
     */
    @JvmStatic
    fun shareMultipleNotes(
            context: Context?,
            data: TapShareDataModel.MultipleNotesTapShareData?,
            sendCallback: TapShareSendCallback?
    ): Boolean {
        val zipUris = data?.zipUris
        // An empty list is rejected along with null, so send is never called with nothing to
        // share.
        if (context == null || data == null || sendCallback == null || zipUris == null || zipUris.isEmpty()) {
            AppLog.e(TAG, "Invalid parameters for shareMultipleNotes")
            return false
        }

        try {
            // Unlike the single-note path, no preview image URI is passed; previews come only from
            // previewBeanList, which may be null or empty.
            val sendBean = createTapShareSendBeanWithPreviewList(
                    context,
                    data.title,
                    data.subTitle,
                    data.previewBeanList
            )

            sendCallback.send(data.zipUris, sendBean)
            return true
        } catch (e: Exception) {
            LogUtils.logErrorMessage(e, StringBuilder("Error sharing multiple notes: "), "msg", TAG)
            return false
        }
    }
}
