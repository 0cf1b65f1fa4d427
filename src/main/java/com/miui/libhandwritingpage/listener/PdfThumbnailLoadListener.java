package com.miui.libhandwritingpage.listener;

/**
 * Told when the PDF page thumbnails have finished loading.
 */
public interface PdfThumbnailLoadListener {
    void onFinish();
}
