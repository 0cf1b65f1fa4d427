/*
 * Integer codes for text size levels: COMMON 0, TEXT_MIDDLE 1, TEXT_LARGE 2, TITLE 3.
 */
package com.miui.richeditor.constant;

public interface FontSizeLevel {
    public static final int COMMON = 0;
    public static final int TEXT_LARGE = 2;
    public static final int TEXT_MIDDLE = 1;
    public static final int TITLE = 3;
}
