/*
 * Holds one page-size setting made of width, height, orientation and a fixed-size flag, plus
 * constants for the defaults, the two orientation values and the scope of an update. Values are
 * read and written only through the getters and setters. Nothing checks one field against another,
 * so width and height are stored as given whatever orientation holds.
 */
package com.galnolia.multipage.sdk.bean;

public class MultiPageSizeConfig {

    /**
     * These defaults describe portrait orientation (0) at width 210 and height 297, the same
     * numbers MultiPageInfo starts with.
     */
    public static final int DEFAULT_PAGE_ORIENTATION = 0;
    public static final int DEFAULT_PAGE_WIDTH = 210;
    public static final int DEFAULT_PAGE_HEIGHT = 297;

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    /**
     * 仅修改当前页
     */
    public static final int UPDATE_TYPE_CURRENT_PAGE = 0;

    /**
     * 修改本文档所有页面
     */
    public static final int UPDATE_TYPE_ALL_PAGE = 1;

    /**
     * 仅修改默认页面配置
     */
    public static final int UPDATE_TYPE_DEFAULT_CONFIG = 2;

    /**
     * 当前页面尺寸
     */
    private int width;
    /**
     * The no-arg constructor leaves width and height at 0 and orientation at 0.
     */
    private int height;
    private int orientation = 0;
    /**
     * Neither constructor sets this flag, so it starts false and changes only through
     * setFixedSize.
     */
    private boolean fixedSize;

    public MultiPageSizeConfig() {
    }

    /**
     * Copies the three values as given, with no range or orientation check, and leaves fixedSize
     * false.
     */
    public MultiPageSizeConfig(int width, int height, int orientation) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public boolean isFixedSize() {
        return fixedSize;
    }

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "MultiPageSizeConfig{" +
                "width=" + width +
                ", height=" + height +
                ", orientation=" + orientation +
                ", fixedSize=" + fixedSize +
                '}';
    }
}
