/*
 * Defines integer action codes for operations such as play, delete, crop, shape editing and copy
 * or cut; the class holds only constants.
 */
package com.miui.handwriting.common.data.dataset;

public class OperatorSet {
    // 播放
    public static final int ACTION_PLAY =                    0x090000;
    // 智能转写
    public static final int ACTION_SMART_TRANSCRIPT =        0x090001;
    /**
     * Sits between RENAME 0x090002 and OCR 0x090004 in the 0x09xxxx group, where the codes differ
     * only in the low digits.
     */
    public static final int ACTION_SMART_SUMMARY =           0x090003;
    // 删除
    public static final int ACTION_DELETE =                  0x000100;
    // 裁剪
    public static final int ACTION_CROP =                    0x000200;
    // 重命名
    public static final int ACTION_RENAME =                  0x090002;
    // OCR
    public static final int ACTION_OCR =                     0x090004;
    // 预览
    public static final int ACTION_PREVIEW =                 0x090005;

    // 更新形状
    public static final int ACTION_UPDATE_SHAPE =            0x050000;
    /**
     * Differs from ACTION_UPDATE_SHAPE only in the lowest bit.
     */
    public static final int ACTION_UPDATE_SHAPE_TEMPORARY =  0x050001;
    // 形状编辑
    public static final int ACTION_SHOW_SHAPE_EDIT =         0x060000;
    // 形状颜色选择
    public static final int ACTION_SHOW_SHAPE_COLOR_PICKER = 0x070000;
    // 显示保存
    public static final int ACTION_SHOW_SAVE =               0x080000;
    // 更多
    public static final int ACTION_MORE =                    0x030000;
    // 文字识别
    public static final int ACTION_RECOGNIZE_AS_TEXT =       0x020000;
    /**
     * ACTION_MORE (0x030000) equals this value OR-ed with ACTION_RECOGNIZE_AS_TEXT (0x020000), so
     * code that tests these codes as bits cannot tell them apart. Compared as whole ints, every
     * code here is distinct.
     */
    public static final int ACTION_DISTINGUISH =             0x010000;
    // 编辑
    public static final int ACTION_EDIT =                    0x008000;
    // 剪切
    public static final int ACTION_CUT =                     0x004000;
    // 复制
    public static final int ACTION_DUPLICATE =               0x002000;
    // 拷贝
    public static final int ACTION_COPY =                    0x001000;
    // 返回
    public static final int ACTION_BACK =                    0x040000;
}
