/*
 * Style flags with distinct bit values: bold 1, italic 2.
 */
package com.miui.richeditor.constant;

public interface FontStyle {
    public static final int FORMAT_BOLD = 1;
    public static final int FORMAT_ITALIC = 2;
}
