package com.miui.libhandwritingpage.listener;

import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;

import java.util.List;

/**
 * Page thumbnails for the preview list: all of them, one of them, or one page's background colour.
 */
public interface PreviewListener {
    void onPreviewUpdate(List<PagePreviewData> previewDataList);

    void onPreviewItemUpdated(int position, PagePreviewData previewData);

    void onBgColorItemUpdated(int position, int bgColor);
}
