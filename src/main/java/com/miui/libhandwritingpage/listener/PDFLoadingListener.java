package com.miui.libhandwritingpage.listener;

/**
 * Progress of ImportPdfBitmap: a page's bitmap is ready, a page's bitmap was released, the load ended.
 */
public interface PDFLoadingListener {
    void onLoaded(int pageIndex);

    default void onLoaded() {
    }

    void onFinish();

    void onRemove(int pageIndex);
}
