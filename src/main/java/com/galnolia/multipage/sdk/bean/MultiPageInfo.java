/*
 * Mutable data holder for a multi-page document: creation time, optional PDF path and password,
 * title, default page size and orientation, extra info, a directory path and a list of InkInfo
 * entries.
 */
package com.galnolia.multipage.sdk.bean;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class MultiPageInfo {
    public long createTime=0L;
    public String pdfFilePath;
    public String pdfPassword;
    public String title;
    public int defaultWidth =210;
    public int defaultHeight =297;
    public int pageOrientation=0;
    /**
     * Starts as an empty ArrayList, so entries can be added without a null check.
     */
    public List<InkInfo> list=new ArrayList<>();
    public String extInfo;
    public String entPathDir;
    public static class  InkInfo{
        /**
         * Background color defaults to opaque white, while bgGrid, height and width default to 0.
         */
        public int bgColor=Color.WHITE;
        public int bgGrid;
        public int height;
        public int width;
    }
}
