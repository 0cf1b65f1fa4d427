package com.miui.libhandwritingpage.listener;

/**
 * Result of loading or creating a page file.
 */
public interface PageLoadListener {
    /**
     * The background type of a single page; implementers that don't override it give an empty string.
     */
    default String getGalnoliaSinglePageBgType() {
        return "";
    }

    void onLoadCompleted(boolean isSuccess, boolean isPdf, String path);

    void onPageCount(int count);

    void onPdfError(int errorCode);
}
