/*
 * Int codes for selection actions and for kinds of selected object. The two groups reuse numbers:
 * CANCEL_SELECT and SELECT_TYPE_SPANNED are both 1, and MOVE and SELECT_TYPE_SHAPE are both 2, so
 * compare a value only against its own group. MIXED is 4|8 = 12, the SCALE and ROTATE bits
 * together, and TABLE_EDIT is 256|1 = 257, SHAPE_EDIT with the low bit set.
 */
package com.galnolia.singlepage.sdk.param;

/**
 * 文件描述：选择类型
 */

public class SelectActionType {
    /**没有操作在选择数据上*/
    public static final int NULL = 0;
    /**选择框内，取消选择数据*/
    public static final int CANCEL_SELECT = 1;
    /**选择框内，移动选择数据*/
    public static final int MOVE = 1 << 1;
    /**选择框内，位移和缩放选择数据*/
    public static final int SCALE = 1 << 2;
    /**选择框内，旋转选择数据*/
    public static final int ROTATE = 1 << 3;
    /**选择框内，混合区域内操作*/
    public static final int MIXED = 1 << 2 | 1 << 3;
    /**选择框内，自定义区域内操作*/
    public static final int CUSTOM = 22;

    /**选中对象是识别公式*/
    public static final int SELECT_TYPE_RECO_FORMULA = 5;
    /**选择框内，进入表格编辑*/
    public static final int SELECT_TYPE_TABLE = 3;

    /**选中对象是图形，进入形状编辑*/
    public static final int SELECT_TYPE_SHAPE = 2;
    /**选中对象是行段落等嵌套结构，进入行段落编辑*/
    public static final int SELECT_TYPE_SPANNED = 1;
    /**
     * 1 << 2 is 4, the same number as SCALE, so the group it is read in is what tells the two
     * apart.
     */
    public static final int SELECT_TYPE_RECO_RECTIFY = 1 << 2;

    public static final int SELECT_TYPE_BITMAP = 6;
    /**默认选择类型*/
    public static final int SELECT_TYPE_DEFAULT = 0;

    /**特殊操作，绘制图形*/
    public static final int SHAPE_DRAW = -1;
    /**特殊操作，编辑Shape操作*/
    public static final int SHAPE_EDIT = 1 << 8;
    /**特殊操作，编辑表格操作*/
    public static final int TABLE_EDIT = 1 << 8 | 1;



}
