/*
 * Plain holder for one page's size, orientation, cover, background and file data; its string
 * fields start empty rather than null.
 */
package com.miui.handwriting.common.data.bean;

public class CommonPageBean {
    public String bgImage;
    public short cover;
    public long createTime;
    public int height;
    public short orientation;
    public float radius;
    public int sizeType;
    public int width;
    public String path = "";
    public String pdfPath = "";
    public String pdfPassword = "";
    public String title = "";
    public String moreInfo = "";
    public int bgColorType = 0;
}
