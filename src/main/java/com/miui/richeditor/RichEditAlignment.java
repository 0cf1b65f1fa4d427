/*
 * Integer codes for three alignments: normal, centered and right.
 */
package com.miui.richeditor;

public class RichEditAlignment {
    public static final int NORMAL = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

}
