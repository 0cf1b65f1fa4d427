package com.miui.libhandwritingpage.listener;

import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;

import java.util.List;

/**
 * Result of ImportPDFTask: the PDF's page count, the pages made from it, or the reader's error code.
 */
public interface PDFImportListener {
    void onPdfPageCount(int count);

    void onImportCompleted(List<PageItemData> itemDataList);

    void onPdfError(int error);
}
