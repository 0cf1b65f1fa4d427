/*
 * Serializable record of a page's settings: size, orientation, cover, background image, PDF path
 * and password, title, extra info, creation time and bookmarked page numbers. It is filled either
 * field by field after the empty constructor or all at once through the full constructor.
 */
package com.miui.libhandwritingpage.newbean.beanPageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageBean implements Serializable {
    public String bgImage;
    public float radius;
    /**
     * String fields start empty rather than null, but the full constructor overwrites them with
     * whatever is passed, null included.
     */
    public String path = "";
    public String pdfPath = "";
    public String pdfPassword = "";
    public String title = "";
    public String moreInfo = "";
    public int bgColorType = 0;
    public int pageSpacingMode = 0;
    public boolean isGalnoliaSinglePage = false;
    public int width;
    public long createTime;
    public short orientation;
    public int height;
    public short cover;
    public int sizeType;
    public Object iinkPackage = null;
    /**
     * Each instance gets its own empty bookmark list, and neither constructor replaces it.
     */
    public List<Integer> bookmarkPageList = new ArrayList();

    /**
     * Leaves every field at its declared default.
     */
    public PageBean() {
    }

    /**
     * Only bgColorType, pageSpacingMode, isGalnoliaSinglePage, iinkPackage and bookmarkPageList keep
     * their field defaults here; every other field comes from the arguments.
     */
    public PageBean(float radius, String path, String pdfPath, String pdfPassword, String title, String moreInfo, short orientation, short cover, int width, int height, long createTime, int sizeType, String bgImage) {
        this.radius = radius;
        this.path = path;
        this.pdfPath = pdfPath;
        this.pdfPassword = pdfPassword;
        this.title = title;
        this.moreInfo = moreInfo;
        this.orientation = orientation;
        this.cover = cover;
        this.width = width;
        this.height = height;
        this.createTime = createTime;
        this.sizeType = sizeType;
        this.bgImage = bgImage;
    }
}
