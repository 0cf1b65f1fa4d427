package com.miui.libhandwritingpage.listener;

/**
 * Told when the PDF backgrounds asked for an export are loaded, or that a load is still running.
 */
public interface PDFExportListener {
    void onFinish();

    void onLoading();
}
