/*
 * Holds everything describing one page in a single object: background paths, colour, image and
 * grid settings, stroke bitmap paths, ink and cover paths, the PDF source and page index, page
 * size, and export bounds with sizing flags. It is a plain holder with public mutable fields and
 * no logic. Nothing is checked, so null lists or strings and zero sizes are stored as given.
 */
package com.miui.handwriting.common.data.bean;

import com.miui.libhandwritingpage.newbean.BgGridConfiguration;

import java.util.List;

public class CommonPageData {
    public List<String>  bgImagePathList;//内嵌背景，包含背景色，背景图，网格等
    public List<String>  bitmapPathList;//手写笔画
    public String  bgImage;
    public int  width;
    public String  covePath;
    public int  pdfIndex;
    public String  pdfPath;
    public int  bgColor;
    public String  inkPath;
    public int  height;
    public String  pdfId;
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


    /**
     * Arguments are positional and must follow this exact order. Many of them are ints, so a
     * swapped pair still compiles: width is 4th but height is 10th, and the export edges go left,
     * top, right, bottom. The lists are stored by reference, so later changes to them by the
     * caller show through these fields.
     */
    public CommonPageData(List<String> bgImagePathList, List<String> bitmapPathList, String bgImage, int width, String covePath, int pdfIndex, String
            pdfPath, int bgColor, String inkPath, int height, String
                          pdfId, BgGridConfiguration bgConfig, int bgGrid, float radius, boolean isUnLimit, int sizeUnit, int maxWidth
            , int standardWidth, int exportLeft, int exportTop, int exportRight, int exportBottom, boolean isFixSize, float fixWidth) {
        this.bgImagePathList = bgImagePathList;
        this.bitmapPathList = bitmapPathList;
        this.bgImage = bgImage;
        this.width = width;
        this.covePath = covePath;
        this.pdfIndex = pdfIndex;
        this.pdfPath = pdfPath;
        this.bgColor = bgColor;
        this.inkPath = inkPath;
        this.height = height;
        this.pdfId = pdfId;
        this.bgConfig = bgConfig;
        this.bgGrid = bgGrid;
        this.radius = radius;
        this.isUnLimit = isUnLimit;
        this.sizeUnit = sizeUnit;
        this.maxWidth = maxWidth;
        this.standardWidth = standardWidth;
        this.exportLeft = exportLeft;
        this.exportTop = exportTop;
        this.exportRight = exportRight;
        this.exportBottom = exportBottom;
        this.isFixSize = isFixSize;
        this.fixWidth = fixWidth;
    }
}
