/*
 * Commands the host can issue to the AI editor page, such as streaming text in, loading or setting
 * content, refreshing, clearing the document and resetting flow state.
 */
package com.miui.notes.ai.editor;

public interface IAiEditor {

    void addText(String text, boolean isEnd, boolean newLine);

    void doCopy();

    void onDataLoading();

    void stopInput(String reason);

    void beforeRefreshNewContent();

    void closeCorrectionPop();

    void setData(String rawData, String title);

    /**
     * Same content input as setData, but takes style options instead of a title.
     */
    void setDataWithConfig(String rawData, String styleOptions);

    /**
     * 通过js调用此接口，添加原文、结果文档到插件层
     *
     * @param isNetworkErr 是否网络环境异常
     * @param originMd     原文内容（markdown格式）
     * @param resultMd     结果内容（markdown格式）
     */
    void finishFlow(boolean isNetworkErr, String originMd, String resultMd);

    /**
     * 清空文档
     */
    void clearDoc();

    /**
     * 刷新文档内容
     */
    void refreshNewContent();

    /**
     * 清空全部与流程相关的状态
     */
    void clearFlowStatus();
}
