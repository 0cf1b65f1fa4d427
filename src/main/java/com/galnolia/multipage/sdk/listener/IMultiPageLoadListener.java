package com.galnolia.multipage.sdk.listener;

/**
 * Declared error codes are 1 to 4 and 8.
 */
public interface  IMultiPageLoadListener{

    /**
     * 文档目录为空
     */
    int ERROR_ENT_DIR_IS_EMPTY=1;

    /**
     * 文档文件不存在
     */
    int ERROR_ENT_FILE_NOT_EXIST=2;

    /**
     * 文件加载失败
     */
    int ERROR_ENT_FILE_LOAD_FAIL=3;

    /**
     * PDF文档密码错误
     */
    int ERROR_PDF_FILE_PASSWORD=4;

    /**
     * Catch-all code. Values 5 to 7 are not declared, so the codes are not contiguous.
     */
    int ERROR_OTHER=8;
    /**
     * 文档加载回调
     *
     * @param result    是否加载成功
     * @param errorCode 失败错误码
     */
    void onLoadCompleted(boolean result,int errorCode);





}
