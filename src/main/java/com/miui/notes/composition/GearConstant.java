/*
 * Integer codes naming the text-size gears whose line metrics EditLineHightSpan selects.
 */
package com.miui.notes.composition;

public class GearConstant {
    public static final int COMMON = 0;
    public static final int Text_MIDDLE = 1;
    public static final int Text_LARGE = 2;
    public static final int TITLE = 3;
}
