/*
 * One thumbnail entry of the page preview list, holding the page's background colour, image and
 * mode, its grid type and configuration, its bookmark, cover path, PDF id and view id.
 */
package com.miui.libhandwritingpage.newbean.beanPageInfo;

import com.miui.libhandwritingpage.newbean.BgGridConfiguration;

/**
 * A page's thumbnail entry for the preview list: its background (colour, image, grid) and the
 * page it stands for.
 */
public class PagePreviewData {
    public String pdfId;
    public BgGridConfiguration bgConfig;
    public String bookmark;
    public int bgImageMode;
    public String bgImage;
    public int bgColor;
    public int viewId;
    public String covePath;
    public int bgGrid;

    public PagePreviewData() {
    }

    /**
     * The parameters are assigned one-to-one to the public fields, in the order the fields are
     * declared.
     */
    public PagePreviewData(String pdfId, BgGridConfiguration bgConfig, String bookmark, int bgImageMode,
            String bgImage, int bgColor, int viewId, String covePath, int bgGrid) {
        this.pdfId = pdfId;
        this.bgConfig = bgConfig;
        this.bookmark = bookmark;
        this.bgImageMode = bgImageMode;
        this.bgImage = bgImage;
        this.bgColor = bgColor;
        this.viewId = viewId;
        this.covePath = covePath;
        this.bgGrid = bgGrid;
    }
}
