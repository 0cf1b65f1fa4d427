/*
 * Holds the unit codes for a custom page size and the bounds used to check it. Widths run from 600
 * up to a limit for each resolution tier, and each tier has a matching height limit.
 */
package com.miui.handwriting.common.tools.constants;

public class CustomPageSizeConstants {
    // 页面大小的单位
    public final static int UNIT_TYPE_PROPORTION = 0;
    public final static int UNIT_TYPE_PX = 1;
    public final static int UNIT_TYPE_MM = 2;

    // 页面大小校验参数
    public final static int WIDTH_LOWER_LIMIT = 600;
    public final static int WIDTH_UPPER_LIMIT_1080P = 1080;
    public final static int WIDTH_UPPER_LIMIT_2K = 1440;
    public final static int WIDTH_UPPER_LIMIT_4K = 2160;
    public final static int WIDTH_UPPER_LIMIT_6K = 3384;
    public final static int HEIGHT_UPPER_LIMIT_1080P = 1920;
    public final static int HEIGHT_UPPER_LIMIT_2K = 2560;
    public final static int HEIGHT_UPPER_LIMIT_4K = 3840;
    public final static int HEIGHT_UPPER_LIMIT_6K = 6016;
}
