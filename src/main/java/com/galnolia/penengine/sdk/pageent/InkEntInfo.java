/*
 * Mutable, serializable settings record for one ink page: a type code, document name, background
 * and thumbnail image paths (each with a temporary counterpart), background color, grid style,
 * grid line width and color, a reserved string and a line spacing. The fields are public and also
 * reachable through plain getters and setters, except lineSpace, which has neither. The copy
 * constructor and toString cover all twelve fields.
 */
package com.galnolia.penengine.sdk.pageent;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the Java runtime computes one
 * from the class's shape.
 */
public class InkEntInfo implements Serializable {
    /**
     * Bare int type code that defaults to 0; nothing in this class limits its range.
     */
    public int type;
    // 文档名
    public String fileName;
    // 笔记页背景图片
    public String backgroundImg;
    // 笔记页背景图片(临时保存)
    public String tempBackgroundImg;
    // 笔记卡片小图/缩略图
    public String thumbNailImg;
    // 笔记卡片小图/缩略图(临时保存)
    public String tempThumbNailImg;

    // 背景颜色
    public int backgroundColor = 0xFFFFFFFF;
    // 背景网格样式
    public int backgroundGridStyle;
    // 网格样式，网格线宽
    public int gridStyleLineWidth;
    //网格样式，网格线颜色，argb格式
    public int gridStyleLineColor = 0xFF888888;
    /**
     * Starts as the literal "reserved" rather than null, so a default instance prints
     * reservedStr='reserved'.
     */
    public String reservedStr = "reserved";
    /**
     * Defaults to 60 and has no getter or setter, so callers reach it only through the public
     * field; the copy constructor and toString still include it.
     */
    public int lineSpace = 60;

    /**
     * Leaves every field at its declared default.
     */
    public InkEntInfo() {
    }

    /**
     * Shallow copy: the String references are shared, which cannot leak changes because String is
     * immutable. A null argument yields the same defaults as the no-arg constructor.
     */
    public InkEntInfo(InkEntInfo other) {
        if (other != null) {
            this.type = other.type;
            this.fileName = other.fileName;
            this.backgroundImg = other.backgroundImg;
            this.tempBackgroundImg = other.tempBackgroundImg;
            this.thumbNailImg = other.thumbNailImg;
            this.tempThumbNailImg = other.tempThumbNailImg;
            this.backgroundColor = other.backgroundColor;
            this.backgroundGridStyle = other.backgroundGridStyle;
            this.gridStyleLineWidth = other.gridStyleLineWidth;
            this.gridStyleLineColor = other.gridStyleLineColor;
            this.reservedStr = other.reservedStr;
            this.lineSpace = other.lineSpace;
        }

    }

    /**
     * Declared native with no Java body, so the library that implements it must be loaded before
     * the call, or the JVM throws UnsatisfiedLinkError.
     */
    public static native void initId();

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundGridStyle() {
        return backgroundGridStyle;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getFileName() {
        return fileName;
    }

    public int getGridStyleLineColor() {
        return gridStyleLineColor;
    }

    public int getGridStyleLineWidth() {
        return gridStyleLineWidth;
    }

    public String getReservedStr() {
        return reservedStr;
    }

    public String getTempBackgroundImg() {
        return tempBackgroundImg;
    }

    public String getTempThumbNailImg() {
        return tempThumbNailImg;
    }

    public String getThumbNailImg() {
        return thumbNailImg;
    }

    public int getType() {
        return type;
    }


    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundGridStyle(int backgroundGridStyle) {
        this.backgroundGridStyle = backgroundGridStyle;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGridStyleLineColor(int gridStyleLineColor) {
        this.gridStyleLineColor = gridStyleLineColor;
    }

    public void setGridStyleLineWidth(int gridStyleLineWidth) {
        this.gridStyleLineWidth = gridStyleLineWidth;
    }

    public void setReservedStr(String reservedStr) {
        this.reservedStr = reservedStr;
    }

    public void setTempBackgroundImg(String tempBackgroundImg) {
        this.tempBackgroundImg = tempBackgroundImg;
    }

    public void setTempThumbNailImg(String tempThumbNailImg) {
        this.tempThumbNailImg = tempThumbNailImg;
    }

    public void setThumbNailImg(String thumbNailImg) {
        this.thumbNailImg = thumbNailImg;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Colors print as signed decimals: the default background 0xFFFFFFFF appears as -1 and the
        // default grid color 0xFF888888 as -7829368.
        return "InkEntInfo{" +
                "type=" + type +
                ", fileName='" + fileName + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", tempBackgroundImg='" + tempBackgroundImg + '\'' +
                ", thumbNailImg='" + thumbNailImg + '\'' +
                ", tempThumbNailImg='" + tempThumbNailImg + '\'' +
                ", backgroundColor=" + backgroundColor +
                ", backgroundGridStyle=" + backgroundGridStyle +
                ", gridStyleLineWidth=" + gridStyleLineWidth +
                ", gridStyleLineColor=" + gridStyleLineColor +
                ", reservedStr='" + reservedStr + '\'' +
                ", lineSpace=" + lineSpace +
                '}';
    }
}
