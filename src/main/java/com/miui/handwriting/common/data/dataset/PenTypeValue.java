/*
 * Integer codes for the pen tools, built from bit shifts.
 */
package com.miui.handwriting.common.data.dataset;

public class PenTypeValue {

    public static final int INK_PEN = 1;//钢笔笔刀
    public static final int BALLPOINT = 1<<1;//圆珠笔笔刀
    /**
     * Evaluates to 3, the same as INK_PEN | BALLPOINT. Likewise ERASER is 7, SELECT 6, AI_SELECT 8
     * and WATER_COLOR 10, so all eight codes differ.
     */
    public static final int PENCIL = 1<<1 | 1;//铅笔笔刀
    public static final int MARK = 1<<2;//马克笔笔刀
    public static final int ERASER = 1<<2 | 1<<1 | 1;//橡皮笔笔刀
    public static final int SELECT = 1<<2 | 1<<1;//选择笔刀
    public static final int AI_SELECT = 1<<3;

    public static final int WATER_COLOR = 1<<3 | 1<<1;//水彩笔笔刀
}
