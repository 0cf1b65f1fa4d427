/*
 * Callback for load results, page count and PDF error codes.
 */
package com.miui.handwriting.common.listener;

public interface CommonPageLoadListener {
    /**
     * Has a default body, so implementers may leave it out; the other three methods must be
     * implemented.
     */
    default String getGalnoliaSinglePageBgType() {
        return "";
    }

    void onLoadCompleted(boolean isSuccess, boolean isEmpty, String path);

    void onPageCount(int count);

    void onPdfError(int errorCode);
}
