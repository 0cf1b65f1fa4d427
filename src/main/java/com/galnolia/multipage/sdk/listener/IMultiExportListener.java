/*
 * Callback for an export run that reports progress, each finished page with its path, and a final
 * result.
 */
package com.galnolia.multipage.sdk.listener;

import java.util.List;

public interface IMultiExportListener {

    void onProgress(int progress);

    /**
     * 当前页面导出完成
     */
    void onItemFinished(int pageIndex, String path);

    /**
     * 返回一组本文档导出的文档的路径
     */
    void onFinish(boolean flag, List<String> result);
}
