package com.galnolia.singlepage.sdk.listener;

import java.util.List;

/**
 * Export result callback. Read imagePaths only when isSuccess is true.
 */
public interface IExportListener {

    /**
     * 导出完成后回调图片集合
     * @param isSuccess 此区域是否生成图片数据结束
     * @param imagePaths 返回完成后的path集合;如果isSuccess为false，此数组为空
     */
    void onFinish(boolean isSuccess,List<String> imagePaths);
}
