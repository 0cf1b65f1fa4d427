package com.miui.libhandwritingpage.newbean.beanPageInfo;

import com.miui.libhandwritingpage.newbean.BgGridConfiguration;

import java.util.List;

/**
 * One page's render and export data, filled field by field from the page's ink entry and JSON
 * (PageDataUtils, PageInkModel.getPageDatas); the app copies it into CommonPageData.
 */
public class PageData {
    public List<String> bgImagePathList;
    public List<String> bitmapPathList;
    public String bgImage;
    public int width;
    public String covePath;
    public int pdfIndex;
    public String pdfPath;
    public int bgColor;
    public String inkPath;
    public int height;
    public String pdfId;
    public BgGridConfiguration bgConfig;
    public int bgGrid;
    public float radius;
    public boolean isUnLimit;
    public int sizeUnit;
    public int maxWidth;
    public int standardWidth;
    public int exportLeft;
    public int exportTop;
    public int exportRight;
    public int exportBottom;
    public boolean isFixSize;
    public float fixWidth;
}
